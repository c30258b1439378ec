// Stand-in for the Crashlytics crash reporter, which is not served: logException writes to the log.
package com.crashlytics.android

import android.util.Log

object Crashlytics {
	/**
	 * Real Crashlytics records the exception as a non-fatal report; here it only reaches the log.
	 */
	fun logException(e: Throwable) = Log.e("Crashlytics", "Caught", e)
}
