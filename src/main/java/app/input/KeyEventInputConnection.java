package app.input;

import kotlin.jvm.internal.Intrinsics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

/**
 * Base input connection that also takes key-down and key-up events through two abstract hooks that
 * subclasses must supply.
 */
public abstract class KeyEventInputConnection extends BaseInputConnection {
    public KeyEventInputConnection(View targetView, boolean fullEditor) {
        super(targetView, fullEditor);
        // The null check runs after super, because Java requires the super call first, so
        // BaseInputConnection has already received the view.
        Intrinsics.checkNotNullParameter(targetView, "targetView");
    }

    public abstract boolean handleKeyDown(int keyCode, KeyEvent event);
    public abstract boolean handleKeyUp(int keyCode, KeyEvent event);

}
