package review;

import android.app.PendingIntent;

import java.util.Objects;

/**
 * Equality goes through getPendingIntent() and isNoOp(), so an instance can equal any ReviewInfo
 * with the same pending intent and flag.
 */
public final class ReviewInfoImpl extends ReviewInfo
{

	public final PendingIntent pendingIntent;
	public final boolean isNoOp;

	@Override
	public final boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}
		if (obj instanceof ReviewInfo)
		{
			if (pendingIntent.equals(((ReviewInfo) obj).getPendingIntent()) && isNoOp == ((ReviewInfo) obj).isNoOp())
			{
				return true;
			}
		}
		return false;
	}

	public ReviewInfoImpl(PendingIntent pendingIntent, boolean isNoOp)
	{
	    // A null pending intent is rejected here, so the other methods can dereference it freely.
	    this.pendingIntent = Objects.requireNonNull(pendingIntent, "Null pendingIntent");
		this.isNoOp = isNoOp;
	}


	@Override
	public final PendingIntent getPendingIntent()
	{
		return pendingIntent;
	}


	@Override
	public final boolean isNoOp()
	{
		return isNoOp;
	}

	@Override
	public final int hashCode()
	{
		// Both fields feed the hash, matching equals.
		return (1000003 * (pendingIntent.hashCode() ^ 1000003) ^ Boolean.hashCode(isNoOp));
	}

	@Override
	public final String toString()
	{
		String pendingIntentString = pendingIntent.toString();
		// Produces text such as "ReviewInfo{pendingIntent=..., isNoOp=false}". The 40 is a
		// capacity hint.
		return (new StringBuilder(pendingIntentString.length() + 40)).append("ReviewInfo{pendingIntent=").append(pendingIntentString).append(", isNoOp=").append(isNoOp).append("}").toString();
	}
}
