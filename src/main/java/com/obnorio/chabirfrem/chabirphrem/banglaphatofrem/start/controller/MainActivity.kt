/*
 * Starts on the category grid and routes a tapped category by its layout code: f or fr open
 * FrameActivity with the category, any other layout replaces the grid with that category's asset
 * list on the back stack. Download requests go to AssetLoader.download.
 */
package com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.start.controller

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.R
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.adapter.AssetCategoryInterface
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.adapter.AssetInterface
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.controller.AssetCategoryFragment
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.controller.AssetFragment
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.loader.AssetLoader
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.model.*

class MainActivity : AppCompatActivity(), AssetCategoryInterface, AssetInterface {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_main)
		if (savedInstanceState == null) {
			supportFragmentManager.beginTransaction().add(R.id.container, AssetCategoryFragment()).commit()
		}
	}

	override fun onCategorySelected(category: AssetCategory) {
		// Example: layout f opens FrameActivity; layout g shows the list here, and Back returns to
		// the grid.
		if (category.layout == "f" || category.layout == "fr") {
			startActivity(Intent(this, FrameActivity::class.java).putExtra("data", category))
		} else {
			supportFragmentManager.beginTransaction().replace(R.id.container, AssetFragment.newInstance(category))
				.addToBackStack(null).commit()
		}
	}

	fun updateToolbar() {
		val fragment = supportFragmentManager.findFragmentById(R.id.container) as? AssetFragment
		// With no AssetFragment in the container, such as while the grid shows, the title falls
		// back to app_name.
		title = fragment?.category?.name ?: getString(R.string.app_name)
	}

	override fun onAssetDownloadRequested(asset: AssetModel, category: AssetCategory) = AssetLoader.download(this, asset, category)
}
