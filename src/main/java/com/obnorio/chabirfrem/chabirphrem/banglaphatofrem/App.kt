/*
 * The application object hands out a fresh ad banner for each activity that asks.
 */
package com.obnorio.chabirfrem.chabirphrem.banglaphatofrem

import android.app.Activity
import android.app.Application
import lib.ads.core.view.banner.AdBanner

class App : Application() {
	fun createAdBanner(activity: Activity) = AdBanner(activity)
}
