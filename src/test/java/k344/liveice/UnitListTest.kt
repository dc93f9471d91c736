/*
 * Tests the unit list and the illustration list. It covers which rows are shown, their order under
 * each sort and filter, row height, and which detail window a row opens. It also covers how
 * capturing or meeting a monster unlocks its illustration entry. Each test calls start first,
 * because the helpers read the activity it stores in a.
 */
package k344.liveice

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UnitListTest {
    /**
     * Set only by start; every helper needs it.
     */
    private lateinit var a: MainActivity

    private fun start(autoTime: Int = 0) {
        Phone.prepare(autoTime)
        a = Phone.start().get()
    }

    private fun v(id: Int): View = a.findViewById(id)!!
    private fun click(id: Int) = v(id).performClick()
    private fun text(p: View, id: Int) = p.findViewById<TextView>(id)!!.text.toString()
    private fun text(id: Int) = text(v(id), id)
    private fun enemy(u: EnumUnit) = a.data.unitSet.filterIsInstance<Enemy>().first { it.unit == u }
    private fun friend(u: EnumUnit) = a.data.unitSet.filterIsInstance<Friend>().first { it.unit == u }
    /**
     * Clicking the list action redraws the list with the current filter and sort. Shown rows are
     * then ordered by their on-screen translationY.
     */
    private fun rows(): List<Unit> {
        click(R.id.unitActionUnitList)
        return a.data.unitSet.filter { it.listView!!.visibility == View.VISIBLE }.sortedBy { it.listView!!.translationY }
    }
    private fun back() {
        // Back is sent as a key down followed by a key up.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) a.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
    }

    // Job: one row per unit; the list shows available units; rows open FriendDetail and EnemyDetail.
    @Test
    fun listShowsUnitsAndOpensTheirDetails() {
        start()
        click(R.id.captureDetailYes)
        val f = a.data.selectedUnit as Friend
        val e = enemy(EnumUnit.GreatSquid).apply { available = true }
        // One row view exists for every unit, shown or not; the filter only changes visibility.
        assertEquals(a.data.unitSet.size, (v(R.id.sortableListCenter) as ViewGroup).childCount)
        click(R.id.bottomToUnit)
        val shown = rows()
        assertEquals(listOf(e, f), shown)
        // The list grows with its shown rows (80 dp each), so none is clipped.
        Phone.idle(100)
        val center = v(R.id.sortableListCenter)
        // Two shown rows give a height of 2 × 80 dp in pixels.
        assertEquals(shown.size * (80 * a.resources.displayMetrics.density).toInt(), center.height)
        for (u in shown) assertTrue(u.listView!!.translationY + u.listView!!.height <= center.height)
        assertEquals(f.originalName, text(f.listView!!, R.id.unitPartName))
        assertEquals(a.getString(R.string.greatSquid), text(e.listView!!, R.id.unitPartName))
        e.listView!!.performClick()
        assertEquals(EnumWindow.EnemyDetail, a.data.selectedWindow)
        assertEquals(a.getString(R.string.greatSquid), text(v(R.id.enemyDetailEnemy), R.id.unitPartName))
        assertEquals(e.vitMax.toString(), text(R.id.enemyDetailVitMax))
        assertEquals(e.strNow.toString(), text(R.id.enemyDetailStrNow))
        // An available enemy that is not fighting shows as resting.
        assertEquals(a.getString(R.string.resting), text(R.id.enemyDetailStatus))
        back()
        // Back from EnemyDetail returns to the unit list.
        assertEquals(EnumWindow.UnitList, a.data.selectedWindow)
        f.listView!!.performClick()
        assertEquals(EnumWindow.FriendDetail, a.data.selectedWindow)
        assertEquals(f, a.data.selectedUnit)
    }

    // Filter cycles Everyone, Friends, Enemies; sort cycles Strength, VitNow, Location; dead enemies never show.
    @Test
    fun filterAndSortCycle() {
        start()
        // Distinct strength, vitality and position values make each sort give a different order.
        val f = friend(EnumUnit.Crow).apply { available = true; strNow = 1000; vitNow = 500; position = 0 }
        val g = friend(EnumUnit.Egg).apply { available = true; strNow = 1; vitNow = 1; position = 300 }
        val e = enemy(EnumUnit.GreatSquid).apply { available = true; strNow = 500; vitNow = 1000 }
        // This enemy is available but has vitNow 0, so it never appears in any list below.
        enemy(EnumUnit.PlantBall).apply { available = true; vitNow = 0 }
        // The starting order puts g (position 300) before f (position 0).
        assertEquals(listOf(g, e, f), rows())
        click(R.id.lineDetailSortDetail)
        assertEquals(a.getString(R.string.orderOfStrength), text(R.id.lineDeailSortDetailTxt))
        // By strength: f 1000, e 500, g 1.
        assertEquals(listOf(f, e, g), rows())
        click(R.id.lineDetailSortDetail)
        // By vitNow: e 1000, f 500, g 1.
        assertEquals(listOf(e, f, g), rows())
        // A third click returns to the starting order, so the filter results below are compared in
        // that order.
        click(R.id.lineDetailSortDetail)
        click(R.id.lineDetailFilterDetail)
        assertEquals(a.getString(R.string.showOnlyFriends), text(R.id.lineDetailFilterDetailTxt))
        assertEquals(listOf(g, f), rows())
        click(R.id.lineDetailFilterDetail)
        assertEquals(listOf(e), rows())
        click(R.id.lineDetailFilterDetail)
        assertEquals(listOf(g, e, f), rows())
    }

    // Job: locked entries show the question and don't open; a captured monster opens its description.
    @Test
    fun illustrationOpensOnlyKnownMonsters() {
        start()
        click(R.id.captureDetailYes)
        val f = a.data.selectedUnit as Friend
        val locked = a.data.unitSet.filterIsInstance<Friend>().first { !it.available }
        click(R.id.bottomToIllustration)
        assertEquals(a.getString(f.friend.nameId), text(f.illustrationListView!!, R.id.unitPartName))
        val row = locked.illustrationListView!!
        // A locked entry shows the question text and the question image in place of the monster.
        assertEquals(a.getString(R.string.question), text(row, R.id.unitPartName))
        assertEquals(R.drawable.question, shadowOf(row.findViewById<ImageView>(R.id.unitPartImg)!!.drawable).createdFromResId)
        row.performClick()
        // Tapping a locked entry leaves the list open.
        assertEquals(EnumWindow.IllustrationListUnit, a.data.selectedWindow)
        f.illustrationListView!!.performClick()
        assertEquals(EnumWindow.IllustrationDetailUnit, a.data.selectedWindow)
        assertEquals(a.getString(f.friend.nameId), text(R.id.illustrationDetailUnitName))
        assertEquals(a.getString(f.friend.descriptionId), text(R.id.illustrationDetailUnitDescription))
    }

    // A monster met as an enemy on the expedition unlocks its entry; one not yet reached stays locked.
    @Test
    fun metEnemyUnlocksIllustration() {
        // Reach 1 and a preTime moved one second back, followed by a 1.5-second wait, are the
        // setup after which PlantBall counts as met.
        start(1)
        a.data.reachingDistance = 1
        a.data.preTime -= 1
        Thread.sleep(1500)
        click(R.id.bottomToIllustration)
        // The illustration entry for a monster hangs on the Friend of that unit, even when it was
        // met as an enemy.
        val met = friend(EnumUnit.PlantBall).illustrationListView!!
        assertEquals(a.getString(R.string.plantBall), text(met, R.id.unitPartName))
        assertEquals(a.getString(R.string.question), text(friend(EnumUnit.GreatSquid).illustrationListView!!, R.id.unitPartName))
        met.performClick()
        assertEquals(EnumWindow.IllustrationDetailUnit, a.data.selectedWindow)
        assertEquals(a.getString(R.string.plantBallDescription), text(R.id.illustrationDetailUnitDescription))
    }
}
