/*
 * Loads one page of categories through ServerLoader and forwards the list, then each category once
 * its thumbnail path is set, to the listener if one is set.
 */
package com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.loader

import android.content.Context
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.model.AssetCategory
import org.json.JSONObject

interface CategoryLoadListener {
	fun onCategoriesLoaded(categories: ArrayList<AssetCategory>)
	fun onCategoryLoaded(category: AssetCategory)
}

class CategoryLoader : ServerLoader<AssetCategory>() {
	private var listener: CategoryLoadListener? = null

	fun setListener(listener: CategoryLoadListener?) { this.listener = listener }

	/**
	 * The page number is appended to the url: url /as/bn/c/lpf/ with page 1 fetches /as/bn/c/lpf/1
	 * after server_url.
	 */
	fun load(context: Context, page: Int) = load(context, urlPath + page)

	override fun parse(context: Context, json: JSONObject) =
		AssetCategory(json.getString("key"), json.getString("name"), json.getString("layout"), json.getString("thumb"))

	override fun thumbnail(item: AssetCategory) = item.thumb

	override fun onLoaded(items: ArrayList<AssetCategory>) { listener?.onCategoriesLoaded(items) }

	override fun onThumbnailLoaded(item: AssetCategory, thumbPath: String) {
		item.thumbPath = thumbPath
		listener?.onCategoryLoaded(item)
	}
}
