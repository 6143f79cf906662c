package review;

import android.app.PendingIntent;

import java.util.Objects;

/**
 * Equality goes through a() and b(), so an instance can equal any ReviewInfo with the same pending
 * intent and flag.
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
			obj = (ReviewInfo)obj;
			if (pendingIntent.equals(((ReviewInfo) (obj)).a()) && isNoOp == ((ReviewInfo) (obj)).b())
			{
				return true;
			}
		}
		return false;
	}

	public ReviewInfoImpl(PendingIntent pi, boolean isNoOp)
	{
	    // A null pending intent is rejected here, so the other methods can dereference it freely.
	    this.pendingIntent = Objects.requireNonNull(pi, "Null pendingIntent");
		this.isNoOp = isNoOp;
	}


	@Override
	public final PendingIntent a()
	{
		return pendingIntent;
	}


	@Override
	public final boolean b()
	{
		return isNoOp;
	}

	@Override
	public final int hashCode()
	{
		// 0xf4243 is 1000003, and 1231 and 1237 are the Boolean.hashCode values for true and
		// false. Both fields feed the hash, matching equals.
		return (1000003 * (pendingIntent.hashCode() ^ 0xf4243) ^ (true != isNoOp ? 1237 : 1231));
	}

	@Override
	public final String toString()
	{
		String pendingIntentString = pendingIntent.toString();
		boolean isNoOp = this.isNoOp;
		// Produces text such as "ReviewInfo{pendingIntent=..., isNoOp=false}". The 40 is a
		// capacity hint.
		return (new StringBuilder(pendingIntentString.length() + 40)).append("ReviewInfo{pendingIntent=").append(pendingIntentString).append(", isNoOp=").append(isNoOp).append("}").toString();
	}
}
