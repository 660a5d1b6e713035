/*
 * Supplies the lazy initializer behind XServerViewModel.isFullScreen, a fresh MutableLiveData of
 * Boolean per invoke from one shared stateless INSTANCE.
 */
package aoo.android.fragment;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class FullScreenFactory extends Lambda<MutableLiveData<Boolean>> implements Function0<MutableLiveData<Boolean>>
{

  public final static FullScreenFactory INSTANCE;

  FullScreenFactory()
  {
    super(0);
  }

  @NotNull
  @Override
  public final MutableLiveData<Boolean> invoke()
  {
    MutableLiveData<Boolean> liveData = new MutableLiveData<>();
    // Passes false to the holder's a method, as the IME, trackpad and numeric-pad factories do.
    liveData.a(false);
    return liveData;
  }

  static
  {
     FullScreenFactory instance = new FullScreenFactory();
     INSTANCE = instance;
  }


}
