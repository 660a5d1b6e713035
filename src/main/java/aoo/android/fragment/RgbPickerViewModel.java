/*
 * Holds a single observable Integer, rgbColor; getRgbColor builds its MutableLiveData on first
 * call through a Kotlin Lazy over the shared RgbColorFactory and returns that same holder
 * afterwards.
 */
package aoo.android.fragment;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;

public final class RgbPickerViewModel extends ViewModel
{
  // property references of the lazily created LiveData delegates
  static final KProperty[] $$delegatedProperties;
  private final Lazy rgbColor$delegate = LazyKt.lazy(RgbColorFactory.INSTANCE);

  @NotNull
  public final MutableLiveData<Integer> getRgbColor()
  {
    Lazy rgbColor = this.rgbColor$delegate;
    KProperty property = RgbPickerViewModel.$$delegatedProperties[0];
    return (MutableLiveData<java.lang.Integer>)rgbColor.getValue();
  }

  /**
   * The array has one entry, so 0, the index getRgbColor reads, is its only valid index.
   */
  static
  {
    PropertyReference1Impl rgbColorProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(RgbPickerViewModel.class), "rgbColor","getRgbColor()Landroid/arch/lifecycle/MutableLiveData;");
    Reflection.property1(rgbColorProperty);
    $$delegatedProperties = new KProperty[]{rgbColorProperty};
  }
}
