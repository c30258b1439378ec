/*
 * Shows a list of assets as image cells, dimming those not yet downloaded, and passes each tap
 * with its position and category to the fragment's loadAsset. The list belongs to the caller;
 * onAssetLoaded redraws a single cell once its thumbnail arrives.
 */
package com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.adapter

import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.R
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.controller.AssetFragment
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.model.*

class AssetAdapter(
	private val fragment: AssetFragment,
	private val host: AssetInterface,
	private val category: AssetCategory,
	private val assets: ArrayList<Any>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	// indexOf matches by reference, since AssetModel does not override equals, so only the very
	// object held in assets is found.
	fun onAssetLoaded(asset: Any) = notifyItemChanged(assets.indexOf(asset))

	override fun getItemCount() = assets.size

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object :
		RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.asset_cell, parent, false)) {}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val asset = assets[position] as AssetModel
		val view = holder.itemView as ImageView
		view.setImageURI(asset.thumbPath?.let { Uri.parse(it) })
		view.imageAlpha = if (asset.localPath == null) 100 else 255
		view.setOnClickListener { fragment.loadAsset(asset, position, category) }
	}
}
