package app.dialog

import res.R

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.ContextThemeWrapper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import binding.ButtonPairBinding

/**
 * An AlertDialog Builder that hooks into the activity Lifecycle.
 */
class LifecycleAlertBuilder(private val activity: FragmentActivity) : AlertDialog.Builder(
    ContextThemeWrapper(
        activity,
        R.style.AlertDialogTheme
    )
) {
    /**
     * Null means not set and is treated like false, so the secondary button is shown.
     */
    private var useAltLayout: Boolean? = null
    private var clickListener: DialogInterface.OnClickListener? = null

    /**
     * Sets the behavior of the buttonPair dialog and also click listener to
     * call onClick when the buttonPair is clicked
     *
     * @param useAltLayout Show the primary button instead of the secondary one
     * @param listener Listener object to handle what happens when buttonPair is clicked
     */
    fun setButtonListener(
        useAltLayout: Boolean,
        listener: DialogInterface.OnClickListener
    ): LifecycleAlertBuilder {
        // set the layout type
        this.useAltLayout = useAltLayout
        this.clickListener = listener
        return this
    }

    override fun show(): AlertDialog {
        val alertDialog: AlertDialog = create()
        // Copied to a local so the click lambdas capture a non-null listener.
        val listener = clickListener

        // skip if a listener wasn't provided
        if (listener == null) {
            activity.lifecycleScope.launchWhenStarted { alertDialog.show() }
            return alertDialog
        }

        // set buttonPair listener
        ButtonPairBinding.inflate(activity.layoutInflater.cloneInContext(context))
            .apply {
                // Only one of the two buttons is visible. Either one reports button index 0 to the
                // listener and does not dismiss the dialog itself.
                if (useAltLayout == true) {
                    secondaryButton.visibility = View.GONE
                    primaryButton.visibility = View.VISIBLE
                    primaryButton.setOnClickListener {
                        listener.onClick(alertDialog, 0)
                    }
                } else {
                    secondaryButton.visibility = View.VISIBLE
                    primaryButton.visibility = View.GONE
                    secondaryButton.setOnClickListener {
                        listener.onClick(alertDialog, 0)
                    }
                }
                // The button pair goes in as the custom title, replacing any title set on the
                // builder.
                alertDialog.setCustomTitle(this.root)
            }
        activity.lifecycleScope.launchWhenStarted { alertDialog.show() }
        return alertDialog
    }

}
