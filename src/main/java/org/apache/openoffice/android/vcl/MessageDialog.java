/*
 * Captures a native message box as plain data: a title, a message and two parallel arrays where
 * buttonId[i] and buttonText[i] describe the same button. One constructor queries the native peer
 * once; the other rebuilds the object from a Parcel. writeToParcel writes title, message, id
 * array, then text array, and the Parcel constructor must read them back in that same order, or
 * the fields get swapped.
 */
package org.apache.openoffice.android.vcl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Snapshot of a native message box: title, message and its buttons (engine id and text), read
 * once from the peer so it can travel to the editor.
 */
public class MessageDialog implements Parcelable {
    public final String title;
    public final String message;
    public final int[] buttonId;
    public final String[] buttonText;

    public MessageDialog(long peer) {
        title = getTitle(peer);
        message = getMessage(peer);
        // The count is read once and sizes both arrays, so each index refers to the same button in
        // both; a count of 0 gives two empty arrays.
        int count = getButtonCount(peer);
        buttonId = new int[count];
        buttonText = new String[count];
        for (int i = 0; i < count; i++) {
            buttonId[i] = getButtonId(peer, i);
            buttonText[i] = getButtonText(peer, i);
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    protected MessageDialog(Parcel in) {
        title = in.readString();
        message = in.readString();
        buttonId = in.createIntArray();
        buttonText = in.createStringArray();
    }

    /**
     * The Parcelable mechanism looks up this static CREATOR field to rebuild instances and arrays
     * of them.
     */
    public static final Creator<MessageDialog> CREATOR = new Creator<MessageDialog>() {
        @Override
        public MessageDialog createFromParcel(Parcel in) {
            return new MessageDialog(in);
        }

        @Override
        public MessageDialog[] newArray(int size) {
            return new MessageDialog[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(message);
        dest.writeIntArray(buttonId);
        dest.writeStringArray(buttonText);
    }

    private native String getTitle(long peer);
    private native String getMessage(long peer);
    private native int getButtonCount(long peer);
    private native int getButtonId(long peer, int pos);
    private native String getButtonText(long peer, int pos);
}
