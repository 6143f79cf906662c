package review;

import w8.j_2;

public final class RequestInstallCallback extends r8.d
{

	public final kb.c_2 logger;
	public final ReviewService service;
	public final j_2 callback;

	public RequestInstallCallback(ReviewService reviewService, j_2 callback)
	{
		// Stores the service and callback. The logger tag is fixed for every instance.
		logger = new kb.c_2("OnRequestInstallCallback");
		service = reviewService;
		this.callback = callback;
	}
}
