/*
 * Contract shared by GestureView and SelectionView: selection-menu action getters plus a
 * PopupWindow slot, registerable as the popup's dismiss listener.
 */
package app.android.view;

import android.widget.PopupWindow;

import kotlin.jvm.functions.Function0;

public interface SelectionHost extends PopupWindow.OnDismissListener {
    Function0 getHandleCopy();

    Function0 getHandleCut();

    Function0 getHandleEdit();

    Function0 getHandleMore();

    Function0 getHandlePaste();

    Function0 getHandleSelect();

    Function0 getHandleSelectAll();

    PopupWindow getPopupWindow();

    void setPopupWindow(PopupWindow popupWindow);
}
