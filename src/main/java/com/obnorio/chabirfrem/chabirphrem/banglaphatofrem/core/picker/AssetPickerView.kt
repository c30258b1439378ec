/*
 * Full-screen overlay that shows a downloaded asset's file with use and close buttons. The caller
 * sets listener, asset and category, then calls show; use forwards the asset and category, close
 * only reports dismissal. release drops the listener and image so later taps do nothing.
 */
package com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.core.picker

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.R
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.model.*
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.core.model.AssetItem
import kotlinx.android.synthetic.main.asset_picker.view.*

interface AssetPickerListener {
	fun onModelSelected(item: AssetItem)
	fun onPickerDismissed()
	fun openEditorFromAd(assetModel: AssetModel, categoryModel: AssetCategory)
}

class AssetPickerView(context: Context) : FrameLayout(context) {
	private var listener: AssetPickerListener? = null
	private var asset: AssetModel? = null
	private var category: AssetCategory? = null

	init {
		layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
		LayoutInflater.from(context).inflate(R.layout.asset_picker, this)
		// Both setAssetModel and setCategoryModel must have run before this button is tapped, or
		// the !! throws.
		pickerUse.setOnClickListener { listener?.openEditorFromAd(asset!!, category!!) }
		pickerClose.setOnClickListener { listener?.onPickerDismissed() }
	}

	fun setListener(listener: AssetPickerListener) { this.listener = listener }

	fun setAssetModel(asset: AssetModel) { this.asset = asset }

	fun setCategoryModel(category: AssetCategory) { this.category = category }

	/**
	 * A null localPath clears the image.
	 */
	fun show() = pickerImage.setImageURI(asset?.localPath?.let { Uri.parse(it) })

	fun release() {
		listener = null
		pickerImage.setImageDrawable(null)
	}
}
