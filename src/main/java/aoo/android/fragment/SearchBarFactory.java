/*
 * Supplies the lazy initializer behind XServerViewModel.getSearchBar, one new MutableLiveData of
 * SearchBarState per invoke.
 */
package aoo.android.fragment;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class SearchBarFactory extends Lambda<MutableLiveData<XServerViewModel.SearchBarState>>
        implements Function0<MutableLiveData<XServerViewModel.SearchBarState>>
{

  public final static SearchBarFactory INSTANCE;

   SearchBarFactory()
  {
    super(0);
  }

  @NotNull
  @Override
  public final MutableLiveData<XServerViewModel.SearchBarState> invoke()
   {
     // No state is set here, so getValue returns null until a SearchBarState is set.
     return new MutableLiveData<>();
   }

  static
  {
     SearchBarFactory instance = new SearchBarFactory();
     INSTANCE = instance;
  }

}
