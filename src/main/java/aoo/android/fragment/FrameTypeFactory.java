/*
 * Supplies the lazy initializer for XServerViewModel's frame-type holder; each invoke builds a new
 * MutableLiveData of FrameType, and the single INSTANCE keeps no state, so sharing it shares no
 * holders.
 */
package aoo.android.fragment;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class FrameTypeFactory extends Lambda<MutableLiveData<XServerViewModel.FrameType>>
        implements Function0<MutableLiveData<XServerViewModel.FrameType>>
{
  public final static FrameTypeFactory INSTANCE;

  FrameTypeFactory()
  {
    // Arity 0 matches Function0's no-argument invoke.
    super(0);
  }

  @NotNull
  @Override
  public final MutableLiveData<XServerViewModel.FrameType> invoke()
  {
     MutableLiveData<XServerViewModel.FrameType> liveData = new MutableLiveData<>();
     // NONE, the first FrameType constant, is passed to the holder's a method before it is
     // returned.
     liveData.a(XServerViewModel.FrameType.NONE);
     return liveData;
   }

  static
  {
    FrameTypeFactory instance = new FrameTypeFactory();
    INSTANCE = instance;
  }

}
