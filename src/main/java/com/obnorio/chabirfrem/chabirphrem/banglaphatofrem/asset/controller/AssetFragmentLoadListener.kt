/*
 * Receives AssetLoader results for an AssetFragment. A bulk result builds a new AssetAdapter and
 * attaches it to the list, replacing fragment.adapter. A single asset goes to the current adapter
 * and is dropped if none exists yet.
 */
package com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.controller

import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.adapter.AssetAdapter
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.adapter.AssetInterface
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.loader.AssetLoadListener
import kotlinx.android.synthetic.main.asset_fragment.*

class AssetFragmentLoadListener(val fragment: AssetFragment) : AssetLoadListener() {
	override fun onAssetsLoaded(assets: ArrayList<Any>) {
		val act = fragment.activity
		// A detached fragment ignores the result. The host must implement AssetInterface, and the
		// category is non-null because the loader only starts when one is set.
		if (act != null) {
			fragment.adapter = AssetAdapter(
				fragment,
				act as AssetInterface,
				fragment.category!!,
				assets
			)
			fragment.listAsset.adapter = fragment.adapter
		}
	}

	override fun onAssetLoaded(asset: Any) {
		fragment.adapter?.onAssetLoaded(asset)
	}
}
