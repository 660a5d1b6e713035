package aoo.android.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.input.OfficeInputView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Parent fragment that hosts a pad the way the editor does: it implements both pad listeners and
 * hands out its input view, which records what the pads send instead of posting to the engine.
 */
public class PadHost extends Fragment
        implements NumericPadFragment.NumericPadFragmentListener, TrackPadFragment.TrackPadFragmentListener {

    final List<String> sent = new ArrayList<>();
    private OfficeInputView input;

    /** Shows a host in a fresh activity and adds the pad as its child. */
    static PadHost show(Fragment pad) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        PadHost host = new PadHost();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        host.getChildFragmentManager().beginTransaction().add(1, pad).commitNow();
        return host;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        FrameLayout root = new FrameLayout(requireContext());
        root.setId(1);
        input = new OfficeInputView(requireContext(), null) {
            @Override public boolean onKeyDown(int keyCode, KeyEvent e) { return record("down", keyCode, e); }
            @Override public boolean onKeyUp(int keyCode, KeyEvent e) { return record("up", keyCode, e); }
            @Override public void sendMouseButton(int button, boolean down, int modifiers) {
                sent.add("button " + button + (down ? " down" : " up") + " mod " + modifiers);
            }
            @Override public void moveMouse(float x, float y) { sent.add("move " + x + "," + y); }
        };
        return root;
    }

    private boolean record(String what, int keyCode, KeyEvent e) {
        sent.add(what + " " + keyCode + " event " + e.getKeyCode() + " meta " + e.getMetaState());
        return true;
    }

    @Override
    public OfficeInputView getKeyHandler() {
        return input;
    }
}
