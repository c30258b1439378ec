/*
 * Subclasses supply parsing, the thumbnail address and the two callbacks; load runs everything on
 * one new thread and posts each result to the main looper, where posts run in order, so the list
 * always arrives before its thumbnails. Thumbnails are fetched one at a time into cacheDir under
 * their server address.
 */
package com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.loader

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.crashlytics.android.Crashlytics
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.R
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.URL
import kotlin.concurrent.thread

/**
 * What CategoryLoader and AssetLoader share: the JSON array at the url is read off the main thread
 * and delivered whole on it, then each item again once its thumbnail is cached. Nothing after cancel.
 */
abstract class ServerLoader<T : Any> {
	/**
	 * Read when a posted block runs, not when it is posted, so cancel also stops results already
	 * queued; it never resets, and downloads keep going.
	 */
	@Volatile private var cancelled = false
	protected var urlPath = ""

	fun setUrl(url: String) { urlPath = url }

	fun cancel() { cancelled = true }

	protected abstract fun parse(context: Context, json: JSONObject): T
	protected abstract fun thumbnail(item: T): String
	protected abstract fun onLoaded(items: ArrayList<T>)
	protected abstract fun onThumbnailLoaded(item: T, thumbPath: String)

	protected fun load(context: Context, path: String) {
		val app = context.applicationContext
		inBackground {
			val json = JSONArray(URL(app.getString(R.string.server_url) + path).readText())
			// A JSON error here throws before anything is posted, so one bad item drops the whole
			// load.
			val items = ArrayList((0 until json.length()).map { parse(app, json.getJSONObject(it)) })
			onMain { if (!cancelled) onLoaded(items) }
			for (item in items) {
				val file = fetch(app, thumbnail(item), File(app.cacheDir, thumbnail(item)))
				onMain { if (!cancelled) onThumbnailLoaded(item, file.path) }
			}
		}
	}

	companion object {
		fun inBackground(work: () -> Unit) = thread {
			try {
				work()
			} catch (e: Exception) {
				Crashlytics.logException(e)
			}
		}

		fun onMain(block: () -> Unit) = Handler(Looper.getMainLooper()).post(block)

		fun fetch(context: Context, address: String, file: File): File {
			file.parentFile?.mkdirs()
			URL(context.getString(R.string.server_url) + address).openStream().use { input ->
				file.outputStream().use { input.copyTo(it) }
			}
			return file
		}
	}
}
