/*
 * Checks that HelpAndFeedbackActivity loads its help page into the WebView. It also checks that
 * the feedback button starts a chooser wrapping an ACTION_SEND mail with a single support
 * recipient.
 */
package aoo.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.cyletix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpAndFeedbackActivityTest {

    @Test
    public void showsHelpPageAndFeedbackButtonOpensMailToSupport() {
        HelpAndFeedbackActivity activity = Robolectric.buildActivity(HelpAndFeedbackActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        // Robolectric's WebView shadow records the last URL passed to it instead of fetching
        // anything.
        assertEquals("https://help.example/howto", shadowOf(web).getLastLoadedUrl());

        activity.findViewById(R.id.button_feedback).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser carries the real intent in EXTRA_INTENT, so the test unwraps it to check the
        // mail action and recipients.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@vendor.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
