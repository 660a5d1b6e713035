/*
 * Supplies the lazy initializer behind ColorPickerViewModel.getText: a new, valueless String
 * MutableLiveData on each invoke, from one stateless INSTANCE.
 */
package aoo.android.fragment;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class TextFactory extends Lambda<MutableLiveData<String>> implements Function0<MutableLiveData<String>>
{
  public static final TextFactory INSTANCE;

  TextFactory()
  {
    super(0);
  }

  @NotNull
  @Override
  public final MutableLiveData<String> invoke()
  {
    return new MutableLiveData<>();
  }

  static
  {
     TextFactory instance = new TextFactory();
     INSTANCE = instance;
   }
}
