/*
 * Sets up AdMob ads for the main screen: it initializes the SDK, loads the banner, and creates one
 * rewarded ad for ad removal and one for items. Both rewarded ads share a single AdRequest, so the
 * request must be built before they are created. The reload button starts out disabled, and click
 * handlers are attached only after both ad fields are assigned. Each reward callback changes
 * activity.data and then saves it.
 */
package k344.liveice

import android.view.View
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

private val noAdNotFillId = R.id.rewardDetailNoAd
private val itemNotFillId = R.id.rewardDetailItem
private val reloadId = R.id.rewardDetailReload

/** Adsense広告の実装 */
class AdsenseTools(private val activity: MainActivity) {
    // admob
    private var adRequest: AdRequest

    // リワードアド
    var noAdRewardedAd: RewardAdData
    var itemRewardedAd: RewardAdData

    init {
        //admob初期化
        MobileAds.initialize(activity) {}

        //リクエストを生成
        adRequest = AdRequest.Builder().build()

        //バナーのリクエスト
        activity.findViewById<AdView>(R.id.adView).loadAd(adRequest)

        //リワードの初期化
        noAdRewardedAd = RewardAdData(activity, adRequest, R.string.rewardNoAdId)
        // Both rewarded ads are created before setButton runs, because its listeners read these
        // fields.
        itemRewardedAd = RewardAdData(activity, adRequest, R.string.rewardItemId)
        //広告がロード出来ているかチェックするボタンを無効化
        activity.tool.setExist(reloadId, false)

        setButton()
    }

    /** 各種ボタンの設定 */
    private fun setButton() {
        //再ロードボタンの設定
        activity.findViewById<View>(reloadId).setOnClickListener {
            //現在のロードがどうかを確認するボタンを一旦無効化
            activity.tool.setExist(reloadId, false)
            // A reload is requested only for an ad slot that is still empty, so an ad that is
            // already loaded is kept.
            if (noAdRewardedAd.adRewardedAd == null) {
                noAdRewardedAd.rewardAdLoad()
            }
            if (itemRewardedAd.adRewardedAd == null) {
                itemRewardedAd.rewardAdLoad()
            }
        }
        //NoAdボタンの設定
        activity.findViewById<View>(noAdNotFillId).setOnClickListener {
            // Without a loaded ad, the tap does nothing.
            if (noAdRewardedAd.adRewardedAd != null) {
                noAdRewardedAd.adRewardedAd?.show(activity) {
                    activity.notification.showToast(activity.getString(R.string.getReward))
                    //広告無効(1日分、ミリ秒)
                    if (activity.data.noAdTime > System.currentTimeMillis()) {
                        // If the ad-free period is still running, another 86400000 ms (24 hours)
                        // is stacked onto it; an expiry one hour away becomes 25 hours away.
                        activity.data.noAdTime += 86400000
                    } else {
                        // If the period has expired or was never set, a fresh 24-hour window
                        // starts from now.
                        activity.data.noAdTime = System.currentTimeMillis() + 86400000
                    }
                    activity.data.saveData()
                }
            }
        }
        //Itemボタンの設定
        activity.findViewById<View>(itemNotFillId).setOnClickListener {
            if (itemRewardedAd.adRewardedAd != null) {
                itemRewardedAd.adRewardedAd?.show(activity) {
                    activity.notification.showToast(activity.getString(R.string.getReward))
                    //アイテム付与。
                    activity.data.itemSet.firstOrNull { it.item == EnumItem.ExperienceDrink }!!.apply {
                        num += activity.data.rewardItemNum
                    }
                    activity.data.saveData()
                }
            }
        }
    }
}
