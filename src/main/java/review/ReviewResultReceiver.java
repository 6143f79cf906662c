package review;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import w8.j_2;

public final class ReviewResultReceiver extends ResultReceiver
{

	public final j_2 callback;

	public ReviewResultReceiver(Handler handler, j_2 callback)
	{
		super(handler);
		this.callback = callback;
	}

	@Override
	public final void onReceiveResult(int resultCode, Bundle resultData)
	{
		// The result code and data are ignored. Every result completes the callback with null.
		callback.b(null);
	}
}
