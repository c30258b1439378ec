/*
 * Robolectric tests run the activities, fragments and loaders against the catalogue server,
 * waiting on background loads by idling the main looper until a condition holds. Helpers start
 * activities with parcelable extras, wait for lists to fill and copy an image to the path
 * AssetLoader.assetFile builds, so an asset counts as downloaded.
 */
package com.obnorio.chabirfrem.chabirphrem.banglaphatofrem

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper.getMainLooper
import android.os.Parcelable
import android.support.v4.app.FragmentActivity
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.*
import android.view.*
import android.widget.*
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.adapter.AssetInterface
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.controller.*
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.loader.*
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.asset.model.*
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.editor.controller.EditorActivity
import com.obnorio.chabirfrem.chabirphrem.banglaphatofrem.start.controller.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowLog
import java.io.File

// Needs the catalogue stand-in that stubs/serve starts.
@RunWith(RobolectricTestRunner::class)
class AppTest {
	private val app = RuntimeEnvironment.getApplication()
	/**
	 * Layout f makes floral open FrameActivity; greetings, layout g, opens in place. Keys 11 and
	 * 13 are the folders under Items.
	 */
	private val floral = AssetCategory("11", "Floral", "f", "")
	private val greetings = AssetCategory("13", "Greetings", "g", "")

	/**
	 * Records onAssetAvailable as available and a download request as the category key, in call
	 * order, so tests can assert the sequence.
	 */
	class Host : FragmentActivity(), AssetInterface {
		val calls = ArrayList<String>()
		override fun onAssetAvailable(asset: AssetModel) { calls += "available" }
		override fun onAssetDownloadRequested(asset: AssetModel, category: AssetCategory) { calls += category.key }
	}

	private fun idle() = shadowOf(getMainLooper()).idle()

	private fun idleUntil(done: () -> Boolean) {
		// Background threads need real time, so this polls every 20 ms, idling each round, and
		// fails through check after 10 seconds.
		val end = System.currentTimeMillis() + 10000
		while (!done()) {
			check(System.currentTimeMillis() < end)
			Thread.sleep(20)
			idle()
		}
	}

	private fun <T : Activity> start(type: Class<T>, vararg extras: Pair<String, Parcelable>) =
		Robolectric.buildActivity(type, Intent(app, type).apply { extras.forEach { putExtra(it.first, it.second) } }).setup()

	private fun frame(vararg extras: Pair<String, Parcelable>) = start(FrameActivity::class.java, "data" to floral, *extras).get()

	/**
	 * Also serves MainActivity, whose category grid uses the same id; waits until at least one
	 * cell is laid out.
	 */
	private fun list(activity: Activity) = activity.findViewById<RecyclerView>(R.id.listAsset).also { idleUntil { it.childCount > 0 } }

	private fun cell(activity: Activity) = list(activity).getChildAt(0) as ImageView

	/**
	 * copyTo refuses an existing target, so each category and asset pair is copied once per test.
	 */
	private fun downloaded(category: String, asset: String) =
		File("stubs/catalogue/img/red.png").copyTo(File(app.filesDir, "Items/$category/$asset.data"))

	private fun hosted(fragment: AssetFragment) = fragment.also {
		start(Host::class.java).get().supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
	}

	@Test
	fun job1_startShowsCategoryGrid() {
		val grid = list(start(MainActivity::class.java).get())
		// Waiting for the third thumbnail means all three deliveries have run, as thumbnails
		// arrive in list order.
		idleUntil { grid.childCount == 3 && grid.getChildAt(2).findViewById<ImageView>(R.id.categoryThumb).drawable != null }
		assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
		assertEquals("Wedding", grid.getChildAt(1).findViewById<TextView>(R.id.categoryName).text)
	}

	@Test
	fun job2_categoryTapOpensItsList() {
		val main = start(MainActivity::class.java).get()
		// The third cell is greetings, layout g, so its list shows in place; the first, floral,
		// starts FrameActivity instead.
		list(main).getChildAt(2).performClick()
		idle()
		assertEquals("Greetings", main.title)
		assertEquals(3, (list(main).layoutManager as GridLayoutManager).spanCount)
		main.onBackPressed()
		idle()
		list(main).getChildAt(0).performClick()
		val frame = Robolectric.buildActivity(FrameActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
		assertEquals("Floral", frame.supportActionBar!!.title)
		assertEquals(1, frame.findViewById<ViewGroup>(R.id.adBottom).childCount)
		frame.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
		assertTrue(frame.isFinishing)
		assertTrue(start(FrameActivity::class.java).get().isFinishing)
	}

	@Test
	fun job3_frameListFollowsLayoutAndGetsThumbnails() {
		val frames = list(frame())
		idleUntil { frames.childCount == 3 && (frames.getChildAt(2) as ImageView).drawable != null }
		assertEquals(3, (frames.layoutManager as StaggeredGridLayoutManager).spanCount)
	}

	@Test
	fun job4_tapDownloadsAssetAndRefreshesList() {
		val frame = frame()
		// 100 is the dimmed alpha for an asset whose file is absent; 255 means localPath was set
		// and the cell rebound.
		assertEquals(100, cell(frame).imageAlpha)
		cell(frame).performClick()
		idleUntil { cell(frame).imageAlpha == 255 }
		assertTrue(File(app.filesDir, "Items/11/101.data").length() > 0)
	}

	@Test
	fun job5_downloadedFrameShowsPickerUntilClosed() {
		downloaded("11", "101")
		val frame = frame()
		val toolbar = frame.findViewById<View>(R.id.toolbar)
		// The asset is already downloaded, so the tap shows the picker and hides the toolbar.
		cell(frame).performClick()
		assertEquals(View.GONE, toolbar.visibility)
		// Back while the picker is up neither removes it nor finishes; only the close button
		// removes it, and the next Back finishes.
		frame.onBackPressed()
		frame.findViewById<View>(R.id.pickerClose).performClick()
		assertNull(frame.findViewById(R.id.pickerUse))
		assertEquals(View.VISIBLE, toolbar.visibility)
		assertFalse(frame.isFinishing)
		frame.onBackPressed()
		assertTrue(frame.isFinishing)
	}

	@Test
	fun job6_pickerUseOpensEditor() {
		val file = downloaded("11", "101")
		val frame = frame()
		cell(frame).performClick()
		frame.findViewById<View>(R.id.pickerUse).performClick()
		// The editor gets the asset as data, with localPath at the copied file, and the category
		// as mode, while the picker and the ad banner are removed.
		val editor = shadowOf(frame).nextStartedActivity
		assertEquals(EditorActivity::class.java.name, editor.component!!.className)
		assertEquals(file.path, editor.getParcelableExtra<AssetModel>("data")!!.localPath)
		assertEquals("11", editor.getParcelableExtra<AssetCategory>("mode")!!.key)
		assertNull(frame.findViewById(R.id.pickerUse))
		assertEquals(0, frame.findViewById<ViewGroup>(R.id.adBottom).childCount)
	}

	@Test
	fun job7_deepLinkOpensPicker() {
		// A deep_link asset extra opens the picker as soon as the activity starts.
		assertNotNull(frame("deep_link" to AssetModel("101", "", "")).findViewById(R.id.pickerUse))
	}

	@Test
	fun job8_editorShowsAssetAndAppliesStripItems() {
		for (category in listOf(floral, greetings)) {
			val asset = AssetModel("0", "", "", downloaded(category.key, "0").path)
			// Assets 101 and 301 are expected first in the strips; being downloaded makes the tap
			// replace the image.
			downloaded(category.key, if (category == floral) "101" else "301")
			val editor = start(EditorActivity::class.java, "data" to asset, "mode" to category).get()
			val image = editor.findViewById<ImageView>(R.id.editorImage)
			val shown = image.drawable
			assertNotNull(shown)
			assertEquals(category.name, editor.title)
			assertEquals(RecyclerView.HORIZONTAL, (list(editor).layoutManager as LinearLayoutManager).orientation)
			cell(editor).performClick()
			assertNotSame(shown, image.drawable)
		}
		assertTrue(start(EditorActivity::class.java, "mode" to floral).get().isFinishing)
	}

	@Test
	fun job9_caughtErrorIsLogged() {
		// The test expects loadAsset on an argument-less fragment to log a caught error under the
		// Crashlytics tag.
		hosted(AssetFragment()).loadAsset(AssetModel("101", "", ""), 0)
		assertFalse(ShadowLog.getLogsForTag("Crashlytics").isEmpty())
	}

	@Test
	fun assetListSpanFollowsLayoutAndSpanArgument() {
		for ((layout, span) in listOf("fr" to 2, "p" to 4, "g" to 5)) {
			val fragment = AssetFragment.newInstance(AssetCategory("", "", layout, ""))
			// A span of 0 keeps the layout's default, 2 for fr and 4 for p; 5 overrides it for g.
			fragment.arguments!!.putInt("span", if (layout == "g") 5 else 0)
			val manager = (hosted(fragment).view as RecyclerView).layoutManager
			assertEquals(span, (manager as? GridLayoutManager)?.spanCount ?: (manager as StaggeredGridLayoutManager).spanCount)
		}
	}

	@Test
	fun loadAssetFollowsFileNetworkAndLayout() {
		val asset = AssetModel("101", "", "")
		// Trace: no file for greetings gives a download for key 13; no network and no file,
		// nothing; file for 11, available. A greetings list with its file records neither.
		val fragment = hosted(AssetFragment.newInstance(floral))
		fragment.loadAsset(asset, 0, greetings)
		shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
		fragment.loadAsset(asset, 0)
		downloaded("11", "101")
		fragment.loadAsset(asset, 0)
		assertEquals(listOf("13", "available"), (fragment.activity as Host).calls)
		downloaded("13", "101")
		val other = hosted(AssetFragment.newInstance(greetings))
		other.loadAsset(asset, 0, greetings)
		assertTrue((other.activity as Host).calls.isEmpty())
	}

	@Test
	fun downloadBroadcastRefreshesMatchingListNowOrOnResume() {
		val frame = start(FrameActivity::class.java, "data" to floral)
		var changes = 0
		list(frame.get()).adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
			override fun onChanged() { changes++ }
		})
		// Keys 12 and empty match no shown list; 11 refreshes at once; 11 while paused waits,
		// giving one refresh on the first resume only.
		for (key in listOf("12", "", "11", "pause", "11")) {
			if (key == "pause") frame.pause()
			else LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("action_asset_download").putExtra("data", key))
			idle()
		}
		assertEquals(1, changes)
		frame.resume().pause().resume()
		assertEquals(2, changes)
	}

	@Test
	fun loaderDeliversNothingAfterCancelOrWithListenerCleared() {
		var delivered = 0
		val listener = object : CategoryLoadListener {
			override fun onCategoriesLoaded(categories: ArrayList<AssetCategory>) { delivered++ }
			override fun onCategoryLoaded(category: AssetCategory) { delivered++ }
		}
		fun load() = CategoryLoader().apply { setUrl("/as/bn/c/lpf/"); setListener(listener); load(app, 1) }
		load().cancel()
		load().setListener(null)
		load()
		// Only the third load delivers: one list plus three thumbnails; the sleep then checks that
		// nothing late arrives from the other two.
		idleUntil { delivered == 4 }
		Thread.sleep(300)
		idle()
		assertEquals(4, delivered)
	}
}
