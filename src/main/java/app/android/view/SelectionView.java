/*
 * Draggable selection-handle image that moves itself by translation and reports touches to a
 * SelectionListener. onTouchEvent turns raw screen coordinates into window-relative ones using the
 * listener's getWindowLocation and adds the offsets. It stores the results through setSelectionX
 * and setSelectionY, which reposition the view, then calls onTouchDown, onDrag, or onRelease plus
 * onTap, depending on the action and the time since the touch began. Every event also goes to a
 * GestureDetector, whose only effect is forwarding long presses to onLongPress2. Selection-menu
 * callbacks and the popup reference follow SelectionHost and are only stored.
 */
package app.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatImageView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

@Keep
public final class SelectionView extends AppCompatImageView implements SelectionHost, GestureDetector.OnGestureListener {
    private final SelectionListener listener;
    /**
     * The offsets are added to the touch point when computing selectionX and selectionY, then
     * subtracted again in the translation, so the view's centre follows the finger while the
     * reported point is shifted.
     */
    private float offsetX;
    private float offsetY;
    private PopupWindow popupWindow;
    private Function0 handleSelect;
    private Function0 handleSelectAll;
    private Function0 handleCopy;
    private Function0 handleCut;
    private Function0 handlePaste;
    private Function0 handleEdit;
    private Function0 handleMore;
    private Function1 showMenu;
    private final GestureDetector gestureDetector;
    private boolean isInMoreMenu;
    private float startX, startY;
    private int selectionX, selectionY;
    /**
     * Wall-clock milliseconds of the last ACTION_DOWN, compared against the 200 ms threshold on
     * move and up.
     */
    private long lastTouch;

    public SelectionView(SelectionListener selectionListener, float offsetX, float offsetY, Context context) {
        // Mask 48 is 0x10 plus 0x20, so both the attribute set and defStyleAttr take their
        // defaults, null and 0.
        this(selectionListener, offsetX, offsetY, context, null, 0, 48, null);
    }

    public SelectionView(SelectionListener selectionListener, float offsetX, float offsetY, Context context, AttributeSet attributeSet) {
        // Mask 32 is 0x20 only, so the given attributeSet is kept and defStyleAttr defaults to 0.
        this(selectionListener, offsetX, offsetY, context, attributeSet, 0, 32, null);
    }

    @Override
    public Function0 getHandleCopy() {
        return this.handleCopy;
    }

    @Override
    public Function0 getHandleCut() {
        return this.handleCut;
    }

    @Override
    public Function0 getHandleEdit() {
        return this.handleEdit;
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

    public Function1 getShowMenu() {
        return this.showMenu;
    }

    public void setHandleCopy(Function0 actionHandle) {
        this.handleCopy = actionHandle;
    }

    public void setHandleCut(Function0 actionHandle) {
        this.handleCut = actionHandle;
    }

    public void setHandleEdit(Function0 actionHandle) {
        this.handleEdit = actionHandle;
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

    public void setShowMenu(Function1 showMenu) {
        this.showMenu = showMenu;
    }

    public SelectionView(SelectionListener selectionListener, float offsetX, float offsetY, Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.listener = selectionListener;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.gestureDetector = new GestureDetector(context, this);
    }

    // Default-argument constructor: bits in mask select defaults for attributeSet and defStyleAttr.
    public SelectionView(SelectionListener selectionListener, float offsetX, float offsetY, Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(selectionListener, offsetX, offsetY, context, (mask & 0x10) != 0 ? null : attributeSet, (mask & 0x20) != 0 ? 0 : defStyleAttr);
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

    @Override
    public void onDismiss() {
        setPopupWindow(null);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // setSelectionX and setSelectionY use getWidth and getHeight, which are 0 before the first
        // layout. Reapplying the translation when bounds change re-centres the view for its real
        // size.
        if (changed) {
            setTranslationX((float) this.selectionX - this.offsetX - (float) (getWidth() / 2));
            setTranslationY((float) this.selectionY - this.offsetY - (float) (getHeight() / 2));
        }
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        // The default onLongPress2 does nothing, so long presses have no effect unless the
        // listener overrides it.
        this.listener.onLongPress2();
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Touches released within 200 ms count as taps; later moves drag the handle.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN -> {
                this.startX = motionEvent.getRawX();
                this.startY = motionEvent.getRawY();
                int[] windowLocation = new int[2];
                this.listener.getWindowLocation(windowLocation);
                // Example: rawX 500, window x 40 and offsetX 10 give selectionX 470.
                setSelectionX((int) ((motionEvent.getRawX() - (float) windowLocation[0]) + this.offsetX));
                setSelectionY((int) ((motionEvent.getRawY() - (float) windowLocation[1]) + this.offsetY));
                this.listener.onTouchDown(this.selectionX, this.selectionY);
                this.lastTouch = System.currentTimeMillis();
            }
            case MotionEvent.ACTION_MOVE -> {
                // Moves in the first 200 ms after the down are ignored, so the selection point
                // stays where the down put it.
                if (System.currentTimeMillis() - this.lastTouch >= (long) 200) {
                    int[] windowLocation = new int[2];
                    this.listener.getWindowLocation(windowLocation);
                    setSelectionX((int) ((motionEvent.getRawX() - (float) windowLocation[0]) + this.offsetX));
                    // During a drag the view height is also subtracted: rawY 900, window y 100,
                    // offsetY 10 and height 50 give 760, against 810 on the down.
                    setSelectionY((int) (motionEvent.getRawY() - (float) windowLocation[1] - (float) getHeight() + this.offsetY));
                    this.listener.onDrag(this.selectionX, this.selectionY);
                }
            }
            case MotionEvent.ACTION_UP -> {
                if (System.currentTimeMillis() - this.lastTouch >= (long) 200) {
                    int[] windowLocation = new int[2];
                    this.listener.getWindowLocation(windowLocation);
                    setSelectionX((int) ((motionEvent.getRawX() - (float) windowLocation[0]) + this.offsetX));
                    setSelectionY((int) (motionEvent.getRawY() - (float) windowLocation[1] - (float) getHeight() + this.offsetY));
                    this.listener.onRelease(this, this.selectionX, this.selectionY);
                } else {
                    // A release before 200 ms uses the down formula, without the height, and
                    // reports onRelease before onTap.
                    int[] windowLocation = new int[2];
                    this.listener.getWindowLocation(windowLocation);
                    setSelectionX((int) ((motionEvent.getRawX() - (float) windowLocation[0]) + this.offsetX));
                    setSelectionY((int) ((motionEvent.getRawY() - (float) windowLocation[1]) + this.offsetY));
                    this.listener.onRelease(this, this.selectionX, this.selectionY);
                    this.listener.onTap();
                }
            }
        }
        // The detector sees every event, including moves the switch ignored. Returning true keeps
        // the rest of the gesture coming to this view.
        this.gestureDetector.onTouchEvent(motionEvent);
        return true;
    }

    public void setInMoreMenu(boolean inMoreMenu) {
        this.isInMoreMenu = inMoreMenu;
    }

    public final void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public final void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    @Override
    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public final void setSelectionX(int selectionX) {
        this.selectionX = selectionX;
        // Example: selectionX 300, offsetX 20 and width 40 give a translation of 260. Integer
        // division means a width of 41 also subtracts 20.
        setTranslationX((float) selectionX - this.offsetX - (float) (getWidth() / 2));
    }

    public final void setSelectionY(int selectionY) {
        this.selectionY = selectionY;
        setTranslationY((float) selectionY - this.offsetY - (float) (getHeight() / 2));
    }

    /**
     * Receiver for handle events. Subclasses must implement getWindowLocation, onDrag and
     * onRelease; the other three callbacks default to doing nothing.
     */
    public static abstract class SelectionListener {
        /**
         * Must write an x,y pair into the two-element array. Those values are subtracted from the
         * event's raw coordinates before the offsets are added.
         */
        public abstract void getWindowLocation(int[] outLocation);

        public abstract void onDrag(int x, int y);

        /**
         * Receives this view so the listener can read its state, such as the offsets or its popup.
         */
        public abstract void onRelease(SelectionView view, int x, int y);

        public void onTouchDown(int x, int y) {
        }

        public void onTap() {
        }

        public void onLongPress2() {
        }
    }
}
