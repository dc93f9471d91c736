/*
 * Checks the difficulty window. Plus shows only once reachingDistance has reached dungeonMaxStep,
 * and Minus shows only above difficulty 0. Raising or lowering the difficulty clears the reached
 * distance, recalls every friend to position 0 and rescales enemy vitality. The raised level
 * survives a pause and a fresh start, so it is read back from what the pause saved.
 */
package k344.liveice

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DifficultyTest {
    /**
     * Crow serves as the reference enemy, and its vitMax is compared before and after each
     * difficulty change.
     */
    private fun MainActivity.enemy() = data.unitSet.filterIsInstance<Enemy>().first { it.enemy == EnumUnit.Crow }

    @Test
    fun difficultyRisesAfterTheBottomAndFalls() {
        Phone.prepare(0)
        val c = Phone.start()
        val a = c.get()
        val d = a.data
        val vit = a.enemy().vitMax
        val friends = d.unitSet.filterIsInstance<Friend>()
        // Friends are moved away from base so the test can see the difficulty change send them all
        // back to 0.
        friends.forEach { it.position = 700 }
        d.reachingDistance = d.dungeonMaxStep
        a.tap(R.id.title)
        a.tap(R.id.homeToDifficulty)
        assertEquals(true to false, a.shown(R.id.difficultyDetailPlus) to a.shown(R.id.difficultyDetailMinus))
        a.tap(R.id.difficultyDetailPlus)
        assertEquals(1 to 0, d.difficulty to d.reachingDistance)
        assertEquals(setOf(0), friends.map { it.position }.toSet())
        assertEquals(vit * 2, a.enemy().vitMax)
        assertEquals(EnumWindow.HomeDetail, d.selectedWindow)
        // The pause saves the game, and the second activity loads that saved state.
        c.pause()
        val b = Phone.start().get()
        assertEquals(vit * 2, b.enemy().vitMax)
        // At 300 of the way down, Plus is hidden and Minus is shown, so the Plus tap below leaves
        // difficulty and distance as they are.
        b.data.reachingDistance = 300
        b.data.unitSet.filterIsInstance<Friend>().forEach { it.position = 300 }
        b.tap(R.id.title)
        b.tap(R.id.homeToDifficulty)
        assertEquals("1", b.findViewById<TextView>(R.id.difficultyNum)!!.text)
        assertEquals(false to true, b.shown(R.id.difficultyDetailPlus) to b.shown(R.id.difficultyDetailMinus))
        b.tap(R.id.difficultyDetailPlus)
        assertEquals(1 to 300, b.data.difficulty to b.data.reachingDistance)
        b.tap(R.id.difficultyDetailMinus)
        // Minus drops the difficulty back to 0, clears the distance and halves vitality back to
        // the base value read at the start.
        assertEquals(0 to 0, b.data.difficulty to b.data.reachingDistance)
        assertEquals(setOf(0), b.data.unitSet.filterIsInstance<Friend>().map { it.position }.toSet())
        assertEquals(vit, b.enemy().vitMax)
        b.tap(R.id.homeToDifficulty)
        // At difficulty 0 the Minus tap is refused, and the window stays on DifficultyDetail.
        b.tap(R.id.difficultyDetailMinus)
        assertEquals(0, b.data.difficulty)
        assertEquals(EnumWindow.DifficultyDetail, b.data.selectedWindow)
    }
}
