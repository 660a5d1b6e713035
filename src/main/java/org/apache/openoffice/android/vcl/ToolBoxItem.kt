/*
 * Describes one tool box item as a value that crosses Binder as a Parcelable. Every field is
 * written with writeValue and read back with readValue in the same order, and the item type
 * travels as its enum ordinal. Equality and hashCode use only itemId, so two items with the same
 * id but different text, state or image count as equal; for example, adding the second one to a
 * set has no effect.
 */
package org.apache.openoffice.android.vcl

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

class ToolBoxItem(val itemId: Int, val image: Bitmap?, val text: String, val type: ToolBoxItemType, val enable: Boolean,
                       val bits: Int, val visible: Boolean, val checked: Boolean, val toolboxWindow: Long) : Parcelable {

    /**
     * The reads must follow the write order exactly. The type is rebuilt by indexing
     * ToolBoxItemType.values() with the ordinal, so reordering the enum constants changes which
     * type a parcel decodes to.
     */
    private constructor(inParcel: Parcel): this( inParcel.readValue(ToolBoxItem::class.java.classLoader) as Int,
        inParcel.readValue(ToolBoxItem::class.java.classLoader) as Bitmap?,
        inParcel.readValue(ToolBoxItem::class.java.classLoader) as String,
        ToolBoxItemType.values()[inParcel.readValue(ToolBoxItem::class.java.classLoader) as Int],
        inParcel.readValue(ToolBoxItem::class.java.classLoader) as Boolean,
        inParcel.readValue(ToolBoxItem::class.java.classLoader) as Int,
        inParcel.readValue(ToolBoxItem::class.java.classLoader) as Boolean,
        inParcel.readValue(ToolBoxItem::class.java.classLoader) as Boolean,
        inParcel.readValue(ToolBoxItem::class.java.classLoader) as Long) {
    }

    override fun describeContents(): Int {
        return 0;
    }

    override fun equals(other: Any?): Boolean {
        if(other is ToolBoxItem) {
            return itemId == other.itemId
        } else {
            return false
        }
    }

    override fun hashCode(): Int {
        return itemId
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(itemId)
        dest.writeValue(image)
        dest.writeValue(text)
        // Only the ordinal is written, and the private parcel constructor maps it back to a
        // ToolBoxItemType.
        dest.writeValue(type.ordinal)
        dest.writeValue(enable)
        dest.writeValue(bits)
        dest.writeValue(visible)
        dest.writeValue(checked)
        dest.writeValue(toolboxWindow)
    }

    companion object CREATOR : Parcelable.Creator<ToolBoxItem> {
        override fun createFromParcel(parcel: Parcel): ToolBoxItem {
            return ToolBoxItem(parcel)
        }

        override fun newArray(size: Int): Array<ToolBoxItem?> {
            // Unlike MobileTextCursor, this array is left filled with nulls.
            return arrayOfNulls(size)
        }
    }
}
