/*
 * Supplies the lazy initializer behind XServerViewModel.isOpenedTrackpad, a new MutableLiveData of
 * Boolean per invoke.
 */
package aoo.android.fragment;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class OpenedTrackpadFactory extends Lambda<MutableLiveData<Boolean>> implements Function0<MutableLiveData<Boolean>>
{

  public final static OpenedTrackpadFactory INSTANCE;

  OpenedTrackpadFactory()
  {
    super(0);
  }

  @NotNull
  @Override
  public final MutableLiveData<Boolean> invoke()
  {
    // A new holder on each invoke; the Lazy in XServerViewModel calls invoke at most once per view
    // model, so each view model owns exactly one.
    MutableLiveData<Boolean> liveData = new MutableLiveData<>();
    liveData.a(false);
    return liveData;
  }

  static
  {
    OpenedTrackpadFactory instance = new OpenedTrackpadFactory();
    INSTANCE = instance;
  }
}
