/*
 * Exception for in-app review errors. The no-argument constructor formats its message from a fixed
 * code of -1. errorArgs looks that code up in the message table and, when found, appends a
 * documentation reference built from the code's anchor; otherwise the message part is empty. The
 * other constructor only keeps the cause.
 */
package review;

import java.util.HashMap;
import java.util.Locale;

public final class ReviewException extends Exception
{

	public ReviewException()
	{
		super(String.format(Locale.getDefault(), "Review Error(%d): %s", errorArgs()));
	}

	public ReviewException(Throwable cause)
	{
		super(cause);
	}

	// Builds the format arguments: the error code and its message with a link to its documentation.
	private static Object[] errorArgs()
	{
		Integer reviewErrorCode = -1;
		String reviewErrorMessage;
		HashMap messages = ReviewErrorCodes.MESSAGES;
		if (!messages.containsKey(reviewErrorCode))
		{
			reviewErrorMessage = "";
		} else
		{
			reviewErrorMessage = (String)messages.get(reviewErrorCode);
			String reviewErrorDocUrl = (String)ReviewErrorCodes.ANCHORS.get(reviewErrorCode);
			reviewErrorMessage = (new StringBuilder(String.valueOf(reviewErrorMessage).length() + 106 + String.valueOf(reviewErrorDocUrl).length())).append(reviewErrorMessage).append(" (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#").append(reviewErrorDocUrl).append(")").toString();
		}
		return (new Object[] {
			reviewErrorCode, reviewErrorMessage
		});
	}
}
