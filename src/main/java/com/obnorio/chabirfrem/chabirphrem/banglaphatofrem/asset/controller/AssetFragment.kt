/*
 * Shows the assets of one category, which it reads from its arguments. The layout manager and the
 * loader URL depend on the mode and on the category's layout code. AssetFragmentLoadListener
 * builds the adapter once the AssetLoader reports results. AssetDownloadReceiver is registered
 * with the view and refreshes the list, deferring the refresh through pendingRefresh while the
 * fragment is not resumed. loadAsset either hands a locally present asset file to the host
 * activity or asks the activity to download it.
 */
package com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.controller

import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.crashlytics.android.Crashlytics
import com.obnorio.base.utility.DeviceUtils
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.R
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.adapter.AssetAdapter
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.adapter.AssetInterface
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.loader.AssetLoader
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.model.AssetCategory
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.model.AssetModel
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.editor.controller.EditorActivity
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.start.controller.MainActivity
import kotlinx.android.synthetic.main.asset_fragment.*

class AssetFragment : Fragment() {
	// Null means onViewCreated sets up neither a layout manager nor a loader.
	var category: AssetCategory? = null
	// Stays null until the loader's first bulk result arrives, so the receiver and onResume skip
	// refreshing until then.
	var adapter: AssetAdapter? = null
	private var assetLoader: AssetLoader? = null
	private var mode: Int = 0
	// Set by AssetDownloadReceiver while the fragment is not resumed, and consumed once in
	// onResume.
	var pendingRefresh: Boolean = false

	private val downloadReceiver = AssetDownloadReceiver(this)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		category = arguments?.getParcelable("data")
		// A missing "mode" reads as 0, which selects the grid layouts.
		mode = arguments?.getInt("mode") ?: 0
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// Registered once per view and paired with the unregister in onDestroyView.
		activity?.let { ctx ->
			LocalBroadcastManager.getInstance(ctx).registerReceiver(
				downloadReceiver,
				IntentFilter("action_asset_download")
			)
		}
		return inflater.inflate(R.layout.asset_fragment, container, false)
	}

	override fun onResume() {
		super.onResume()
		if (pendingRefresh) {
			pendingRefresh = false
			adapter?.notifyDataSetChanged()
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		val cat = category
		if (cat != null) {
			listAsset.setHasFixedSize(true)
			if (mode != 0) {
				listAsset.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.HORIZONTAL, false)
			} else {
				val layout = cat.layout
				// "f" and "fr" categories use a staggered grid
				if (layout == "f" || layout == "fr") {
					// Layout "f" gives 3 spans and "fr" gives 2.
					val spanCount = if (layout == "f") 3 else 2
					val indexLayoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
					indexLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
					listAsset.layoutManager = indexLayoutManager
				} else {
					// newInstance never puts "span", so this is -1 unless a caller adds the key.
					// Then layout "g" gets 3 columns and any other layout gets 4.
					var spanCount = arguments?.getInt("span", -1) ?: -1
					if (spanCount <= 0) {
						spanCount = if (cat.layout == "g") 3 else 4
					}
					listAsset.layoutManager = GridLayoutManager(activity!!, spanCount)
				}
			}

			val assetLoadListener = AssetFragmentLoadListener(this)
			val loader = AssetLoader()
			this.assetLoader = loader
			loader.setContext(activity)

			loader.setCategory(cat)
			val layout = cat.layout
			// Uses the same "f"/"fr" test as the layout choice, so staggered categories load from
			// the "/as/bn/a/" prefix. For example, key "x" with layout "g" loads "/as/a/x".
			val url = if (layout == "f" || layout == "fr") {
				"/as/bn/a/" + cat.key
			} else {
				"/as/a/" + cat.key
			}
			loader.setUrl(url)
			loader.setListener(assetLoadListener)
			loader.load()
		}
		val act = activity
		if (act is MainActivity) {
			act.updateToolbar()
		}
	}

	// If the asset file already exists, the method sets localPath and passes the asset to the
	// activity. For "f"/"fr" it calls onAssetAvailable. For other layouts it calls applyAsset, but
	// only with a targetCategory and an EditorActivity host. If the file is missing, it requests a
	// download only while the network is available. Offline, nothing happens.
	fun loadAsset(assetModel: AssetModel, position: Int, targetCategory: AssetCategory? = null) {
		try {
			val ctx = activity ?: return
			if (!DeviceUtils.isContextReady(ctx)) {
				return
			}
			// The category must be non-null here; otherwise the thrown exception is caught and
			// logged below.
			val cat = category!!

			val assetFile = AssetLoader.assetFile(ctx, cat, assetModel.key)
			if (assetFile.exists()) {
				assetModel.localPath = assetFile.path
				val layout = cat.layout
				if (layout == "f" || layout == "fr") {
					if (ctx is AssetInterface) {
						ctx.onAssetAvailable(assetModel)
					}
				} else {
					if (targetCategory != null) {
						if (ctx is EditorActivity) {
							ctx.applyAsset(assetModel, targetCategory)
						}
					}
				}
			} else {
				if (DeviceUtils.isNetworkAvailable(ctx)) {
					if (ctx is AssetInterface) {
						// Without a target, the download is requested for this fragment's own
						// category.
						ctx.onAssetDownloadRequested(assetModel, targetCategory ?: cat)
					}
				}
			}
		} catch (e: Exception) {
			Crashlytics.logException(e)
		}
	}

	override fun onDestroyView() {
		activity?.let { ctx ->
			LocalBroadcastManager.getInstance(ctx).unregisterReceiver(downloadReceiver)
		}
		// The listener is cleared before cancel, so no result touches the fragment after its view
		// is gone.
		assetLoader?.setListener(null)
		assetLoader?.cancel()
		assetLoader = null
		super.onDestroyView()
	}

	companion object {
		fun newInstance(category: AssetCategory, mode: Int = 0) = AssetFragment().apply {
			arguments = Bundle().apply {
				putParcelable("data", category)
				putInt("mode", mode)
			}
		}
	}
}
