/*
 * Supplies the lazy initializer behind XServerViewModel.isOpenedIME, one fresh MutableLiveData of
 * Boolean per invoke.
 */
package aoo.android.fragment;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class OpenedImeFactory extends Lambda<MutableLiveData<Boolean>> implements Function0<MutableLiveData<Boolean>>
{

  public final static OpenedImeFactory INSTANCE;

  OpenedImeFactory()
  {
    super(0);
  }

  @NotNull
  @Override
  public final MutableLiveData<Boolean> invoke()
  {
    MutableLiveData<Boolean> liveData = new MutableLiveData<>();
    // Passes false to the holder's a method; the trackpad and numeric-pad holders get the same
    // call.
    liveData.a(false);
    return liveData;
  }

  static
  {
   OpenedImeFactory instance = new OpenedImeFactory();
    INSTANCE = instance;
  }
}
