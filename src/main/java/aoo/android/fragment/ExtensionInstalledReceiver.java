package aoo.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import aoo.android.App;

/** An add-on was installed: once it is Pro, NavigationFragment's Get Pro button goes. */
public class ExtensionInstalledReceiver extends BroadcastReceiver {
    private final NavigationFragment fragment;

    public ExtensionInstalledReceiver(NavigationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (fragment.proButton != null && App.getInstance().isPro())
            fragment.proButton.setVisibility(View.GONE);
    }
}
