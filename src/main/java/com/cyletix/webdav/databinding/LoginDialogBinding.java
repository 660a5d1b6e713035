/*
 * Inflates the WebDAV location and login dialog without a parent. Its URL, user, password and save
 * inputs are looked up by id in the constructor. There is no check that they exist, so an absent
 * id leaves its field null.
 */
package com.cyletix.webdav.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cyletix.webdav.R;

/**
 * View binding of layout/webdav_login_dialog: the WebDAV location and login dialog.
 */
public final class LoginDialogBinding {
    private final View rootView;
    public final EditText webdavUrl;
    public final EditText username;
    public final EditText password;
    public final CheckBox savePassword;

    /**
     * Lookups run in the constructor. Each field is null when its id is not in the inflated tree.
     */
    private LoginDialogBinding(View rootView) {
        this.rootView = rootView;
        this.webdavUrl = rootView.findViewById(R.id.webdavUrl);
        this.username = rootView.findViewById(R.id.username);
        this.password = rootView.findViewById(R.id.password);
        this.savePassword = rootView.findViewById(R.id.savePassword);
    }

    public View getRoot() {
        return rootView;
    }

    public static LoginDialogBinding inflate(LayoutInflater inflater) {
        // The view is not attached to anything. The caller shows getRoot inside its dialog.
        return new LoginDialogBinding(inflater.inflate(R.layout.webdav_login_dialog, null, false));
    }
}
