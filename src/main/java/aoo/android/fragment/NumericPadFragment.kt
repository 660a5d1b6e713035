package aoo.android.fragment

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.util.SparseIntArray
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import androidx.fragment.app.Fragment
import binding.FrameListBinding
import app.input.OfficeInputView

/**
 * A fragment that displays a numeric keypad UI.
 *
 * Users can press digit, operator, editing and navigation keys, with an
 * optional Ctrl or Shift modifier selected via toggle switches. Each key press
 * is routed to the parent fragment via a listener interface.
 *
 * The keypad content can be scrolled by dragging it.
 *
 * @see Fragment
 * @see NumericPadFragmentListener
 */
open class NumericPadFragment : Fragment() {

    companion object {

        /** Maps button view IDs to key codes. */
        private val keyCodes = SparseIntArray().apply {

            // Each button id is bound to one key code. A button appears in the pad only if its id
            // is listed here.
            put(R.id.key1, KeyEvent.KEYCODE_1)
            put(R.id.key2, KeyEvent.KEYCODE_2)
            put(R.id.key3, KeyEvent.KEYCODE_3)
            put(R.id.key4, KeyEvent.KEYCODE_4)
            put(R.id.key5, KeyEvent.KEYCODE_5)
            put(R.id.key6, KeyEvent.KEYCODE_6)
            put(R.id.key7, KeyEvent.KEYCODE_7)
            put(R.id.key8, KeyEvent.KEYCODE_8)
            put(R.id.key9, KeyEvent.KEYCODE_9)

            put(R.id.keyPeriod, KeyEvent.KEYCODE_PERIOD)
            put(R.id.keyComma, KeyEvent.KEYCODE_COMMA)
            put(R.id.key0, KeyEvent.KEYCODE_0)

            put(R.id.keyEnter, KeyEvent.KEYCODE_ENTER)
            put(R.id.keyTab, KeyEvent.KEYCODE_TAB)
            put(R.id.keyDelete, KeyEvent.KEYCODE_DEL)

            put(R.id.keyHome, KeyEvent.KEYCODE_MOVE_HOME)
            put(R.id.keyPageUp, KeyEvent.KEYCODE_PAGE_UP)
            put(R.id.keyPageDown, KeyEvent.KEYCODE_PAGE_DOWN)

            put(R.id.keyEnd, KeyEvent.KEYCODE_MOVE_END)

            put(R.id.keyUp, KeyEvent.KEYCODE_DPAD_UP)
            put(R.id.keyLeft, KeyEvent.KEYCODE_DPAD_LEFT)
            put(R.id.keyRight, KeyEvent.KEYCODE_DPAD_RIGHT)
            put(R.id.keyDown, KeyEvent.KEYCODE_DPAD_DOWN)

            put(R.id.keyPlus, KeyEvent.KEYCODE_PLUS)
            put(R.id.keySlash, KeyEvent.KEYCODE_SLASH)

            put(R.id.keyStar, KeyEvent.KEYCODE_STAR)

            put(R.id.keyMinus, KeyEvent.KEYCODE_MINUS)
            put(R.id.keyEquals, KeyEvent.KEYCODE_EQUALS)
        }

        /** Factory method to instantiate the [NumericPadFragment]. */
        fun create(): NumericPadFragment {
            return NumericPadFragment()
        }
    }

    /**
     * Interface for communicating key input events to the parent fragment.
     */
    interface NumericPadFragmentListener {

        /**
         * Provides access to the keyboard input handler.
         *
         * @return An OfficeInputView instance capable of receiving key events, or null.
         */
        val keyHandler: OfficeInputView?
    }

    private var listener: NumericPadFragmentListener? = null

    /**
     * Initializes the fragment view.
     *
     * Inflates the numeric pad layout, wires key listeners,
     * and enables scrollable touch interaction.
     *
     * @param inflater LayoutInflater used to inflate the layout.
     * @param container Optional parent ViewGroup.
     * @param savedInstanceState Previously saved state if available.
     * @return The fully initialized root view for this fragment.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val wrappedContext = ContextThemeWrapper(
            activity,
            R.style.numericPadTheme
        )

        val binding = FrameListBinding.inflate(
            inflater.cloneInContext(wrappedContext),
            container,
            false
        )

        bindKeyListeners(binding.root)

        binding.list.setOnTouchListener(DragTouchListener(binding))

        return binding.root
    }

    /**
     * Binds click listeners to all relevant keys in the numeric pad and
     * handles the modifier switches (Ctrl, Shift).
     *
     * Each key sends a full press/release sequence to the connected
     * [NumericPadFragmentListener] to simulate real keyboard interaction.
     *
     * @param root The root view of the fragment containing the key layout.
     */
    protected fun bindKeyListeners(root: View) {

        val controlToggle = root.findViewById<Switch>(R.id.ctrlSwitch)
        val shiftToggle = root.findViewById<Switch>(R.id.shiftSwitch)

        // SparseIntArray is walked by index, which visits the entries in ascending id order.
        for (i in 0 until keyCodes.size()) {

            val buttonId = keyCodes.keyAt(i)
            val keyCode = keyCodes.valueAt(i)

            // Every listed id must exist in the inflated layout. The lookup result is used without
            // a null check, so a missing id throws here.
            root.findViewById<View>(buttonId).setOnClickListener {
                // keyCode is a fresh val on each iteration, so every listener sends its own key.
                handleKeyClick(controlToggle, shiftToggle, this, keyCode, it)
            }
        }
    }

    /**
     * Handles a single key click and sends a press/release event
     * to the connected keyboard listener with modifier states applied.
     * Ctrl takes precedence over Shift.
     *
     * @param controlSwitch Switch indicating whether Ctrl is active.
     * @param shiftSwitch Switch indicating whether Shift is active.
     * @param fragment The current fragment instance for accessing the listener.
     * @param keyCode The key code to send.
     * @param view The view that triggered the click.
     */
    private fun handleKeyClick(
        controlSwitch: Switch,
        shiftSwitch: Switch,
        fragment: NumericPadFragment,
        keyCode: Int,
        view: View
    ) {

        // Ctrl and Shift are exclusive. When both switches are on, only the Ctrl mask is sent.
        var modifiers = 0

        if (controlSwitch.isChecked) modifiers = KeyEvent.META_CTRL_MASK
        else if (shiftSwitch.isChecked) modifiers = modifiers or KeyEvent.META_SHIFT_MASK

        // A down event is always followed by a matching up event with the same modifiers. The
        // handler is fetched again for each call, and if it is null the event is silently skipped.
        fragment.listener?.keyHandler?.onKeyDown(
            keyCode,
            KeyEvent(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                KeyEvent.ACTION_DOWN,
                keyCode,
                0,
                modifiers
            )
        )
        fragment.listener?.keyHandler?.onKeyUp(
            keyCode,
            KeyEvent(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                KeyEvent.ACTION_UP,
                keyCode,
                0,
                modifiers
            )
        )
    }

    /**
     * Attaches the fragment to a context, ensuring the parent fragment implements
     * the [NumericPadFragmentListener] interface.
     *
     * @param context The context this fragment is being attached to.
     * @throws RuntimeException if the parent does not implement [NumericPadFragmentListener].
     */
    override fun onAttach(context: Context) {

        super.onAttach(context)

        // The listener must be the parent fragment. Hosting this fragment directly in an activity
        // throws.
        if (parentFragment is NumericPadFragmentListener) {
            listener = parentFragment as NumericPadFragmentListener
        } else {
            throw RuntimeException("$context must implement NumericPadFragmentListener")
        }
    }

    /**
     * Detaches the fragment from the parent context and clears the listener reference.
     */
    override fun onDetach() {

        super.onDetach()

        // After detach the listener is cleared, so key clicks send nothing.
        listener = null
    }

    /**
     * Internal touch handler for implementing scroll behavior.
     *
     * @property binding The view binding used to access the root view for scrolling.
     */
    private class DragTouchListener(
        private val binding: FrameListBinding
    ) : View.OnTouchListener {

        /**
         * Screen-relative raw coordinates are used, so scrolling the root does not shift the
         * reference point between moves.
         */
        private var lastRawX = 0f
        private var lastRawY = 0f

        override fun onTouch(v: View, event: MotionEvent): Boolean {

            return when (event.action) {

                MotionEvent.ACTION_DOWN -> {

                    lastRawX = event.rawX
                    lastRawY = event.rawY

                    // Consuming the down event is required to receive the following move events.
                    true
                }

                MotionEvent.ACTION_MOVE -> {

                    // If the finger moves from y=500 to y=480, deltaY is 20 and the content
                    // scrolls 20 px, following the finger. Fractions of a pixel are truncated.
                    val deltaX = (lastRawX - event.rawX).toInt()
                    val deltaY = (lastRawY - event.rawY).toInt()

                    binding.root.scrollBy(deltaX, deltaY)

                    // The reference point moves on every event, so each scroll applies only the
                    // movement since the previous event.
                    lastRawX = event.rawX
                    lastRawY = event.rawY

                    true
                }

                // The release is reported as a click for accessibility, and its result decides
                // whether the event counts as handled.
                MotionEvent.ACTION_UP -> { v.performClick() }

                else -> false
            }
        }
    }
}
