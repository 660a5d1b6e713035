/*
 * Supplies the lazy initializer behind ColorPickerViewModel.getItems, one new MutableLiveData per
 * invoke, typed with a wildcard list of ColorItem that getItems casts to a list of ColorItem.
 */
package aoo.android.fragment;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class ItemsFactory extends Lambda<MutableLiveData<List<? extends ColorPickerViewModel.ColorItem>>>
        implements Function0<MutableLiveData<List<? extends ColorPickerViewModel.ColorItem>>>
{
  public static final ItemsFactory INSTANCE;

  @NotNull
  @Override
  public final MutableLiveData<List<? extends ColorPickerViewModel.ColorItem>> invoke()
  {
    // Starts with no value, so getValue returns null and observers get no call until a list is
    // set.
    return new MutableLiveData<>();
  }

  ItemsFactory()
  {
    super(0);
  }

  static
  {
     ItemsFactory instance = new ItemsFactory();
     INSTANCE = instance;
   }
}
