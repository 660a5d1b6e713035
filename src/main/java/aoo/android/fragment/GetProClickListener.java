package aoo.android.fragment;

import android.view.View;

import openoffice.android.OfficeApplication;

/** "Get Pro" button: the app's upgrade page, from which the purchase starts. */
public class GetProClickListener implements View.OnClickListener {
    private final NavigationFragment fragment;

    public GetProClickListener(NavigationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        OfficeApplication.getInstance().display(fragment.requireActivity(), "NavigationFragment", 0);
    }
}
