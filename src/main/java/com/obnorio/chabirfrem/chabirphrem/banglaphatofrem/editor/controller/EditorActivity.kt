/*
 * Shows a downloaded asset under its category's name, with a strip of that category's assets
 * below; an asset the strip reports available replaces the shown image. Missing either intent
 * extra finishes the activity before any layout is set.
 */
package com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.editor.controller

import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.R
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.adapter.AssetInterface
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.controller.AssetFragment
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.loader.AssetLoader
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.model.*
import kotlinx.android.synthetic.main.activity_editor.*

class EditorActivity : AppCompatActivity(), AssetInterface {
	private var category: AssetCategory? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val asset = intent.getParcelableExtra<AssetModel>("data")
		category = intent.getParcelableExtra("mode")
		if (asset == null || category == null) {
			finish()
			return
		}
		setContentView(R.layout.activity_editor)
		// category is a var property, so it can't be smart-cast after the null check and needs !!.
		applyAsset(asset, category!!)
		// On recreation the fragment manager restores the strip, so adding it again would stack a
		// second one.
		if (savedInstanceState == null) {
			supportFragmentManager.beginTransaction().replace(R.id.editorStrip, AssetFragment.newInstance(category!!, 1)).commit()
		}
	}

	fun applyAsset(asset: AssetModel, category: AssetCategory) {
		title = category.name
		editorImage.setImageURI(asset.localPath?.let { Uri.parse(it) })
	}

	override fun onAssetAvailable(asset: AssetModel) = applyAsset(asset, category!!)

	override fun onAssetDownloadRequested(asset: AssetModel, category: AssetCategory) = AssetLoader.download(this, asset, category)
}
