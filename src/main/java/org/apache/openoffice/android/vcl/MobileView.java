/*
 * Java handle to a native mobile view whose concrete kind is not fixed in Java. getViewType
 * reports the kind, and the matching castMobileXxx method asks native code for a handle to that
 * more specific type. Each cast returns a long, the same form as the handle taken by the
 * constructors of wrappers such as MobileTableView, MobileTextView and MobileToolBox. Unlike those
 * wrappers, this class keeps its own peer field and does not extend BaseMobileView.
 */
package org.apache.openoffice.android.vcl;

public final class MobileView {
    /**
     * Native handle for this view; it is fixed at construction and passed to every native call.
     */
    private final long peer;

    /**
     * Each cast method returns whatever long the native side produces. The Java side does no type
     * check, so the caller must match the cast to getViewType.
     */
    public final long castMobileBaseCheckBox() {
        return this.castMobileBaseCheckBox(this.peer);
    }

    public final long castMobileBaseComboBox() {
        return this.castMobileBaseComboBox(this.peer);
    }

    public final long castMobileBaseImageButton() {
        return this.castMobileBaseImageButton(this.peer);
    }

    public final long castMobileBaseListBox() {
        return this.castMobileBaseListBox(this.peer);
    }

    public final long castMobileBaseTabControl() {
        return this.castMobileBaseTabControl(this.peer);
    }

    public final long castMobileBufferView() {
        return this.castMobileBufferView(this.peer);
    }

    public final long castMobileButton() {
        return this.castMobileButton(this.peer);
    }

    public final long castMobileComboBoxWindow() {
        return this.castMobileComboBoxWindow(this.peer);
    }

    public final long castMobileEditView() {
        return this.castMobileEditView(this.peer);
    }

    public final long castMobileImageView() {
        return this.castMobileImageView(this.peer);
    }

    public final long castMobileLayout() {
        return this.castMobileLayout(this.peer);
    }

    public final long castMobileListBoxWindow() {
        return this.castMobileListBoxWindow(this.peer);
    }

    public final long castMobileListWindow() {
        return this.castMobileListWindow(this.peer);
    }

    public final long castMobileMenuButton() {
        return this.castMobileMenuButton(this.peer);
    }

    public final long castMobileMoreButton() {
        return this.castMobileMoreButton(this.peer);
    }

    public final long castMobilePickerView() {
        return this.castMobilePickerView(this.peer);
    }

    public final long castMobileRadioButton() {
        return this.castMobileRadioButton(this.peer);
    }

    public final long castMobileSearchView() {
        return this.castMobileSearchView(this.peer);
    }

    public final long castMobileSlider() {
        return this.castMobileSlider(this.peer);
    }

    public final long castMobileTableView() {
        return this.castMobileTableView(this.peer);
    }

    public final long castMobileTextView() {
        return this.castMobileTextView(this.peer);
    }

    public final long castMobileToolBox() {
        return this.castMobileToolBox(this.peer);
    }

    /**
     * Maps the native int to a constant by ordinal, so the ViewType constants must stay in the
     * same order as the native values. For example, 0 gives MOBILE_POPUP_DIALOG and 22 gives
     * MOBILE_TABLE_VIEW. A value below 0 or above 29 throws ArrayIndexOutOfBoundsException.
     */
    public final ViewType getViewType() {
        return ViewType.values()[this.getViewType(this.peer)];
    }

    /**
     * Returns the underlying window as a raw long handle, not as a wrapper object.
     */
    public final long getWindow() {
        return this.getWindow(this.peer);
    }

    /**
     * Stores the handle as given; a zero handle is not rejected here.
     */
    public MobileView(long peer) {
        this.peer = peer;
    }

    public final long getPeer() {
        return this.peer;
    }

    private final native long castMobileBaseCheckBox(long peer);

    private final native long castMobileBaseComboBox(long peer);

    private final native long castMobileBaseImageButton(long peer);

    private final native long castMobileBaseListBox(long peer);

    private final native long castMobileBaseTabControl(long peer);

    private final native long castMobileBufferView(long peer);

    private final native long castMobileButton(long peer);

    private final native long castMobileComboBoxWindow(long peer);

    private final native long castMobileEditView(long peer);

    private final native long castMobileImageView(long peer);

    private final native long castMobileLayout(long peer);

    private final native long castMobileListBoxWindow(long peer);

    private final native long castMobileListWindow(long peer);

    private final native long castMobileMenuButton(long peer);

    private final native long castMobileMoreButton(long peer);

    private final native long castMobilePickerView(long peer);

    private final native long castMobileRadioButton(long peer);

    private final native long castMobileSearchView(long peer);

    private final native long castMobileSlider(long peer);

    private final native long castMobileTableView(long peer);

    private final native long castMobileTextView(long peer);

    private final native long castMobileToolBox(long peer);

    private final native int getViewType(long peer);

    private final native long getWindow(long peer);

    /**
     * Order matters: getViewType indexes values() with the native int, so inserting, removing or
     * reordering constants changes what each native value maps to. There are 30 constants, with
     * ordinals 0 to 29. Not every kind has a cast method above; MOBILE_COLOR_SET and
     * MOBILE_VALUE_SET, for example, have none.
     */
    public static enum ViewType {
        MOBILE_POPUP_DIALOG,
        MOBILE_MODAL_DIALOG,
        MOBILE_MODELESS_DIALOG,
        MOBILE_ITEM_WINDOW,
        MOBILE_TAB_PAGE,
        MOBILE_START_MODULE,
        MOBILE_PICKER_VIEW,
        MOBILE_TEXT_VIEW,
        MOBILE_EDIT_VIEW,
        MOBILE_MULTILINE_EDIT,
        MOBILE_BUTTON,
        MOBILE_MORE_BUTTON,
        MOBILE_IMAGE_BUTTON,
        MOBILE_RADIO_BUTTON,
        MOBILE_MENU_BUTTON,
        MOBILE_CHECKBOX,
        MOBILE_LISTBOX,
        MOBILE_COMBOBOX,
        MOBILE_IMAGE_VIEW,
        MOBILE_TAB_CONTROL,
        MOBILE_TOOLBOX,
        MOBILE_SEARCH_VIEW,
        MOBILE_TABLE_VIEW,
        MOBILE_COLOR_SET,
        MOBILE_LIST_WINDOW,
        MOBILE_COMBOBOX_WINDOW,
        MOBILE_VALUE_SET,
        MOBILE_LISTBOX_WINDOW,
        MOBILE_SLIDER,
        MOBILE_BUFFER_VIEW;
    }
}
