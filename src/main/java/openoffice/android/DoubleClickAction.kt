/*
 * Simulates a double click at one point by sending two down/up mouse pairs to the focused frame.
 */
package openoffice.android

import org.apache.openoffice.android.IMainThreadApi

class DoubleClickAction(
    private val x: Float,
    private val y: Float
) : Function1<IMainThreadApi, Unit> {

    override fun invoke(api: IMainThreadApi) {
        val frame = api.instance.getFocusFrame()
        // Coordinates are truncated to whole numbers, so 12.9 becomes 12. Each call passes 1 and 0
        // as its last two arguments, and nothing is sent when no frame has focus.
        frame?.sendMouseButtonDown(x.toLong(), y.toLong(), 1, 0)
        frame?.sendMouseButtonUp(x.toLong(), y.toLong(), 1, 0)
        frame?.sendMouseButtonDown(x.toLong(), y.toLong(), 1, 0)
        frame?.sendMouseButtonUp(x.toLong(), y.toLong(), 1, 0)
    }
}
