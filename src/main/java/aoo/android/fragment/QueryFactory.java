/*
 * Supplies the lazy initializer behind XServerViewModel.getQuery, returning a new String
 * MutableLiveData on each invoke.
 */
package aoo.android.fragment;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class QueryFactory extends Lambda<MutableLiveData<String>> implements Function0<MutableLiveData<String>>
{

  public final static QueryFactory INSTANCE;

  QueryFactory()
  {
    super(0);
  }

  @NotNull
  @Override
  public final MutableLiveData<String> invoke()
  {
    // No value is set, so the query reads as null until one is set.
    return new MutableLiveData<>();
    }

  static
  {
    QueryFactory instance = new QueryFactory();
    INSTANCE = instance;
  }
}
