/*
 * Shows asset categories in a two-column grid. When the view is created, the fragment wires a
 * CategoryLoader to an AssetCategoryListener, and that listener passes loaded categories to the
 * AssetCategoryAdapter. The host activity must implement AssetCategoryInterface. onDestroyView
 * detaches and cancels the loader, so late results never reach the adapter of a destroyed view.
 */
package com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.controller

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.R
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.adapter.AssetCategoryAdapter
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.adapter.AssetCategoryInterface
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.loader.CategoryLoader
import kotlinx.android.synthetic.main.asset_category_fragment.*

class AssetCategoryFragment : Fragment() {
    // Kept only so onDestroyView can detach and cancel the loader that onViewCreated started.
    private var categoryLoader: CategoryLoader? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.asset_category_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // If the fragment is not attached, nothing is set up: no grid, no adapter and no loader.
        val context = activity ?: return
        listAsset.setHasFixedSize(true)
        listAsset.isNestedScrollingEnabled = false
        listAsset.layoutManager = GridLayoutManager(context, 2)

        // The host activity must implement AssetCategoryInterface, otherwise this cast throws.
        val adapter = AssetCategoryAdapter(context as AssetCategoryInterface)
        val loader = CategoryLoader()
        this.categoryLoader = loader
        loader.setUrl("/as/bn/c/lpf/")
        loader.setListener(AssetCategoryListener(adapter))
        loader.load(context, 1)

        // The adapter starts out with no data and is filled later through the listener as the
        // loader reports results.
        listAsset.adapter = adapter
    }

    override fun onDestroyView() {
        // The listener is cleared before cancel, so a result already in flight cannot reach this
        // adapter.
        categoryLoader?.setListener(null)
        categoryLoader?.cancel()
        categoryLoader = null
        super.onDestroyView()
    }
}
