/*
 * Holds its own copy of the category list for a grid of name-and-thumbnail cells and reports taps
 * to the host. A new list replaces the whole copy and redraws everything; a single category,
 * matched by reference in the copy, is redrawn when its thumbnail path is set.
 */
package com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.adapter

import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.R
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.model.AssetCategory
import kotlinx.android.synthetic.main.asset_category_cell.view.*

interface AssetCategoryInterface {
	fun onCategorySelected(category: AssetCategory)
}

class AssetCategoryAdapter(private val host: AssetCategoryInterface) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	private val categories = ArrayList<AssetCategory>()

	/**
	 * Copying rather than keeping list means later changes to the caller's list don't alter what
	 * the adapter shows.
	 */
	fun onCategoriesLoaded(list: ArrayList<AssetCategory>) {
		categories.clear()
		categories.addAll(list)
		notifyDataSetChanged()
	}

	fun onCategoryLoaded(category: AssetCategory) = notifyItemChanged(categories.indexOf(category))

	override fun getItemCount() = categories.size

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object :
		RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.asset_category_cell, parent, false)) {}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val category = categories[position]
		holder.itemView.categoryName.text = category.name
		holder.itemView.categoryThumb.setImageURI(category.thumbPath?.let { Uri.parse(it) })
		holder.itemView.setOnClickListener { host.onCategorySelected(category) }
	}
}
