/*
 * Supplies the lazy initializer for XServerViewModel's current-frame holder: each invoke returns a
 * new MutableLiveData of SfxFrame with no value, so getValue gives null until a frame is set, and
 * one stateless INSTANCE serves every view model.
 */
package aoo.android.fragment;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.apache.openoffice.android.sfx.SfxFrame;
import org.jetbrains.annotations.NotNull;

final class CurrentFrameFactory extends Lambda<MutableLiveData<SfxFrame>> implements Function0<MutableLiveData<SfxFrame>>
{
  public final static CurrentFrameFactory INSTANCE;

  CurrentFrameFactory()
  {
    super(0);
  }

  @NotNull
  @Override
  public final MutableLiveData<SfxFrame> invoke()
  {
    return new MutableLiveData<>();
   }

  static
  {
     CurrentFrameFactory instance = new CurrentFrameFactory();
     INSTANCE = instance;
  }
}
