/*
 * Builds a touch trackpad panel that turns gestures into mouse calls on the keyHandler supplied by
 * a parent fragment implementing TrackPadFragmentListener. onAttach obtains that listener,
 * onCreateView inflates the themed layout, and bindTrackpadListeners wires the pointer surface,
 * the right and middle buttons and the wheel strip. onDetach drops the listener, and every handler
 * reaches keyHandler through ?. so that nothing is sent once the fragment is detached. The shift
 * and control switches are read again on every event, so each call carries the modifiers of that
 * moment.
 */
package aoo.android.fragment

import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch
import androidx.fragment.app.Fragment
import binding.TrackpadBinding
import app.input.OfficeInputView
import kotlin.math.abs

open class TrackPadFragment : Fragment() {
    private var listener: TrackPadFragmentListener? = null
    /**
     * Emptied whenever the view is destroyed, through clearCache.
     */
    private val cache = mutableMapOf<Any, View>()

    open fun clearCache() {
        cache.clear()
    }

    /**
     * Scrolls the whole trackpad layout so that its content follows the finger; onCreateView
     * attaches it to binding.trackpad.
     */
    internal class ScrollTouchListener(
        private val binding: TrackpadBinding
    ) : OnTouchListener {
        private var lastX = 0f
        private var lastY = 0f

        override fun onTouch(v: View, e: MotionEvent): Boolean {
            when (e.action) {
                MotionEvent.ACTION_DOWN -> {}

                // Movement is relative to the last sample, not to the down point: a previous rawX
                // of 100 and a new one of 110 give scrollBy(-10, ...), which moves the content
                // right with the finger.
                MotionEvent.ACTION_MOVE -> binding.root.scrollBy(
                    (lastX - e.rawX).toInt(),
                    (lastY - e.rawY).toInt()
                )

                MotionEvent.ACTION_UP -> return v.performClick()
                else -> return false
            }
            // Only DOWN and MOVE reach this point, because UP and other actions return early;
            // setting the anchor on DOWN keeps the first MOVE from jumping by the distance left
            // over from an older gesture.
            lastX = e.rawX
            lastY = e.rawY
            return true
        }
    }

    /**
     * Turns drags on the trackpad surface into relative pointer motion and a quick second touch
     * into a held button 1 drag. A still tap goes to performClick, which runs the click listener
     * set in bindTrackpadListeners.
     */
    internal class PointerTouchListener(
        private val trackpadShift: Switch,
        private val trackpadControl: Switch,
        private val fragment: TrackPadFragment
    ) : OnTouchListener {
        private var lastX = 0f
        private var lastY = 0f
        private var moved = false
        private var lastTapTime = 0L
        private var doubleTap = false

        override fun onTouch(v: View, e: MotionEvent): Boolean {
            // modifier bits: 1 = shift, 4 = control
            val state = (if (trackpadShift.isChecked) 1 else 0) or
                    if (trackpadControl.isChecked) 4 else 0
            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = e.rawX
                    lastY = e.rawY
                    moved = false
                    // A DOWN within 300 ms of the previous DOWN presses button 1 and keeps it down
                    // until UP, so the drag that follows is a held drag; lastTapTime is refreshed
                    // on every DOWN, so a third quick touch counts again.
                    if (System.currentTimeMillis() - lastTapTime < 300) {
                        doubleTap = true
                        fragment.listener?.keyHandler?.sendMouseButton(1, true, state)
                    } else {
                        doubleTap = false
                    }
                    lastTapTime = System.currentTimeMillis()
                }

                MotionEvent.ACTION_MOVE -> {
                    val density = fragment.resources.displayMetrics.density
                    var finalX =
                        e.rawX - lastX
                    val absX = abs(finalX)
                    // Acceleration, each axis scaled separately: with density 2, a 10 px step
                    // exceeds 8 and becomes 40, a 5 px step exceeds 4 and becomes 10, and a 3 px
                    // step is sent unchanged.
                    if (density * 4 < absX) finalX *= 4
                    else if (density * 2 < absX) finalX *= 2
                    var finalY =
                        e.rawY - lastY
                    val absY = abs(finalY)
                    if (density * 4 < absY) finalY *= 4
                    else if (density * 2 < absY) finalY *= 2
                    // The target is keyHandler's current pointer plus the scaled step, so motion
                    // is relative and not mapped to touch coordinates.
                    fragment.listener?.keyHandler?.let {
                        it.moveMouse(
                            it.pointerX + finalX,
                            it.pointerY + finalY
                        )
                    }
                    // This uses the raw, unscaled step, so it must run before lastX and lastY are
                    // overwritten; once any single step reaches 1.5 dp, the gesture no longer
                    // counts as a tap.
                    if (density * 1.5f <= abs(lastX - e.rawX) || density * 1.5f <= abs(lastY - e.rawY)) {
                        moved = true
                    }
                    lastX = e.rawX
                    lastY = e.rawY
                }

                MotionEvent.ACTION_UP -> {
                    // A double-tap gesture releases button 1 instead of clicking, a tap that never
                    // moved goes through performClick, and a drag that moved just ends.
                    if (doubleTap) {
                        fragment.listener?.keyHandler?.sendMouseButton(1, false, state)
                    } else if (!moved) {
                        return v.performClick()
                    }
                    return false
                }

                else -> return false
            }
            return true
        }
    }

    // 触控板的滚轮控件
    internal class WheelTouchListener(
        private val trackpadShift: Switch,
        private val trackpadControl: Switch,
        private val fragment: TrackPadFragment
    ) :
        OnTouchListener {
        /**
         * Set once any scroll step fires, so that lifting the finger after scrolling does not also
         * count as a click.
         */
        private var scrolled = false
        private var lastY = 0f

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val state = (if (trackpadShift.isChecked) 1 else 0) or
                    if (trackpadControl.isChecked) 4 else 0
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // The pressed state is set by hand because this listener consumes DOWN, so the
                    // view's own touch handling never sees it.
                    v.isPressed = true
                    lastY = event.rawY
                    scrolled = false
                }

                MotionEvent.ACTION_MOVE -> {
                    // Only one step fires per MOVE event. With density 2 the threshold is 20 px: a
                    // finger 45 px above lastY sends one scrollUp and moves lastY by 20, so the 25
                    // px remainder carries over into later events.
                    val densityY = fragment.resources.displayMetrics.density * 10f
                    if (densityY < lastY - event.rawY) {
                        fragment.listener?.keyHandler?.scrollUp(state)
                        lastY -= densityY
                        scrolled = true
                    } else if (lastY - event.rawY < -densityY) {
                        fragment.listener?.keyHandler?.scrollDown(state)
                        lastY += densityY
                        scrolled = true
                    }
                }

                MotionEvent.ACTION_UP -> {
                    v.isPressed = false
                    if (!scrolled) return v.performClick()
                    return false
                }

                else -> return false
            }
            return true
        }
    }

    /**
     * Expects a layout with trackpad_screen, trackpad_shift, trackpad_control, trackpad_right,
     * trackpad_middle and trackpad_wheel; the findViewById results are used unchecked. All
     * handlers share the same two switches.
     */
    protected fun bindTrackpadListeners(result: View) {
        // Pointer
        val screen = result.findViewById<View>(R.id.trackpad_screen)
        // 触控板的shift,ctrl开关
        val trackpadShift = result.findViewById<Switch>(R.id.trackpad_shift)
        val trackpadControl = result.findViewById<Switch>(R.id.trackpad_control)
        screen.setOnTouchListener(PointerTouchListener(trackpadShift, trackpadControl, this))
        // Click
        screen.setOnClickListener { _: View? ->
            val state = (if (trackpadShift.isChecked) 1 else 0) or (
                    if (trackpadControl.isChecked) 4 else 0)
            // Runs only through performClick from PointerTouchListener on a still tap, sending one
            // button 1 click with the current modifiers.
            listener?.keyHandler?.sendClick(
                1, state
            )
        }
        // Right button
        result.findViewById<Button>(R.id.trackpad_right)
            .setOnTouchListener { view: View, e: MotionEvent ->
                val state = (if (trackpadShift.isChecked) 1 else 0) or (
                        if (trackpadControl.isChecked) 4 else 0)
                // Button 3 is held for as long as the finger is down, pressed on DOWN and released
                // on UP, so the input view gets a separate press and release; other actions, MOVE
                // included, return false.
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        listener?.keyHandler?.sendMouseButton(
                            3, true, state
                        )
                        view.isPressed = true
                    }

                    MotionEvent.ACTION_UP -> {
                        listener?.keyHandler?.sendMouseButton(
                            3, false, state
                        )
                        view.isPressed = false
                        return@setOnTouchListener view.performClick()
                    }

                    else -> return@setOnTouchListener false
                }
                true
            }
        // Middle button
        result.findViewById<Button>(R.id.trackpad_middle)
            .setOnTouchListener { view: View, e: MotionEvent ->
                val state = (if (trackpadShift.isChecked) 1 else 0) or (
                        if (trackpadControl.isChecked) 4 else 0)
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // This view sends button 2, pressed on touch-down and released on
                        // ACTION_UP.
                        listener?.keyHandler?.sendMouseButton(
                            2, true, state
                        )
                        view.isPressed = true
                    }

                    MotionEvent.ACTION_UP -> {
                        listener?.keyHandler?.sendMouseButton(
                            2, false, state
                        )
                        view.isPressed = false
                        return@setOnTouchListener view.performClick()
                    }

                    else -> return@setOnTouchListener false
                }
                true
            }
        //挂载触控板滚轮控件的事件
        val trackpadWheel = result.findViewById<View>(R.id.trackpad_wheel)
        trackpadWheel.setOnTouchListener(WheelTouchListener(trackpadShift, trackpadControl, this))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener must be the parent fragment, not the activity, so attaching this fragment
        // directly to an activity throws.
        if (parentFragment is TrackPadFragmentListener) listener =
            parentFragment as TrackPadFragmentListener
        else throw RuntimeException("$context must implement TrackPadFragmentListener")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        //倒入触控板的布局
        // inflate 的过程就是new 对象 指针一定被赋值不会被回收

        val binding: TrackpadBinding =
            //clone到style.xml定义的容器没有theme的默认样式的容器，用于异化布局
            TrackpadBinding.inflate(
                inflater.cloneInContext(ContextThemeWrapper(activity, R.style.TrackPadTheme)),
                container, false
            )
        // ScrollTouchListener moves binding.root, so dragging on binding.trackpad pans the whole
        // inflated layout.
        binding.trackpad.setOnTouchListener(ScrollTouchListener(binding))
        bindTrackpadListeners(binding.root)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        //销毁触控板时请求清理缓存触控板
        clearCache()
    }

    override fun onDetach() {
        super.onDetach()
        // After this, the nested listeners find listener null and send nothing.
        this.listener = null
    }

    /**
     * Supplies the input view that receives all mouse and scroll calls; a null keyHandler turns
     * every handler into a no-op.
     */
    interface TrackPadFragmentListener {
        val keyHandler: OfficeInputView?
    }

    companion object {
        fun newInstance() = TrackPadFragment()
    }
}
