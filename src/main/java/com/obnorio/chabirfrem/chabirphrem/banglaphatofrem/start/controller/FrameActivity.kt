/*
 * Shows one asset category: the category arrives as the "data" extra, is listed by an
 * AssetFragment under a toolbar, and an ad banner is loaded below it. Picking an asset, or
 * arriving with a "deep_link" extra, lays an AssetPickerView over the root layout and hides the
 * toolbar until the picker is dismissed. The editor paths start EditorActivity with the asset as
 * "data" and a category as "mode". The category field must be set in onCreate before any picker or
 * editor call, because several of those calls force-unwrap it. assetPickerView is the shared state
 * that records whether the overlay is open.
 */
package com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.start.controller

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout

import com.crashlytics.android.Crashlytics

import lib.ads.core.view.banner.AdBanner

import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.App
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.R
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.adapter.AssetInterface
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.model.AssetCategory
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.core.model.AssetItem
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.model.AssetModel
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.core.picker.AssetPickerListener
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.core.picker.AssetPickerView
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.controller.AssetFragment
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.loader.AssetLoader
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.editor.controller.EditorActivity

import kotlinx.android.synthetic.main.activity_frame.*

class FrameActivity : AppCompatActivity(), AssetInterface, AssetPickerListener {
    private var selectedAsset: AssetModel? = null
    // Set from the intent and replaced on each showAssetPicker call. openEditor and
    // openEditorWithData send this field as "mode", not their own category argument.
    private var category: AssetCategory? = null
    // Non-null only while a picker overlay exists. Back handling checks it, and removePickerView
    // releases it and clears it.
    private var assetPickerView: AssetPickerView? = null
    private var adBanner: AdBanner? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_frame)

        category = intent.getParcelableExtra("data")

        // Without a category there is nothing to list, so the activity closes before building any
        // UI. Later code relies on this check when it uses category!!.
        if (category == null) {
            finish()
            return
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        //enable back button
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = category!!.name

        // The fragment receives the same category under the same "data" key.
        val bundle = Bundle()
        bundle.putParcelable("data", category)
        val fragment = AssetFragment()
        fragment.arguments = bundle

        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        // replace swaps out any fragment the manager restored into the container, so only one
        // AssetFragment is shown.
        transaction.replace(R.id.container, fragment)
        transaction.commit()

        /* create ad banner */
        adBanner = (application as App).createAdBanner(this)

        /* check deep link */
        val asset = intent.getParcelableExtra<AssetModel>("deep_link")
        // A deep-linked asset opens the picker at once, over the fragment.
        if (asset != null) {
            showAssetPicker(asset, category!!)
        }
    }

    override fun onStart() {
        super.onStart()

        // The banner is loaded into the adBottom container every time the activity becomes
        // visible.
        adBanner?.load(adBottom, this)
    }

    override fun showAssetPicker(asset: AssetModel, category: AssetCategory) {
        this.selectedAsset = asset
        this.category = category

        val globalToolbar = findViewById<Toolbar>(R.id.toolbar)
        // The toolbar stays hidden until removePickerView makes it visible again.
        globalToolbar.visibility = View.GONE

        // Each call builds a new picker, wires this activity as its listener and adds it to the
        // root layout.
        val pickerView = AssetPickerView(this)
        this.assetPickerView = pickerView
        pickerView.setListener(this)
        pickerView.setAssetModel(asset)
        pickerView.setCategoryModel(category)

        val rootView = findViewById<CoordinatorLayout>(R.id.activityFrame)
        rootView.addView(pickerView)
        pickerView.show()
    }

    override fun onAssetAvailable(asset: AssetModel) {
        // Uses the category stored earlier, which onCreate guarantees is non-null.
        showAssetPicker(asset, category!!)
    }

    override fun onAssetDownloadRequested(asset: AssetModel, category: AssetCategory) {
        AssetLoader.download(this, asset, category)
    }

    override fun onModelSelected(item: AssetItem) {

    }

    override fun onPickerDismissed() {
        removePickerView()
    }

    override fun openEditor(assetModel: AssetModel, categoryModel: AssetCategory?) {
        if (category != null) {
            val intent = Intent(this, EditorActivity::class.java)
            intent.putExtra("data", assetModel)
            intent.putExtra("mode", category!!)
            startActivity(intent)
        }
    }

    override fun openEditorWithData(data: AssetModel?) {
        if (category != null && data != null) {
            val intent = Intent(this, EditorActivity::class.java)
            intent.putExtra("data", data)
            intent.putExtra("mode", category!!)
            startActivity(intent)
        }
    }

    override fun openEditorFromAd(assetModel: AssetModel, categoryModel: AssetCategory) {
        // The picker is removed first, so the overlay goes away even when the editor launch below
        // is skipped.
        removePickerView()

        try {
            // Nothing is started from a destroyed or finishing activity.
            if (isDestroyed || isFinishing) {
                return
            }

            val adLayout = findViewById<FrameLayout>(R.id.adBottom)
            if (adLayout != null) {
                if (adLayout.childCount > 0) {
                    adLayout.removeAllViews()
                }
            }

            val intent = Intent(this, EditorActivity::class.java)
            intent.putExtra("data", assetModel)
            intent.putExtra("mode", categoryModel)
            startActivity(intent)
        } catch (e: Exception) {
            // Any failure is logged to Crashlytics instead of crashing, and the editor is not
            // started.
            Crashlytics.logException(e)
        }
    }

    private fun removePickerView() {
        try {
            val globalToolbar = findViewById<Toolbar>(R.id.toolbar)
            globalToolbar?.visibility = View.VISIBLE

            if (assetPickerView != null) {
                val rootView = findViewById<CoordinatorLayout>(R.id.activityFrame)
                rootView.removeView(assetPickerView)
                assetPickerView!!.release()
            }

            // The field is cleared even when no picker was attached.
            assetPickerView = null
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
    }

    override fun onBackPressed() {
        val adLayout = adBottom
        if (adLayout != null) {
            if (adLayout.childCount > 0) {
                adLayout.removeAllViews()
            }
        }

        // The ad container is always emptied. The default back behaviour, which finishes the
        // activity, runs only when no picker is open. With a picker shown, the press does nothing
        // more here.
        if (assetPickerView == null) {
            super.onBackPressed()
            return
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The toolbar's up arrow closes the activity instead of going to a parent activity.
        if (id == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {

        val adLayout = adBottom
        if (adLayout != null) {
            if (adLayout.childCount > 0) {
                adLayout.removeAllViews()
            }
        }
        // The ad views are removed and the banner reference is dropped. The picker is released but
        // not detached from the layout.
        adBanner = null
        assetPickerView?.release()

        super.onDestroy()
    }
}
