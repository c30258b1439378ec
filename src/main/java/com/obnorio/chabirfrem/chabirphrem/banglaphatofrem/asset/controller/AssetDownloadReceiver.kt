/*
 * Reacts to asset download broadcasts for one AssetFragment. If the "data" extra matches the
 * fragment's category key, it refreshes the adapter at once when the fragment is resumed, or sets
 * pendingRefresh for onResume otherwise. Exceptions are logged rather than thrown.
 */
package com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.controller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.crashlytics.android.Crashlytics

class AssetDownloadReceiver(val fragment: AssetFragment) : BroadcastReceiver() {
	override fun onReceive(context: Context?, intent: Intent?) {
		try {
			val categoryKey = intent?.getStringExtra("data")
			val cat = fragment.category
			// An empty or missing key, or a fragment with no category, is ignored.
			if (!categoryKey.isNullOrEmpty() && cat != null) {
				if (categoryKey == cat.key) {
					// Refresh now, or defer the refresh until onResume
					if (fragment.isResumed) {
						fragment.adapter?.notifyDataSetChanged()
						fragment.pendingRefresh = false
					} else {
						fragment.pendingRefresh = true
					}
				}
			}
		} catch (e: Exception) {
			Crashlytics.logException(e)
		}
	}
}
