package app.android.view;

import android.widget.PopupWindow;

import z7.a_2;

/**
 * Common contract for views that show a selection popup. Dismissal arrives through the PopupWindow
 * listener.
 */
public interface SelectionHost extends PopupWindow.OnDismissListener {
    a_2 getHandleCopy();

    a_2 getHandleCut();

    a_2 getHandleEdit();

    a_2 getHandleMore();

    a_2 getHandlePaste();

    a_2 getHandleSelect();

    a_2 getHandleSelectAll();

    void setPopupWindow(PopupWindow popupWindow);
}
