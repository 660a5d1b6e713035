package aoo.android.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import app.toolbar.BaseViewModel

import binding.DualButtonBinding


/**
 * Base for two-button sheets. viewModel is read on each button click and on every dismiss, so
 * it must return a usable model for the whole dialog lifetime.
 */
abstract class BaseBottomSheetDialogFragment<T: BaseViewModel> : BottomSheetDialogFragment() {
    val cache: MutableMap<Any, Any> = mutableMapOf()

    abstract val viewModel: T

    private fun notifyPrimaryClick(v : View) {
        viewModel.secondState.setValue(true)
    }
    private fun notifySecondaryClick(v : View) {
        viewModel.firstState.setValue(true)
    }

    private fun expandOnShow(view: View, di: DialogInterface) {
        // BottomSheetBehavior.from throws unless the parent is a child of a CoordinatorLayout
        // whose params carry a BottomSheetBehavior. The dialog only provides such a parent once it
        // is shown.
        val parent = view.parent as View
        val behavior = BottomSheetBehavior.from(parent)
        // Open the sheet fully as soon as the dialog is shown
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    open fun clearCache() {
        cache.clear()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A dim amount of 0 leaves the screen behind the sheet undimmed.
        dialog.window?.setDimAmount(0.0f)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val theme = ContextThemeWrapper(activity, R.style.bottomSheetTheme)
        val i = inflater.cloneInContext(theme)
        val binding = DualButtonBinding.inflate(i, container, false)
        binding.primaryButton.setOnClickListener { v: View -> notifyPrimaryClick(v) }
        binding.secondaryButton.setOnClickListener { v: View -> notifySecondaryClick(v) }

        val typedValue = TypedValue()
        val currentTheme = theme.theme
        currentTheme.resolveAttribute(android.R.attr.windowBackground, typedValue, true)
        // typedValue.data is used as a color, so the theme's windowBackground must resolve to a
        // color, not a drawable.
        binding.root.setBackgroundColor(typedValue.data)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A null value counts as not true here. Any dismissal without the second flag makes the
        // same firstState.setValue(true) call that notifySecondaryClick makes.
        if (viewModel.secondState.getValue() != true) {
            viewModel.firstState.setValue(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setOnShowListener{ di -> expandOnShow(view, di) }
    }
}
