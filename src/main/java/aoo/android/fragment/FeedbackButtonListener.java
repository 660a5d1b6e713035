package aoo.android.fragment;

import android.content.Intent;
import android.view.View;

import aoo.android.HelpAndFeedbackActivity;

/** "Feedback & help" button: opens the help page with its send-feedback button. */
public class FeedbackButtonListener implements View.OnClickListener {
    private final NavigationFragment fragment;

    public FeedbackButtonListener(NavigationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startActivity(new Intent(fragment.getActivity(), HelpAndFeedbackActivity.class));
    }
}
