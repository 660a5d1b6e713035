/*
 * Holds a color picker's state as three observable holders: a list of ColorItem entries, an
 * Integer selectedItem and a String text. Each getter builds its holder on first call through a
 * Kotlin Lazy over a shared, stateless factory (ItemsFactory, SelectedItemFactory, TextFactory),
 * so each view model owns its own holders while the factories are reused. The static block fills
 * $$delegatedProperties with one property reference per holder, in the order the getters index it.
 */
package aoo.android.fragment;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ColorPickerViewModel extends ViewModel
{
  // property references of the lazily created LiveData delegates
  static final KProperty[] $$delegatedProperties;
  /**
   * The default Kotlin lazy runs its factory at most once per instance, under a lock, and caches
   * the result, so every later getItems call returns that same holder.
   */
  private final Lazy items$delegate = LazyKt.lazy(ItemsFactory.INSTANCE);
  private final Lazy selectedItem$delegate = LazyKt.lazy(SelectedItemFactory.INSTANCE);

  /**
   * Immutable entry of the picker list: an int index, a name and an int iconRes, all fixed at
   * construction.
   */
  public static final class ColorItem
  {
        private final int index;
        private final String name;
        private final int iconRes;

        public ColorItem(int index, String name, int iconRes)
        {
          this.index = index;
          this.name = name;
          this.iconRes = iconRes;
        }

        public final int getIndex()
        {
          return this.index;
        }

        public final int getIconRes()
        {
          return this.iconRes;
        }

        public final String getName()
        {
          return this.name;
        }
  }

  @NotNull
  public final MutableLiveData<List<ColorItem>> getItems()
  {
     Lazy items = this.items$delegate;
     KProperty property = ColorPickerViewModel.$$delegatedProperties[0];
     // ItemsFactory types the holder with a wildcard list; this cast presents the same object as a
     // list of ColorItem.
     return(MutableLiveData<List<ColorPickerViewModel.ColorItem>>)items.getValue();
  }

  @NotNull
  public final MutableLiveData<Integer> getSelectedItem()
  {
    Lazy selectedItem = this.selectedItem$delegate;
    KProperty property = ColorPickerViewModel.$$delegatedProperties[1];
    return(MutableLiveData<java.lang.Integer>)selectedItem.getValue();
  }

  @NotNull
  public final MutableLiveData<String> getText()
  {
    Lazy text = this.text$delegate;
    KProperty property = ColorPickerViewModel.$$delegatedProperties[2];
    return(MutableLiveData<java.lang.String>)text.getValue();
   }

  /**
   * Declared after the getters, but field initializers run during construction, so text$delegate
   * is set before any getter can be called on the instance.
   */
  private final Lazy text$delegate = LazyKt.lazy(TextFactory.INSTANCE);

  public ColorPickerViewModel()
  {
  }

  /**
   * Array order fixes the indices the getters read: 0 items, 1 selectedItem, 2 text.
   */
  static
  {
     PropertyReference1Impl itemsProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ColorPickerViewModel.class), "items","getItems()Landroid/arch/lifecycle/MutableLiveData;");
     Reflection.property1(itemsProperty);
     PropertyReference1Impl selectedItemProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ColorPickerViewModel.class), "selectedItem",   "getSelectedItem()Landroid/arch/lifecycle/MutableLiveData;");
     Reflection.property1(selectedItemProperty);
     PropertyReference1Impl textProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ColorPickerViewModel.class), "text", "getText()Landroid/arch/lifecycle/MutableLiveData;");
     Reflection.property1(textProperty);
     $$delegatedProperties = new KProperty[]{itemsProperty, selectedItemProperty, textProperty};
  }
}
