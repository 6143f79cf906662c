/*
 * Pairs a review service with a Handler on the main thread's looper, both fixed at construction.
 */
package review;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

@SuppressLint("RestrictedApi")
public final class ReviewDispatcher
{

	public final Handler handler = new Handler(Looper.getMainLooper());
	public final ReviewService service;

	public ReviewDispatcher(ReviewService service)
	{
		this.service = service;
	}
}
