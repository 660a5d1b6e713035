package aoo.android.fragment;

/** The host of NavigationFragment: receives the office command (".uno:Save" ...) of a tapped button. */
public interface NavigationListener {
    void onCommand(String command);
}
