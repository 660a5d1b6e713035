/*
 * Shows a help page, loaded into a WebView from a fixed web address, and a feedback button handled
 * by FeedbackSendListener. The action bar's home arrow is mapped to Back.
 */
package aoo.android;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Button;

import com.cyletix.R;

/** "Help and Feedback" activity class */
public class HelpAndFeedbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_and_feedback_activity);
		((WebView) findViewById(R.id.webview)).loadUrl("https://help.example/howto");
		((Button) findViewById(R.id.button_feedback))
				.setOnClickListener(new FeedbackSendListener(this));
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The action bar exists only from Honeycomb, and enabling the home button needs Ice Cream
		// Sandwich, hence the two checks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				actionBar.setHomeButtonEnabled(true);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// The up arrow closes this screen like Back; any other item falls through to the
		// superclass.
		case android.R.id.home:
			this.onBackPressed();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
}
