package filepicker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A check box of the engine's file picker dialog (e.g. "Automatic file name extension"), carried
 * inside the picker request.
 */
public final class CheckBoxControl implements Parcelable {
    private final String label;
    private boolean checked;
    private final boolean enabled;

    public CheckBoxControl(String label, boolean checked, boolean enabled) {
        this.label = label;
        this.checked = checked;
        this.enabled = enabled;
    }

    private CheckBoxControl(Parcel in) {
        this(in.readString(), in.readInt() != 0, in.readInt() != 0);
    }

    public String getLabel() {
        return label;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeInt(checked ? 1 : 0);
        dest.writeInt(enabled ? 1 : 0);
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
}
