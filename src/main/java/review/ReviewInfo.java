package review;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/** Review flow handle: a = the flow's pending intent, b = whether the flow shows nothing. */
public abstract class ReviewInfo implements Parcelable {
    public abstract PendingIntent a();

    public abstract boolean b();

    @Override
    public int describeContents() {
        return 0;
    }

    /** Written in the order ReviewInfoCreator reads: the pending intent, then the flag. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(a(), flags);
        dest.writeInt(b() ? 1 : 0);
    }
}
