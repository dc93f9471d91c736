/*
 * Tests buying, selling and composing in the shop through its detail windows, tracking money,
 * counts, visible list rows and the window left after each action. start() resets with
 * Phone.prepare(0), leaves the title screen and opens the shop, and every test begins from there.
 */
package k344.liveice

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShopTest {
    private fun MainActivity.gem(g: EnumGem) = data.gemSet.first { it.gem == g }
    private fun MainActivity.item(i: EnumItem) = data.itemSet.first { it.item == i }

    private fun start(): MainActivity {
        Phone.prepare(0)
        val a = Phone.start().get()
        a.tap(R.id.title)
        a.tap(R.id.homeToShop)
        return a
    }

    @Test
    fun gemsBuyEveryAmountThenSell() {
        val a = start()
        val d = a.data
        val g = a.gem(EnumGem.EmeraldLv1)
        // Gems cost 100 each. Buying 1000000 costs 100,000,000 and leaves 11,111,250, too little
        // for another batch, so the button hides; each smaller batch then leaves 1,111,250,
        // 111,250 and down to 150 after the single buy.
        d.money = 111111250
        a.tap(R.id.shopActionGemBuy)
        assertEquals(d.gemSet.filter { it.gem.level == 1 }, d.gemSet.filter { it.listView!!.visibility == View.VISIBLE })
        g.listView!!.performClick()
        val buys = listOf(R.id.gemBuyDetailBuyx1000000, R.id.gemBuyDetailBuyx100000, R.id.gemBuyDetailBuyx10000,
            R.id.gemBuyDetailBuyx1000, R.id.gemBuyDetailBuyx100, R.id.gemBuyDetailBuyx10, R.id.gemBuyDetailBuy)
        for (id in buys) {
            assertEquals(true, a.shown(id))
            a.tap(id)
            // Only the single-gem button stays, because 150 still buys one.
            assertEquals(id == R.id.gemBuyDetailBuy, a.shown(id))
            assertEquals(EnumWindow.GemBuyDetail, d.selectedWindow)
        }
        // Buying all with 150 gets 1 more and leaves 50: 1 starting gem + 1111111 + 1 = 1111113.
        // The window returns to the list.
        a.tap(R.id.gemBuyDetailBuyAll)
        assertEquals(1111113, g.num)
        assertEquals(50L, d.money)
        assertEquals(EnumWindow.GemBuyList, d.selectedWindow)

        a.tap(R.id.bottomToShop)
        a.tap(R.id.shopActionGemSell)
        g.listView!!.performClick()
        a.tap(R.id.gemSellDetailSell)
        // Each gem sells for 100: 50 + 100 = 150.
        assertEquals(150L to 1111112, d.money to g.num)
        assertEquals(EnumWindow.GemSellDetail, d.selectedWindow)
        a.tap(R.id.gemSellDetailSellAll)
        // Selling all adds 1111112 × 100 to 150, empties the count and hides the row.
        assertEquals(111111350L to 0, d.money to g.num)
        assertEquals(EnumWindow.GemSellList, d.selectedWindow)
        assertEquals(View.GONE, g.listView!!.visibility)
    }

    @Test
    fun gemsComposeOneLevelAndType() {
        val a = start()
        val d = a.data
        val lv = (1..4).map { a.gem(EnumGem.valueOf("RubyLv$it")) }
        lv[0].num = 11
        a.tap(R.id.shopActionGemComposition)
        // The composition list hides gems with a count of 0, so only Lv1 is shown.
        assertEquals(listOf(View.VISIBLE, View.GONE), lv.take(2).map { it.listView!!.visibility })
        lv[0].listView!!.performClick()
        a.tap(R.id.compositionDetailComposition)
        // Two gems make one of the next level: 11 Lv1 become 9 Lv1 and 1 Lv2.
        assertEquals(listOf(9, 1), lv.take(2).map { it.num })
        // The detail stays open while enough gems remain for another composition.
        assertEquals(EnumWindow.CompositionDetail, d.selectedWindow)
        a.tap(R.id.compositionDetailCompositionAllLv)
        // Composing all of one level turns 9 Lv1 into 4 Lv2 with 1 left over: 1 + 4 = 5 Lv2.
        assertEquals(listOf(1, 5), lv.take(2).map { it.num })
        assertEquals(EnumWindow.CompositionList, d.selectedWindow)
        lv[1].listView!!.performClick()
        a.tap(R.id.compositionDetailCompositionAllTypes)
        // Composing all types carries upward: 5 Lv2 give 2 Lv3 and leave 1, then the 2 Lv3 give 1
        // Lv4.
        assertEquals(listOf(1, 1, 0, 1), lv.map { it.num })
        assertEquals(EnumWindow.CompositionList, d.selectedWindow)
        lv[0].num = 3
        lv[0].listView!!.performClick()
        a.tap(R.id.compositionDetailComposition)
        assertEquals(listOf(1, 2), lv.take(2).map { it.num })
        // With only 1 Lv1 left, no composition is possible, so the window returns to the list.
        assertEquals(EnumWindow.CompositionList, d.selectedWindow)
    }

    @Test
    fun itemsBuyEveryAmountThenSell() {
        val a = start()
        val d = a.data
        val i = a.item(EnumItem.ExperienceDrink)
        // ExperienceDrink costs 1000 and sells for 1000. The batches 1000, 100, 10 and 1 leave
        // 112,500, then 12,500, then 2,500, then 1,500, and buying all takes one more, leaving
        // 500.
        d.money = 1112500
        a.tap(R.id.shopActionItemBuy)
        i.listView!!.performClick()
        for (id in listOf(R.id.itemBuyDetailBuyx1000, R.id.itemBuyDetailBuyx100, R.id.itemBuyDetailBuyx10, R.id.itemBuyDetailBuy)) {
            assertEquals(true, a.shown(id))
            a.tap(id)
            assertEquals(id == R.id.itemBuyDetailBuy, a.shown(id))
            assertEquals(EnumWindow.ItemBuyDetail, d.selectedWindow)
        }
        a.tap(R.id.itemBuyDetailBuyAll)
        assertEquals(1112L to 500L, i.num to d.money)
        assertEquals(EnumWindow.ItemBuyList, d.selectedWindow)

        a.tap(R.id.bottomToShop)
        a.tap(R.id.shopActionItemSell)
        i.listView!!.performClick()
        a.tap(R.id.itemSellDetailSell)
        assertEquals(1111L to 1500L, i.num to d.money)
        a.tap(R.id.itemSellDetailSellAll)
        assertEquals(0L to 1112500L, i.num to d.money)
        assertEquals(EnumWindow.ItemSellList, d.selectedWindow)
        assertEquals(View.GONE, i.listView!!.visibility)
    }

    // price × 1000 of the dearest item is beyond Int: it must cost the full 10,000,000,000
    @Test
    fun ultraDrinkThousandCostsFullPrice() {
        val a = start()
        val d = a.data
        val i = a.item(EnumItem.UltraDrink)
        d.money = 9999999999
        a.tap(R.id.shopActionItemBuy)
        i.listView!!.performClick()
        // One short of 10,000,000,000 keeps the button hidden, and a tap then buys nothing.
        assertEquals(false, a.shown(R.id.itemBuyDetailBuyx1000))
        a.tap(R.id.itemBuyDetailBuyx1000)
        assertEquals(0L to 9999999999L, i.num to d.money)
        d.money = 10000000000
        // Exactly the price is enough and leaves 0.
        a.tap(R.id.itemBuyDetailBuyx1000)
        assertEquals(1000L to 0L, i.num to d.money)
    }
}
