/*
 * Forwards a tap to the fragment's listener as the command fixed when this listener is built, so
 * each button gets its own instance.
 */
package aoo.android.fragment;

import android.view.View;

/** A NavigationFragment button: hands its command to the host. */
public class CommandClickListener implements View.OnClickListener {
    private final NavigationFragment fragment;
    private final String command;

    public CommandClickListener(NavigationFragment fragment, String command) {
        this.fragment = fragment;
        this.command = command;
    }

    @Override
    public void onClick(View view) {
        // With no listener set on the fragment, the tap is ignored.
        if (fragment.listener != null)
            fragment.listener.onCommand(command);
    }
}
