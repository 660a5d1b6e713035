/*
 * Carries a required user installation Uri and an optional shared Uri across a Parcel.
 */
package app.dialog

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class ProfileUris(val userInstallation: Uri, val sharedUri: Uri?) : Parcelable {

    /**
     * Reads in the same order that writeToParcel writes; a null first value fails the cast to Uri.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(null) as Uri,
        parcel.readValue(null) as Uri?
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(this.userInstallation)
        parcel.writeValue(this.sharedUri)
    }

    /**
     * Named CREATOR so Android finds it as the static field that rebuilds instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ProfileUris> {
        override fun createFromParcel(parcel: Parcel): ProfileUris {
            return ProfileUris(parcel)
        }

        override fun newArray(i: Int): Array<ProfileUris?> {
            return arrayOfNulls<ProfileUris>(i)
        }
    }
}
