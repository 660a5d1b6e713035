package picker

import android.graphics.drawable.Drawable
import mime.SchemeDelegate

/**
 * One entry of the Open tab: an icon, a title and the action run on a tap.
 */
open class FilePickerItem(val icon: Drawable, title: CharSequence) {
    var title: CharSequence = title
        private set
    var isEnabled = true
        private set
    var action: (() -> Unit)? = null
        private set

    fun setTitle(title: CharSequence) {
        this.title = title
    }

    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
    }

    fun setAction(action: () -> Unit) {
        this.action = action
    }
}

/** A file source (scheme delegate) of the Open tab. */
class SchemeItem(icon: Drawable, title: CharSequence, val delegate: SchemeDelegate) : FilePickerItem(icon, title)

/** A mounted storage volume other than the primary one. */
class VolumeItem(icon: Drawable, title: CharSequence) : FilePickerItem(icon, title)
