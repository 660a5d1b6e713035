/*
 * Holds a text cursor's position, height and writing-direction flags so they can be filled from a
 * native int array or sent across Binder as a Parcelable. readFromParcel must read fields in
 * exactly the order writeToParcel writes them: three ints, then two boxed booleans.
 */
package org.apache.openoffice.android.vcl

import android.os.Parcel
import android.os.Parcelable

class MobileTextCursor(var x: Int = 0, var y: Int = 0, var height: Int = 0, var isVertical: Boolean = false, var isRightToLeft: Boolean = false) : Parcelable {

    private constructor(inParcel: Parcel) : this() {
        readFromParcel(inParcel)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Expects at least five ints, laid out as x, y, height, vertical and right-to-left; any
     * nonzero flag value means true.
     */
    fun read(array: IntArray) {
        this.x = array[0]
        this.y = array[1]
        this.height = array[2]
        this.isVertical = array[3] != 0
        this.isRightToLeft = array[4] != 0
    }

    fun readFromParcel(inParcel: Parcel) {
        this.x = inParcel.readInt()
        this.y = inParcel.readInt()
        this.height = inParcel.readInt()
        // The booleans travel as boxed values through writeValue, so they are read back with
        // readValue and cast.
        this.isVertical = inParcel.readValue(MobileTextCursor::class.java.classLoader) as Boolean
        this.isRightToLeft = inParcel.readValue(MobileTextCursor::class.java.classLoader) as Boolean
    }

    override fun writeToParcel(outParcel: Parcel, flags: Int) {
        outParcel.writeInt(this.x)
        outParcel.writeInt(this.y)
        outParcel.writeInt(this.height)
        outParcel.writeValue(this.isVertical)
        outParcel.writeValue(this.isRightToLeft)
    }

    companion object CREATOR : Parcelable.Creator<MobileTextCursor> {
        override fun createFromParcel(inParcel: Parcel): MobileTextCursor {
            return MobileTextCursor(inParcel)
        }

        override fun newArray(size: Int): Array<MobileTextCursor?> {
            // Fills the array with default cursors instead of leaving nulls.
            val cursorArray = arrayOfNulls<MobileTextCursor>(size)
            for(index in 0..size - 1) {
                cursorArray[index] = MobileTextCursor()
            }
            return cursorArray
        }

    }
}
