/*
 * Keeps the game's screens up to date by reading the activity's shared data and writing text,
 * images and visibility through activity.tool on a repeating main-thread tick. Each run calls
 * setWindow with the selected window. setWindow refreshes the common header and bottom bar, shows
 * that window's part and hides the previous one, then hands off to the one refresher for that
 * window. Most refreshers only read state, but the log refresher marks and trims log entries and
 * adds rows to the log container, and the history refresher keeps timing values in this class
 * between ticks. start posts the first tick, every tick posts the next one, and only stop ends the
 * chain.
 */
package k344.liveice

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import java.util.Locale
import java.util.TimeZone

/**
 * Being a Runnable lets this same instance be posted to the handler again and again;
 * removeCallbacks(this) matches by instance, so stop cancels only ticks posted for this object.
 */
class Window(private val activity: MainActivity) : Runnable {
    /**
     * Bound to the main looper, so run and every view change made from it execute on the UI
     * thread, in order with touch handling.
     */
    private var handler = Handler(Looper.getMainLooper())
    /**
     * Height of one unit-list row in pixels: 80 dp times the screen density, truncated; with
     * density 2.75 it is 220. setUnitList uses it both to offset each shown row and to size the
     * list container.
     */
    private val listHeightBase = (80 * activity.resources.displayMetrics.density).toInt()
    /**
     * Wall-clock second of the last history refresh that recomputed the calculating figures.
     * setHistory recomputes only when the current second is later than this. It starts at 0, so
     * the first history refresh always recomputes.
     */
    private var preTime = 0L
    /**
     * Stock value computed at that last recompute. The next recompute subtracts the new stock from
     * it to get the speed, so the first speed shown is measured against 0.
     */
    private var preStock = 0L
    /**
     * Height of the log container as measured at the end of the previous log refresh. It is
     * compared with the viewport bottom to tell whether the user was at the end of the list before
     * the newest row went in.
     */
    private var preLogCenter = 0

    init {
        // Runs SetUp for this activity when the Window is built, before the log container is
        // emptied below.
        SetUp(activity).start()
        // The log container starts with no rows. setLogDetail expects the container to hold
        // exactly one row per displayed log entry and finds each new row by that count.
        activity.findViewById<LinearLayout>(R.id.logCenter).removeAllViews()
    }

    /**
     * Switches to w and repaints it. run calls this every tick with the window that is already
     * selected. In that case the hide and show below act on the same part and tab, so the part
     * stays present, the tab stays invisible and only the refresh has any effect.
     */
    fun setWindow(w: EnumWindow) {
        // The old part and old tab are handled before selectedWindow is overwritten a few lines
        // down. After that assignment the previous window can no longer be reached, so moving
        // these steps later would leave its part showing.
        activity.tool.setExist(activity.data.selectedWindow.partId, false)
        activity.tool.setExist(w.partId, true)
        // bottomId is nullable, and windows without a bottom tab skip the background change. The
        // old tab gets its normal background back, and the new tab is made invisible to mark it as
        // selected.
        activity.data.selectedWindow.bottomId?.let { activity.tool.setBack(it, R.drawable.bottom) }
        w.bottomId?.let { activity.tool.setBack(it, R.drawable.invisible) }
        activity.data.selectedWindow = w
        // The header's title, icon, total forth, distance and money are rewritten on every call.
        // Each tick therefore shows current values whichever window is open.
        activity.tool.setStr(R.id.topWindowTxt, activity.getString(w.nameId))
        activity.tool.setStr(R.id.topTotalForth, activity.data.totalForth.toString())
        activity.tool.setImg(R.id.topWindowImg, w.iconId)
        activity.tool.setStr(
            R.id.topDistance,
            getDistanceDisplay(activity.data.reachingDistance)
        )
        activity.tool.setStr(R.id.topMoney, activity.data.money.toString())
        // noAdTime is compared with the current epoch milliseconds. The ad view exists only once
        // that moment has passed, so a noAdTime in the future removes it until then.
        activity.tool.setExist(R.id.adView, activity.data.noAdTime < System.currentTimeMillis())
        // Each bottom-bar shortcut follows its hint flag, the same flags setHomeDetail uses for
        // the home shortcuts.
        activity.tool.setVisible(R.id.bottomToUnit, activity.data.hintUnit)
        activity.tool.setVisible(R.id.bottomToShop, activity.data.hintShop)
        activity.tool.setVisible(R.id.bottomToReward, activity.data.hintReward)
        activity.tool.setVisible(R.id.bottomToIllustration, activity.data.hintIllustration)
        activity.tool.setVisible(R.id.bottomToLog, activity.data.hintLog)
        // The help element exists until helpHome becomes true.
        activity.tool.setExist(R.id.help, !activity.data.helpHome)

        // Dispatches on the value just stored, which always equals w. Windows without a branch
        // fall to the empty else and get only the header and bottom-bar updates above.
        when (activity.data.selectedWindow) {
            EnumWindow.HomeDetail -> setHomeDetail()
            EnumWindow.SettingDetail -> setSettingDetail()
            EnumWindow.UnitList -> setUnitList()
            EnumWindow.FriendDetail -> setUnitDetail()
            EnumWindow.DifficultyDetail -> setDifficultyDetail()
            EnumWindow.GemBuyList -> setGemBuyList()
            EnumWindow.GemBuyDetail -> setGemBuyDetail()
            EnumWindow.GemSellList -> setGemSellList()
            EnumWindow.GemSellDetail -> setGemSellDetail()
            EnumWindow.ItemBuyList -> setItemBuyList()
            EnumWindow.ItemBuyDetail -> setItemBuyDetail()
            EnumWindow.ItemSellList -> setItemSellList()
            EnumWindow.ItemSellDetail -> setItemSellDetail()
            EnumWindow.ChangeList -> setChangeList()
            EnumWindow.ChangeDetail -> setChangeDetail()
            EnumWindow.CompositionList -> setCompositionList()
            EnumWindow.CompositionDetail -> setCompositionDetail()
            EnumWindow.HistoryDetail -> setHistory()
            EnumWindow.IllustrationListUnit -> setIllustrationListUnit()
            EnumWindow.IllustrationDetailUnit -> setIllustrationDetailUnit()
            EnumWindow.CaptureDetail -> setCaptureDetail()
            EnumWindow.UseDetail -> setUseDetail()
            EnumWindow.EquipmentDetail -> setEquipmentDetail()
            EnumWindow.BonusDetail -> setBonusDetail()
            EnumWindow.DestinationDetail -> setDestinationDetail()
            EnumWindow.EnemyDetail -> setEnemyDetail()
            EnumWindow.RewardDetail -> setRewardDetail()
            EnumWindow.SkipDetail -> setSkipDetail()
            EnumWindow.LineDetail -> setLineDetail()
            EnumWindow.DestinationAllDetail -> setDestinationAllDetail()
            EnumWindow.LogDetail -> setLogDetail()
            else -> {}
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setDifficultyDetail() {
        activity.tool.setExist(
            R.id.difficultyDetailPlus,
            activity.data.reachingDistance >= activity.data.dungeonMaxStep
        )
        activity.tool.setExist(R.id.difficultyDetailMinus, activity.data.difficulty >= 1)
        activity.tool.setStr(R.id.difficultyNum, activity.data.difficulty.toString())
    }

    /**
     * Runs on the 10 ms tick while the log window is open and adds at most one row per call. A
     * backlog of 50 undisplayed entries therefore needs 50 ticks to show. Everything sits inside
     * the try, so an exception here is only logged, and run still goes on to post the next tick.
     */
    private fun setLogDetail() {
        try {
            // The viewport bottom is the visible height plus the scroll offset. When it sits above
            // the previous content height the user has scrolled up, and the jump-to-end button is
            // shown. Example: height 800, scroll 1000, previous content 2000 gives 1800 < 2000, so
            // the button is shown.
            activity.tool.setVisible(
                R.id.logSclBtn,
                activity.tool.getHeight(R.id.logDetail) + activity.tool.getScroll(R.id.logScl) < preLogCenter
            )
            // The clear button is only offered while at least one row is in the container.
            activity.tool.setVisible(
                R.id.logDustBtn,
                activity.findViewById<LinearLayout>(R.id.logCenter).childCount > 0
            )
            // This follows the newest rows: if the viewport reached the end of the content as last
            // measured, it scrolls to the maximum. The test is the reverse of the button test
            // above, so exactly one of the two applies.
            if (activity.tool.getHeight(R.id.logDetail) + activity.tool.getScroll(R.id.logScl) >= preLogCenter) {
                activity.tool.scrollMax(R.id.logScl)
            }
            // The height is taken before this call's row is inflated, so it describes the content
            // as laid out so far. It is the value the next call compares against.
            preLogCenter = activity.tool.getHeight(R.id.logCenter)

            // Append the first log entry that is not shown yet
            val logCenter = activity.findViewById<LinearLayout>(R.id.logCenter)
            // The number of displayed entries is also the child index the new row will get, as
            // long as the container holds one row per displayed entry. With 3 displayed entries
            // the new row becomes child 3.
            val index = activity.data.logSet.count { it.display }
            // Picks the oldest entry not yet shown. When every entry is displayed, the return
            // leaves the method with nothing added.
            val unallocated =
                activity.data.logSet.find { log -> !log.display } ?: return
            // The entry is marked as displayed at this point, before its row exists, so the next
            // call moves on to the following entry.
            unallocated.display = true
            // Space entries get an empty time and position. Other entries get their clock time
            // from getLocalTime.
            val time = if (unallocated.log == EnumLog.Space) "" else getLocalTime(unallocated.time)
            // Position 0 is shown as the home label and any other value as the number followed by
            // the meter label. This check uses the literal 0, whereas getDistanceDisplay compares
            // with dungeonMinStep.
            val position = if (unallocated.log == EnumLog.Space) {
                ""
            } else if (unallocated.position == 0) {
                activity.getString(R.string.home)
            } else {
                unallocated.position.toString() + activity.getString(R.string.meter)
            }
            // Friends are named by originalName and enemies by their localized name. Any other
            // value, including null, gives an empty string.
            val unit = when (unallocated.unit) {
                is Friend -> unallocated.unit.originalName
                is Enemy -> activity.getString(unallocated.unit.enemy.nameId)
                else -> ""
            }
            val target = when (unallocated.target) {
                is Friend -> unallocated.target.originalName
                is Enemy -> activity.getString(unallocated.target.enemy.nameId)
                else -> ""
            }
            // Builds the gem text as the level label, the level and the type name joined with no
            // separators. A missing gem gives an empty string.
            val gem = unallocated.gem?.let {
                activity.getString(R.string.lv) + it.level.toString() + activity.getString(it.type.nameId)
            } ?: ""
            val item = unallocated.item?.let { activity.getString(it.nameId) } ?: ""
            // param is always turned into text, even for formats that do not show it.
            val param = unallocated.param.toString()
            // Inflating with the container as root attaches the new row as its last child.
            activity.layoutInflater.inflate(R.layout.log_detail_part, logCenter)
            // Reads the row just inflated by index. This only finds it when the container held
            // exactly index children before the inflate.
            val log = logCenter.getChildAt(index)
            activity.tool.setStr(log, R.id.logDetailTime, time)
            activity.tool.setStr(log, R.id.logDetailPosition, position)
            // Each log kind's format string always receives the same five arguments in the same
            // order: unit, target, gem, item and param. Java formatting ignores arguments a format
            // does not reference.
            activity.tool.setStr(
                log, R.id.logDetailDetail,
                activity.getString(unallocated.log.logId, unit, target, gem, item, param)
            )

            // While turnStock is 0 and more than 1000 entries exist, the oldest entry and the
            // first row are removed together so indices stay matched. At most one is removed per
            // call; 1003 entries take three ticks to come down to 1000.
            if (activity.data.logSet.size > 1000 && activity.data.turnStock == 0L) {
                activity.data.logSet.removeAt(0)
                logCenter.removeViewAt(0)
            }
            // If entries outnumber the rows by more than 1000, the list and the container are both
            // emptied. Example: 1200 rows and 2201 entries. The list is replaced with a new empty
            // one rather than cleared in place.
            if (activity.data.logSet.size > logCenter.childCount + 1000) {
                logCenter.removeAllViews()
                activity.data.logSet = arrayListOf()
            }
        } catch (e: Exception) {
            // Failures are reported under the ThreadError tag and otherwise swallowed.
            Log.e("ThreadError", e.toString())
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setDestinationAllDetail() {
        activity.tool.setStr(
            R.id.destinationAllDetailDestination,
            getDistanceDisplay(activity.data.selectedDestination)
        )
        activity.tool.setVisible(
            R.id.destinationAllDetailMinus100,
            activity.data.selectedDestination > 100
        )
        activity.tool.setVisible(
            R.id.destinationAllDetailPlus100,
            activity.data.selectedDestination <= activity.data.dungeonMaxStep - 100
        )
        activity.tool.setVisible(
            R.id.destinationAllDetailPlus1000,
            activity.data.selectedDestination <= activity.data.dungeonMaxStep - 1000
        )
        activity.tool.setVisible(
            R.id.destinationAllDetailMinus100,
            activity.data.selectedDestination >= 100
        )
        // -1000 needs a destination of at least 1000, so the step never goes below 0.
        activity.tool.setVisible(
            R.id.destinationAllDetailMinus1000,
            activity.data.selectedDestination >= 1000
        )
    }

    @SuppressLint("SetTextI18n")
    private fun setLineDetail() {
        activity.tool.setStr(
            R.id.lineDetailFilterDetailTxt,
            activity.getString(activity.data.selectedFilter.nameId)
        )
        activity.tool.setStr(
            R.id.lineDeailSortDetailTxt,
            activity.getString(activity.data.selectedSort.nameId)
        )
    }

    /**
     * The confirm button exists only when turnStock is above 1000, the same threshold
     * setHomeDetail uses for its skip shortcut.
     */
    private fun setSkipDetail() {
        activity.tool.setExist(R.id.skipDetailOK, activity.data.turnStock > 1000)
        // The displayed coin total is earningEfficiency() times turnStock, truncated to a Long.
        // Example: 0.5 × 3000 gives 1500.
        activity.tool.setStr(
            R.id.skipDetailCoinNum,
            (activity.data.earningEfficiency() * activity.data.turnStock).toLong().toString()
        )
    }

    /**
     * Each reward button exists only while the matching rewarded-ad holder has a non-null
     * adRewardedAd. The item count shown comes from rewardItemNum.
     */
    private fun setRewardDetail() {
        activity.tool.setExist(
            R.id.rewardDetailItem,
            activity.adsense.itemRewardedAd.adRewardedAd != null
        )
        activity.tool.setExist(
            R.id.rewardDetailNoAd,
            activity.adsense.noAdRewardedAd.adRewardedAd != null
        )
        activity.tool.setStr(R.id.rewardDetailItemNum, activity.data.rewardItemNum.toString())
    }

    @SuppressLint("SetTextI18n")
    private fun setEnemyDetail() {
        activity.tool.setImg(
            R.id.enemyDetailEnemy,
            R.id.unitPartImg,
            (activity.data.selectedUnit as Enemy).enemy.imgId
        )
        activity.tool.setStr(
            R.id.enemyDetailEnemy,
            R.id.unitPartName,
            activity.getString((activity.data.selectedUnit as Enemy).enemy.nameId)
        )
        activity.tool.setStr(R.id.enemyDetailForth, (activity.data.selectedUnit as Enemy).forth.toString())
        activity.tool.setStr(R.id.enemyDetailVitNow, (activity.data.selectedUnit as Enemy).vitNow.toString())
        activity.tool.setStr(R.id.enemyDetailVitMax, (activity.data.selectedUnit as Enemy).vitMax.toString())
        activity.tool.setStr(R.id.enemyDetailStrNow, (activity.data.selectedUnit as Enemy).strNow.toString())
        activity.tool.setStr(R.id.enemyDetailStrMax, (activity.data.selectedUnit as Enemy).strMax.toString())
        activity.tool.setStr(R.id.enemyDetailAgiNow, (activity.data.selectedUnit as Enemy).agiNow.toString())
        activity.tool.setStr(R.id.enemyDetailAgiMax, (activity.data.selectedUnit as Enemy).agiMax.toString())
        activity.tool.setStr(
            R.id.enemyDetailStatus,
            activity.getString((activity.data.selectedUnit as Enemy).status)
        )
        activity.tool.setStr(
            R.id.enemyDetailPosition,
            getDistanceDisplay((activity.data.selectedUnit as Enemy).position)
        )
    }

    @SuppressLint("SetTextI18n")
    private fun setDestinationDetail() {
        setNameView(R.id.destinationDetailName, activity.data.selectedUnit as Friend)
        setParameterView(R.id.destinationDetailParameter, activity.data.selectedUnit as Friend)
        activity.tool.setStr(
            R.id.destinationDetailGoalTxt,
            getDistanceDisplay((activity.data.selectedUnit as Friend).destination)
        )
        activity.tool.setExist(
            R.id.destinationDetailPlus100,
            (activity.data.selectedUnit as Friend).destination <= activity.data.dungeonMaxStep - 100
        )
        activity.tool.setExist(
            R.id.destinationDetailPlus1000,
            (activity.data.selectedUnit as Friend).destination <= activity.data.dungeonMaxStep - 1000
        )
        activity.tool.setExist(
            R.id.destinationDetailMinus100,
            (activity.data.selectedUnit as Friend).destination >= 100
        )
        activity.tool.setExist(
            R.id.destinationDetailMinus1000,
            (activity.data.selectedUnit as Friend).destination >= 1000
        )
    }

    @SuppressLint("SetTextI18n")
    private fun setUseDetail() {
        setNameView(R.id.useDetailName, activity.data.selectedUnit as Friend)
        setParameterView(R.id.useDetailParameter, activity.data.selectedUnit as Friend)

        val ultraDrink = activity.data.itemSet.first { it.item == EnumItem.UltraDrink }
        activity.tool.setImg(R.id.useDetailUltraDrink, R.id.itemPartImg, ultraDrink.item.imgId)
        activity.tool.setStr(
            R.id.useDetailUltraDrink,
            R.id.itemPartName,
            activity.getString(ultraDrink.item.nameId)
        )
        activity.tool.setStr(R.id.useDetailUltraDrink, R.id.itemPartNum, ultraDrink.num.toString())
        activity.tool.setStr(
            R.id.useDetailUltraDrink,
            R.id.itemPartDescription,
            activity.getString(ultraDrink.item.descriptionId)
        )
        // Ultra, hyper and experience drinks depend only on the count. The three stat drinks below
        // add conditions.
        activity.tool.setExist(R.id.useDetailUltraDrink, ultraDrink.num > 0)

        val hyperDrink = activity.data.itemSet.first { it.item == EnumItem.HyperDrink }
        activity.tool.setImg(R.id.useDetailHyperDrink, R.id.itemPartImg, hyperDrink.item.imgId)
        activity.tool.setStr(
            R.id.useDetailHyperDrink,
            R.id.itemPartName,
            activity.getString(hyperDrink.item.nameId)
        )
        activity.tool.setStr(
            R.id.useDetailHyperDrink,
            R.id.itemPartNum,
            hyperDrink.num.toString()
        )
        activity.tool.setStr(
            R.id.useDetailHyperDrink,
            R.id.itemPartDescription,
            activity.getString(hyperDrink.item.descriptionId)
        )
        activity.tool.setExist(R.id.useDetailHyperDrink, hyperDrink.num > 0)

        val experienceDrink = activity.data.itemSet.first { it.item == EnumItem.ExperienceDrink }
        activity.tool.setImg(R.id.useDetailExperienceDrink, R.id.itemPartImg, experienceDrink.item.imgId)
        activity.tool.setStr(
            R.id.useDetailExperienceDrink,
            R.id.itemPartName,
            activity.getString(experienceDrink.item.nameId)
        )
        activity.tool.setStr(
            R.id.useDetailExperienceDrink,
            R.id.itemPartNum,
            experienceDrink.num.toString()
        )
        activity.tool.setStr(
            R.id.useDetailExperienceDrink,
            R.id.itemPartDescription,
            activity.getString(experienceDrink.item.descriptionId)
        )
        activity.tool.setExist(R.id.useDetailExperienceDrink, experienceDrink.num > 0)

        val emeraldDrink = activity.data.itemSet.first { it.item == EnumItem.EmeraldDrink }
        activity.tool.setImg(R.id.useDetailEmeraldDrink, R.id.itemPartImg, emeraldDrink.item.imgId)
        activity.tool.setStr(
            R.id.useDetailEmeraldDrink,
            R.id.itemPartName,
            activity.getString(emeraldDrink.item.nameId)
        )
        activity.tool.setStr(
            R.id.useDetailEmeraldDrink,
            R.id.itemPartNum,
            emeraldDrink.num.toString()
        )
        activity.tool.setStr(
            R.id.useDetailEmeraldDrink,
            R.id.itemPartDescription,
            activity.getString(emeraldDrink.item.descriptionId)
        )
        // The emerald drink also needs vitNow no higher than vitMax. In addition, either
        // difficulty must be 0 or less, or the Friend must stand at dungeonMinStep. At difficulty
        // 2, a Friend at step 40 with a dungeonMinStep of 0 cannot be offered it.
        activity.tool.setExist(
            R.id.useDetailEmeraldDrink,
            emeraldDrink.num > 0 && (activity.data.selectedUnit as Friend).vitNow <= (activity.data.selectedUnit as Friend).vitMax && (activity.data.difficulty <= 0 || activity.data.dungeonMinStep == (activity.data.selectedUnit as Friend).position)
        )

        val rubyDrink = activity.data.itemSet.first { it.item == EnumItem.RubyDrink }
        activity.tool.setImg(R.id.useDetailRubyDrink, R.id.itemPartImg, rubyDrink.item.imgId)
        activity.tool.setStr(
            R.id.useDetailRubyDrink,
            R.id.itemPartName,
            activity.getString(rubyDrink.item.nameId)
        )
        activity.tool.setStr(R.id.useDetailRubyDrink, R.id.itemPartNum, rubyDrink.num.toString())
        activity.tool.setStr(
            R.id.useDetailRubyDrink,
            R.id.itemPartDescription,
            activity.getString(rubyDrink.item.descriptionId)
        )
        // The ruby drink follows the same rule as the emerald drink, checked against strNow and
        // strMax.
        activity.tool.setExist(
            R.id.useDetailRubyDrink,
            rubyDrink.num > 0 && (activity.data.selectedUnit as Friend).strNow <= (activity.data.selectedUnit as Friend).strMax && (activity.data.difficulty <= 0 || activity.data.dungeonMinStep == (activity.data.selectedUnit as Friend).position)
        )

        val sapphireDrink = activity.data.itemSet.first { it.item == EnumItem.SapphireDrink }
        activity.tool.setImg(R.id.useDetailSapphireDrink, R.id.itemPartImg, sapphireDrink.item.imgId)
        activity.tool.setStr(
            R.id.useDetailSapphireDrink,
            R.id.itemPartName,
            activity.getString(sapphireDrink.item.nameId)
        )
        activity.tool.setStr(
            R.id.useDetailSapphireDrink,
            R.id.itemPartNum,
            sapphireDrink.num.toString()
        )
        activity.tool.setStr(
            R.id.useDetailSapphireDrink,
            R.id.itemPartDescription,
            activity.getString(sapphireDrink.item.descriptionId)
        )
        // The sapphire drink follows the same rule, checked against agiNow and agiMax.
        activity.tool.setExist(
            R.id.useDetailSapphireDrink,
            sapphireDrink.num > 0 && (activity.data.selectedUnit as Friend).agiNow <= (activity.data.selectedUnit as Friend).agiMax && (activity.data.difficulty <= 0 || activity.data.dungeonMinStep == (activity.data.selectedUnit as Friend).position)
        )
    }

    @SuppressLint("SetTextI18n")
    private fun setEquipmentDetail() {
        setNameView(R.id.equipmentDetailName, activity.data.selectedUnit as Friend)
        setParameterView(R.id.equipmentDetailParameter, activity.data.selectedUnit as Friend)
        val gem1 = activity.data.getUnitGem(activity.data.selectedUnit as Friend, EnumEquipment.One)
        activity.tool.setImg(
            R.id.equipmentDetailEquipment1,
            R.id.gemPartImg,
            gem1.gem.type.imgId
        )
        activity.tool.setStr(
            R.id.equipmentDetailEquipment1,
            R.id.gemPartName,
            activity.getString(gem1.gem.type.nameId)
        )
        activity.tool.setStr(
            R.id.equipmentDetailEquipment1,
            R.id.gemPartLv,
            gem1.gem.level.toString()
        )
        activity.tool.setStr(
            R.id.equipmentDetailEquipment1,
            R.id.gemPartVit,
            gem1.vit.toString()
        )
        activity.tool.setStr(
            R.id.equipmentDetailEquipment1,
            R.id.gemPartStr,
            gem1.str.toString()
        )
        activity.tool.setStr(
            R.id.equipmentDetailEquipment1,
            R.id.gemPartAgi,
            gem1.agi.toString()
        )

        val gem2 = activity.data.getUnitGem(activity.data.selectedUnit as Friend, EnumEquipment.Two)
        activity.tool.setImg(
            R.id.equipmentDetailEquipment2,
            R.id.gemPartImg,
            gem2.gem.type.imgId
        )
        activity.tool.setStr(
            R.id.equipmentDetailEquipment2,
            R.id.gemPartName,
            activity.getString(gem2.gem.type.nameId)
        )
        activity.tool.setStr(
            R.id.equipmentDetailEquipment2,
            R.id.gemPartLv,
            gem2.gem.level.toString()
        )
        activity.tool.setStr(
            R.id.equipmentDetailEquipment2,
            R.id.gemPartVit,
            gem2.vit.toString()
        )
        activity.tool.setStr(
            R.id.equipmentDetailEquipment2,
            R.id.gemPartStr,
            gem2.str.toString()
        )
        activity.tool.setStr(
            R.id.equipmentDetailEquipment2,
            R.id.gemPartAgi,
            gem2.agi.toString()
        )

        val gem3 = activity.data.getUnitGem(activity.data.selectedUnit as Friend, EnumEquipment.Three)
        activity.tool.setImg(
            R.id.equipmentDetailEquipment3,
            R.id.gemPartImg,
            gem3.gem.type.imgId
        )
        activity.tool.setStr(
            R.id.equipmentDetailEquipment3,
            R.id.gemPartName,
            activity.getString(gem3.gem.type.nameId)
        )
        activity.tool.setStr(
            R.id.equipmentDetailEquipment3,
            R.id.gemPartLv,
            gem3.gem.level.toString()
        )
        activity.tool.setStr(
            R.id.equipmentDetailEquipment3,
            R.id.gemPartVit,
            gem3.vit.toString()
        )
        activity.tool.setStr(
            R.id.equipmentDetailEquipment3,
            R.id.gemPartStr,
            gem3.str.toString()
        )
        activity.tool.setStr(
            R.id.equipmentDetailEquipment3,
            R.id.gemPartAgi,
            gem3.agi.toString()
        )

        val gem4 = activity.data.getUnitGem(activity.data.selectedUnit as Friend, EnumEquipment.Four)
        activity.tool.setImg(
            R.id.equipmentDetailEquipment4,
            R.id.gemPartImg,
            gem4.gem.type.imgId
        )
        activity.tool.setStr(
            R.id.equipmentDetailEquipment4,
            R.id.gemPartName,
            activity.getString(gem4.gem.type.nameId)
        )
        activity.tool.setStr(
            R.id.equipmentDetailEquipment4,
            R.id.gemPartLv,
            gem4.gem.level.toString()
        )
        activity.tool.setStr(
            R.id.equipmentDetailEquipment4,
            R.id.gemPartVit,
            gem4.vit.toString()
        )
        activity.tool.setStr(
            R.id.equipmentDetailEquipment4,
            R.id.gemPartStr,
            gem4.str.toString()
        )
        activity.tool.setStr(
            R.id.equipmentDetailEquipment4,
            R.id.gemPartAgi,
            gem4.agi.toString()
        )
    }

    /**
     * bonusNow() is the number of unspent points, and the three per-stat bonuses are the points
     * already placed. The plus buttons need unspent points and the minus buttons need points in
     * that stat. The Max and Min variants use the same threshold of 1 as the single-step buttons,
     * while the 10-step buttons need 10.
     */
    private fun setBonusDetail() {
        setNameView(R.id.bonusDetailName, activity.data.selectedUnit as Friend)
        setParameterView(R.id.bonusDetailParameter, activity.data.selectedUnit as Friend)
        activity.tool.setStr(
            R.id.bonusDetailVitBonus,
            (activity.data.selectedUnit as Friend).vitBonus.toString()
        )
        activity.tool.setStr(
            R.id.bonusDetailStrBonus,
            (activity.data.selectedUnit as Friend).strBonus.toString()
        )
        activity.tool.setStr(
            R.id.bonusDetailAgiBonus,
            (activity.data.selectedUnit as Friend).agiBonus.toString()
        )
        // Example: bonusNow 7 and vitBonus 12 show +1 and +Max for every stat and hide every +10.
        // For vit they also show -1, -10 and -Min.
        activity.tool.setVisible(
            R.id.bonusDetailVitPlus,
            (activity.data.selectedUnit as Friend).bonusNow() >= 1
        )
        activity.tool.setVisible(
            R.id.bonusDetailStrPlus,
            (activity.data.selectedUnit as Friend).bonusNow() >= 1
        )
        activity.tool.setVisible(
            R.id.bonusDetailAgiPlus,
            (activity.data.selectedUnit as Friend).bonusNow() >= 1
        )
        activity.tool.setVisible(
            R.id.bonusDetailVitMinus,
            (activity.data.selectedUnit as Friend).vitBonus >= 1
        )
        activity.tool.setVisible(
            R.id.bonusDetailStrMinus,
            (activity.data.selectedUnit as Friend).strBonus >= 1
        )
        activity.tool.setVisible(
            R.id.bonusDetailAgiMinus,
            (activity.data.selectedUnit as Friend).agiBonus >= 1
        )
        activity.tool.setVisible(
            R.id.bonusDetailVitPlus10,
            (activity.data.selectedUnit as Friend).bonusNow() >= 10
        )
        activity.tool.setVisible(
            R.id.bonusDetailStrPlus10,
            (activity.data.selectedUnit as Friend).bonusNow() >= 10
        )
        activity.tool.setVisible(
            R.id.bonusDetailAgiPlus10,
            (activity.data.selectedUnit as Friend).bonusNow() >= 10
        )
        activity.tool.setVisible(
            R.id.bonusDetailVitMinus10,
            (activity.data.selectedUnit as Friend).vitBonus >= 10
        )
        activity.tool.setVisible(
            R.id.bonusDetailStrMinus10,
            (activity.data.selectedUnit as Friend).strBonus >= 10
        )
        activity.tool.setVisible(
            R.id.bonusDetailAgiMinus10,
            (activity.data.selectedUnit as Friend).agiBonus >= 10
        )
        activity.tool.setVisible(
            R.id.bonusDetailVitPlusMax,
            (activity.data.selectedUnit as Friend).bonusNow() >= 1
        )
        activity.tool.setVisible(
            R.id.bonusDetailStrPlusMax,
            (activity.data.selectedUnit as Friend).bonusNow() >= 1
        )
        activity.tool.setVisible(
            R.id.bonusDetailAgiPlusMax,
            (activity.data.selectedUnit as Friend).bonusNow() >= 1
        )
        activity.tool.setVisible(
            R.id.bonusDetailVitMinusMin,
            (activity.data.selectedUnit as Friend).vitBonus >= 1
        )
        activity.tool.setVisible(
            R.id.bonusDetailStrMinusMin,
            (activity.data.selectedUnit as Friend).strBonus >= 1
        )
        activity.tool.setVisible(
            R.id.bonusDetailAgiMinusMin,
            (activity.data.selectedUnit as Friend).agiBonus >= 1
        )
    }

    /**
     * Friends that are not available are the ones a capture can add. Yes needs money of at least
     * captureCost and at least one such Friend. The error and info views are exact opposites on
     * that count.
     */
    private fun setCaptureDetail() {
        val unavailable = activity.data.unitSet.filterIsInstance<Friend>().filter { !it.available }
        activity.tool.setStr(R.id.captureDetailCost, activity.data.captureCost.toString())
        // Example: money 500, cost 600 and two unavailable Friends hide Yes but still show the
        // info view.
        activity.tool.setExist(
            R.id.captureDetailYes,
            activity.data.money >= activity.data.captureCost && unavailable.size > 0
        )
        activity.tool.setExist(R.id.captureDetailUnitError, unavailable.size <= 0)
        activity.tool.setExist(R.id.captureDetailInfo, unavailable.size > 0)
    }

    /**
     * The hint is the first flag that is true, checked in the order help, log, illustration,
     * reward, shop, unit. When none is set it falls back to the capture hint. With help and log
     * false and illustration true, the illustration hint is shown.
     */
    private fun setHomeDetail() {
        val hintId = if (activity.data.hintHelp) R.string.hintHelp
        else if (activity.data.hintLog) R.string.hintLog
        else if (activity.data.hintIllustration) R.string.hintIllustration
        else if (activity.data.hintReward) R.string.hintReward
        else if (activity.data.hintShop) R.string.hintShop
        else if (activity.data.hintUnit) R.string.hintMonster
        else R.string.hintCapture
        activity.tool.setStr(R.id.homeDetailHint, activity.getString(hintId))
        activity.tool.setVisible(R.id.homeToUnit, activity.data.hintUnit)
        activity.tool.setVisible(R.id.homeToShop, activity.data.hintShop)
        activity.tool.setVisible(R.id.homeToReward, activity.data.hintReward)
        activity.tool.setVisible(R.id.homeToIllustration, activity.data.hintIllustration)
        activity.tool.setVisible(R.id.homeToLog, activity.data.hintLog)
        // The skip shortcut uses the same above-1000 turnStock test as the skip screen's confirm
        // button.
        activity.tool.setExist(R.id.homeToSkip, activity.data.turnStock > 1000L)
        // The difficulty entry appears once difficulty is at least 1 or the maximum step has been
        // reached. These are the same conditions that show minus and plus on the difficulty
        // screen.
        activity.tool.setExist(
            R.id.homeToDifficulty,
            activity.data.difficulty >= 1 || activity.data.reachingDistance >= activity.data.dungeonMaxStep
        )
    }

    /**
     * Needs a Friend in selectedUnit. It shows that Friend's kind's name, image and description
     * rather than its originalName.
     */
    private fun setIllustrationDetailUnit() {
        activity.tool.setStr(
            R.id.illustrationDetailUnitName,
            activity.getString((activity.data.selectedUnit as Friend).friend.nameId)
        )
        activity.tool.setImg(
            R.id.illustrationDetailUnitImg, (activity.data.selectedUnit as Friend).friend.imgId
        )
        activity.tool.setStr(
            R.id.illustrationDetailUnitDescription,
            activity.getString((activity.data.selectedUnit as Friend).friend.descriptionId)
        )
    }

    /**
     * Only Friends whose illustrationListView is set are touched. Those that getUnitIllustration
     * approves get their real image and name; the rest get the question placeholder image and
     * text. Rows are never hidden here.
     */
    private fun setIllustrationListUnit() {
        for (friend in activity.data.unitSet.filterIsInstance<Friend>()) {
            val listView = friend.illustrationListView ?: continue
            if (activity.data.getUnitIllustration(friend)) {
                activity.tool.setImg(listView, R.id.unitPartImg, friend.unit.imgId)
                activity.tool.setStr(
                    listView, R.id.unitPartName, activity.getString(friend.friend.nameId)
                )
            } else {
                activity.tool.setImg(listView, R.id.unitPartImg, R.drawable.question)
                activity.tool.setStr(listView, R.id.unitPartName, activity.getString(R.string.question))
            }
        }
    }

    private fun setHistory() {
        // Play time is the difference divided by 3600 and truncated, so a difference of 7199 shows
        // 1.
        activity.tool.setStr(
            R.id.historyDetailPlayTime,
            ((activity.tool.time - activity.data.startTime) / 3600).toString()
        )
        // The version text is a fixed literal here, not read from the package.
        activity.tool.setStr(R.id.historyDetailAppVer, "20")
        activity.tool.setStr(R.id.historyDetailDistanceMax, activity.data.dungeonMaxStep.toString())
        activity.tool.setStr(R.id.historyDetailTotalForce, activity.data.totalForth.toString())
        activity.tool.setStr(
            R.id.historyDetailDistanceNow,
            activity.data.reachingDistance.toString()
        )
        activity.tool.setStr(R.id.historyDetailKillNum, activity.data.killNum.toString())
        activity.tool.setStr(R.id.historyDetailMaxDamage, activity.data.damageMax.toString())
        // The total is the number of EnumUnit constants. The current count is the number of
        // available Friends.
        activity.tool.setStr(R.id.historyDetailMemberMax, EnumUnit.values().size.toString())
        activity.tool.setStr(
            R.id.historyDetailMemberNow,
            activity.data.unitSet.filterIsInstance<Friend>().count { it.available }.toString()
        )
        // Remaining no-ad time in whole seconds: 90500 ms left shows 90. The value goes negative
        // after expiry, but the row holding it is removed by the next step.
        activity.tool.setStr(
            R.id.historyDetailNoAdTime,
            ((activity.data.noAdTime - System.currentTimeMillis()) / 1000).toString()
        )
        activity.tool.setExist(
            R.id.historyDetailNoAd,
            activity.data.noAdTime > System.currentTimeMillis()
        )
        activity.tool.setStr(R.id.historyDetailMoney, activity.data.money.toString())
        // Efficiency is multiplied by 3600 and truncated to an Int.
        activity.tool.setStr(
            R.id.historyDetailEarningEfficiency, (activity
                .data.earningEfficiency() * 3600).toInt().toString()
        )
        activity.tool.setStr(R.id.historyDetailDifficultly, activity.data.difficulty.toString())
        // Current epoch time in whole seconds, compared below with this class's preTime.
        val time = System.currentTimeMillis() / 1000
        // The calculating figures are recomputed at most once per wall-clock second. A refresh
        // within the same second keeps the previous text.
        if (time - preTime > 0) {
            // The estimate adds the seconds since data.preTime (the shared data's field, not this
            // class's) to turnStock. With turnStock 5000 and data.preTime 10 seconds ago, it gives
            // 5010.
            val stock = activity.data.turnStock + (time - activity.data.preTime)
            activity.tool.setStr(R.id.historyDetailCalcuratingTxt, stock.toString())
            // The decision uses turnStock itself, not the estimate. At 1000 or less the text is
            // reset to 0 and both rows are removed.
            if (activity.data.turnStock <= 1000) {
                activity.tool.setStr(R.id.historyDetailCalcuratingTxt, "0")
                activity.tool.setExist(R.id.historyDetailCalcurating, false)
                activity.tool.setExist(R.id.historyDetailCalSpeed, false)
            } else {
                // Speed is the drop in stock since the last recompute divided by the seconds
                // between them. Example: preStock 9000, stock 8400 and 2 seconds give 300. A
                // rising stock shows a negative speed.
                activity.tool.setStr(
                    R.id.historyDetailCalSpeedTxt,
                    ((preStock - stock) / (time - preTime)).toInt().toString()
                )
                activity.tool.setExist(R.id.historyDetailCalcurating, true)
                activity.tool.setExist(R.id.historyDetailCalSpeed, true)
            }
            // Both fields are updated after either branch, so the next speed is always measured
            // from this recompute.
            preTime = time
            preStock = stock
        }
    }

    /**
     * Puts the gem currently in the Friend's selectedEquipment slot beside selectedGem so the two
     * can be compared before a change. Needs a Friend in selectedUnit.
     */
    private fun setChangeDetail() {
        val beforeStone = activity.data.getUnitGem(
            activity.data.selectedUnit as Friend,
            activity.data.selectedEquipment
        )
        activity.tool.setImg(
            R.id.changeDetailBefore,
            R.id.gemPartImg,
            beforeStone.gem.type.imgId
        )
        activity.tool.setStr(
            R.id.changeDetailBefore,
            R.id.gemPartLv,
            beforeStone.gem.level.toString()
        )
        activity.tool.setStr(
            R.id.changeDetailBefore,
            R.id.gemPartName,
            activity.getString(beforeStone.gem.type.nameId)
        )
        activity.tool.setStr(
            R.id.changeDetailBefore,
            R.id.gemPartVit,
            beforeStone.vit.toString()
        )
        activity.tool.setStr(
            R.id.changeDetailBefore,
            R.id.gemPartStr,
            beforeStone.str.toString()
        )
        activity.tool.setStr(
            R.id.changeDetailBefore,
            R.id.gemPartAgi,
            beforeStone.agi.toString()
        )

        activity.tool.setImg(
            R.id.changeDetailAfter,
            R.id.gemPartImg,
            activity.data.selectedGem.gem.type.imgId
        )
        activity.tool.setStr(
            R.id.changeDetailAfter,
            R.id.gemPartLv,
            activity.data.selectedGem.gem.level.toString()
        )
        activity.tool.setStr(
            R.id.changeDetailAfter,
            R.id.gemPartName,
            activity.getString(activity.data.selectedGem.gem.type.nameId)
        )
        activity.tool.setStr(
            R.id.changeDetailAfter,
            R.id.gemPartVit,
            activity.data.selectedGem.vit.toString()
        )
        activity.tool.setStr(
            R.id.changeDetailAfter,
            R.id.gemPartStr,
            activity.data.selectedGem.str.toString()
        )
        activity.tool.setStr(
            R.id.changeDetailAfter,
            R.id.gemPartAgi,
            activity.data.selectedGem.agi.toString()
        )
    }

    /**
     * Shows both volumes. Each plus button appears only below volumeMax and each minus only above
     * volumeMin, so at the maximum only minus is offered.
     */
    private fun setSettingDetail() {
        activity.tool.setStr(R.id.settingBgmTxt, activity.sound.bgmVolume.toString())
        activity.tool.setStr(R.id.settingSeTxt, activity.sound.seVolume.toString())
        activity.tool.setVisible(
            R.id.settingBgmPlus,
            activity.sound.bgmVolume < activity.sound.volumeMax
        )
        activity.tool.setVisible(
            R.id.settingBgmMinus,
            activity.sound.bgmVolume > activity.sound.volumeMin
        )
        activity.tool.setVisible(
            R.id.settingSePlus,
            activity.sound.seVolume < activity.sound.volumeMax
        )
        activity.tool.setVisible(
            R.id.settingSeMinus,
            activity.sound.seVolume > activity.sound.volumeMin
        )
    }

    @SuppressLint("SetTextI18n")
    private fun setUnitList() {
        val sorted = activity.data.unitSet.toList().sortedByDescending { it.levelNow }
        val units = when (activity.data.selectedSort) {
            EnumSort.Strength -> sorted.sortedByDescending { it.strNow }
            EnumSort.VitNow -> sorted.sortedByDescending { it.vitNow }
            EnumSort.Location -> sorted.sortedByDescending { it.position }
        }
        // Counts only the rows that are shown, so hidden units leave no gaps.
        var index = 0
        for (u in units) {
            // Everyone shows all Friends plus Enemies with vitNow above 0. Enemies without
            // vitality are also left out under Enemies.
            val display = when (activity.data.selectedFilter) {
                EnumFilter.Everyone -> u is Friend || (u is Enemy && u.vitNow > 0)
                EnumFilter.Friends -> u is Friend
                EnumFilter.Enemies -> u is Enemy && u.vitNow > 0
            }
            // Units without a list view are skipped entirely: not hidden and not counted.
            val listView = u.listView ?: continue
            // Unavailable or filtered-out units have their row removed and take no slot.
            if (!u.available || !display) {
                activity.tool.setExist(listView, false)
                continue
            }
            if (u is Friend) {
                activity.tool.setStr(listView, R.id.unitPartName, u.originalName)
                activity.tool.setStr(listView, R.id.unitPartLv, u.levelNow.toString())
                activity.tool.setStr(listView, R.id.unitPartStatus, activity.getString(u.status))
                // The bonus badge marks Friends with at least one unspent point. Enemies have no
                // level or badge set here.
                activity.tool.setExist(listView, R.id.unitBonusImg, u.bonusNow() >= 1)
            } else if (u is Enemy) {
                activity.tool.setStr(listView, R.id.unitPartName, activity.getString(u.enemy.nameId))
                activity.tool.setStr(listView, R.id.unitPartStatus, activity.getString(u.status))
            }
            activity.tool.setStr(listView, R.id.unitPartField, getDistanceDisplay(u.position))
            activity.tool.setStr(listView, R.id.unitPartVit, u.vitNow.toString())
            activity.tool.setStr(listView, R.id.unitPartStr, u.strNow.toString())
            activity.tool.setStr(listView, R.id.unitPartAgi, u.agiNow.toString())
            activity.tool.setImg(listView, R.id.unitPartImg, u.unit.imgId)
            // Rows are placed by translationY instead of being reordered as children. With a 220
            // px row, the third shown row, index 2, sits at 440.
            listView.translationY = (listHeightBase * index).toFloat()
            index++
            activity.tool.setExist(listView, true)
        }
        // The container height is the number of shown rows times the row height, so 5 rows of 220
        // px give 1100. This keeps the scroll range matched to the placed rows.
        activity.findViewById<View>(R.id.sortableListCenter).layoutParams.height =
            index * listHeightBase
    }

    private fun setUnitDetail() {
        // Needs a Friend in selectedUnit. The badge uses the same unspent-point test as the unit
        // list.
        setNameView(R.id.friendDetailName, activity.data.selectedUnit as Friend)
        setParameterView(R.id.friendDetailParameter, activity.data.selectedUnit as Friend)
        activity.tool.setExist(
            R.id.friendDetailBonusImg,
            (activity.data.selectedUnit as Friend).bonusNow() >= 1
        )
    }

    @SuppressLint("SetTextI18n")
    private fun setChangeList() {
        for (gem in activity.data.gemSet) {
            val listView = gem.listView ?: continue
            activity.tool.setImg(listView, R.id.gemPartImg, gem.gem.type.imgId)
            activity.tool.setStr(listView, R.id.gemPartLv, gem.gem.level.toString())
            activity.tool.setStr(listView, R.id.gemPartName, activity.getString(gem.gem.type.nameId))
            activity.tool.setStr(listView, R.id.gemPartVit, gem.vit.toString())
            activity.tool.setStr(listView, R.id.gemPartStr, gem.str.toString())
            activity.tool.setStr(listView, R.id.gemPartAgi, gem.agi.toString())
            activity.tool.setStr(listView, R.id.gemPartNum, gem.num.toString())
            activity.tool.setStr(listView, R.id.gemPartPrice, gem.price.toString())
            activity.tool.setExist(listView, gem.num > 0)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setCompositionList() {
        for (gem in activity.data.gemSet) {
            val listView = gem.listView ?: continue
            activity.tool.setImg(listView, R.id.gemPartImg, gem.gem.type.imgId)
            activity.tool.setStr(listView, R.id.gemPartLv, gem.gem.level.toString())
            activity.tool.setStr(listView, R.id.gemPartName, activity.getString(gem.gem.type.nameId))
            activity.tool.setStr(listView, R.id.gemPartVit, gem.vit.toString())
            activity.tool.setStr(listView, R.id.gemPartStr, gem.str.toString())
            activity.tool.setStr(listView, R.id.gemPartAgi, gem.agi.toString())
            activity.tool.setStr(listView, R.id.gemPartNum, gem.num.toString())
            activity.tool.setStr(listView, R.id.gemPartPrice, gem.price.toString())
            activity.tool.setExist(
                listView,
                gem.num >= 2 && gem.gem.level < activity.data.gemLevelMaxStep
            )
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setCompositionDetail() {
        activity.tool.setImg(
            R.id.compositionDetailBefore,
            R.id.gemPartImg,
            activity.data.selectedGem.gem.type.imgId
        )
        activity.tool.setStr(
            R.id.compositionDetailBefore,
            R.id.gemPartLv,
            activity.data.selectedGem.gem.level.toString()
        )
        activity.tool.setStr(
            R.id.compositionDetailBefore,
            R.id.gemPartName,
            activity.getString(activity.data.selectedGem.gem.type.nameId)
        )
        activity.tool.setStr(
            R.id.compositionDetailBefore, R.id.gemPartNum, activity.data.selectedGem.num.toString()
        )
        activity.tool.setStr(
            R.id.compositionDetailBefore,
            R.id.gemPartVit,
            activity.data.selectedGem.vit.toString()
        )
        activity.tool.setStr(
            R.id.compositionDetailBefore,
            R.id.gemPartStr,
            activity.data.selectedGem.str.toString()
        )
        activity.tool.setStr(
            R.id.compositionDetailBefore,
            R.id.gemPartAgi,
            activity.data.selectedGem.agi.toString()
        )
        activity.tool.setStr(R.id.compositionDetailBefore, R.id.gemPartRequiredNum, "2")

        // The gem of the same type one level higher
        val gem = activity.data.gemSet.first {
            it.gem.level == activity.data.selectedGem.gem.level + 1
                    && it.gem.type == activity.data.selectedGem.gem.type
        }
        activity.tool.setImg(R.id.compositionDetailAfter, R.id.gemPartImg, gem.gem.type.imgId)
        activity.tool.setStr(
            R.id.compositionDetailAfter,
            R.id.gemPartLv,
            gem.gem.level.toString()
        )
        activity.tool.setStr(
            R.id.compositionDetailAfter,
            R.id.gemPartName,
            activity.getString(gem.gem.type.nameId)
        )
        activity.tool.setStr(R.id.compositionDetailAfter, R.id.gemPartVit, gem.vit.toString())
        activity.tool.setStr(R.id.compositionDetailAfter, R.id.gemPartStr, gem.str.toString())
        activity.tool.setStr(R.id.compositionDetailAfter, R.id.gemPartAgi, gem.agi.toString())
        // Both composition buttons need at least two of the selected gem, matching the required
        // count shown above.
        activity.tool.setExist(
            R.id.compositionDetailComposition,
            activity.data.selectedGem.num >= 2
        )
        activity.tool.setExist(
            R.id.compositionDetailCompositionAllLv,
            activity.data.selectedGem.num >= 2
        )
    }

    @SuppressLint("SetTextI18n")
    private fun setGemBuyList() {
        for (gem in activity.data.gemSet) {
            val listView = gem.listView ?: continue
            activity.tool.setImg(listView, R.id.gemPartImg, gem.gem.type.imgId)
            activity.tool.setStr(listView, R.id.gemPartLv, gem.gem.level.toString())
            activity.tool.setStr(listView, R.id.gemPartName, activity.getString(gem.gem.type.nameId))
            activity.tool.setStr(listView, R.id.gemPartVit, gem.vit.toString())
            activity.tool.setStr(listView, R.id.gemPartStr, gem.str.toString())
            activity.tool.setStr(listView, R.id.gemPartAgi, gem.agi.toString())
            activity.tool.setStr(listView, R.id.gemPartNum, gem.num.toString())
            activity.tool.setStr(listView, R.id.gemPartPrice, gem.price.toString())
            activity.tool.setExist(listView, gem.gem.buy)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setGemBuyDetail() {
        activity.tool.setImg(
            R.id.gemBuyDetailPart, R.id.gemPartImg, activity.data.selectedGem.gem.type.imgId
        )
        activity.tool.setStr(
            R.id.gemBuyDetailPart, R.id.gemPartLv, activity.data.selectedGem.gem.level.toString()
        )
        activity.tool.setStr(
            R.id.gemBuyDetailPart,
            R.id.gemPartName,
            activity.getString(activity.data.selectedGem.gem.type.nameId)
        )
        activity.tool.setStr(
            R.id.gemBuyDetailPart, R.id.gemPartNum, activity.data.selectedGem.num.toString()
        )
        activity.tool.setStr(
            R.id.gemBuyDetailPart, R.id.gemPartPrice, activity.data.selectedGem.price.toString()
        )
        activity.tool.setStr(
            R.id.gemBuyDetailPart, R.id.gemPartVit, activity.data.selectedGem.vit.toString()
        )
        activity.tool.setStr(
            R.id.gemBuyDetailPart, R.id.gemPartStr, activity.data.selectedGem.str.toString()
        )
        activity.tool.setStr(
            R.id.gemBuyDetailPart, R.id.gemPartAgi, activity.data.selectedGem.agi.toString()
        )

        activity.tool.setExist(
            R.id.gemBuyDetailBuy,
            activity.data.money >= activity.data.selectedGem.price
        )
        activity.tool.setExist(
            R.id.gemBuyDetailBuyx10,
            activity.data.money >= activity.data.selectedGem.price * 10
        )
        activity.tool.setExist(
            R.id.gemBuyDetailBuyx100,
            activity.data.money >= activity.data.selectedGem.price * 100
        )
        activity.tool.setExist(
            R.id.gemBuyDetailBuyx1000,
            activity.data.money >= activity.data.selectedGem.price * 1000
        )
        activity.tool.setExist(
            R.id.gemBuyDetailBuyx10000,
            activity.data.money >= activity.data.selectedGem.price * 10000
        )
        activity.tool.setExist(
            R.id.gemBuyDetailBuyx100000,
            activity.data.money >= activity.data.selectedGem.price * 100000
        )
        activity.tool.setExist(
            R.id.gemBuyDetailBuyx1000000,
            activity.data.money >= activity.data.selectedGem.price * 1000000
        )
        // Buy-all needs only enough money for a single gem.
        activity.tool.setExist(
            R.id.gemBuyDetailBuyAll,
            activity.data.money >= activity.data.selectedGem.price
        )
    }

    @SuppressLint("SetTextI18n")
    private fun setGemSellList() {
        for (gem in activity.data.gemSet) {
            val listView = gem.listView ?: continue
            activity.tool.setImg(listView, R.id.gemPartImg, gem.gem.type.imgId)
            activity.tool.setStr(listView, R.id.gemPartLv, gem.gem.level.toString())
            activity.tool.setStr(listView, R.id.gemPartName, activity.getString(gem.gem.type.nameId))
            activity.tool.setStr(listView, R.id.gemPartVit, gem.vit.toString())
            activity.tool.setStr(listView, R.id.gemPartStr, gem.str.toString())
            activity.tool.setStr(listView, R.id.gemPartAgi, gem.agi.toString())
            activity.tool.setStr(listView, R.id.gemPartNum, gem.num.toString())
            activity.tool.setStr(listView, R.id.gemPartPrice, gem.price.toString())
            activity.tool.setExist(listView, gem.num > 0)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setGemSellDetail() {
        activity.tool.setImg(
            R.id.gemSellDetailPart, R.id.gemPartImg, activity.data.selectedGem.gem.type.imgId
        )
        activity.tool.setStr(
            R.id.gemSellDetailPart, R.id.gemPartLv, activity.data.selectedGem.gem.level.toString()
        )
        activity.tool.setStr(
            R.id.gemSellDetailPart,
            R.id.gemPartName,
            activity.getString(activity.data.selectedGem.gem.type.nameId)
        )
        activity.tool.setStr(
            R.id.gemSellDetailPart, R.id.gemPartNum, activity.data.selectedGem.num.toString()
        )
        activity.tool.setStr(
            R.id.gemSellDetailPart, R.id.gemPartPrice, activity.data.selectedGem.price.toString()
        )
        activity.tool.setStr(
            R.id.gemSellDetailPart, R.id.gemPartVit, activity.data.selectedGem.vit.toString()
        )
        activity.tool.setStr(
            R.id.gemSellDetailPart, R.id.gemPartStr, activity.data.selectedGem.str.toString()
        )
        activity.tool.setStr(
            R.id.gemSellDetailPart, R.id.gemPartAgi, activity.data.selectedGem.agi.toString()
        )
        activity.tool.setExist(R.id.gemSellDetailSell, activity.data.selectedGem.num >= 1)
        activity.tool.setExist(R.id.gemSellDetailSellAll, activity.data.selectedGem.num >= 1)
    }

    @SuppressLint("SetTextI18n")
    private fun setItemBuyList() {
        for (item in activity.data.itemSet) {
            val listView = item.listView ?: continue
            activity.tool.setImg(listView, R.id.itemPartImg, item.item.imgId)
            activity.tool.setStr(listView, R.id.itemPartName, activity.getString(item.item.nameId))
            activity.tool.setStr(listView, R.id.itemPartNum, item.num.toString())
            activity.tool.setStr(listView, R.id.itemPartPrice, item.item.price.toString())
            activity.tool.setStr(
                listView,
                R.id.itemPartDescription,
                activity.getString(item.item.descriptionId)
            )
            activity.tool.setExist(listView, true)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setItemBuyDetail() {
        val item = activity.data.itemSet.first { it.item == activity.data.selectedItem }
        activity.tool.setImg(R.id.itemBuyDetailItem, R.id.itemPartImg, item.item.imgId)
        activity.tool.setStr(
            R.id.itemBuyDetailItem,
            R.id.itemPartName,
            activity.getString(item.item.nameId)
        )
        activity.tool.setStr(R.id.itemBuyDetailItem, R.id.itemPartNum, item.num.toString())
        activity.tool.setStr(
            R.id.itemBuyDetailItem, R.id.itemPartPrice, item.item.price.toString()
        )
        activity.tool.setStr(
            R.id.itemBuyDetailItem,
            R.id.itemPartDescription,
            activity.getString(item.item.descriptionId)
        )
        activity.tool.setExist(R.id.itemBuyDetailBuy, activity.data.money >= item.item.price)
        activity.tool.setExist(
            R.id.itemBuyDetailBuyx10,
            activity.data.money >= item.item.price * 10
        )
        activity.tool.setExist(
            R.id.itemBuyDetailBuyx100,
            activity.data.money >= item.item.price * 100
        )
        activity.tool.setExist(
            R.id.itemBuyDetailBuyx1000,
            activity.data.money >= item.item.price * 1000L
        )
        activity.tool.setExist(R.id.itemBuyDetailBuyAll, activity.data.money >= item.item.price)
    }

    @SuppressLint("SetTextI18n")
    private fun setItemSellList() {
        for (item in activity.data.itemSet) {
            val listView = item.listView ?: continue
            activity.tool.setImg(listView, R.id.itemPartImg, item.item.imgId)
            activity.tool.setStr(listView, R.id.itemPartName, activity.getString(item.item.nameId))
            activity.tool.setStr(listView, R.id.itemPartNum, item.num.toString())
            activity.tool.setStr(listView, R.id.itemPartPrice, item.item.price.toString())
            activity.tool.setStr(
                listView,
                R.id.itemPartDescription,
                activity.getString(item.item.descriptionId)
            )
            activity.tool.setExist(listView, item.num > 0)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setItemSellDetail() {
        val item = activity.data.itemSet.first { it.item == activity.data.selectedItem }
        activity.tool.setImg(R.id.itemSellDetailItem, R.id.itemPartImg, item.item.imgId)
        activity.tool.setStr(
            R.id.itemSellDetailItem,
            R.id.itemPartName,
            activity.getString(item.item.nameId)
        )
        activity.tool.setStr(R.id.itemSellDetailItem, R.id.itemPartNum, item.num.toString())
        activity.tool.setStr(
            R.id.itemSellDetailItem, R.id.itemPartPrice, item.item.price.toString()
        )
        activity.tool.setStr(
            R.id.itemSellDetailItem,
            R.id.itemPartDescription,
            activity.getString(item.item.descriptionId)
        )
        activity.tool.setExist(R.id.itemSellDetailSell, item.num >= 1)
        activity.tool.setExist(R.id.itemSellDetailSellAll, item.num >= 1)
    }

    /**
     * v is the id of a container that includes the unit part. The two-id tool overloads write into
     * the image and name inside it.
     */
    private fun setNameView(v: Int, f: Friend) {
        activity.tool.setImg(v, R.id.unitPartImg, f.friend.imgId)
        activity.tool.setStr(v, R.id.unitPartName, f.originalName)
    }

    @SuppressLint("SetTextI18n")
    private fun setParameterView(v: Int, f: Friend) {
        activity.tool.setStr(v, R.id.parameterPartLv, f.levelNow.toString())
        activity.tool.setStr(v, R.id.parameterPartVitNow, f.vitNow.toString())
        activity.tool.setStr(v, R.id.parameterPartVitMax, f.vitMax.toString())
        activity.tool.setStr(v, R.id.parameterPartStrNow, f.strNow.toString())
        activity.tool.setStr(v, R.id.parameterPartStrMax, f.strMax.toString())
        activity.tool.setStr(v, R.id.parameterPartAgiNow, f.agiNow.toString())
        activity.tool.setStr(v, R.id.parameterPartAgiMax, f.agiMax.toString())
        activity.tool.setStr(v, R.id.parameterPartExpNow, getSiPrefixes(f.expNow))
        activity.tool.setStr(v, R.id.parameterPartExpMax, getSiPrefixes(f.expMax))
        activity.tool.setStr(
            v,
            R.id.parameterPartNextLv,
            activity.getString(R.string.remaining) + (f.expMax - f.expNow)
        )
        activity.tool.setStr(v, R.id.parameterPartPtNow, f.bonusNow().toString())
        activity.tool.setStr(v, R.id.parameterPartPtMax, f.levelNow.toString())
        activity.tool.setStr(v, R.id.parameterPartForth, f.forth.toString())
        activity.tool.setStr(v, R.id.parameterPartStatus, activity.getString(f.status))
        activity.tool.setStr(v, R.id.parameterPartDetination, getDistanceDisplay(f.destination))
        activity.tool.setStr(v, R.id.parameterPartPosition, getDistanceDisplay(f.position))
    }

    /**
     * Integer division truncates, and the largest unit with a quotient above 0 wins. 1,234,567
     * gives 1M, 999 gives 999, and 1999 gives 1K. Negative numbers never give a positive quotient,
     * so -5000 stays as -5000.
     */
    private fun getSiPrefixes(n: Long): String {
        val tera = n / 1000 / 1000 / 1000 / 1000
        if (tera > 0) return "${tera}T"
        val giga = n / 1000 / 1000 / 1000
        if (giga > 0) return "${giga}G"
        val mega = n / 1000 / 1000
        if (mega > 0) return "${mega}M"
        val kilo = n / 1000
        if (kilo > 0) return "${kilo}K"
        return n.toString()
    }

    /**
     * A step equal to dungeonMinStep shows the home label. Any other step is the number followed
     * by the meter label, for example 250 plus the meter text.
     */
    private fun getDistanceDisplay(d: Int): String {
        return if (d == activity.data.dungeonMinStep) activity.getString(R.string.home)
        else d.toString() + activity.getString(R.string.meter)
    }

    private fun getLocalTime(t: Long): String {
        // t is in epoch seconds, and rawOffset is in milliseconds, so dividing it by 1000 gives
        // the local shift in seconds. rawOffset leaves out daylight saving.
        val time = t + TimeZone.getDefault().rawOffset / 1000
        // Hours wrap at 24: t of 90000 with a zero offset is 25 hours, shown as 01:00. With a +9 h
        // offset, 122400 seconds gives 10:00. Locale.US keeps the digits ASCII.
        val h = String.format(Locale.US, "%02d", time / 60 / 60 % 24)
        val m = String.format(Locale.US, "%02d", time / 60 % 60)
        return "$h:$m"
    }

    /**
     * Refreshes first and schedules the next tick afterwards. An exception thrown out of setWindow
     * therefore ends the chain before another post is made.
     */
    override fun run() {
        setWindow(activity.data.selectedWindow)
        // The log screen is refreshed more often than the others
        if (activity.data.selectedWindow == EnumWindow.LogDetail) {
            // The delay is picked after the refresh, from the window now selected. A switch made
            // during this tick takes effect from the next post.
            handler.postDelayed(this, 10L)
        } else {
            handler.postDelayed(this, 1000L)
        }
    }

    /**
     * Posts the first tick with no delay. Each call starts another self-reposting chain on the
     * same handler.
     */
    fun start() {
        handler.post(this)
    }

    fun stop() {
        // Removes every pending post of this instance, whichever chain posted it.
        handler.removeCallbacks(this)
    }
}
