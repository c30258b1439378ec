/*
 * Host callbacks from asset lists; all but onAssetDownloadRequested have empty defaults, so a host
 * implements only what it uses.
 */
package com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.adapter

import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.model.*

interface AssetInterface {
	fun showAssetPicker(asset: AssetModel, category: AssetCategory) {}
	fun openEditor(assetModel: AssetModel, categoryModel: AssetCategory?) {}
	fun openEditorWithData(data: AssetModel?) {}
	fun onAssetAvailable(asset: AssetModel) {}
	fun onAssetDownloadRequested(asset: AssetModel, category: AssetCategory)
}
