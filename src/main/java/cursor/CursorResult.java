/*
 * Holds one cursor image as the engine hands it over (an id, the hot spot offsets and an optional
 * bitmap) and carries it between processes or saved state as a Parcelable. load defers entirely to
 * the input host's createCursor. The parcel constructor and writeToParcel must keep the same field
 * order.
 */
package cursor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import app.input.InputHandler;

/**
 * A mouse cursor image of the engine: its id, hot spot and bitmap.
 */
public class CursorResult implements Parcelable {
    private final int id;
    private final int hotSpotX;
    private final int hotSpotY;
    private final Bitmap bitmap;

    public CursorResult(int id, int hotSpotX, int hotSpotY, Bitmap bitmap) {
        this.id = id;
        this.hotSpotX = hotSpotX;
        this.hotSpotY = hotSpotY;
        this.bitmap = bitmap;
    }

    protected CursorResult(Parcel in) {
        id = in.readInt();
        hotSpotX = in.readInt();
        hotSpotY = in.readInt();
        // A leading int flag says whether a bitmap follows. A nonzero flag lets Bitmap.CREATOR
        // read it, and zero leaves bitmap null, mirroring the 1 or 0 that writeToParcel writes.
        bitmap = in.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(in) : null;
    }

    /**
     * Asks the engine (through the input host) for the cursor; null when it has none.
     */
    public static CursorResult load(Context context, int cursor, InputHandler host) {
        return host.createCursor(cursor);
    }

    public int getId() {
        return id;
    }

    public int getHotSpotX() {
        return hotSpotX;
    }

    public int getHotSpotY() {
        return hotSpotY;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static final Creator<CursorResult> CREATOR = new Creator<CursorResult>() {
        @Override
        public CursorResult createFromParcel(Parcel in) {
            return new CursorResult(in);
        }

        @Override
        public CursorResult[] newArray(int size) {
            return new CursorResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(hotSpotX);
        dest.writeInt(hotSpotY);
        // The presence flag goes before the bitmap, so a null bitmap costs one int instead of
        // reaching Bitmap.writeToParcel on null.
        if (bitmap != null) {
            dest.writeInt(1);
            bitmap.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
    }
}
