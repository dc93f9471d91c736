/*
 * Checks the history window and the outside pages it opens. Tests set fields on data directly,
 * open the window, and compare the shown text with values worked out from those fields. Pages are
 * read back as the data string of the next started activity, through Robolectric's shadow. The
 * second test checks the catch-up count and speed that follow turnStock.
 */
package k344.liveice

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URLDecoder

@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    /**
     * Each call takes the next started activity off the shadow's queue, so calls must match the
     * order of the taps.
     */
    private fun MainActivity.page() = shadowOf(this).nextStartedActivity.dataString!!

    @Test
    fun historyShowsTheRecordAndSharesIt() {
        Phone.prepare(0)
        val a = Phone.start().get()
        val d = a.data
        a.tap(R.id.title)
        a.tap(R.id.helpOk)
        a.tap(R.id.captureDetailYes)
        // 36000 seconds before now shows as 10 hours of play.
        d.startTime = a.tool.time - 36000
        // 72005 over 10 hours shows as 7200 per hour, dropping the remainder.
        d.totalEarning = 72005
        d.reachingDistance = 1234
        d.killNum = 56
        d.damageMax = 789
        d.money = 4321
        d.difficulty = 2
        // noAdTime is in milliseconds, so this is one hour ahead.
        d.noAdTime = System.currentTimeMillis() + 3600000
        a.tap(R.id.top)
        assertEquals(EnumWindow.HistoryDetail, d.selectedWindow)
        val ids = listOf(R.id.historyDetailPlayTime, R.id.historyDetailDistanceNow, R.id.historyDetailDistanceMax,
            R.id.historyDetailTotalForce, R.id.historyDetailKillNum, R.id.historyDetailMaxDamage, R.id.historyDetailMemberNow,
            R.id.historyDetailMemberMax, R.id.historyDetailMoney, R.id.historyDetailEarningEfficiency, R.id.historyDetailDifficultly)
        // The maximum distance shows 10000 and the maximum members 100, and one member is present
        // after the single capture.
        assertEquals(listOf("10", "1234", "10000", "${d.totalForth}", "56", "789", "1", "100", "4321", "7200", "2"), ids.map { a.text(it) })
        assertTrue(a.shown(R.id.historyDetailNoAd))
        // The remaining no-ad time is shown in seconds, and the range allows for a few seconds
        // passing.
        assertTrue(a.text(R.id.historyDetailNoAdTime).toInt() in 3595..3600)
        a.tap(R.id.historyDetailPrivacyPolicy)
        assertEquals("https://author-blog.example/p/blog-page_18.html", a.page())
        a.tap(R.id.historyDetailTwitter)
        val url = a.page()
        assertTrue(url.startsWith("https://twitter.com/intent/tweet?text="))
        // Everything after the first '=' is the URL-encoded share text, whose lines each end with
        // a newline.
        val text = URLDecoder.decode(url.substringAfter("="), "UTF-8")
        for (line in listOf("Play time: 10h", "Reached distance: 1234/10000m", "Money: 4321G", "Total force: ${d.totalForth}", "Members: 1/100",
                "Monsters defeated: 56", "Highest damage: 789", "Difficulty: 2", "Earning rate: 7200G/h", "#LiveIce"))
            assertTrue(line, "$line\n" in text)
        a.tap(R.id.bottomToHome)
        a.tap(R.id.homeToHelp)
        // Help from the home window opens another page.
        assertEquals("https://author-blog.example/p/liveice.html", a.page())
    }

    // the catch-up speed shows only while more than 1000 steps are owed
    @Test
    fun catchUpSpeedShowsOverAThousandSteps() {
        Phone.prepare(0)
        val a = Phone.start().get()
        val d = a.data
        d.turnStock = 5000
        a.tap(R.id.homeToSetting)
        a.tap(R.id.settingDetailToHistory)
        // The catch-up count shows at least the 5000 steps owed.
        assertTrue(a.text(R.id.historyDetailCalcuratingTxt).toLong() >= 5000)
        d.turnStock = 4000
        Thread.sleep(1000)
        // Sleeping one real second and then idling the looper lets the window refresh from the
        // lower count.
        Phone.idle(1000)
        assertTrue(a.shown(R.id.historyDetailCalSpeed))
        assertTrue(a.text(R.id.historyDetailCalSpeedTxt).toInt() in 1..999)
        d.turnStock = 1000
        Thread.sleep(1000)
        Phone.idle(1000)
        assertEquals("0", a.text(R.id.historyDetailCalcuratingTxt))
        // At 1000 the count is not above 1000, so the display shows 0 and both the count and the
        // speed hide.
        assertEquals(false, a.shown(R.id.historyDetailCalcurating) || a.shown(R.id.historyDetailCalSpeed))
    }
}
