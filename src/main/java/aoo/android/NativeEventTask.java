/*
 * Carries one office event from the callback thread to the UI thread, where it becomes a
 * ProgressActivity.EventType call on the activity.
 */
package aoo.android;

/**
 * Forwards an office event to the activity on the UI thread.
 */
class NativeEventTask implements Runnable {
    final X11ActivityCallbacks callbacks;
    final String event;
    final String param;
    final int value;
    final long time;
    
    NativeEventTask(X11ActivityCallbacks callbacks, String event, String param, int value, long time) {
        this.callbacks = callbacks;
        this.event = event;
        this.param = param;
        this.value = value;
        this.time = time;
    }

    @Override
    public void run() {
        // The first 18 characters of the event name are dropped, and the rest must match an
        // EventType constant exactly or valueOf throws IllegalArgumentException.
        callbacks.activity.onOfficeEvent(ProgressActivity.EventType.valueOf(event.substring(18)), param, value, time);
    }
}
