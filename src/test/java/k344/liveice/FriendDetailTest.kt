/*
 * Tests the friend detail window and its sub-windows: rename, bonus points, gem equipment, drinks,
 * and the destination for one friend or for all. start() performs the free first capture, which
 * opens FriendDetail with the new friend as selectedUnit. Tests mostly set Friend fields directly,
 * click, and then check both the model and the shown text. The text helper reads a child view
 * found inside a parent view.
 */
package k344.liveice

import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FriendDetailTest {
    /**
     * Set by start(), so every test calls start() before touching a or f.
     */
    private lateinit var a: MainActivity
    private lateinit var f: Friend

    /**
     * autoTime 0 keeps the expedition timer still. The drink test passes 1 so that a step can run.
     */
    private fun start(autoTime: Int = 0) {
        Phone.prepare(autoTime)
        a = Phone.start().get()
        click(R.id.captureDetailYes)
        f = a.data.selectedUnit as Friend
    }

    private fun v(id: Int): View = a.findViewById(id)!!
    private fun click(id: Int) = v(id).performClick()
    /**
     * When p and id are the same, findViewById returns the view itself, so this reads that view's
     * own text.
     */
    private fun text(p: Int, id: Int) = v(p).findViewById<TextView>(id)!!.text.toString()
    private fun shown(id: Int) = v(id).visibility == View.VISIBLE
    private fun gem(g: EnumGem) = a.data.gemSet.first { it.gem == g }
    private fun item(i: EnumItem) = a.data.itemSet.first { it.item == i }

    // Job: the name opens NameDetail with the old name twice; Rename stores the typed name.
    @Test
    fun renameStoresTypedName() {
        start()
        val old = f.originalName
        click(R.id.friendDetailName)
        assertEquals(EnumWindow.NameDetail, a.data.selectedWindow)
        assertEquals(old, text(R.id.nameDetailBefore, R.id.nameDetailBefore))
        assertEquals(old, text(R.id.nameDetailAfter, R.id.nameDetailAfter))
        a.findViewById<EditText>(R.id.nameDetailAfter)!!.setText("Bob")
        click(R.id.nameDetailChange)
        assertEquals("Bob", f.originalName)
        assertEquals(EnumWindow.FriendDetail, a.data.selectedWindow)
        assertEquals("Bob", text(R.id.friendDetailName, R.id.unitPartName))
    }

    // Job: spending a bonus point raises the stat's maximum.
    @Test
    fun bonusPointRaisesStat() {
        start()
        val str = f.strMax
        click(R.id.friendDetailBonus)
        click(R.id.bonusDetailStrPlus)
        assertEquals(1, f.strBonus)
        // The maximum shows str + 1, and PtNow falls to 0 because the only point has been spent.
        assertEquals((str + 1).toString(), text(R.id.bonusDetailParameter, R.id.parameterPartStrMax))
        assertEquals("0", text(R.id.bonusDetailParameter, R.id.parameterPartPtNow))
        // With no points left, the plus buttons hide.
        assertEquals(false, shown(R.id.bonusDetailVitPlus))
    }

    // Each stat's +1, +10, Max, -1, -10, Min work only with points to spend or take back.
    @Test
    fun bonusButtonsKeepWithinPoints() {
        start()
        // Level 25 gives 25 bonus points to share out, which bonusNow reports once everything is
        // taken back.
        f.levelNow = 25
        click(R.id.friendDetailBonus)
        val stats = listOf(
            listOf(R.id.bonusDetailVitPlus, R.id.bonusDetailVitPlus10, R.id.bonusDetailVitPlusMax, R.id.bonusDetailVitMinus, R.id.bonusDetailVitMinus10, R.id.bonusDetailVitMinusMin) to { f.vitBonus },
            listOf(R.id.bonusDetailStrPlus, R.id.bonusDetailStrPlus10, R.id.bonusDetailStrPlusMax, R.id.bonusDetailStrMinus, R.id.bonusDetailStrMinus10, R.id.bonusDetailStrMinusMin) to { f.strBonus },
            listOf(R.id.bonusDetailAgiPlus, R.id.bonusDetailAgiPlus10, R.id.bonusDetailAgiPlusMax, R.id.bonusDetailAgiMinus, R.id.bonusDetailAgiMinus10, R.id.bonusDetailAgiMinusMin) to { f.agiBonus })
        for ((b, bonus) in stats) {
            // Pairs are (button index, expected bonus). Trace: +10 → 10; +10 → 20; +10 with only 5
            // left is refused → 20; +1 → 21; Max → 25; +1 with none left → 25; -10 → 15; -1 → 14;
            // Min → 0; -1 and -10 at 0 are refused.
            for ((i, n) in listOf(1 to 10, 1 to 20, 1 to 20, 0 to 21, 2 to 25, 0 to 25, 4 to 15, 3 to 14, 5 to 0, 3 to 0, 4 to 0)) {
                click(b[i])
                assertEquals(n, bonus())
            }
            assertEquals(25, f.bonusNow())
        }
    }

    // Job and rule: each slot opens ChangeList; Equip swaps the stock and the slot's gem.
    @Test
    fun equipmentSwapsGemWithStock() {
        start()
        val emerald = gem(EnumGem.EmeraldLv1)
        // Four sapphires are in stock, one for each slot.
        val sapphire = gem(EnumGem.SapphireLv1).apply { num = 4 }
        // All four slots hold the same emerald entry, whose num counts the emeralds in stock.
        f.gem1 = emerald; f.gem2 = emerald; f.gem3 = emerald; f.gem4 = emerald
        val vit = f.vitMax
        click(R.id.friendDetailEquipment)
        val slots = listOf(R.id.equipmentDetailEquipment1, R.id.equipmentDetailEquipment2, R.id.equipmentDetailEquipment3, R.id.equipmentDetailEquipment4)
        for ((i, slot) in slots.withIndex()) {
            click(slot)
            assertEquals(EnumWindow.ChangeList, a.data.selectedWindow)
            // The sapphire's row is clicked through the listView the ChangeList built for it.
            sapphire.listView!!.performClick()
            assertEquals(EnumWindow.ChangeDetail, a.data.selectedWindow)
            assertEquals(a.getString(R.string.emerald), text(R.id.changeDetailBefore, R.id.gemPartName))
            assertEquals(a.getString(R.string.sapphire), text(R.id.changeDetailAfter, R.id.gemPartName))
            click(R.id.changeDetailChange)
            assertEquals(EnumWindow.EquipmentDetail, a.data.selectedWindow)
            // Slots 0 through i now hold sapphires, and the rest still hold emeralds.
            assertEquals(listOf(f.gem1, f.gem2, f.gem3, f.gem4).map { it == sapphire }, List(4) { it <= i })
            // Each swap returns an emerald to stock and takes a sapphire, so after the first swap
            // the counts are 2 emeralds and 3 sapphires.
            assertEquals(2 + i, emerald.num)
            assertEquals(3 - i, sapphire.num)
        }
        // After the four swaps, vitMax is 64 lower than it was with four emeralds.
        assertEquals(vit - 64, f.vitMax)
        click(R.id.equipmentDetailEquipment1)
        // With 3 - 3 = 0 sapphires left, its row is hidden from the list.
        assertEquals(View.GONE, sapphire.listView!!.visibility)
    }

    // Job: an Experience drink adds 1,000 exp and the expedition levels the friend up (to 8).
    @Test
    fun experienceDrinkLevelsUp() {
        start(1)
        f.destination = 0
        val drink = item(EnumItem.ExperienceDrink).apply { num = 2 }
        click(R.id.friendDetailUse)
        click(R.id.useDetailExperienceDrink)
        assertEquals(1L, drink.num)
        assertEquals(1000L, f.expNow)
        // One owed step makes the timer run, and the level-up comes from that step.
        a.data.preTime -= 1
        Thread.sleep(1500)
        // Idling lets the main looper redraw the window with the new level.
        Phone.idle(1000)
        // 1000 experience is enough for level 8.
        assertEquals(8, f.levelNow)
        assertEquals("8", text(R.id.useDetailParameter, R.id.parameterPartLv))
    }

    // Each exp drink adds its amount; a long press uses them all; with none it does nothing and is hidden.
    @Test
    fun expDrinksAddTheirAmount() {
        start()
        click(R.id.friendDetailUse)
        val drinks = listOf(Triple(EnumItem.UltraDrink, R.id.useDetailUltraDrink, 10000000L),
            Triple(EnumItem.HyperDrink, R.id.useDetailHyperDrink, 100000L), Triple(EnumItem.ExperienceDrink, R.id.useDetailExperienceDrink, 1000L))
        for ((i, id, exp) in drinks) {
            f.expNow = 0
            val drink = item(i).apply { num = 3 }
            click(id)
            assertEquals(exp, f.expNow)
            // The long press uses the remaining two drinks, making three uses in total.
            v(id).performLongClick()
            click(id)
            assertEquals(3 * exp, f.expNow)
            assertEquals(0L, drink.num)
            // With none left, the button hides.
            assertEquals(false, shown(id))
        }
    }

    // Stat drinks add the maximum only at or below it, and above difficulty 0 only at home.
    @Test
    fun statDrinksNeedRoomAndHome() {
        start()
        click(R.id.friendDetailUse)
        val drinks = listOf(Triple(EnumItem.EmeraldDrink, R.id.useDetailEmeraldDrink, f::vitNow to { f.vitMax }),
            Triple(EnumItem.RubyDrink, R.id.useDetailRubyDrink, f::strNow to { f.strMax }), Triple(EnumItem.SapphireDrink, R.id.useDetailSapphireDrink, f::agiNow to { f.agiMax }))
        for ((i, id, stat) in drinks) {
            val (now, max) = stat
            a.data.difficulty = 0
            val drink = item(i).apply { num = 3 }
            // At exactly the maximum the drink still works and doubles the stat. Above it, the
            // next click is refused.
            now.set(max())
            click(id)
            assertEquals(2 * max(), now.get())
            click(id)
            assertEquals(2 * max(), now.get())
            assertEquals(false, shown(id))
            now.set(1)
            a.data.difficulty = 1
            f.position = 5
            Phone.idle(1000)
            // Above difficulty 0 and away from home, the button hides even though the stat is
            // below its maximum.
            assertEquals(false, shown(id))
            click(id)
            assertEquals(1, now.get())
            f.position = 0
            click(id)
            // Back at home, the same drink adds the maximum to 1.
            assertEquals(1 + max(), now.get())
            // Three drinks with two used leaves 1.
            assertEquals(1L, drink.num)
        }
    }

    // Job and rule: ±100/±1000 keep the destination within 0..dungeonMaxStep; the goal follows unless heading home.
    @Test
    fun destinationStepsWithinBounds() {
        start()
        f.position = 10
        f.goal = 9950
        f.destination = 9950
        click(R.id.friendDetailDestination)
        // From 9950, both +100 and +1000 would pass dungeonMaxStep, so both are refused.
        click(R.id.destinationDetailPlus100)
        click(R.id.destinationDetailPlus1000)
        assertEquals(9950, f.destination)
        click(R.id.destinationDetailMinus100)
        // Minus 100 moves the destination to 9850, and the goal follows because it was not the
        // base.
        assertEquals(9850, f.goal)
        assertEquals("9850m", text(R.id.destinationDetailGoalTxt, R.id.destinationDetailGoalTxt))
        // 9850 + 1000 would pass the limit, so +1000 hides.
        assertEquals(false, shown(R.id.destinationDetailPlus1000))
        f.destination = 999
        // 999 - 1000 would go below 0 and is refused. The +1000 then gives 1999.
        click(R.id.destinationDetailMinus1000)
        click(R.id.destinationDetailPlus1000)
        assertEquals(1999, f.goal)
        f.destination = 99
        click(R.id.destinationDetailMinus100)
        // 99 - 100 would go below 0, so the destination stays at 99.
        assertEquals(99, f.destination)
        f.goal = f.base
        click(R.id.destinationDetailPlus100)
        assertEquals(199, f.destination)
        // A friend heading home keeps its goal at base while the destination moves.
        assertEquals(f.base, f.goal)
    }

    // Job: DestinationAllDetail sets every friend's destination within bounds, goals following unless heading home.
    @Test
    fun destinationForEveryFriend() {
        start()
        // g is out with goal 500, so its goal follows the new destination. f is at base with its
        // goal at base, so its goal stays.
        val g = a.data.unitSet.filterIsInstance<Friend>().first { it != f }.apply { position = 10; goal = 500 }
        click(R.id.unitActionChangeDestinationsAll)
        click(R.id.destinationAllDetailMinus100)
        // Both minus taps are refused, so the sequence below runs 0 → 1000 → 2000 → 2100 → 1100.
        click(R.id.destinationAllDetailMinus1000)
        for (id in listOf(R.id.destinationAllDetailPlus1000, R.id.destinationAllDetailPlus1000, R.id.destinationAllDetailPlus100, R.id.destinationAllDetailMinus1000))
            click(id)
        assertEquals(1100, a.data.selectedDestination)
        assertEquals("1100m", text(R.id.destinationAllDetailDestination, R.id.destinationAllDetailDestination))
        click(R.id.destinationAllDetailOK)
        assertEquals(EnumWindow.UnitAction, a.data.selectedWindow)
        assertEquals(listOf(1100), a.data.unitSet.filterIsInstance<Friend>().map { it.destination }.distinct())
        assertEquals(1100, g.goal)
        assertEquals(f.base, f.goal)
        a.data.selectedDestination = a.data.dungeonMaxStep - 50
        click(R.id.destinationAllDetailPlus100)
        // Max - 50 + 100 would pass dungeonMaxStep, so the value is unchanged.
        assertEquals(a.data.dungeonMaxStep - 50, a.data.selectedDestination)
    }
}
