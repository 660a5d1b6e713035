/*
 * Keeps thirteen MutableLiveData holders of UI state: a modeless dialog, the frame type, a title,
 * menu presence, full-screen and search-bar state, a query, flags for the IME, trackpad and
 * numeric pad, toolbar groups, search-view focus and the current SfxFrame. Each getter builds its
 * holder on first call through a Kotlin Lazy over a shared, stateless factory and returns the same
 * holder afterwards. Three HashMaps, created with the view model, map Long ids to VclWindow,
 * VclFrame and VclMenu objects, and their getters hand out the maps themselves, so every caller
 * works on the same maps.
 */
package aoo.android.fragment;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import aoo.android.dialog.Dialogs;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.util.HashMap;
import java.util.List;

import org.apache.openoffice.android.sfx.SfxFrame;
import org.apache.openoffice.android.vcl.SearchBarItem;
import org.apache.openoffice.android.vcl.VclFrame;
import org.apache.openoffice.android.vcl.VclMenu;
import org.apache.openoffice.android.vcl.VclWindow;
import org.jetbrains.annotations.NotNull;

public final class XServerViewModel extends ViewModel
{
   // property references of the lazily created LiveData delegates
   static final KProperty[] $$delegatedProperties;
   /**
    * Every delegate uses the default Kotlin lazy, which runs its factory at most once, under a
    * lock, so two threads making the first call to the same getter still get one holder.
    */
   private final Lazy modelessDialog$delegate = LazyKt.lazy(ModelessDialogFactory.INSTANCE);
   private final Lazy frameType$delegate = LazyKt.lazy(FrameTypeFactory.INSTANCE);
   private final Lazy title$delegate = LazyKt.lazy(TitleFactory.INSTANCE);
   private final Lazy hasSetMenu$delegate = LazyKt.lazy(HasSetMenuFactory.INSTANCE);
   /**
    * FullScreenFactory, OpenedImeFactory, OpenedTrackpadFactory, OpenedNumericPadFactory and
    * FocusInSearchViewFactory pass false to the new holder's a method; hasSetMenu, the other
    * Boolean holder, gets no such call.
    */
   private final Lazy isFullScreen$delegate = LazyKt.lazy(FullScreenFactory.INSTANCE);
   private final Lazy searchBar$delegate = LazyKt.lazy(SearchBarFactory.INSTANCE);
   private final Lazy query$delegate = LazyKt.lazy(QueryFactory.INSTANCE);
   private final Lazy isOpenedIME$delegate = LazyKt.lazy(OpenedImeFactory.INSTANCE);
   private final Lazy isOpenedTrackpad$delegate = LazyKt.lazy(OpenedTrackpadFactory.INSTANCE);
   private final Lazy isOpenedNumericPad$delegate = LazyKt.lazy(OpenedNumericPadFactory.INSTANCE);
   private final Lazy toolbarItems$delegate = LazyKt.lazy(ToolbarItemsFactory.INSTANCE);
   private final Lazy isFocusInSearchView$delegate = LazyKt.lazy(FocusInSearchViewFactory.INSTANCE);
   private final Lazy currentFrame$delegate = LazyKt.lazy(CurrentFrameFactory.INSTANCE);

   /**
    * Reads the Lazy and runs ModelessDialogFactory.invoke on the first call only; for example, two
    * observers that each call this getter receive the identical holder, so a value set through one
    * reaches the other.
    */
   @NotNull
   public final MutableLiveData<Dialogs.ModelessDialog> getModelessDialog()
   {
     Lazy modelessDialog = this.modelessDialog$delegate;
     KProperty property = XServerViewModel.$$delegatedProperties[0];
     return(MutableLiveData<Dialogs.ModelessDialog>)modelessDialog.getValue();
   }

   /**
    * The holder comes from FrameTypeFactory, which passes FrameType.NONE to it.
    */
   @NotNull
  public final MutableLiveData<XServerViewModel.FrameType> getFrameType()
  {
     Lazy frameType = this.frameType$delegate;
     KProperty property = XServerViewModel.$$delegatedProperties[1];
     return(MutableLiveData<XServerViewModel.FrameType>)frameType.getValue();
  }

  /**
   * TitleFactory returns a bare MutableLiveData, so getValue here returns null until a title is
   * set.
   */
  @NotNull
  public final MutableLiveData<String> getTitle()
  {
    Lazy title = this.title$delegate;
    KProperty property = XServerViewModel.$$delegatedProperties[2];
    return (MutableLiveData<java.lang.String>)title.getValue();
   }

  /**
   * HasSetMenuFactory also leaves its holder valueless, so readers get null rather than false
   * before the first set.
   */
  @NotNull
  public final MutableLiveData<Boolean> getHasSetMenu()
   {
      Lazy hasSetMenu = this.hasSetMenu$delegate;
      KProperty property = XServerViewModel.$$delegatedProperties[3];
      return(MutableLiveData<java.lang.Boolean>)hasSetMenu.getValue();
   }

  /**
   * Named without get, yet like the other accessors it returns the holder, not a boolean; the flag
   * is read through the holder's value.
   */
  @NotNull
   public final MutableLiveData<Boolean> isFullScreen()
  {
     Lazy isFullScreen = this.isFullScreen$delegate;
     KProperty property = XServerViewModel.$$delegatedProperties[4];
     return(MutableLiveData<java.lang.Boolean>)isFullScreen.getValue();
   }

  /**
   * Carries a SearchBarState pairing the search-bar window with its items, null until one is set.
   */
  @NotNull
   public final MutableLiveData<XServerViewModel.SearchBarState> getSearchBar()
   {
      Lazy searchBar = this.searchBar$delegate;
      KProperty property = XServerViewModel.$$delegatedProperties[5];
      return(MutableLiveData<XServerViewModel.SearchBarState>)searchBar.getValue();
   }

   /**
    * A holder separate from title, left valueless by QueryFactory.
    */
   @NotNull
  public final MutableLiveData<String> getQuery()
   {
      Lazy query = this.query$delegate;
      KProperty property = XServerViewModel.$$delegatedProperties[6];
      return(MutableLiveData<java.lang.String>)query.getValue();
   }

  /**
   * isOpenedIME, isOpenedTrackpad and isOpenedNumericPad each have their own holder, though their
   * factories are built alike; setting one leaves the other two unchanged.
   */
  @NotNull
   public final MutableLiveData<Boolean> isOpenedIME()
   {
      Lazy isOpenedIME = this.isOpenedIME$delegate;
      KProperty property = XServerViewModel.$$delegatedProperties[7];
      return(MutableLiveData<java.lang.Boolean>)isOpenedIME.getValue();
   }

  @NotNull
  public final MutableLiveData<Boolean> isOpenedTrackpad()
  {
    Lazy isOpenedTrackpad = this.isOpenedTrackpad$delegate;
    KProperty property = XServerViewModel.$$delegatedProperties[8];
    return(MutableLiveData<java.lang.Boolean>)isOpenedTrackpad.getValue();
  }

  @NotNull
  public final MutableLiveData<Boolean> isOpenedNumericPad()
   {
      Lazy isOpenedNumericPad = this.isOpenedNumericPad$delegate;
      KProperty property = XServerViewModel.$$delegatedProperties[9];
      return(MutableLiveData<java.lang.Boolean>)isOpenedNumericPad.getValue();
   }

  /**
   * ToolbarItemsFactory types its holder with a wildcard list; this cast presents the same object
   * as a list of ToolbarGroup.
   */
  @NotNull
  public final MutableLiveData<List<ToolbarFragment.ToolbarGroup>> getToolbarItems()
  {
    Lazy toolbarItems = this.toolbarItems$delegate;
    KProperty property = XServerViewModel.$$delegatedProperties[10];
    return(MutableLiveData<java.util.List<ToolbarFragment.ToolbarGroup>>)toolbarItems.getValue();
  }

  /**
   * Holder built by FocusInSearchViewFactory, which passes false to its a method.
   */
  @NotNull
  public final MutableLiveData<Boolean> isFocusInSearchView()
  {
    Lazy isFocusInSearchView = this.isFocusInSearchView$delegate;
    KProperty property = XServerViewModel.$$delegatedProperties[11];
    return(MutableLiveData<java.lang.Boolean>)isFocusInSearchView.getValue();
  }

  /**
   * CurrentFrameFactory sets nothing, so getValue returns null until a frame is set.
   */
  @NotNull
  public final MutableLiveData<SfxFrame> getCurrentFrame()
  {
    Lazy currentFrame = this.currentFrame$delegate;
    KProperty property = XServerViewModel.$$delegatedProperties[12];
    return(MutableLiveData<SfxFrame>)currentFrame.getValue();
  }

  /**
   * Returns the map itself, not a copy, so a caller's puts and removes change what every other
   * caller of getWindowsById sees.
   */
  @NotNull
  public final HashMap<Long, VclWindow> getWindowsById()
  {
    return this.windowsById;
  }

  /**
   * Same sharing as getWindowsById, for frames keyed by Long id.
   */
  @NotNull
  public final HashMap<Long, VclFrame> getFramesById()
  {
    return this.framesById;
  }

  /**
   * Same for menus; the three maps are independent, so nothing stops one id from appearing in more
   * than one of them.
   */
  @NotNull
  public final HashMap<Long, VclMenu> getMenusById()
  {
    return this.menusById;
  }

  /**
   * Unlike the LiveData holders, these maps are created with the view model, so the getters never
   * return null; get on an absent id returns null.
   */
  private final HashMap<Long, VclWindow> windowsById = new HashMap<>();
  private final HashMap<Long, VclFrame> framesById = new HashMap<>();
  private final HashMap<Long, VclMenu> menusById = new HashMap<>();

  /**
   * Builds one property reference per holder and stores them in the order the getters index, 0
   * modelessDialog through 12 currentFrame; a new holder's reference has to be appended here and
   * its index used in its getter.
   */
  static
  {
     PropertyReference1Impl modelessDialogProperty = new PropertyReference1Impl(Reflection.a(XServerViewModel.class), "modelessDialog","getModelessDialog()Landroid/arch/lifecycle/MutableLiveData;");
     Reflection.property1(modelessDialogProperty);
     PropertyReference1Impl frameTypeProperty = new PropertyReference1Impl(Reflection.a(XServerViewModel.class), "frameType",  "getFrameType()Landroid/arch/lifecycle/MutableLiveData;");
     Reflection.property1(frameTypeProperty);
     PropertyReference1Impl titleProperty = new PropertyReference1Impl(Reflection.a(XServerViewModel.class), "title", "getTitle()Landroid/arch/lifecycle/MutableLiveData;");
     Reflection.property1(titleProperty);
     PropertyReference1Impl hasSetMenuProperty = new PropertyReference1Impl(Reflection.a(XServerViewModel.class), "hasSetMenu","getHasSetMenu()Landroid/arch/lifecycle/MutableLiveData;");
     Reflection.property1(hasSetMenuProperty);
     PropertyReference1Impl fullScreenProperty = new PropertyReference1Impl(Reflection.a(XServerViewModel.class), "isFullScreen","isFullScreen()Landroid/arch/lifecycle/MutableLiveData;");
     Reflection.property1(fullScreenProperty);
     PropertyReference1Impl searchBarProperty = new PropertyReference1Impl(Reflection.a(XServerViewModel.class), "searchBar", "getSearchBar()Landroid/arch/lifecycle/MutableLiveData;");
     Reflection.property1(searchBarProperty);
     PropertyReference1Impl queryProperty = new PropertyReference1Impl(Reflection.a(XServerViewModel.class), "query","getQuery()Landroid/arch/lifecycle/MutableLiveData;");
     Reflection.property1(queryProperty);
     PropertyReference1Impl openedImeProperty = new PropertyReference1Impl(Reflection.a(XServerViewModel.class), "isOpenedIME","isOpenedIME()Landroid/arch/lifecycle/MutableLiveData;");
     Reflection.property1(openedImeProperty);
     PropertyReference1Impl openedTrackpadProperty = new PropertyReference1Impl(Reflection.a(XServerViewModel.class), "isOpenedTrackpad","isOpenedTrackpad()Landroid/arch/lifecycle/MutableLiveData;");
     Reflection.property1(openedTrackpadProperty);
     PropertyReference1Impl openedNumericPadProperty = new PropertyReference1Impl(Reflection.a(XServerViewModel.class), "isOpenedNumericPad","isOpenedNumericPad()Landroid/arch/lifecycle/MutableLiveData;");
     Reflection.property1(openedNumericPadProperty);
     PropertyReference1Impl toolbarItemsProperty = new PropertyReference1Impl(Reflection.a(XServerViewModel.class), "toolbarItems","getToolbarItems()Landroid/arch/lifecycle/MutableLiveData;");
     Reflection.property1(toolbarItemsProperty);
     PropertyReference1Impl focusInSearchViewProperty = new PropertyReference1Impl(Reflection.a(XServerViewModel.class), "isFocusInSearchView","isFocusInSearchView()Landroid/arch/lifecycle/MutableLiveData;");
     Reflection.property1(focusInSearchViewProperty);
     PropertyReference1Impl currentFrameProperty = new PropertyReference1Impl(Reflection.a(XServerViewModel.class), "currentFrame", "getCurrentFrame()Landroid/arch/lifecycle/MutableLiveData;");
     Reflection.property1(currentFrameProperty);
     $$delegatedProperties = new KProperty[]{modelessDialogProperty, frameTypeProperty, titleProperty, hasSetMenuProperty, fullScreenProperty, searchBarProperty, queryProperty, openedImeProperty, openedTrackpadProperty, openedNumericPadProperty, toolbarItemsProperty, focusInSearchViewProperty, currentFrameProperty};
  }

   /**
    * Kinds of frame the frameType holder can carry; NONE is the constant FrameTypeFactory passes
    * to a new holder.
    */
   public static enum FrameType
   {
    NONE,
    WORKWINDOW,
    DIALOG,
    TOOLWINDOW,
    UNKNOWN
  }

   /**
    * Immutable pair carried by the searchBar holder: the search-bar window and its list of items.
    */
   public static final class SearchBarState
   {
      private final VclWindow searchBar;
      private final List<SearchBarItem> items;

      /**
       * Stores both references as given; the list is not copied, so later changes to the caller's
       * list show through getItems.
       */
      public SearchBarState(VclWindow searchBar, List<SearchBarItem> items)
      {
          this.searchBar = searchBar;
          this.items = items;
      }

      @NotNull
      public final List<SearchBarItem> getItems()
      {
          return this.items;
      }

      @NotNull
      public final VclWindow getSearchBar()
      {
          return this.searchBar;
      }
    }
 }
