/*
 * Implements a draggable selection handle used in a start/end pair linked through setOtherView.
 * Each move touch turns the finger's raw screen position into a selection point, moves the view
 * there by translation, clamps its Y against the partner's Y and reports the point to the
 * listener; lifting the finger reports onRelease. setOtherView must be called before any move
 * event, because the clamp reads the partner's selectionY.
 */
package selection.android;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

@Keep
public final class SelectionView extends ImageView {
    public interface SelectionListener {
        void onPositionChanged(int x, int y);

        void onRelease();
    }

    /**
     * Decides which edge of the view lines up with selectionX and which way the Y clamp works.
     */
    private final boolean isStart;
    private final SelectionListener listener;
    private SelectionView otherView;
    private int selectionX;
    private int selectionY;

    public SelectionView(boolean isStart, SelectionListener listener, Context context) {
        this(isStart, listener, context, null, 0);
    }

    public SelectionView(boolean isStart, SelectionListener listener, Context context, AttributeSet attributeSet) {
        this(isStart, listener, context, attributeSet, 0);
    }

    public SelectionView(boolean isStart, SelectionListener listener, Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.isStart = isStart;
        this.listener = listener;
    }

    public final SelectionView getOtherView() {
        return this.otherView;
    }

    public final int getSelectionX() {
        return this.selectionX;
    }

    public final int getSelectionY() {
        return this.selectionY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A null event counts as neither move nor up, so it only reaches the final return.
        Integer action = motionEvent != null ? Integer.valueOf(motionEvent.getAction()) : null;
        // 2 is ACTION_MOVE, 1 is ACTION_UP
        Object isMove = (action != null && action.intValue() == 2) ? 1 : null;
        if (isMove != null) {
            int rawX;
            if (this.isStart) {
                // With width 40 and rawX 300, selectionX is 320 and the translation 280, so the
                // start handle's right edge sits on the point; the end branch gives 280 for both,
                // putting its left edge there.
                this.selectionX = (int) (((float) (getWidth() / 2)) + motionEvent.getRawX());
                rawX = this.selectionX - getWidth();
            } else {
                this.selectionX = (int) (motionEvent.getRawX() - ((float) (getWidth() / 2)));
                rawX = this.selectionX;
            }
            setTranslationX((float) rawX);
            // With height 30 and rawY 500, selectionY is 500 - 30 - 15 = 455, one and a half
            // heights above the finger.
            this.selectionY = (int) ((motionEvent.getRawY() - ((float) getHeight())) - ((float) (getHeight() / 2)));
            SelectionView otherView;
            if (this.isStart) {
                int currentY = this.selectionY;
                otherView = this.otherView;
                // The start handle's Y is capped at the partner's Y minus 1.
                if (currentY >= otherView.selectionY - 1) {
                    otherView = this.otherView;
                    this.selectionY = otherView.selectionY - 1;
                }
            } else {
                int currentY = this.selectionY;
                otherView = this.otherView;
                // The end handle's Y is never allowed below the partner's Y minus 1.
                if (currentY <= otherView.selectionY - 1) {
                    otherView = this.otherView;
                    this.selectionY = otherView.selectionY - 1;
                }
            }
            setTranslationY((float) this.selectionY);
            this.listener.onPositionChanged(this.selectionX, this.selectionY);
        } else {
            Object isUp;
            if (action != null && action.intValue() == 1) {
                isUp = 1;
            } else {
                isUp = null;
            }
            if (isUp != null) {
                this.listener.onRelease();
            }
        }
        // Every event is consumed, including ones that are neither move nor up.
        return true;
    }

    public final void setOtherView(SelectionView selectionView) {
        this.otherView = selectionView;
    }

    public final void setSelectionX(int selectionX) {
        this.selectionX = selectionX;
    }

    public final void setSelectionY(int selectionY) {
        this.selectionY = selectionY;
    }
}
