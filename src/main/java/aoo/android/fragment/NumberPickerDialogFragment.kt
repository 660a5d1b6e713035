package aoo.android.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import androidx.fragment.app.activityViewModels
import binding.PickerBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.toolbar.PickerViewModel

/**
 * A modal `BottomSheetDialogFragment` that displays a [NumberPicker]
 * bound to shared state in [PickerViewModel].
 *
 * The picker observes the ViewModel for:
 *
 * - Display labels (via [PickerViewModel.firstState])
 * - The selected index (via [PickerViewModel.secondState])
 *
 * User selections are written back to [PickerViewModel.secondState] through a
 * [NumberPicker.OnValueChangeListener], and dismissal is reported through
 * [PickerViewModel.thirdState].
 *
 * @see BottomSheetDialogFragment
 * @see PickerViewModel
 */
class NumberPickerDialogFragment : BottomSheetDialogFragment() {

    /** Companion providing a factory method for creating instances of this fragment. */
    companion object {

        /** Factory method to instantiate the [NumberPickerDialogFragment]. */
        fun create(): NumberPickerDialogFragment {
            return NumberPickerDialogFragment()
        }
    }

    /**
     * Shared ViewModel instance scoped to the hosting activity.
     *
     * This provides access to the picker labels, the selected index and the dismissal state.
     */
    private val viewModel: PickerViewModel by activityViewModels()

    /**
     * Inflates and initializes the number picker UI.
     *
     * The picker is configured with labels bound to ViewModel state,
     * listens for user changes, and updates shared state accordingly.
     *
     * @param inflater LayoutInflater used to inflate the layout.
     * @param container Optional parent container.
     * @param savedInstanceState Saved UI state bundle.
     * @return Root view of the bottom sheet content.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The picker is styled through a theme wrapper, and the inflater is cloned with it, so the
        // layout inflates under the picker theme and not the activity theme.
        val wrappedContext = ContextThemeWrapper(
            activity,
            R.style.numberPickerTheme
        )

        val binding = PickerBinding.inflate(
            inflater.cloneInContext(wrappedContext),
            container,
            false
        )

        // The picker stops at the first and last entries instead of wrapping around.
        binding.picker.wrapSelectorWheel = false
        // With a minimum of 0, the picker value equals the index into the entries array.
        binding.picker.minValue = 0

        binding.picker.setOnValueChangedListener { picker, oldVal, newVal ->
            onPickerValueChanged(this, picker, oldVal, newVal)
        }

        viewModel.firstState.observe(viewLifecycleOwner) {
            bindDisplayedValues(binding, it as Array<PickerViewModel.PickerEntry>?)
        }

        // Setting the value from code does not invoke the change listener, so this binding does
        // not write back to the ViewModel.
        viewModel.secondState.observe(viewLifecycleOwner) {
            bindValue(binding, it as Int?)
        }

        // Expansion waits for the show event, because the sheet container wraps the root only once
        // the dialog is shown.
        dialog?.setOnShowListener { di ->
            configureBottomSheet(binding, di)
        }

        // The background colour comes from the picker theme's window background, so the content
        // matches the themed sheet.
        val typedValue = TypedValue()
        wrappedContext.theme.resolveAttribute(
            android.R.attr.windowBackground,
            typedValue,
            true
        )

        binding.root.setBackgroundColor(typedValue.data)

        return binding.root
    }

    /** Writes the newly selected index to the ViewModel. */
    private fun onPickerValueChanged(
        fragment: NumberPickerDialogFragment,
        picker: NumberPicker,
        oldVal: Int,
        newVal: Int
    ) {
        fragment.viewModel.secondState.value = newVal
    }

    /** Binds picker display labels to ViewModel state. */
    private fun bindDisplayedValues(
        binding: PickerBinding,
        entries: Array<PickerViewModel.PickerEntry>?
    ) {
        entries?.let {
            binding.picker.displayedValues = Array(it.size) { index -> it[index].text }
            // Three entries give a range of 0..2, one position per label.
            binding.picker.maxValue = it.size - 1
        }
    }

    /** Binds picker selection index to ViewModel state. */
    private fun bindValue(
        binding: PickerBinding,
        value: Int?
    ) {
        value?.let {
            binding.picker.value = it
        }
    }

    /** Expands the bottom sheet when the dialog is shown. */
    private fun configureBottomSheet(binding: PickerBinding, di: DialogInterface) {

        // The root's parent must carry a BottomSheetBehavior, or from() throws.
        val container = binding.root.parent as View
        val behavior = BottomSheetBehavior.from(container)

        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /** Reports the dismissal to the ViewModel. */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This is set on every dismissal, after the base class has handled it.
        viewModel.thirdState.value = true
    }
}
