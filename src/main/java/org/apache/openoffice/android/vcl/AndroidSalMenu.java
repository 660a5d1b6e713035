/*
 * Snapshot of a native menu, kept by its peer handle. The constructor reads the item count, each
 * item and the parent handle from native code once. The result can then travel through a Parcel.
 * activate and deactivate call back into native code with the stored peer, so the handle must
 * still be valid on the receiving side.
 */
package org.apache.openoffice.android.vcl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused") //called by native code
public class AndroidSalMenu implements Parcelable {

    /**
     * Reads the fields in the same order writeToParcel writes them: peer, then the item list, then
     * the parent handle.
     */
    protected AndroidSalMenu(Parcel in) {
        peer = in.readLong();
        items = in.createTypedArrayList(AndroidSalMenuItem.CREATOR);
        pParent = in.readLong();
    }

    public static final Creator<AndroidSalMenu> CREATOR = new Creator<AndroidSalMenu>() {
        @Override
        public AndroidSalMenu createFromParcel(Parcel in) {
            return new AndroidSalMenu(in);
        }

        @Override
        public AndroidSalMenu[] newArray(int size) {
            return new AndroidSalMenu[size];
        }
    };

    private final long peer;
    private final List<AndroidSalMenuItem> items;
    private final long pParent;

    public AndroidSalMenu(long peer)
    {
        this.peer = peer;
        List<AndroidSalMenuItem> list = new ArrayList<AndroidSalMenuItem>();
        // getItemCount is called again on each pass through the loop. Items are wrapped in index
        // order starting at 0.
        for (int i = 0; i < getItemCount(peer); ++i) {
            list.add(new AndroidSalMenuItem(getItem(peer, i)));
        }
        items = list;
        pParent = getParent(peer);
    }

    /**
     * Builds from the other menu's peer, so items are read fresh from native code rather than
     * taken from the other menu's list.
     */
    public AndroidSalMenu(AndroidSalMenu menu) {
        this(menu.peer);
    }

    public List<AndroidSalMenuItem> getItems() {
        return  items;
    }

    long getParent() {
        return pParent;
    }

    public void activate() {
        activate(peer);
    }

    public void deactivate() {
        deactivate(peer);
    }

    private native void activate(long peer);
    private native void deactivate(long peer);
    private native int getItemCount(long peer);
    private native long getItem(long peer, int index);
    private native long getParent(long peer);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(peer);
        dest.writeTypedList(items);
        dest.writeLong(pParent);
    }

}
