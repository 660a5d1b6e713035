/*
 * Supplies the lazy initializer behind ColorPickerViewModel.getSelectedItem, returning a new
 * Integer MutableLiveData on each invoke.
 */
package aoo.android.fragment;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class SelectedItemFactory extends Lambda<MutableLiveData<Integer>> implements Function0<MutableLiveData<Integer>>
{
  public static final SelectedItemFactory INSTANCE;

  @NotNull
  @Override
  public final MutableLiveData<Integer> invoke()
  {
    // Valueless at first, so no item counts as selected and getValue gives null.
    return new MutableLiveData<>();
   }

  SelectedItemFactory()
  {
    super(0);
  }

  static
  {
    SelectedItemFactory instance = new SelectedItemFactory();
    INSTANCE = instance;
  }
}
