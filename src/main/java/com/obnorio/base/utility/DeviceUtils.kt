/*
 * Two checks: whether an activity can still take UI work, and whether the device reports a
 * connected active network; no active network gives false.
 */
package com.obnorio.base.utility

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager

object DeviceUtils {
	fun isContextReady(activity: Activity) = !activity.isFinishing && !activity.isDestroyed

	fun isNetworkAvailable(context: Context): Boolean {
		val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
		return manager.activeNetworkInfo?.isConnected == true
	}
}
