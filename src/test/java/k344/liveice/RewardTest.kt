/*
 * Tests the reward screen: claiming the item reward, buying ad-free days, and recovering when a
 * rewarded ad fails to load. Each test resets with Phone.prepare, starts the activity and taps
 * views by id. It then checks the shared data, the saved preferences, the latest toast and which
 * buttons are shown.
 */
package k344.liveice

import android.view.View
import com.google.android.gms.ads.rewarded.RewardedAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RewardTest {

    @Test
    fun rewardsGiveDrinksAndDaysWithoutAds() {
        Phone.prepare(0)
        val a = Phone.start().get()
        val d = a.data
        val prefs = a.getSharedPreferences("LiveIce", 0)
        val drinks = d.itemSet.first { it.item == EnumItem.ExperienceDrink }
        d.reachingDistance = 2500
        a.tap(R.id.homeToReward)
        // With reachingDistance 2500 the detail offers 3 drinks, and claiming adds exactly 3 to a
        // count that was 0.
        assertEquals("3", a.findViewById<android.widget.TextView>(R.id.rewardDetailItemNum)!!.text)
        a.tap(R.id.rewardDetailItem)
        assertEquals(3L, drinks.num)
        assertEquals(3L, prefs.getLong("ExperienceDrinknumL", 0))
        assertEquals(a.getString(R.string.getReward), ShadowToast.getTextOfLatestToast())
        assertTrue(a.shown(R.id.adView))
        val t = System.currentTimeMillis()
        // Ad-free time starts from now: noAdTime lands one day (86,400,000 ms) after the time read
        // before the tap, with up to 1000 ms allowed for the tap.
        a.tap(R.id.rewardDetailNoAd)
        assertTrue(d.noAdTime - t - 86400000 in 0..1000)
        Phone.idle(1000)
        assertEquals(View.GONE, a.findViewById<View>(R.id.adView)!!.visibility)
        assertTrue(a.shown(R.id.rewardDetailNoAd))
        val end = d.noAdTime
        // Buying again while ad-free extends from the current end by exactly one day.
        a.tap(R.id.rewardDetailNoAd)
        assertEquals(end + 86400000, d.noAdTime)
        assertEquals(d.noAdTime, prefs.getLong("noAdTime", 0))
    }

    @Test
    fun failedLoadShowsReloadThatAsksOnlyForMissingAds() {
        Phone.prepare(0)
        // Only the first RewardedAd.load after this fails, so the no-ad ad is missing and later
        // loads succeed.
        RewardedAd.failNextLoad = true
        val a = Phone.start().get()
        a.tap(R.id.homeToReward)
        assertEquals(a.getString(R.string.adFailedToLoad), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(false, true, true), listOf(R.id.rewardDetailNoAd, R.id.rewardDetailItem, R.id.rewardDetailReload).map { a.shown(it) })
        // The assertSame below uses this to show that reload requests only the missing ad and
        // keeps this one.
        val item = a.adsense.itemRewardedAd.adRewardedAd
        a.tap(R.id.rewardDetailReload)
        assertEquals(false, a.shown(R.id.rewardDetailReload))
        // Loads answer through a post to the main looper, so nothing changes until the looper
        // idles.
        Phone.idle(1000)
        assertTrue(a.shown(R.id.rewardDetailNoAd))
        assertSame(item, a.adsense.itemRewardedAd.adRewardedAd)
        // Claiming uses up the item ad, and this flag makes its next load fail, which swaps the
        // item button for reload.
        RewardedAd.failNextLoad = true
        a.tap(R.id.rewardDetailItem)
        Phone.idle(1000)
        assertEquals(listOf(true, false, true), listOf(R.id.rewardDetailNoAd, R.id.rewardDetailItem, R.id.rewardDetailReload).map { a.shown(it) })
    }
}
