/*
 * Supplies the lazy initializer behind XServerViewModel.getHasSetMenu, returning a fresh
 * MutableLiveData of Boolean on each invoke.
 */
package aoo.android.fragment;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class HasSetMenuFactory extends Lambda<MutableLiveData<Boolean>> implements Function0<MutableLiveData<Boolean>>
{

  public final static HasSetMenuFactory INSTANCE;

  HasSetMenuFactory()
  {
    super(0);
  }

  @NotNull
  @Override
  public final MutableLiveData<Boolean> invoke()
  {
    // No value is set here, so until one is, getValue returns null rather than false.
    return new MutableLiveData<>();
  }

  static
  {
     HasSetMenuFactory instance = new HasSetMenuFactory();
     INSTANCE = instance;
  }
}
