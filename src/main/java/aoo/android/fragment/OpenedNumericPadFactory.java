/*
 * Supplies the lazy initializer behind XServerViewModel.isOpenedNumericPad, a new MutableLiveData
 * of Boolean per invoke, from one INSTANCE made in the static block.
 */
package aoo.android.fragment;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class OpenedNumericPadFactory extends Lambda<MutableLiveData<Boolean>> implements Function0<MutableLiveData<Boolean>>
{

  public final static OpenedNumericPadFactory INSTANCE;

  OpenedNumericPadFactory()
  {
    // 0 is the Lambda arity, matching the no-argument invoke of Function0.
    super(0);
  }

  @NotNull
  @Override
  public final MutableLiveData<Boolean> invoke()
  {
     MutableLiveData<Boolean> liveData = new MutableLiveData<>();
     liveData.a(false);
     return liveData;
  }

  static
  {
    OpenedNumericPadFactory instance = new OpenedNumericPadFactory();
    INSTANCE = instance;
  }
}
