/*
 * Builds the list rows for units, gems, illustrations and items on the main thread, a few at a
 * time. The constructor empties the four containers and keeps the screen on, and start posts this
 * Runnable. Each run inflates at most one row per list, for the first entry still lacking a view,
 * and attaches its click handler. A list's flag turns false once no entry lacks a view. run
 * reposts itself every 10 ms while any flag is true, spreading the inflation across many short
 * main-thread turns.
 */
package k344.liveice

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout

class SetUp internal constructor(private val A: MainActivity) : Runnable {
    /**
     * Bound to the main looper, so every run and every row inflation happens on the UI thread.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Each flag stays true until its list has no entry without a view, and nothing sets it back to
     * true.
     */
    private var loopUnitList = true
    private var loopItemList = true
    private var loopGemList = true
    private var loopIllustrationList = true

    init {
        // Construct this only once the layout with these ids is in place, since each lookup is
        // dereferenced directly. Clearing first leaves each container holding only rows this
        // object adds.
        A.findViewById<FrameLayout>(R.id.sortableListCenter).removeAllViews()
        A.findViewById<View>(R.id.gemList).findViewById<LinearLayout>(R.id.genericListCenter).removeAllViews()
        A.findViewById<View>(R.id.illustrationListUnit).findViewById<LinearLayout>(R.id.genericListCenter).removeAllViews()
        A.findViewById<View>(R.id.itemList).findViewById<LinearLayout>(R.id.genericListCenter).removeAllViews()
        // A.getWindow() is written out because A.window resolves to a different object, the one
        // whose setWindow the click handlers call.
        A.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun setUnitList(){
        val frameLayout: FrameLayout = A.findViewById(R.id.sortableListCenter)
        // Taking the first unit with no listView gives one new row per run, in unitSet order.
        val u = A.data.unitSet.find { it.listView == null }
        if(u != null) {
            if(u.listView == null) {
                //ユニットリストビューのセット
                if (u is Friend) {
                    A.layoutInflater.inflate(R.layout.unit_part_2, frameLayout)
                } else if (u is Enemy) {
                    A.layoutInflater.inflate(R.layout.unit_part_3, frameLayout)
                }
                // inflate with a parent attaches the new row and returns the parent, so the row is
                // fetched as the parent's last child.
                u.listView = frameLayout.getChildAt(frameLayout.childCount - 1)
                A.tool.setVisible(u.listView!!, false)

                //クリックイベント
                u.listView!!.setOnClickListener {
                    // Friend and Enemy rows select the unit alike but open different detail
                    // windows; the touch sound plays for both.
                    if (u is Friend) {
                        A.data.selectedUnit = u
                        A.window.setWindow(EnumWindow.FriendDetail)
                    } else if (u is Enemy) {
                        A.data.selectedUnit = u
                        A.window.setWindow(EnumWindow.EnemyDetail)
                    }
                    A.sound.touch.start()
                }
            }
        } else {
            //リスナーのループを終了する
            loopUnitList = false
        }
    }

    private fun setGemList(){
        val genericList: LinearLayout = A.findViewById<View>(R.id.gemList).findViewById(R.id.genericListCenter)
        val g = A.data.gemSet.find { it.listView == null }
        if(g != null) {
            if(g.listView == null) {
                //宝石リストビューのセット
                A.layoutInflater.inflate(R.layout.gem_part_3, genericList)
                g.listView = genericList.getChildAt(genericList.childCount - 1)
                A.tool.setVisible(g.listView!!, false)

                //クリックイベント
                g.listView!!.setOnClickListener {
                    A.data.selectedGem = g
                    // The detail window depends on which list window is open at tap time. In any
                    // other window the gem is still selected, but nothing opens and no sound
                    // plays.
                    when(A.data.selectedWindow) {
                        EnumWindow.GemBuyList -> {
                            A.window.setWindow(EnumWindow.GemBuyDetail)
                            A.sound.touch.start()
                        }
                        EnumWindow.GemSellList -> {
                            A.window.setWindow(EnumWindow.GemSellDetail)
                            A.sound.touch.start()
                        }
                        EnumWindow.ChangeList -> {
                            A.window.setWindow(EnumWindow.ChangeDetail)
                            A.sound.touch.start()
                        }
                        EnumWindow.CompositionList -> {
                            A.window.setWindow(EnumWindow.CompositionDetail)
                            A.sound.touch.start()
                        }
                        else -> {}
                    }
                }
            }
        } else {
            //リスナーのループを終了する
            loopGemList = false
        }
    }

    private fun setIllustrationList(){
        val genericList: LinearLayout = A.findViewById<View>(R.id.illustrationListUnit).findViewById(R.id.genericListCenter)
        // Only friends get illustration rows, and these rows are not hidden after inflation.
        val f = A.data.unitSet.filterIsInstance<Friend>().find { it.illustrationListView == null }
        if(f != null) {
            if(f.illustrationListView == null) {
                //図鑑リストビューのセット
                A.layoutInflater.inflate(R.layout.unit_part_1, genericList)
                f.illustrationListView = genericList.getChildAt(genericList.childCount - 1)

                //クリックイベント
                f.illustrationListView!!.setOnClickListener {
                    // Taps do nothing unless getUnitIllustration(f) returns true.
                    if(A.data.getUnitIllustration(f)) {
                        A.data.selectedUnit = f
                        A.window.setWindow(EnumWindow.IllustrationDetailUnit)
                        A.sound.touch.start()
                    }
                }
            }
        } else {
            //リスナーのループを終了する
            loopIllustrationList = false
        }
    }

    private fun setItemList(){
        val genericList: LinearLayout = A.findViewById<View>(R.id.itemList).findViewById(R.id.genericListCenter)
        val i = A.data.itemSet.find { it.listView == null }
        if(i != null) {
            if(i.listView == null) {
                //アイテムリストビューのセット
                A.layoutInflater.inflate(R.layout.item_part_1, genericList)
                i.listView = genericList.getChildAt(genericList.childCount - 1)
                A.tool.setVisible(i.listView!!, false)

                //クリックイベント
                i.listView!!.setOnClickListener {
                    A.data.selectedItem = i.item
                    // Unlike gem rows, the touch sound plays even when the open window is neither
                    // item list.
                    if(A.data.selectedWindow == EnumWindow.ItemBuyList){
                        A.window.setWindow(EnumWindow.ItemBuyDetail)
                    } else if(A.data.selectedWindow == EnumWindow.ItemSellList){
                        A.window.setWindow(EnumWindow.ItemSellDetail)
                    }
                    A.sound.touch.start()
                }
            }
        } else {
            //リスナーのループを終了する
            loopItemList = false
        }
    }

    override fun run() {
        setUnitList()
        setGemList()
        setIllustrationList()
        setItemList()
        // Every setter runs each time, even for finished lists, so a list whose flag is false
        // still gets a row for a new entry while another list keeps the loop going.
        if(loopUnitList || loopGemList || loopItemList || loopIllustrationList) {
            handler.postDelayed(this, 10)
        }
    }

    fun start() {
        // post runs the first pass on the main thread; run itself chains every later pass.
        handler.post(this)
    }
}
