/*
 * Rebuilds a ReviewInfoImpl from a parcel by reading the pending intent first, then an int where
 * any nonzero value means no-op, so the reads follow the write order.
 */
package review;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ReviewInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        PendingIntent pendingIntent = parcel.readParcelable(ReviewInfo.class.getClassLoader());
        boolean isNoOp = parcel.readInt() != 0;
        return new ReviewInfoImpl(pendingIntent, isNoOp);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ReviewInfo[size];
    }
}
