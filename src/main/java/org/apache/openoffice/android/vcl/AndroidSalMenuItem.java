/*
 * Snapshot of one native menu item. Its id, type, check and enable flags, label and sub-menu
 * handle are read once from native code when it is built, so later native changes are not seen. It
 * can be sent through a Parcel, and triggered calls back into native code with the stored peer.
 */
package org.apache.openoffice.android.vcl;

import android.os.Parcel;
import android.os.Parcelable;

import menu.MenuItemType;

@SuppressWarnings("unused") //called by native code
public class AndroidSalMenuItem implements Parcelable {
    /**
     * Field order must match writeToParcel. The check and enable flags were boxed by writeValue,
     * so they are cast back to Boolean and unboxed.
     */
    protected AndroidSalMenuItem(Parcel in) {
        peer = in.readLong();
        id = in.readInt();
        type = MenuItemType.of(in.readInt());
        check = (Boolean)in.readValue(null);
        enable = (Boolean)in.readValue(null);
        text = in.readString();
        subMenu = in.readLong();
    }

    public static final Creator<AndroidSalMenuItem> CREATOR = new Creator<AndroidSalMenuItem>() {
        @Override
        public AndroidSalMenuItem createFromParcel(Parcel in) {
            return new AndroidSalMenuItem(in);
        }

        @Override
        public AndroidSalMenuItem[] newArray(int size) {
            return new AndroidSalMenuItem[size];
        }
    };

    private final long peer;
    private final int id;
    private final MenuItemType type;
    private final boolean check;
    private final boolean enable;
    private final String text;
    private final long subMenu;


    public AndroidSalMenuItem(long peer) {
        this.peer = peer;
        this.id = getID(peer);
        this.type = MenuItemType.of(getType(peer));
        this.check = isCheck(peer);
        this.enable = isEnable(peer);
        // Removes mnemonic markers: first any "(~X)" with a single letter, then any remaining
        // tilde. For example, "Open (~O)" becomes "Open " (keeping the space) and "~File" becomes
        // "File".
        this.text = getText(peer).replaceAll("\\(~[a-zA-Z]\\)", "").replaceAll("~","");
        this.subMenu = getSubMenu(peer);
    }

    public int getId() {
        return id;
    }

    public boolean hasSubMenu() {
        // A sub-menu handle of zero means the item has no sub-menu.
        return subMenu != 0;
    }

    long getSubMenu() {
        return subMenu;
    }

    public String getText() {
        return text;
    }

    public MenuItemType getType() {
        return type;
    }

    public boolean isCheck() {
        return check;
    }

    public boolean isEnable() {
        return enable;
    }

    public void triggered() {
        triggered(peer);
    }



    private native String getText( long peer);
    private native long getSubMenu( long peer);
    private native int getID( long peer);
    private native int getType( long peer);
    private native boolean isCheck( long peer);
    private native boolean isEnable( long peer);
    private native void triggered( long peer);


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(peer);
        dest.writeInt(id);
        // The type is stored as its int value and turned back into a MenuItemType by
        // MenuItemType.of when read.
        dest.writeInt(type.getValue());
        dest.writeValue(check);
        dest.writeValue(enable);
        dest.writeString(text);
        dest.writeLong(subMenu);
    }

}
