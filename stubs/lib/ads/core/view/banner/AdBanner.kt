// Stand-in for the ad library's banner, which is not served: load puts a plain placeholder in the container.
package lib.ads.core.view.banner

import android.app.Activity
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView

class AdBanner(activity: Activity) {
	fun load(container: ViewGroup, activity: Activity) {
		container.removeAllViews()
		container.addView(TextView(activity).apply { text = "Ad"; setBackgroundColor(Color.LTGRAY) })
	}
}
