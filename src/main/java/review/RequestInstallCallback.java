package review;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class RequestInstallCallback extends r8.d
{

	public final kb.c_2 logger;
	public final ReviewService service;
	public final TaskCompletionSource callback;

	public RequestInstallCallback(ReviewService reviewService, TaskCompletionSource callback)
	{
		// Stores the service and callback. The logger tag is fixed for every instance.
		logger = new kb.c_2("OnRequestInstallCallback");
		service = reviewService;
		this.callback = callback;
	}
}
