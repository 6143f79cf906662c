package review;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/** Review flow handle: the flow's pending intent, and whether the flow shows nothing. */
public abstract class ReviewInfo implements Parcelable {
    public abstract PendingIntent getPendingIntent();

    public abstract boolean isNoOp();

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    /** Written in the order ReviewInfoCreator reads: the pending intent, then the flag. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The pending intent must go first; the reader takes the fields in the same order.
        dest.writeParcelable(getPendingIntent(), flags);
        // The boolean is written as an int: 1 for true, 0 for false.
        dest.writeInt(isNoOp() ? 1 : 0);
    }
}
