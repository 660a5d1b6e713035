package app.nativeview;

import aoo.android.fragment.XServerFragment;

import engine.shadows.EnginePeers;

import openoffice.android.X11Activity;

import org.apache.openoffice.android.vcl.AndroidSalFrame;
import org.apache.openoffice.android.vcl.MobileView.ViewType;

import start.Host;

/**
 * Plays the engine's part for the dialog tests: opens the editor on a document (EditorSession),
 * makes a dialog frame, and asks the editor for native views through that frame, as the engine does,
 * with the stand-in's peer table holding what the engine would answer. View peers are also the
 * engine window ids, which the dialog layout uses as tags.
 */
final class Engine {
    static final long FRAME = 1000;

    final X11Activity activity;
    final AndroidSalFrame frame = new AndroidSalFrame();

    private Engine(X11Activity activity) {
        this.activity = activity;
    }

    static Engine start() throws Exception {
        X11Activity activity = new openoffice.android.EditorSession().activity;
        Engine engine = new Engine(activity);
        until(() -> activity.getSupportFragmentManager().findFragmentById(res.R.id.fragment_container)
                instanceof XServerFragment);
        // The engine's dialog frame (dialog style bit).
        engine.frame.init(FRAME, null, 0x80);
        return engine;
    }

    /** The engine makes a dialog of this kind, titled, with this layout name. */
    void dialog(long peer, ViewType type, String layoutName, String title) {
        EnginePeers.answers.put(peer + ".getLayoutName", layoutName);
        EnginePeers.answers.put(peer + ".getDisplayText", title);
        view(0, peer, type);
    }

    /** The engine makes a control of this kind in the layout; answers are getter/value pairs. */
    void view(long layout, long peer, ViewType type, Object... answers) {
        EnginePeers.viewTypes.put(peer, type.ordinal());
        EnginePeers.frames.put(peer, frame);
        for (int i = 0; i < answers.length; i += 2) {
            EnginePeers.answers.put(peer + "." + answers[i], answers[i + 1]);
        }
        // The engine asks first whether the editor shows this control as an Android view.
        if (!frame.isNativeViewSupported(peer)) throw new AssertionError(type + " not supported");
        frame.createNativeView(layout, peer);
        Host.idle();
    }

    /** What the engine answers for a peer that is no view (getter/value pairs). */
    void engineAnswers(long peer, Object... answers) {
        for (int i = 0; i < answers.length; i += 2) {
            EnginePeers.answers.put(peer + "." + answers[i], answers[i + 1]);
        }
    }

    /** The engine shows the dialog (or control). */
    void show(long peer) {
        frame.showNativeView(peer, true);
        Host.idle();
    }

    /** The engine shows a modal dialog; returns the layout it shows, once inflated. */
    android.view.View modal(long peer) throws InterruptedException {
        show(peer);
        until(() -> layoutIn("modal_dialog") != null);
        return layoutIn("modal_dialog").getView();
    }

    /** The engine shows a toolbox; returns the editor's toolbar strip for it, once inflated. */
    android.view.View toolbarStrip(long peer) throws InterruptedException {
        androidx.fragment.app.FragmentManager editor = activity.getSupportFragmentManager()
                .findFragmentById(res.R.id.fragment_container).getChildFragmentManager();
        show(peer);
        until(() -> editor.findFragmentByTag(String.valueOf(peer)) != null
                && editor.findFragmentByTag(String.valueOf(peer)).getView() != null);
        return editor.findFragmentByTag(String.valueOf(peer)).getView();
    }

    /** The inflated layout in the dialog fragment of that tag, or null. */
    aoo.android.fragment.LayoutFragment layoutIn(String tag) {
        androidx.fragment.app.Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog == null) return null;
        for (androidx.fragment.app.Fragment child : dialog.getChildFragmentManager().getFragments()) {
            if (child instanceof aoo.android.fragment.LayoutFragment && child.getView() != null) {
                return (aoo.android.fragment.LayoutFragment) child;
            }
        }
        return null;
    }

    /** Waits for the app to send something to the engine and returns all it sent. */
    static java.util.List<String> sent() throws InterruptedException {
        until(() -> !callsSoFar().isEmpty());
        return calls();
    }

    /** Lays a view out at a given size, as the window would. */
    static void layout(android.view.View view, int width, int height) {
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(width, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(height, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** A finger turns the number picker to this value (as its scroll ends there). */
    static void turn(android.widget.NumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        android.widget.NumberPicker.OnValueChangeListener listener =
                org.robolectric.util.ReflectionHelpers.getField(picker, "mOnValueChangeListener");
        listener.onValueChange(picker, old, value);
    }

    /** Waits (polling, with a limit) until the condition holds while the main looper runs. */
    static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            Host.idle();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** What the app has sent to the engine so far, kept. */
    static java.util.List<String> callsSoFar() {
        synchronized (EnginePeers.class) {
            return new java.util.ArrayList<>(EnginePeers.calls);
        }
    }

    /** What the app sent to the engine since the last call. */
    static java.util.List<String> calls() {
        synchronized (EnginePeers.class) {
            java.util.List<String> sent = new java.util.ArrayList<>(EnginePeers.calls);
            EnginePeers.calls.clear();
            return sent;
        }
    }
}
