// Stand-in for the ad SDK's rewarded ads (com.google.android.gms:play-services-ads), which no
// registry here serves: a load hands a ready ad to the callback on the main thread, and show()
// grants the reward at once. No ad service is reached; see README.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

class RewardedAd private constructor() {
    private var callback: FullScreenContentCallback? = null

    fun setFullScreenContentCallback(callback: FullScreenContentCallback?) {
        this.callback = callback
    }

    fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
        listener.onUserEarnedReward(RewardItem())
        callback?.onAdDismissedFullScreenContent()
    }

    companion object {
        /** Set by a test's own call: the next load fails once. */
        @Volatile
        var failNextLoad = false

        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) {
            val fail = failNextLoad
            failNextLoad = false
            Handler(Looper.getMainLooper()).post {
                if (fail) callback.onAdFailedToLoad(LoadAdError("No fill for $adUnitId"))
                else callback.onAdLoaded(RewardedAd())
            }
        }
    }
}

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(rewardedAd: RewardedAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

class RewardItem

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: RewardItem)
}
