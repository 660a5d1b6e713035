/*
 * Supplies the lazy initializer behind XServerViewModel.isFocusInSearchView, shared as one
 * stateless INSTANCE.
 */
package aoo.android.fragment;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

 final class FocusInSearchViewFactory extends Lambda<MutableLiveData<Boolean>> implements Function0<MutableLiveData<Boolean>>
{

  public final static FocusInSearchViewFactory INSTANCE;


  FocusInSearchViewFactory()
  {
    super(0);
  }

  @NotNull
  @Override
    public final MutableLiveData<Boolean> invoke()
  {
    MutableLiveData<Boolean> liveData = new MutableLiveData<>();
     // Unlike the bare holders from QueryFactory or TitleFactory, this new holder gets false
     // passed to its a method on every invoke, before it is returned.
     liveData.a(false);
     return liveData;
  }

  static
  {
     FocusInSearchViewFactory instance = new FocusInSearchViewFactory();
     INSTANCE = instance;
  }
}
