package aoo.android.fragment;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The wildcard List<? extends ToolbarGroup> is narrowed to List<ToolbarGroup> by an unchecked cast
 * in getToolbarItems. The holder starts empty.
 */
final class ToolbarItemsFactory extends Lambda<MutableLiveData<List<? extends ToolbarFragment.ToolbarGroup>>>
        implements Function0<MutableLiveData<List<? extends ToolbarFragment.ToolbarGroup>>>
{

  public final static ToolbarItemsFactory INSTANCE;

  ToolbarItemsFactory()
  {
    super(0);
  }

  @NotNull
  @Override
  public final MutableLiveData<List<? extends ToolbarFragment.ToolbarGroup>> invoke()
   {
      return new MutableLiveData<>();
   }

  static
  {
    ToolbarItemsFactory instance = new ToolbarItemsFactory();
    INSTANCE = instance;
  }
}
