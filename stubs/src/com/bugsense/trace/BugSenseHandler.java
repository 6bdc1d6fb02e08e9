// Stand-in for the BugSense crash-report service, which is not served: it only logs the calls that
// Mother makes, and reports nothing.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {
	/**
	 * apiKey is unused here, unlike in BugSense.
	 */
	public static void initAndStartSession(Context context, String apiKey) {
		Log.i("BugSenseHandler", "initAndStartSession " + context.getClass().getSimpleName());
	}

	public static void closeSession(Context context) {
		Log.i("BugSenseHandler", "closeSession " + context.getClass().getSimpleName());
	}
}
