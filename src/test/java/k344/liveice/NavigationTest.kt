/*
 * Checks navigation: the back key and the tab and home buttons that unlock as the game's hints
 * advance. The back tests rely on each window having one parent that back returns to. Windows are
 * reached either by tapping or by setWindow directly. The last test also checks that the ad banner
 * hides while noAdTime lies in the future.
 */
package k344.liveice

import android.view.KeyEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    /**
     * A full back press is a key down followed by a key up.
     */
    private fun MainActivity.back() = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }

    @Test
    fun backKey() {
        Phone.prepare(0)
        val a = Phone.start().get()
        a.tap(R.id.title)
        a.tap(R.id.homeToSetting)
        a.back()
        assertEquals(EnumWindow.HomeDetail, a.data.selectedWindow)
        a.back()
        assertEquals(EnumWindow.Title, a.data.selectedWindow)
        assertFalse(a.isFinishing)
        a.back()
        // Back from Title finishes the activity.
        assertTrue(a.isFinishing)
    }

    // Every window's back goes to its parent.
    @Test
    fun backFromEachWindow() {
        Phone.prepare(0)
        val a = Phone.start().get()
        a.tap(R.id.captureDetailYes)
        // A selected gem is set so that windows reading it have one to show. EnemyDetail gets an
        // enemy unit below for the same reason.
        a.data.selectedGem = a.data.gemSet.first()
        ("Title:HomeDetail;HomeDetail:RewardDetail,ShopAction,CaptureDetail,LogDetail,SettingDetail,UnitAction,HistoryDetail," +
            "IllustrationListUnit,SkipDetail,DifficultyDetail;ShopAction:GemBuyList,GemSellList,ItemBuyList,ItemSellList,CompositionList;" +
            "FriendDetail:NameDetail,BonusDetail,EquipmentDetail,UseDetail,DestinationDetail;UnitAction:DestinationAllDetail,UnitList,LineDetail;" +
            "ChangeList:ChangeDetail;EquipmentDetail:ChangeList;GemBuyList:GemBuyDetail;GemSellList:GemSellDetail;ItemBuyList:ItemBuyDetail;" +
            "ItemSellList:ItemSellDetail;CompositionList:CompositionDetail;IllustrationListUnit:IllustrationDetailUnit;UnitList:FriendDetail,EnemyDetail")
            .split(';').forEach { group ->
                val (parent, children) = group.split(':')
                // Each ';' group is "parent:children", and back from each child is expected to
                // land on the parent.
                for (w in children.split(',')) {
                    if (w == "EnemyDetail") a.data.selectedUnit = a.data.unitSet.first { it is Enemy }
                    // setWindow jumps straight to the window without any tap.
                    a.window.setWindow(EnumWindow.valueOf(w))
                    a.back()
                    // The window name is the assertion message, so a failure names the window
                    // whose back went wrong.
                    assertEquals(w, parent, a.data.selectedWindow.name)
                }
            }
    }

    // Each hint set shows its tab and home button and moves the home hint on; the banner hides while no-ad time runs.
    @Test
    fun tabsAndBanner() {
        Phone.prepare(0)
        val a = Phone.start().get()
        val tabs = listOf(R.id.bottomToUnit, R.id.bottomToShop, R.id.bottomToReward, R.id.bottomToIllustration, R.id.bottomToLog)
        val homes = listOf(R.id.homeToUnit, R.id.homeToShop, R.id.homeToReward, R.id.homeToIllustration, R.id.homeToLog)
        val hints = listOf(R.string.hintCapture, R.string.hintMonster, R.string.hintShop, R.string.hintReward,
            R.string.hintIllustration, R.string.hintLog, R.string.hintHelp)
        // The first capture and then each tab in turn advance the hint by one.
        val taps = listOf(R.id.captureDetailYes) + tabs
        for (i in 0..6) {
            a.tap(R.id.bottomToHome)
            assertEquals(a.getString(hints[i]), a.text(R.id.homeDetailHint))
            // At hint i, exactly the first i tabs are shown.
            assertEquals(List(5) { it < i }, tabs.map { a.shown(it) })
            assertEquals(List(5) { it < i }, homes.map { a.shown(it) })
            // The last round only checks, since the final help hint has no tab to tap.
            if (i < 6) a.tap(taps[i])
        }
        assertTrue(a.shown(R.id.adView))
        a.data.noAdTime = System.currentTimeMillis() + 60000
        Phone.idle(1000)
        assertFalse(a.shown(R.id.adView))
    }
}
