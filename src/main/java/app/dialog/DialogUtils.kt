/*
 * Adds rect and screen-size extensions, plus helpers that show alerts from any thread. Both alert
 * helpers return early when the activity is finishing or the app config reports unattended mode.
 * Otherwise they re-post themselves to the UI thread and build a themed, non-cancelable dialog
 * with an OK button. The fragment variant and the two extensions wait until the activity is
 * started before showing anything.
 */
package app.dialog

import res.R

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Looper
import android.util.DisplayMetrics
import android.view.ContextThemeWrapper
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import openoffice.android.OfficeApplication

/**
 * Both edges are inclusive: for Rect(0, 0, 10, 10), the point (10, 10) counts as inside, and an
 * empty or inverted rect matches no point.
 */
fun Rect.containsPoint(x: Int, y: Int): Boolean {
    return left < right &&
            top < bottom &&
            (x in left..right) &&
            (y in top..bottom)
}

fun WindowManager.getScreenSize(): DisplaySize {
    val displayMetrics = DisplayMetrics()
    val display = defaultDisplay
    // getRealMetrics reports the full display size, including areas used by system bars.
    display.getRealMetrics(displayMetrics)

    return DisplaySize(displayMetrics.widthPixels, displayMetrics.heightPixels)
}

fun showAlert(
    context: Activity,
    message: String,
    listener: DialogInterface.OnClickListener? = null,
) {
    if (context.isFinishing) {
        return
    }

    if (OfficeApplication.getInstance().getConfig().isUnattended()) {
        return
    }

    // Off the main thread, the call is re-posted whole, so the finishing and unattended checks run
    // again on the UI thread.
    if (Looper.myLooper() != Looper.getMainLooper()) {
        context.runOnUiThread { showAlert(context, message, listener) }
    } else {
        val dialog = AlertDialog.Builder(ContextThemeWrapper(context, R.style.AlertDialogTheme))
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.ok, listener)
        dialog.show()
    }
}

fun showFragmentAlert(
    activity: FragmentActivity,
    message: String?,
    listener: DialogInterface.OnClickListener? = null,
) {
    if (activity.isFinishing()) {
        return
    }

    if (OfficeApplication.getInstance().getConfig().isUnattended()) {
        return
    }

    if (Looper.myLooper() != Looper.getMainLooper()) {
        activity.runOnUiThread { showFragmentAlert(activity, message, listener) }
    } else {
        // A null message falls back to the general error string, and LifecycleAlertBuilder waits
        // until the activity is started before showing.
        LifecycleAlertBuilder(activity)
            .setTitle(R.string.alert_title)
            .setMessage(message ?: activity.getString(R.string.ERRCODE_INET_GENERAL))
            .setCancelable(false)
            .setPositiveButton(R.string.ok, listener)
            .show()
    }
}

fun AlertDialog.Builder.showDialogWhenStarted(activity: AppCompatActivity) {
    // The block suspends until the lifecycle is at least STARTED.
    activity.lifecycleScope.launchWhenStarted { show() }
}

fun AppCompatDialogFragment.showFragmentWhenStarted(activity: FragmentActivity, manager: FragmentManager, tag: String?) {
    activity.lifecycleScope.launchWhenStarted { show(manager, tag) }
}
