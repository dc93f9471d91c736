// Stand-in for the ad SDK (com.google.android.gms:play-services-ads), which no registry here
// serves: only what AdsenseTools and RewardAdData call. No ad service is reached; see README.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

object MobileAds {
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        listener.onInitializationComplete()
    }
}

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete()
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

/** The banner: a plain view that the layout holds. Nothing is fetched, so it stays empty. */
class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun loadAd(request: AdRequest) {}
}

class LoadAdError(val message: String)

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
}
