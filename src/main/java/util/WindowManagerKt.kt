package util

import android.graphics.Point
import android.util.Size
import android.view.WindowManager

/**
 * Size of the whole display in pixels, read from the window manager (OpenOfficeFragment compares
 * the space left for the content with its height).
 */
val WindowManager.screenSize: Size
    get() {
        val point = Point()
        @Suppress("DEPRECATION")
        defaultDisplay.getRealSize(point)
        return Size(point.x, point.y)
    }
