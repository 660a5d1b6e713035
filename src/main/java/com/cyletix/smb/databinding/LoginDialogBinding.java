/*
 * Inflates the Samba login dialog with no parent, so the view is ready for a dialog to show. Its
 * four inputs are found by findViewById in the constructor. Nothing checks them, so a missing id
 * leaves its field null rather than throwing.
 */
package com.cyletix.smb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;

import com.cyletix.smb.R;

/**
 * View binding of layout/smb_login_dialog: the Samba login dialog.
 */
public final class LoginDialogBinding {
    private final View rootView;
    public final EditText userName;
    public final EditText password;
    public final CheckBox saveCredentials;
    public final Switch versionSwitch;

    /**
     * findViewById also matches rootView itself. Any field can end up null if its id is absent.
     */
    private LoginDialogBinding(View rootView) {
        this.rootView = rootView;
        this.userName = rootView.findViewById(R.id.userName);
        this.password = rootView.findViewById(R.id.password);
        this.saveCredentials = rootView.findViewById(R.id.saveCredentials);
        this.versionSwitch = rootView.findViewById(R.id.versionSwitch);
    }

    public View getRoot() {
        return rootView;
    }

    public static LoginDialogBinding inflate(LayoutInflater inflater) {
        // The parent is null and nothing is attached. The caller places getRoot into its dialog.
        return new LoginDialogBinding(inflater.inflate(R.layout.smb_login_dialog, null, false));
    }
}
