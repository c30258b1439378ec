/*
 * Loads one category's assets through ServerLoader and marks each one downloaded when its data
 * file already exists. Callers set context, category, url and listener before load; the listener
 * gets the list, then each asset as its thumbnail is cached. download fetches an asset's file in
 * the background, then on the main thread sets its localPath and broadcasts the category key.
 */
package com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.loader

import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.model.*
import org.json.JSONObject
import java.io.File

abstract class AssetLoadListener {
	abstract fun onAssetsLoaded(assets: ArrayList<Any>)
	abstract fun onAssetLoaded(asset: Any)
}

class AssetLoader : ServerLoader<AssetModel>() {
	private var context: Context? = null
	private var category: AssetCategory? = null
	private var listener: AssetLoadListener? = null

	fun setContext(context: Context?) { this.context = context }

	fun setCategory(category: AssetCategory) { this.category = category }

	fun setListener(listener: AssetLoadListener?) { this.listener = listener }

	fun load() = load(context!!, urlPath)

	override fun parse(context: Context, json: JSONObject): AssetModel {
		// Example: category key 11 and asset key 101 give filesDir/Items/11/101.data; localPath
		// stays null unless that file exists.
		val file = assetFile(context, category!!, json.getString("key"))
		return AssetModel(json.getString("key"), json.getString("thumb"), json.getString("file"), file.path.takeIf { file.exists() })
	}

	override fun thumbnail(item: AssetModel) = item.thumb

	override fun onLoaded(items: ArrayList<AssetModel>) { listener?.onAssetsLoaded(ArrayList<Any>(items)) }

	override fun onThumbnailLoaded(item: AssetModel, thumbPath: String) {
		item.thumbPath = thumbPath
		listener?.onAssetLoaded(item)
	}

	companion object {
		fun assetFile(context: Context, category: AssetCategory, key: String) =
			File(context.filesDir.path + "/Items/" + category.key + File.separator + key + ".data")

		fun download(context: Context, asset: AssetModel, category: AssetCategory) {
			// If fetch throws, inBackground logs it and nothing is broadcast; localPath stays as
			// it was.
			val app = context.applicationContext
			inBackground {
				val file = fetch(app, asset.file, assetFile(app, category, asset.key))
				onMain {
					asset.localPath = file.path
					LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("action_asset_download").putExtra("data", category.key))
				}
			}
		}
	}
}
