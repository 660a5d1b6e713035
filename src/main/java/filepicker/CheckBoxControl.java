/*
 * Holds a picker check box's label, enabled flag and checked state as a mutable Parcelable that is
 * written and read back field by field in the same order.
 */
package filepicker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * State of one custom check box of the engine's file picker (label, enabled, checked).
 */
public class CheckBoxControl implements Parcelable {
    /**
     * A fresh control has an empty label and is enabled and unchecked. The fields are public, so
     * code may change them directly besides the setters.
     */
    public String label = "";
    public boolean enable = true;
    public boolean checked;

    public CheckBoxControl() {
    }

    protected CheckBoxControl(Parcel in) {
        // Booleans travel as ints, and any nonzero value reads as true. The order label, enable,
        // checked must match writeToParcel.
        label = in.readString();
        enable = in.readInt() != 0;
        checked = in.readInt() != 0;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isEnabled() {
        return enable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public static final Creator<CheckBoxControl> CREATOR = new Creator<CheckBoxControl>() {
        @Override
        public CheckBoxControl createFromParcel(Parcel in) {
            return new CheckBoxControl(in);
        }

        @Override
        public CheckBoxControl[] newArray(int size) {
            return new CheckBoxControl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeInt(enable ? 1 : 0);
        dest.writeInt(checked ? 1 : 0);
    }
}
