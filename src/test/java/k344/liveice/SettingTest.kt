/*
 * Tests the BGM and SE volume settings: taps change the level, the level is applied to every
 * player, and the level survives a pause and restart. Levels stay within 0..5, and the plus or
 * minus button hides at each end.
 */
package k344.liveice

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingTest {
    /**
     * Clicks the view n times; a hidden view still receives performClick.
     */
    private fun MainActivity.tap(id: Int, n: Int = 1) = repeat(n) { findViewById<View>(id)!!.performClick() }

    @Test
    fun volumesChangeApplyAndStaySaved() {
        Phone.prepare(0)
        val c = Phone.start()
        val a = c.get()
        a.tap(R.id.homeToSetting)
        a.tap(R.id.settingBgmMinus)
        a.tap(R.id.settingSeMinus, 2)
        assertEquals("4" to "3", a.text(R.id.settingBgmTxt) to a.text(R.id.settingSeTxt))
        // Player volume is level / 5, so level 4 gives 0.8 and SE level 3 gives 0.6.
        assertEquals(0.8f, shadowOf(a.sound.bgm).leftVolume)
        val s = a.sound
        for (p in listOf(s.start, s.touch, s.item1, s.composition, s.shop, s.equipment, s.capture)) {
            assertEquals(0.6f, shadowOf(p).rightVolume)
        }
        // Pausing saves the levels; the second start must both load them and apply them to the
        // players.
        c.pause()
        val b = Phone.start().get()
        assertEquals(4 to 3, b.sound.bgmVolume to b.sound.seVolume)
        assertEquals(0.8f to 0.6f, shadowOf(b.sound.bgm).leftVolume to shadowOf(b.sound.shop).leftVolume)
    }

    // volumes stay within 0..5 and each end hides its button
    @Test
    fun volumesStayWithinZeroToFive() {
        Phone.prepare(0)
        val a = Phone.start().get()
        a.tap(R.id.homeToSetting)
        // Both volumes start at 5, so only the minus buttons are offered.
        assertEquals(listOf(false, true, false, true), listOf(R.id.settingBgmPlus, R.id.settingBgmMinus, R.id.settingSePlus, R.id.settingSeMinus).map { a.shown(it) })
        // At 5 a plus tap leaves the level at 5.
        a.tap(R.id.settingBgmPlus)
        a.tap(R.id.settingSePlus)
        assertEquals(5 to 5, a.sound.bgmVolume to a.sound.seVolume)
        // Six taps from 5 stop at 0, with the extra tap ignored.
        a.tap(R.id.settingBgmMinus, 6)
        a.tap(R.id.settingSeMinus, 6)
        assertEquals(0 to 0, a.sound.bgmVolume to a.sound.seVolume)
        assertEquals(0f to 0f, shadowOf(a.sound.bgm).leftVolume to shadowOf(a.sound.touch).leftVolume)
        assertEquals(listOf(true, false, true, false), listOf(R.id.settingBgmPlus, R.id.settingBgmMinus, R.id.settingSePlus, R.id.settingSeMinus).map { a.shown(it) })
    }
}
