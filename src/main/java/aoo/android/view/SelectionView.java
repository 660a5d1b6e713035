/*
 * A draggable image handle that tracks a selection point in window coordinates and reports touches
 * to a SelectionListener. setSelectionX and setSelectionY store the point and translate the view
 * so its center sits at that point minus the offset, and onLayout reapplies this whenever the
 * bounds change. onTouchEvent turns raw screen coordinates into window coordinates using the
 * listener's window offset, then calls onTouchDown on press, onMove while dragging and onRelease
 * on lift. Long presses arrive through a GestureDetector, and the menu callbacks and popup are
 * only stored here for SelectionMenu callers.
 */
package aoo.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/* SelectionView implements SelectionMenu and subclasses AppCompatImageView*/
public final class SelectionView extends AppCompatImageView implements SelectionMenu, GestureDetector.OnGestureListener {
    /**
     * Subclasses must supply the window offset, move and release handling, while touch down, touch
     * up and long press default to doing nothing.
     */
    public static abstract class SelectionListener {

        /**
         * Must write the window's screen origin into iArr[0] and iArr[1]; onTouchEvent passes a
         * fresh two-element array and subtracts these values from the raw touch coordinates.
         */
        public abstract void getWindowOffset(int[] iArr);

        public abstract void onMove(int i, int i2);

        public abstract void onRelease(SelectionView selectionView, int i, int i2);

        public void onTouchDown(int i, int i2) {
        }

        public void onTouchUp() {
        }

        public void onLongPress() {
        }
    }

    private final SelectionListener listener;
    /**
     * The offset is added when a touch becomes selectionX/Y and subtracted again when positioning
     * the view, so it cancels out of the translation.
     */
    private float offsetX;
    private float offsetY;
    private PopupWindow popupWindow;

    private int selectionX;
    private int selectionY;
    /**
     * Time of the last ACTION_DOWN in milliseconds; gaps under 200 ms count as a tap rather than a
     * drag.
     */
    private long lastTouch;
    /**
     * Raw screen coordinates of the last press.
     */
    private float startX;
    private float startY;
    private final GestureDetector gestureDetector;
    private boolean isInMoreMenu;
    private Function0 handleCopy;
    private Function0 handleCut;
    private Function0 handleEdit;
    private Function0 handleMore;
    private Function0 handlePaste;
    private Function0 handleSelect;
    private Function0 handleSelectAll;
    private Function1 showMenu;

    public Function0 getHandleCopy() {
        return this.handleCopy;
    }

    public Function0 getHandleCut() {
        return this.handleCut;
    }

    public Function0 getHandleEdit() {
        return this.handleEdit;
    }

    public Function0 getHandleMore() {
        return this.handleMore;
    }

    public Function0 getHandlePaste() {
        return this.handlePaste;
    }

    public Function0 getHandleSelect() {
        return this.handleSelect;
    }

    public Function0 getHandleSelectAll() {
        return this.handleSelectAll;
    }

    public Function1 getShowMenu() {
        return this.showMenu;
    }

    public void setHandleCopy(Function0 handleCopy) {
        this.handleCopy = handleCopy;
    }

    public void setHandleCut(Function0 handleCut) {
        this.handleCut = handleCut;
    }

    public void setHandleEdit(Function0 handleEdit) {
        this.handleEdit = handleEdit;
    }

    public void setHandleMore(Function0 handleMore) {
        this.handleMore = handleMore;
    }

    public void setHandlePaste(Function0 handlePaste) {
        this.handlePaste = handlePaste;
    }

    public void setHandleSelect(Function0 handleSelect) {
        this.handleSelect = handleSelect;
    }

    public void setHandleSelectAll(Function0 handleSelectAll) {
        this.handleSelectAll = handleSelectAll;
    }

    public void setShowMenu(Function1 showMenu) {
        this.showMenu = showMenu;
    }

    public SelectionView(SelectionListener selectionListener, float f, float f2, Context context) {
        this(selectionListener, f, f2, context, (AttributeSet) null, 0);
    }

    public SelectionView(SelectionListener selectionListener, float f, float f2, Context context, AttributeSet attributeSet) {
        this(selectionListener, f, f2, context, attributeSet, 0);
    }

    public SelectionView(SelectionListener selectionListener, float f, float f2, Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.listener = selectionListener;
        this.offsetX = f;
        this.offsetY = f2;
        // This view is its own gesture listener, so a long press on the handle reaches
        // listener.onLongPress.
        this.gestureDetector = new GestureDetector(context, this);
    }

    public final float getOffsetX() {
        return this.offsetX;
    }

    public final float getOffsetY() {
        return this.offsetY;
    }

    public PopupWindow getPopupWindow() {
        return this.popupWindow;
    }

    public final int getSelectionX() {
        return this.selectionX;
    }

    public final int getSelectionY() {
        return this.selectionY;
    }

    public boolean isInMoreMenu() {
        return this.isInMoreMenu;
    }

    /**
     * Clearing the reference makes getPopupWindow return null once the popup is gone.
     */
    public void onDismiss() {
        setPopupWindow((PopupWindow) null);
    }

    public boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        return false;
    }

    protected void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
        // Centering depends on width and height, so it is redone only when the bounds changed:
        // selectionX 300, offsetX 20 and width 40 give translationX 300 - 20 - 20 = 260.
        if (z) {
            setTranslationX((((float) this.selectionX) - this.offsetX) - ((float) (getWidth() / 2)));
            setTranslationY((((float) this.selectionY) - this.offsetY) - ((float) (getHeight() / 2)));
        }
    }

    public void onLongPress(MotionEvent motionEvent) {
        this.listener.onLongPress();
    }

    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        return false;
    }

    public void onShowPress(MotionEvent motionEvent) {
    }

    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        // getAction keeps pointer-index bits, so only 0 (down), 1 (up) and 2 (move) are handled,
        // and any other action only reaches the gesture detector.
        int action = motionEvent.getAction();
        if (action != 0) {
            if (action != 1) {
                // Moves within 200 ms of the press are ignored, so a quick tap does not shift the
                // point.
                if (action == 2 && System.currentTimeMillis() - this.lastTouch >= 200) {
                    int[] iArr = new int[2];
                    this.listener.getWindowOffset(iArr);
                    setSelectionX((int) (this.offsetX + (motionEvent.getRawX() - iArr[0])));
                    // Dragging subtracts the view height, placing the handle above the finger:
                    // rawY 500, window top 100, height 60 and offsetY 10 give selectionY 350 and
                    // translationY 350 - 10 - 30 = 310, so the view spans 310 to 370 above the
                    // touch at 400.
                    setSelectionY((int) (this.offsetY + ((motionEvent.getRawY() - iArr[1]) - ((float) getHeight()))));
                    this.listener.onMove(this.selectionX, this.selectionY);
                }
            } else if (System.currentTimeMillis() - this.lastTouch >= 200) {
                int[] iArr2 = new int[2];
                this.listener.getWindowOffset(iArr2);
                setSelectionX((int) (this.offsetX + (motionEvent.getRawX() - iArr2[0])));
                setSelectionY((int) (this.offsetY + ((motionEvent.getRawY() - iArr2[1]) - ((float) getHeight()))));
                this.listener.onRelease(this, this.selectionX, this.selectionY);
            } else {
                int[] iArr3 = new int[2];
                this.listener.getWindowOffset(iArr3);
                setSelectionX((int) (this.offsetX + (motionEvent.getRawX() - iArr3[0])));
                setSelectionY((int) (this.offsetY + (motionEvent.getRawY() - iArr3[1])));
                this.listener.onRelease(this, this.selectionX, this.selectionY);
                this.listener.onTouchUp();
            }
        } else {
            this.startX = motionEvent.getRawX();
            this.startY = motionEvent.getRawY();
            int[] iArr4 = new int[2];
            this.listener.getWindowOffset(iArr4);
            setSelectionX((int) (this.offsetX + (motionEvent.getRawX() - iArr4[0])));
            setSelectionY((int) (this.offsetY + (motionEvent.getRawY() - iArr4[1])));
            this.listener.onTouchDown(this.selectionX, this.selectionY);
            // The tap timer starts after onTouchDown returns, so time spent in the listener does
            // not count toward the 200 ms.
            this.lastTouch = System.currentTimeMillis();
        }
        // Every event reaches the detector, and returning true keeps this view receiving the rest
        // of the gesture.
        this.gestureDetector.onTouchEvent(motionEvent);
        return true;
    }

    public void setInMoreMenu(boolean z) {
        this.isInMoreMenu = z;
    }

    public final void setOffsetX(float f) {
        this.offsetX = f;
    }

    public final void setOffsetY(float f) {
        this.offsetY = f;
    }

    public void setPopupWindow(PopupWindow popupWindow2) {
        this.popupWindow = popupWindow2;
    }

    /**
     * Uses the current width, which is 0 before the first layout; onLayout then recenters once the
     * real size is known.
     */
    public final void setSelectionX(int i) {
        this.selectionX = i;
        setTranslationX((((float) i) - this.offsetX) - ((float) (getWidth() / 2)));
    }

    public final void setSelectionY(int i) {
        this.selectionY = i;
        setTranslationY((((float) i) - this.offsetY) - ((float) (getHeight() / 2)));
    }
}
