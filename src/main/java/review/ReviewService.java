package review;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import r8.n_2;
import r8.p;

@SuppressLint("RestrictedApi")
public final class ReviewService
{

	public final String packageName;
	public static final kb.c_2 LOGGER = new kb.c_2("ReviewService");
	public n_2 binder;

	public ReviewService(Context context)
	{
		packageName = context.getPackageName();
		// The binder is created only when p.b(context) is true. Otherwise it stays null and users
		// must check.
		if (p.b(context))
		{
			// Setting the package restricts the bind action to services in that one package.
			Intent intent = (new Intent("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE")).setPackage("com.android.vending");
			binder = new n_2(context, LOGGER, "com.google.android.finsky.inappreviewservice.InAppReviewService", intent, f4.e_2.g);
		}
	}
}
