/*
 * Supplies the lazy initializer behind XServerViewModel.getTitle: a new, valueless String
 * MutableLiveData on each invoke, from one stateless INSTANCE.
 */
package aoo.android.fragment;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class TitleFactory extends Lambda<MutableLiveData<String>> implements Function0<MutableLiveData<String>>
{

  public final static TitleFactory INSTANCE;

  TitleFactory()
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
     TitleFactory instance = new TitleFactory();
    INSTANCE = instance;
  }
}
