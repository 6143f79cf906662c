package review;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

@SuppressLint("RestrictedApi")
public final class ReviewService
{

	public final String packageName;
	public static final ReviewLogger LOGGER = new ReviewLogger("ReviewService");
	public ReviewServiceBinder binder;

	public ReviewService(Context context)
	{
		packageName = context.getPackageName();
		// The binder is created only when the Play Store app is installed. Otherwise it stays null
		// and users must check.
		if (PlayStore.isInstalled(context))
		{
			// Setting the package restricts the bind action to services in that one package.
			Intent intent = (new Intent("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE")).setPackage("com.android.vending");
			binder = new ReviewServiceBinder(context, LOGGER, "com.google.android.finsky.inappreviewservice.InAppReviewService", intent, ReviewServiceBinder.INTERFACE_FACTORY);
		}
	}
}
