package aoo.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cyletix.R;

/** "Send feedback" button: opens a mail to the support address, chosen by the user's mail app. */
public class FeedbackSendListener implements View.OnClickListener {
	private final Activity activity;

	public FeedbackSendListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@vendor.example"});
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " feedback");
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send_feedback)));
	}
}
