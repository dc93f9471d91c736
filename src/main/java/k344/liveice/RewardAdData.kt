/*
 * Keeps one rewarded ad loaded for the activity, starting the first load at construction. adUnitId
 * is a string resource id resolved through getString.
 */
package k344.liveice

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardAdData(private val A: MainActivity, private val adRequest: AdRequest, private val adUnitId: Int) {
    var adRewardedAd: RewardedAd? = null

    init {
        this.rewardAdLoad()
    }

    fun rewardAdLoad() {
        val adLoadCallback = object : RewardedAdLoadCallback() {
            // Clears the ad, shows the reload control and tells the user that loading failed.
            override fun onAdFailedToLoad(adError: LoadAdError) {
                adRewardedAd = null
                A.tool.setExist(R.id.rewardDetailReload, true)
                A.notification.showToast(A.getString(R.string.adFailedToLoad))
            }

            override fun onAdLoaded(rewardedAd: RewardedAd) {
                adRewardedAd = rewardedAd
                // Once the ad is dismissed, it is dropped and a new load starts, so another ad can
                // be ready for the next show.
                adRewardedAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        adRewardedAd = null
                        rewardAdLoad()
                    }
                })
            }
        }
        RewardedAd.load(this.A, this.A.getString(this.adUnitId), this.adRequest, adLoadCallback)
    }
}
