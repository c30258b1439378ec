/*
 * Passes each CategoryLoadListener callback, both the full category list and a single category,
 * straight to the AssetCategoryAdapter without changing it.
 */
package com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.controller

import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.adapter.AssetCategoryAdapter
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.loader.CategoryLoadListener
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.model.AssetCategory

class AssetCategoryListener(val adapter: AssetCategoryAdapter): CategoryLoadListener {

    override fun onCategoriesLoaded(categories: ArrayList<AssetCategory>) {
        adapter.onCategoriesLoaded(categories)
    }

    override fun onCategoryLoaded(category: AssetCategory) {
        adapter.onCategoryLoaded(category)
    }
}
