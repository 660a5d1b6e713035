/*
 * Supplies the lazy initializer behind XServerViewModel.getModelessDialog; each invoke returns a
 * new, valueless MutableLiveData of Dialogs.ModelessDialog.
 */
package aoo.android.fragment;

import androidx.lifecycle.MutableLiveData;

import aoo.android.dialog.Dialogs;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class ModelessDialogFactory extends Lambda<MutableLiveData<Dialogs.ModelessDialog>>
        implements Function0<MutableLiveData<Dialogs.ModelessDialog>>
{
  /**
   * Created once in the static block; the factory holds no state, so every view model can share
   * it.
   */
  public final static ModelessDialogFactory INSTANCE;

  ModelessDialogFactory()
  {
    super(0);
  }

   @NotNull
   @Override
  public final MutableLiveData<Dialogs.ModelessDialog> invoke()
  {
    return new MutableLiveData<>();
    }

  static
  {
     ModelessDialogFactory instance = new ModelessDialogFactory();
    INSTANCE = instance;
  }
}
