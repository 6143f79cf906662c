/*
 * Stores the review service, a task completion source and a logger tagged for the install-request
 * callback; construction does nothing else.
 */
package review;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class RequestInstallCallback extends CallbackBinder
{

	public final ReviewLogger logger;
	public final ReviewService service;
	public final TaskCompletionSource callback;

	public RequestInstallCallback(ReviewService reviewService, TaskCompletionSource callback)
	{
		logger = new ReviewLogger("OnRequestInstallCallback");
		service = reviewService;
		this.callback = callback;
	}
}
