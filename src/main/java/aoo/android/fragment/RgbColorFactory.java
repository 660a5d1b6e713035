/*
 * Supplies the lazy initializer behind RgbPickerViewModel.getRgbColor: each invoke returns a new
 * Integer MutableLiveData with no value, so getValue gives null until a color is set.
 */
package aoo.android.fragment;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class RgbColorFactory extends Lambda<MutableLiveData<Integer>> implements Function0<MutableLiveData<Integer>>
{
  public static final RgbColorFactory INSTANCE;

  RgbColorFactory()
  {
    super(0);
  }

  @NotNull
  @Override
  public final MutableLiveData<Integer> invoke()
  {
    return new MutableLiveData<>();
   }

  static
  {
    RgbColorFactory instance = new RgbColorFactory();
    INSTANCE = instance;
  }
}
