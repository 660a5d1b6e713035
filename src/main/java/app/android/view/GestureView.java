/*
 * Touch surface that splits incoming events between a GestureDetectorCompat, for one pointer, and
 * a ScaleGestureDetector, for two or more, and takes both detectors' callbacks itself. For single
 * tap, double tap and long press, the callback first looks for an installed Kotlin function
 * handler and runs it. Without a handler, those callbacks, like scroll, fling and scale, forward
 * to the OfficeInputView given at construction, or report the event unhandled when that is null.
 * Selection-menu actions and a popup window reference are only stored here and exposed through
 * SelectionHost. onDismiss clears the popup, so getPopupWindow returns null after the popup is
 * dismissed.
 */
package app.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.PopupWindow;

import androidx.core.view.GestureDetectorCompat;

import java.util.LinkedHashMap;
import java.util.Map;

import app.input.OfficeInputView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class GestureView extends View implements SelectionHost, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Selection-menu actions that this class never invokes; it only holds them for the
     * SelectionHost getters and the setters below.
     */
    private Function0 handleSelect;
    private Function0 handleSelectAll;
    private Function0 handleCopy;
    private Function0 handleCut;
    private Function0 handlePaste;
    private Function0 handleEdit;
    private Function0 handleMore;
    private Function1 showMenu;
    private boolean isInMoreMenu;
    private PopupWindow popupWindow;
    private final GestureDetectorCompat gestureDetector;
    /**
     * May be null; every forwarding method checks it and then returns false or does nothing.
     */
    private final OfficeInputView callback;
    private final ScaleGestureDetector scaleDetector;
    private boolean isScaling;
    public Map values = new LinkedHashMap();
    /**
     * When non-null, handleSingleTap, handleDoubleTap and handleLongPress replace forwarding to
     * callback for their gesture; handleDoubleTap receives the raw screen x and y of the second
     * tap.
     */
    private Function0 handleSingleTap;
    private Function2 handleDoubleTap;
    private Function0 handleLongPress;

    @Override
    public Function0 getHandleCopy() {
        return this.handleCopy;
    }

    @Override
    public Function0 getHandleCut() {
        return this.handleCut;
    }

    public final Function2 getHandleDoubleTap() {
        return this.handleDoubleTap;
    }

    @Override
    public Function0 getHandleEdit() {
        return this.handleEdit;
    }

    public final Function0 getHandleLongPress() {
        return this.handleLongPress;
    }

    @Override
    public Function0 getHandleMore() {
        return this.handleMore;
    }

    @Override
    public Function0 getHandlePaste() {
        return this.handlePaste;
    }

    @Override
    public Function0 getHandleSelect() {
        return this.handleSelect;
    }

    @Override
    public Function0 getHandleSelectAll() {
        return this.handleSelectAll;
    }

    public final Function0 getHandleSingleTap() {
        return this.handleSingleTap;
    }

    public Function1 getShowMenu() {
        return this.showMenu;
    }

    public void setHandleCopy(Function0 actionHandle) {
        this.handleCopy = actionHandle;
    }

    public void setHandleCut(Function0 actionHandle) {
        this.handleCut = actionHandle;
    }

    public final void setHandleDoubleTap(Function2 function2) {
        this.handleDoubleTap = function2;
    }

    public void setHandleEdit(Function0 actionHandle) {
        this.handleEdit = actionHandle;
    }

    public final void setHandleLongPress(Function0 actionHandle) {
        this.handleLongPress = actionHandle;
    }

    public void setHandleMore(Function0 actionHandle) {
        this.handleMore = actionHandle;
    }

    public void setHandlePaste(Function0 actionHandle) {
        this.handlePaste = actionHandle;
    }

    public void setHandleSelect(Function0 actionHandle) {
        this.handleSelect = actionHandle;
    }

    public void setHandleSelectAll(Function0 actionHandle) {
        this.handleSelectAll = actionHandle;
    }

    public final void setHandleSingleTap(Function0 actionHandle) {
        this.handleSingleTap = actionHandle;
    }

    public void setShowMenu(Function1 function1) {
        this.showMenu = function1;
    }

    public GestureView(Context context, OfficeInputView officeInputView, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.callback = officeInputView;
        this.gestureDetector = new GestureDetectorCompat(context, this);
        this.scaleDetector = new ScaleGestureDetector(context, this);
        // Registering the double-tap listener makes the detector call onDoubleTap and
        // onDoubleTapEvent, and makes it hold single taps back until onSingleTapConfirmed once the
        // double-tap timeout passes.
        this.gestureDetector.setOnDoubleTapListener(this);
    }

    // Default-argument constructor: bits in mask select defaults for attributeSet and defStyleAttr.
    public GestureView(Context context, OfficeInputView officeInputView, AttributeSet attributeSet, int i, int mask, DefaultConstructorMarker marker) {
        // For example, mask 12 sets both bits, giving a null attributeSet and a defStyleAttr of 0;
        // mask 4 keeps the given defStyleAttr.
        this(context, officeInputView, (mask & 4) != 0 ? null : attributeSet, (mask & 8) != 0 ? 0 : i);
    }

    public boolean isInMoreMenu() {
        return this.isInMoreMenu;
    }

    public PopupWindow getPopupWindow() {
        return this.popupWindow;
    }

    @Override
    public void onDismiss() {
        // Dropping the reference here, as the popup's dismiss listener, keeps getPopupWindow from
        // returning a window that is already closed.
        setPopupWindow(null);
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        boolean handled;
        Function2 function2 = this.handleDoubleTap;
        if (function2 != null) {
            // getRawX and getRawY are screen coordinates, not coordinates relative to this view,
            // so the handler must convert them itself.
            function2.invoke(motionEvent.getRawX(), motionEvent.getRawY());
            handled = true;
        } else {
            OfficeInputView officeInputView = this.callback;
            boolean onDoubleTap = officeInputView != null ? officeInputView.onDoubleTap(motionEvent) : false;
            handled = onDoubleTap;
        }
        return handled;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        boolean handled;
        // With a double-tap handler installed, the down, move and up events of the second tap are
        // all reported consumed and never reach callback, so callback sees no part of the double
        // tap.
        if (this.handleDoubleTap != null) {
            handled = true;
        } else {
            OfficeInputView officeInputView = this.callback;
            boolean onDoubleTapEvent = officeInputView != null ? officeInputView.onDoubleTapEvent(motionEvent) : false;
            handled = onDoubleTapEvent;
        }
        return handled;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Returning true for the down event makes gestureDetector.onTouchEvent report it consumed,
        // so onTouchEvent returns true and the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        OfficeInputView officeInputView = this.callback;
        if (officeInputView != null) {
            return officeInputView.onFling(motionEvent, motionEvent2, f, f2);
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        OfficeInputView officeInputView = this.callback;
        // OfficeInputView.scaling is read directly. While it is true the long press is dropped:
        // neither the handler nor callback sees it. A null callback counts as not scaling.
        boolean isScaling = officeInputView != null ? officeInputView.scaling : false;
        if (isScaling) {
            return;
        }
        Function0 actionHandle = this.handleLongPress;
        if (actionHandle != null) {
            actionHandle.invoke();
        } else {
            OfficeInputView officeInputView2 = this.callback;
            if (officeInputView2 != null) {
                officeInputView2.onLongPress(motionEvent);
            }
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        OfficeInputView officeInputView = this.callback;
        if (officeInputView != null) {
            return officeInputView.onScale(scaleGestureDetector);
        }
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        OfficeInputView officeInputView = this.callback;
        if (officeInputView != null) {
            return officeInputView.onScaleBegin(scaleGestureDetector);
        }
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        OfficeInputView officeInputView = this.callback;
        if (officeInputView != null) {
            officeInputView.onScaleEnd(scaleGestureDetector);
        }
        this.isScaling = false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        OfficeInputView officeInputView = this.callback;
        if (officeInputView != null) {
            return officeInputView.onScroll(motionEvent, motionEvent2, f, f2);
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        boolean handled;
        // The detector calls this only after the double-tap timeout with no second tap, so the
        // handler runs later than the finger lift.
        Function0 actionHandle = this.handleSingleTap;
        if (actionHandle != null) {
            actionHandle.invoke();
            handled = true;
        } else {
            OfficeInputView officeInputView = this.callback;
            boolean onSingleTapConfirmed = officeInputView != null ? officeInputView.onSingleTapConfirmed(motionEvent) : false;
            handled = onSingleTapConfirmed;
        }
        return handled;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        // Returning false leaves tap handling to onSingleTapConfirmed, so a double tap does not
        // also trigger the single-tap action.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Single-pointer events go to the gesture detector, multi-pointer ones to the scale detector.
        boolean handled = motionEvent.getPointerCount() != 1 ? !this.scaleDetector.onTouchEvent(motionEvent) : !this.gestureDetector.onTouchEvent(motionEvent);
        // Despite its name, handled is true when the detector did not consume the event; only then
        // does View.onTouchEvent run. Otherwise the event is reported consumed. The scale detector
        // never receives single-pointer events, including the first down.
        return handled ? super.onTouchEvent(motionEvent) : true;
    }

    public void setInMoreMenu(boolean inMoreMenu) {
        this.isInMoreMenu = inMoreMenu;
    }

    @Override
    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }
}
