/*
 * Wires every on-screen button except the device back key to handlers that change the shared game
 * state in A.data, then switch screens through A.window.setWindow and play a sound effect from
 * A.sound. Each handler checks its own guard first (enough money, stock, points or range), and
 * when the guard fails it leaves state, screen and sound untouched. Detail screens act on whatever
 * the previous screen stored in A.data (selectedUnit, selectedGem, selectedItem,
 * selectedEquipment), so a list or detail screen must set that selection before these buttons run.
 * setBackButton is called from outside and maps the current window to its parent screen.
 */
package k344.liveice

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import java.net.URLEncoder

/**
 * All listeners are attached in the constructor, so A must already have the layout holding every
 * id used below when this object is built. findViewById returns null for a missing id, and calling
 * setOnClickListener on that null throws.
 */
class Button(private val A: MainActivity) {
    /* 戻るボタン以外の表示切替ボタン */
    init {
        // Runs once per instance. setOnClickListener replaces any earlier listener, so building a
        // second instance re-binds the same views instead of stacking handlers.
        setButton()
    }

    /* 名前を変えるウィンドウを呼び出す */
    private fun setWindowNameDetail() {
        // Fills both the before field and the editable after field with the current name, so the
        // editor opens holding the unchanged name. The Friend cast throws ClassCastException if
        // the selected unit is any other kind of unit, so this is only reached from the
        // friend-only detail screens.
        A.tool.setStr(R.id.nameDetailBefore, (A.data.selectedUnit as Friend).originalName)
        A.tool.setStr(R.id.nameDetailAfter, (A.data.selectedUnit as Friend).originalName)
        A.window.setWindow(EnumWindow.NameDetail)
    }
    /**
     * Almost every handler follows the same order: mutate A.data, call setWindow, then start a
     * sound. Handlers that change a value then pass the window already shown back to setWindow,
     * which is their only step for showing the new value. The hint flags set before some moves are
     * plain boolean writes on A.data.
     */
    private fun setButton() {
        // タイトル
        A.findViewById<View>(R.id.title).setOnClickListener {
            A.window.setWindow(EnumWindow.HomeDetail)
            // The title screen plays the start sound rather than the touch sound used by ordinary
            // navigation.
            A.sound.start.start()
        }
        // ヘルプOK
        A.findViewById<View>(R.id.helpOk).setOnClickListener {
            A.data.helpHome = true
            // Counts only friends whose available flag is set. With none, the home screen would
            // have no usable member, so the player is sent straight to the capture screen. The
            // helpHome flag is set either way.
            if (A.data.unitSet.filterIsInstance<Friend>().filter { it.available }.isNotEmpty()) {
                A.window.setWindow(EnumWindow.HomeDetail)
            } else {
                // 使用可能ユニットが0なら仲間の呼び出し画面に飛ばす
                A.window.setWindow(EnumWindow.CaptureDetail)
            }
            A.sound.touch.start()
        }
        // ボトムボタン
        A.findViewById<View>(R.id.bottomToHome).setOnClickListener {
            A.window.setWindow(EnumWindow.HomeDetail)
            A.sound.touch.start()
        }
        A.findViewById<View>(R.id.bottomToUnit).setOnClickListener {
            // The flag written here is hintShop even though the target is the unit screen. The
            // home-row button for the same target below sets the same flag.
            A.data.hintShop = true
            A.window.setWindow(EnumWindow.UnitAction)
            A.sound.touch.start()
        }
        A.findViewById<View>(R.id.bottomToReward).setOnClickListener {
            A.data.hintIllustration = true
            A.window.setWindow(EnumWindow.RewardDetail)
            A.sound.touch.start()
        }
        A.findViewById<View>(R.id.bottomToLog).setOnClickListener {
            A.data.hintHelp = true
            A.window.setWindow(EnumWindow.LogDetail)
            A.sound.touch.start()
        }

        // メニューボタン
        A.findViewById<View>(R.id.bottomToCaptureDetail).setOnClickListener {
            A.window.setWindow(EnumWindow.CaptureDetail)
            A.sound.touch.start()
        }
        A.findViewById<View>(R.id.bottomToShop).setOnClickListener {
            A.data.hintReward = true
            A.window.setWindow(EnumWindow.ShopAction)
            A.sound.touch.start()
        }
        A.findViewById<View>(R.id.bottomToIllustration).setOnClickListener {
            A.data.hintLog = true
            A.window.setWindow(EnumWindow.IllustrationListUnit)
            A.sound.touch.start()
        }

        A.findViewById<View>(R.id.homeToUnit).setOnClickListener {
            A.data.hintShop = true
            A.window.setWindow(EnumWindow.UnitAction)
            A.sound.touch.start()
        }
        A.findViewById<View>(R.id.homeToSetting).setOnClickListener {
            A.window.setWindow(EnumWindow.SettingDetail)
            A.sound.touch.start()
        }
        A.findViewById<View>(R.id.homeToLog).setOnClickListener {
            A.data.hintHelp = true
            A.window.setWindow(EnumWindow.LogDetail)
            A.sound.touch.start()
        }
        A.findViewById<View>(R.id.homeToCapture).setOnClickListener {
            A.window.setWindow(EnumWindow.CaptureDetail)
            A.sound.touch.start()
        }
        A.findViewById<View>(R.id.homeToShop).setOnClickListener {
            A.data.hintReward = true
            A.window.setWindow(EnumWindow.ShopAction)
            A.sound.touch.start()
        }
        A.findViewById<View>(R.id.homeToIllustration).setOnClickListener {
            A.data.hintLog = true
            A.window.setWindow(EnumWindow.IllustrationListUnit)
            A.sound.touch.start()
        }
        A.findViewById<View>(R.id.homeToHelp).setOnClickListener {
            // Opens an external page through an implicit ACTION_VIEW intent. Unlike the other
            // buttons, no sound is played here.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://author-blog.example/p/liveice.html"))
            A.startActivity(intent)
        }
        A.findViewById<View>(R.id.homeToReward).setOnClickListener {
            A.data.hintIllustration = true
            A.window.setWindow(EnumWindow.RewardDetail)
            A.sound.touch.start()
        }
        A.findViewById<View>(R.id.homeToSkip).setOnClickListener {
            A.window.setWindow(EnumWindow.SkipDetail)
            A.sound.touch.start()
        }
        A.findViewById<View>(R.id.homeToDifficulty).setOnClickListener {
            A.window.setWindow(EnumWindow.DifficultyDetail)
            A.sound.touch.start()
        }

        //////////////////////////////////////////////////////////////ホーム
        // 履歴
        A.findViewById<View>(R.id.top).setOnClickListener {  A.window.setWindow(EnumWindow.HistoryDetail); A.sound.touch.start() }

        //////////////////////////////////////////////////////////////裏ホーム
        // 難易度を上げ、全員を入口に戻す
        A.findViewById<View>(R.id.difficultyDetailPlus).setOnClickListener {
            // Raising difficulty is allowed only once reachingDistance has hit dungeonMaxStep. For
            // example, with a maximum of 5000 a reached distance of 4999 does nothing. On success,
            // progress and every friend's position go back to 0.
            if (A.data.reachingDistance >= A.data.dungeonMaxStep) {
                A.data.difficulty++
                A.data.reachingDistance = 0
                for (friend in A.data.unitSet.filterIsInstance<Friend>()) {
                    friend.position = 0
                }
                // Called only after difficulty, reachingDistance and positions have all been
                // updated, so setDifficulty sees the new level together with units already back at
                // the entrance.
                A.data.setDifficulty()
                A.window.setWindow(EnumWindow.HomeDetail)
                A.sound.start.start()
            }
        }
        // 難易度を下げ、全員を入口に戻す
        A.findViewById<View>(R.id.difficultyDetailMinus).setOnClickListener {
            // The >= 1 guard keeps difficulty at 0 or above. Lowering also resets reachingDistance
            // and positions, so to climb again the player must reach the maximum step once more.
            if (A.data.difficulty >= 1) {
                A.data.difficulty--
                A.data.reachingDistance = 0
                for (friend in A.data.unitSet.filterIsInstance<Friend>()) {
                    friend.position = 0
                }
                A.data.setDifficulty()
                A.window.setWindow(EnumWindow.HomeDetail)
                A.sound.start.start()
            }
        }

        //////////////////////////////////////////////////////////////ユニット変更
        // ユニット
        A.findViewById<View>(R.id.unitActionUnitList).setOnClickListener {  A.window.setWindow(EnumWindow.UnitList); A.sound.touch.start() }
        // フィルター・ソート
        A.findViewById<View>(R.id.unitActionFilterAndSort).setOnClickListener {  A.window.setWindow(EnumWindow.LineDetail); A.sound.touch.start() }
        // 一括目的地変更
        A.findViewById<View>(R.id.unitActionChangeDestinationsAll).setOnClickListener {  A.window.setWindow(EnumWindow.DestinationAllDetail); A.sound.touch.start() }
        // フィルター（変更）
        A.findViewById<View>(R.id.lineDetailFilterDetail).setOnClickListener { when (A.data.selectedFilter) {
            // 次のフィルターに切り替える
            EnumFilter.Everyone  -> A.data.selectedFilter = EnumFilter.Friends
            // Each press moves one step through the cycle Everyone → Friends → Enemies → Everyone.
            // Any other filter value stays as it is, and LineDetail is shown again either way.
            EnumFilter.Friends   -> A.data.selectedFilter = EnumFilter.Enemies
            EnumFilter.Enemies   -> A.data.selectedFilter = EnumFilter.Everyone
            else -> {}
        }; A.window.setWindow(EnumWindow.LineDetail); A.sound.touch.start() }
        // ソート（変更）
        A.findViewById<View>(R.id.lineDetailSortDetail).setOnClickListener { when (A.data.selectedSort) {
            // 次のソートに切り替える
            EnumSort.Strength  -> A.data.selectedSort = EnumSort.VitNow
            // The sort cycles Strength → VitNow → Location → Strength. Other values are left
            // unchanged.
            EnumSort.VitNow    -> A.data.selectedSort = EnumSort.Location
            EnumSort.Location  -> A.data.selectedSort = EnumSort.Strength
            else -> {}
        }; A.window.setWindow(EnumWindow.LineDetail); A.sound.touch.start() }
        A.findViewById<View>(R.id.destinationAllDetailMinus100).setOnClickListener {
            // The lower guards keep selectedDestination at 0 or above: at 950, minus 100 gives
            // 850, while minus 1000 is refused.
            if (A.data.selectedDestination >= 100) {
                A.data.selectedDestination -= 100
                A.window.setWindow(EnumWindow.DestinationAllDetail)
                A.sound.touch.start()
            }
        }
        A.findViewById<View>(R.id.destinationAllDetailMinus1000).setOnClickListener {
            if (A.data.selectedDestination >= 1000) {
                A.data.selectedDestination -= 1000
                A.window.setWindow(EnumWindow.DestinationAllDetail)
                A.sound.touch.start()
            }
        }
        A.findViewById<View>(R.id.destinationAllDetailPlus100).setOnClickListener {
            // The upper guards keep selectedDestination at or below dungeonMaxStep. With a maximum
            // of 5000, 4900 can rise to 5000, but 4950 cannot rise at all because 4950 > 4900, so
            // the value never lands past the last step.
            if (A.data.selectedDestination <= A.data.dungeonMaxStep -100) {
                A.data.selectedDestination += 100
                A.window.setWindow(EnumWindow.DestinationAllDetail)
                A.sound.touch.start()
            }
        }
        A.findViewById<View>(R.id.destinationAllDetailPlus1000).setOnClickListener {
            if (A.data.selectedDestination <= A.data.dungeonMaxStep -1000) {
                A.data.selectedDestination += 1000
                A.window.setWindow(EnumWindow.DestinationAllDetail)
                A.sound.touch.start()
            }
        }
        A.findViewById<View>(R.id.destinationAllDetailOK).setOnClickListener {
            // The destination is written to every Friend in unitSet, whether or not it is
            // available. The window then returns to UnitAction and plays the equipment sound
            // rather than the touch sound.
            for (friend in A.data.unitSet.filterIsInstance<Friend>()) {
                friend.destination = A.data.selectedDestination
                // A friend whose goal equals its base keeps that goal. Only the other friends have
                // goal moved to the new destination at once.
                if (friend.goal != friend.base) {
                    friend.goal = friend.destination
                }
            }
            A.window.setWindow(EnumWindow.UnitAction)
            A.sound.equipment.start()
        }


        //////////////////////////////////////////////////////////////設定変更
        // BGM
        A.findViewById<View>(R.id.settingBgmPlus).setOnClickListener {  A.sound.plusBgmVolume();  A.window.setWindow(EnumWindow.SettingDetail);  A.sound.touch.start() }
        // Volume limits are left to the sound object's plus/minus methods. The handler always
        // re-shows SettingDetail and plays the touch sound, even when the volume did not change.
        A.findViewById<View>(R.id.settingBgmMinus).setOnClickListener {  A.sound.minusBgmVolume();  A.window.setWindow(EnumWindow.SettingDetail);  A.sound.touch.start() }
        // SE
        A.findViewById<View>(R.id.settingSePlus).setOnClickListener {  A.sound.plusSeVolume();  A.window.setWindow(EnumWindow.SettingDetail);  A.sound.touch.start() }
        A.findViewById<View>(R.id.settingSeMinus).setOnClickListener {  A.sound.minusSeVolume();  A.window.setWindow(EnumWindow.SettingDetail);  A.sound.touch.start() }
        // 履歴（変更）
        A.findViewById<View>(R.id.settingDetailToHistory).setOnClickListener {  A.window.setWindow(EnumWindow.HistoryDetail); A.sound.touch.start() }

        //////////////////////////////////////////////////////////////ログ画面
        A.findViewById<View>(R.id.logSclBtn).setOnClickListener { A.tool.scrollMax(R.id.logScl);  A.sound.touch.start() }
        // Both the views on screen and the stored logSet are cleared. Clearing only the views
        // would let the old entries come back whenever the log is rebuilt from logSet.
        A.findViewById<View>(R.id.logDustBtn).setOnClickListener { A.findViewById<LinearLayout>(R.id.logCenter).removeAllViews(); A.data.logSet = mutableListOf();  A.sound.touch.start() }

        //////////////////////////////////////////////////////////////各種詳細画面
        // 名前詳細（変更）
        A.findViewById<View>(R.id.friendDetailName).setOnClickListener { setWindowNameDetail();  A.sound.touch.start() }
        // All five detail screens share one rename entry point, so the editor always opens on the
        // current selectedUnit.
        A.findViewById<View>(R.id.bonusDetailName).setOnClickListener { setWindowNameDetail();  A.sound.touch.start() }
        A.findViewById<View>(R.id.equipmentDetailName).setOnClickListener { setWindowNameDetail();  A.sound.touch.start() }
        A.findViewById<View>(R.id.useDetailName).setOnClickListener { setWindowNameDetail();  A.sound.touch.start() }
        A.findViewById<View>(R.id.destinationDetailName).setOnClickListener { setWindowNameDetail();  A.sound.touch.start() }

        // フレンド詳細
        A.findViewById<View>(R.id.friendDetailBonus).setOnClickListener { A.window.setWindow(EnumWindow.BonusDetail);  A.sound.touch.start() }
        // These buttons only switch screens. The sub-screens act on the selectedUnit already set
        // when FriendDetail was opened.
        A.findViewById<View>(R.id.friendDetailEquipment).setOnClickListener { A.window.setWindow(EnumWindow.EquipmentDetail);  A.sound.touch.start() }
        A.findViewById<View>(R.id.friendDetailUse).setOnClickListener { A.window.setWindow(EnumWindow.UseDetail);  A.sound.touch.start() }
        A.findViewById<View>(R.id.friendDetailDestination).setOnClickListener { A.window.setWindow(EnumWindow.DestinationDetail);  A.sound.touch.start() }

        // ボーナス詳細
        A.findViewById<View>(R.id.bonusDetailVitPlus).setOnClickListener { if (A.data.selectedUnit.bonusNow() >= 1 ) {  A.data.selectedUnit.vitBonus += 1;      A.window.setWindow(EnumWindow.BonusDetail);  A.sound.equipment.start() } }
        // Each step needs at least as many points as bonusNow() reports for the step. With
        // bonusNow() at 7, +1 is accepted, +10 is refused, and Max adds all 7.
        A.findViewById<View>(R.id.bonusDetailVitPlus10).setOnClickListener { if (A.data.selectedUnit.bonusNow() >= 10) {  A.data.selectedUnit.vitBonus += 10;     A.window.setWindow(EnumWindow.BonusDetail);  A.sound.equipment.start() } }
        // Max spends every point bonusNow() reports in a single addition. The guard of 1 keeps a
        // zero-point press from doing anything, including playing the sound.
        A.findViewById<View>(R.id.bonusDetailVitPlusMax).setOnClickListener { if (A.data.selectedUnit.bonusNow() >= 1 ) {  A.data.selectedUnit.vitBonus += A.data.selectedUnit.bonusNow(); A.window.setWindow(EnumWindow.BonusDetail);  A.sound.equipment.start() } }
        A.findViewById<View>(R.id.bonusDetailStrPlus).setOnClickListener { if (A.data.selectedUnit.bonusNow() >= 1 ) {  A.data.selectedUnit.strBonus += 1;      A.window.setWindow(EnumWindow.BonusDetail);  A.sound.equipment.start() } }
        A.findViewById<View>(R.id.bonusDetailStrPlus10).setOnClickListener { if (A.data.selectedUnit.bonusNow() >= 10) {  A.data.selectedUnit.strBonus += 10;     A.window.setWindow(EnumWindow.BonusDetail);  A.sound.equipment.start() } }
        A.findViewById<View>(R.id.bonusDetailStrPlusMax).setOnClickListener { if (A.data.selectedUnit.bonusNow() >= 1 ) {  A.data.selectedUnit.strBonus += A.data.selectedUnit.bonusNow(); A.window.setWindow(EnumWindow.BonusDetail);  A.sound.equipment.start() } }
        A.findViewById<View>(R.id.bonusDetailAgiPlus).setOnClickListener { if (A.data.selectedUnit.bonusNow() >= 1 ) {  A.data.selectedUnit.agiBonus += 1;      A.window.setWindow(EnumWindow.BonusDetail);  A.sound.equipment.start() } }
        A.findViewById<View>(R.id.bonusDetailAgiPlus10).setOnClickListener { if (A.data.selectedUnit.bonusNow() >= 10) {  A.data.selectedUnit.agiBonus += 10;     A.window.setWindow(EnumWindow.BonusDetail);  A.sound.equipment.start() } }
        A.findViewById<View>(R.id.bonusDetailAgiPlusMax).setOnClickListener { if (A.data.selectedUnit.bonusNow() >= 1 ) {  A.data.selectedUnit.agiBonus += A.data.selectedUnit.bonusNow(); A.window.setWindow(EnumWindow.BonusDetail);  A.sound.equipment.start() } }
        // Minus guards compare against the stat's own bonus, so a stat bonus never drops below
        // zero. A bonus of 8 allows -1 but refuses -10.
        A.findViewById<View>(R.id.bonusDetailVitMinus).setOnClickListener { if (A.data.selectedUnit.vitBonus >= 1 ) {  A.data.selectedUnit.vitBonus -= 1;      A.window.setWindow(EnumWindow.BonusDetail);  A.sound.equipment.start() } }
        A.findViewById<View>(R.id.bonusDetailVitMinus10).setOnClickListener { if (A.data.selectedUnit.vitBonus >= 10) {  A.data.selectedUnit.vitBonus -= 10;     A.window.setWindow(EnumWindow.BonusDetail);  A.sound.equipment.start() } }
        // Subtracting the value from itself sets vitBonus to zero. The strength and agility Min
        // buttons below do the same for their own stats.
        A.findViewById<View>(R.id.bonusDetailVitMinusMin).setOnClickListener { if (A.data.selectedUnit.vitBonus >= 1 ) {  A.data.selectedUnit.vitBonus -= A.data.selectedUnit.vitBonus; A.window.setWindow(EnumWindow.BonusDetail);  A.sound.equipment.start() } }
        A.findViewById<View>(R.id.bonusDetailStrMinus).setOnClickListener { if (A.data.selectedUnit.strBonus >= 1 ) {  A.data.selectedUnit.strBonus -= 1;      A.window.setWindow(EnumWindow.BonusDetail);  A.sound.equipment.start() } }
        A.findViewById<View>(R.id.bonusDetailStrMinus10).setOnClickListener { if (A.data.selectedUnit.strBonus >= 10) {  A.data.selectedUnit.strBonus -= 10;     A.window.setWindow(EnumWindow.BonusDetail);  A.sound.equipment.start() } }
        A.findViewById<View>(R.id.bonusDetailStrMinusMin).setOnClickListener { if (A.data.selectedUnit.strBonus >= 1 ) {  A.data.selectedUnit.strBonus -= A.data.selectedUnit.strBonus; A.window.setWindow(EnumWindow.BonusDetail);  A.sound.equipment.start() } }
        A.findViewById<View>(R.id.bonusDetailAgiMinus).setOnClickListener { if (A.data.selectedUnit.agiBonus >= 1 ) {  A.data.selectedUnit.agiBonus -= 1;      A.window.setWindow(EnumWindow.BonusDetail);  A.sound.equipment.start() } }
        A.findViewById<View>(R.id.bonusDetailAgiMinus10).setOnClickListener { if (A.data.selectedUnit.agiBonus >= 10) {  A.data.selectedUnit.agiBonus -= 10;     A.window.setWindow(EnumWindow.BonusDetail);  A.sound.equipment.start() } }
        A.findViewById<View>(R.id.bonusDetailAgiMinusMin).setOnClickListener { if (A.data.selectedUnit.agiBonus >= 1 ) {  A.data.selectedUnit.agiBonus -= A.data.selectedUnit.agiBonus; A.window.setWindow(EnumWindow.BonusDetail);  A.sound.equipment.start() } }

        // 装備詳細
        A.findViewById<View>(R.id.equipmentDetailEquipment1).setOnClickListener {  A.data.selectedEquipment = EnumEquipment.One;    A.window.setWindow(EnumWindow.ChangeList);  A.sound.touch.start() }
        // Stores which of the four slots is being changed. The change handler below reads
        // selectedEquipment to decide which slot to return and overwrite.
        A.findViewById<View>(R.id.equipmentDetailEquipment2).setOnClickListener {  A.data.selectedEquipment = EnumEquipment.Two;    A.window.setWindow(EnumWindow.ChangeList);  A.sound.touch.start() }
        A.findViewById<View>(R.id.equipmentDetailEquipment3).setOnClickListener {  A.data.selectedEquipment = EnumEquipment.Three;  A.window.setWindow(EnumWindow.ChangeList);  A.sound.touch.start() }
        A.findViewById<View>(R.id.equipmentDetailEquipment4).setOnClickListener {  A.data.selectedEquipment = EnumEquipment.Four;   A.window.setWindow(EnumWindow.ChangeList);  A.sound.touch.start() }

        //////////////////////////////////////////////////////////////
        // ガチャ
        A.findViewById<View>(R.id.captureDetailYes).setOnClickListener {
            // The candidate pool is every Friend whose available flag is clear. Capture is refused
            // when the pool is empty or money is below captureCost, so a fully collected roster
            // can never be charged.
            val notAvailable = A.data.unitSet.filterIsInstance<Friend>().filter { !it.available }
            // Only level-1 gems are given to new friends. Kotlin's random() throws on an empty
            // list, so gemSet must hold at least one level-1 entry for a capture to succeed.
            val gems = A.data.gemSet.filter { it.gem.level == 1 }
            if (A.data.money < A.data.captureCost || notAvailable.isEmpty()) {

            } else {
                // 費用の支払い
                A.data.money -= A.data.captureCost
                // フレンドの呼び出し
                val friend = notAvailable.random()
                // Capture marks the friend both usable and seen in the illustration list. These
                // flags are never cleared in this class.
                friend.available = true
                friend.illustration = true
                A.data.hintUnit = true
                // Setting selectedUnit before the window switch makes FriendDetail show the newly
                // captured friend.
                A.data.selectedUnit = friend
                // ランダムジェム
                friend.gem1 = gems.random()
                // Each of the four slots draws on its own, so the same level-1 gem may fill
                // several slots. The random draws do not reduce the owned count of the drawn gem.
                friend.gem2 = gems.random()
                friend.gem3 = gems.random()
                friend.gem4 = gems.random()
                // 表示切替
                A.window.setWindow(EnumWindow.FriendDetail)
                // Saving comes after money, flags and gems are all updated, so the saved state
                // already holds the finished capture.
                A.sound.capture.start()
                // セーブ
                A.data.saveData()
            }
        }

        //////////////////////////////////////////////////////////////
        // ショップメニュー
        A.findViewById<View>(R.id.shopActionGemComposition).setOnClickListener {  A.window.setWindow(EnumWindow.CompositionList); A.sound.touch.start() }
        A.findViewById<View>(R.id.shopActionGemBuy).setOnClickListener {  A.window.setWindow(EnumWindow.GemBuyList); A.sound.touch.start() }
        A.findViewById<View>(R.id.shopActionGemSell).setOnClickListener {  A.window.setWindow(EnumWindow.GemSellList); A.sound.touch.start() }
        A.findViewById<View>(R.id.shopActionItemBuy).setOnClickListener {  A.window.setWindow(EnumWindow.ItemBuyList); A.sound.touch.start() }
        A.findViewById<View>(R.id.shopActionItemSell).setOnClickListener {  A.window.setWindow(EnumWindow.ItemSellList); A.sound.touch.start() }

        //////////////////////////////////////////////////////////////装備変更
        A.findViewById<View>(R.id.changeDetailChange).setOnClickListener {
            // 現在のジェム数
            A.data.getUnitGem(A.data.selectedUnit as Friend, A.data.selectedEquipment).num += 1
            // 装備の変更
            when (A.data.selectedEquipment) {
                // getUnitGem was called above with the same slot before this when overwrites it,
                // so its +1 returns the gem that was fitted before. Doing the overwrite first
                // would hand the count to the new gem instead. Any value other than One, Two or
                // Three falls through to slot four.
                EnumEquipment.One -> (A.data.selectedUnit as Friend).gem1 = A.data.selectedGem
                EnumEquipment.Two -> (A.data.selectedUnit as Friend).gem2 = A.data.selectedGem
                EnumEquipment.Three -> (A.data.selectedUnit as Friend).gem3 = A.data.selectedGem
                else -> (A.data.selectedUnit as Friend).gem4 = A.data.selectedGem
            }
            // The net effect is that the old gem goes up by 1 and the chosen gem goes down by 1.
            // If the same gem is picked again, the two changes cancel out.
            A.data.selectedGem.num -= 1
            A.window.setWindow(EnumWindow.EquipmentDetail)
            A.sound.equipment.start()
        }

        //////////////////////////////////////////////////////////////ジェム
        // 購入
        A.findViewById<View>(R.id.gemBuyDetailBuy).setOnClickListener {
            // A single purchase needs money of at least one price. Stock rises by one.
            val gem = A.data.selectedGem
            if (A.data.money < gem.price) {

            } else {
                A.data.money -= gem.price
                gem.num += 1
                // After buying, the player stays on the detail screen only if another single unit
                // is still affordable. For example, with price 100, money 250 drops to 150 and
                // stays, while money 150 drops to 50 and goes back to the list.
                if (A.data.money < gem.price) {
                    A.window.setWindow(EnumWindow.GemBuyList)
                } else {
                    A.window.setWindow(EnumWindow.GemBuyDetail)
                }
                A.sound.shop.start()
            }
        }
        A.findViewById<View>(R.id.gemBuyDetailBuyx10).setOnClickListener {
            val gem = A.data.selectedGem
            // A bulk purchase needs money for the whole batch. With price 100 and money 1500, x10
            // leaves 500 and stays on the detail screen, while x100 is refused with no sound.
            if (A.data.money < gem.price * 10) {

            } else {
                A.data.money -= gem.price * 10
                gem.num += 10
                if (A.data.money < gem.price) {
                    A.window.setWindow(EnumWindow.GemBuyList)
                } else {
                    A.window.setWindow(EnumWindow.GemBuyDetail)
                }
                A.sound.shop.start()
            }
        }
        A.findViewById<View>(R.id.gemBuyDetailBuyx100).setOnClickListener {
            val gem = A.data.selectedGem
            if (A.data.money < gem.price * 100) {

            } else {
                A.data.money -= gem.price * 100
                gem.num += 100
                if (A.data.money < gem.price) {
                    A.window.setWindow(EnumWindow.GemBuyList)
                } else {
                    A.window.setWindow(EnumWindow.GemBuyDetail)
                }
                A.sound.shop.start()
            }
        }
        A.findViewById<View>(R.id.gemBuyDetailBuyx1000).setOnClickListener {
            val gem = A.data.selectedGem
            if (A.data.money < gem.price * 1000) {

            } else {
                A.data.money -= gem.price * 1000
                gem.num += 1000
                if (A.data.money < gem.price) {
                    A.window.setWindow(EnumWindow.GemBuyList)
                } else {
                    A.window.setWindow(EnumWindow.GemBuyDetail)
                }
                A.sound.shop.start()
            }
        }
        A.findViewById<View>(R.id.gemBuyDetailBuyAll).setOnClickListener {
            val gem = A.data.selectedGem
            // Integer division gives how many units money can cover. With money 1050 and price
            // 100, num is 10 and money drops to 50. The remainder is always below price, so this
            // handler always lands on GemBuyList.
            val num = A.data.money / gem.price
            if (A.data.money < gem.price) {

            } else {
                A.data.money -= gem.price * num
                gem.num += num.toInt()
                if (A.data.money < gem.price) {
                    A.window.setWindow(EnumWindow.GemBuyList)
                } else {
                    A.window.setWindow(EnumWindow.GemBuyDetail)
                }
                A.sound.shop.start()
            }
        }
        // Larger batches repeat the same steps: check price times the batch size, subtract it, add
        // the batch to num, then decide the screen by whether one more unit is still affordable.
        A.findViewById<View>(R.id.gemBuyDetailBuyx10000).setOnClickListener {
            val gem = A.data.selectedGem
            if (A.data.money < gem.price * 10000) {

            } else {
                A.data.money -= gem.price * 10000
                gem.num += 10000
                if (A.data.money < gem.price) {
                    A.window.setWindow(EnumWindow.GemBuyList)
                } else {
                    A.window.setWindow(EnumWindow.GemBuyDetail)
                }
                A.sound.shop.start()
            }
        }
        A.findViewById<View>(R.id.gemBuyDetailBuyx100000).setOnClickListener {
            val gem = A.data.selectedGem
            if (A.data.money < gem.price * 100000) {

            } else {
                A.data.money -= gem.price * 100000
                gem.num += 100000
                if (A.data.money < gem.price) {
                    A.window.setWindow(EnumWindow.GemBuyList)
                } else {
                    A.window.setWindow(EnumWindow.GemBuyDetail)
                }
                A.sound.shop.start()
            }
        }
        A.findViewById<View>(R.id.gemBuyDetailBuyx1000000).setOnClickListener {
            val gem = A.data.selectedGem
            if (A.data.money < gem.price * 1000000) {

            } else {
                A.data.money -= gem.price * 1000000
                gem.num += 1000000
                if (A.data.money < gem.price) {
                    A.window.setWindow(EnumWindow.GemBuyList)
                } else {
                    A.window.setWindow(EnumWindow.GemBuyDetail)
                }
                A.sound.shop.start()
            }
        }
        // 売却
        A.findViewById<View>(R.id.gemSellDetailSell).setOnClickListener {
            // Selling needs at least one owned gem and pays back the full price. When the last gem
            // is sold, the screen returns to the list because there is nothing left to show on the
            // detail screen.
            val gem = A.data.selectedGem
            if (gem.num < 1) {

            } else {
                A.data.money += gem.price
                gem.num -= 1
                if (gem.num < 1) {
                    A.window.setWindow(EnumWindow.GemSellList)
                } else {
                    A.window.setWindow(EnumWindow.GemSellDetail)
                }
                A.sound.shop.start()
            }
        }
        A.findViewById<View>(R.id.gemSellDetailSellAll).setOnClickListener {
            val gem = A.data.selectedGem
            if (gem.num < 1) {

            } else {
                // Pays price times the count and then zeroes the count. With 7 gems at 100 that is
                // 700. The screen always returns to the list because no gems are left.
                A.data.money += gem.price * gem.num
                gem.num -= gem.num
                A.window.setWindow(EnumWindow.GemSellList)
                A.sound.shop.start()
            }
        }

        //////////////////////////////////////////////////////////////アイテム
        // 購入
        A.findViewById<View>(R.id.itemBuyDetailBuy).setOnClickListener {
            // first throws NoSuchElementException if selectedItem has no entry in itemSet, so each
            // item the buy and sell screens offer must have one.
            val item = A.data.itemSet.first { it.item == A.data.selectedItem }
            if (A.data.money < item.item.price) {

            } else {
                A.data.money -= item.item.price
                item.num += 1
                if (A.data.money < item.item.price) {
                    A.window.setWindow(EnumWindow.ItemBuyList)
                } else {
                    A.window.setWindow(EnumWindow.ItemBuyDetail)
                }
                A.sound.shop.start()
            }
        }
        A.findViewById<View>(R.id.itemBuyDetailBuyx10).setOnClickListener {
            val item = A.data.itemSet.first { it.item == A.data.selectedItem }
            if (A.data.money < item.item.price * 10) {

            } else {
                A.data.money -= item.item.price * 10
                item.num += 10
                if (A.data.money < item.item.price) {
                    A.window.setWindow(EnumWindow.ItemBuyList)
                } else {
                    A.window.setWindow(EnumWindow.ItemBuyDetail)
                }
                A.sound.shop.start()
            }
        }
        A.findViewById<View>(R.id.itemBuyDetailBuyx100).setOnClickListener {
            val item = A.data.itemSet.first { it.item == A.data.selectedItem }
            if (A.data.money < item.item.price * 100) {

            } else {
                A.data.money -= item.item.price * 100
                item.num += 100
                if (A.data.money < item.item.price) {
                    A.window.setWindow(EnumWindow.ItemBuyList)
                } else {
                    A.window.setWindow(EnumWindow.ItemBuyDetail)
                }
                A.sound.shop.start()
            }
        }
        A.findViewById<View>(R.id.itemBuyDetailBuyx1000).setOnClickListener {
            val item = A.data.itemSet.first { it.item == A.data.selectedItem }
            if (A.data.money < item.item.price * 1000L) {

            } else {
                A.data.money -= item.item.price * 1000L
                item.num += 1000
                if (A.data.money < item.item.price) {
                    A.window.setWindow(EnumWindow.ItemBuyList)
                } else {
                    A.window.setWindow(EnumWindow.ItemBuyDetail)
                }
                A.sound.shop.start()
            }
        }
        A.findViewById<View>(R.id.itemBuyDetailBuyAll).setOnClickListener {
            val item = A.data.itemSet.first { it.item == A.data.selectedItem }
            // Same as the gem buy-all: num = money / price and the rest stays. With money 990 and
            // price 300, 3 items are bought, 90 is left, and the screen goes back to ItemBuyList.
            val num = A.data.money / item.item.price
            if (A.data.money < item.item.price) {

            } else {
                A.data.money -= item.item.price * num
                item.num += num
                if (A.data.money < item.item.price) {
                    A.window.setWindow(EnumWindow.ItemBuyList)
                } else {
                    A.window.setWindow(EnumWindow.ItemBuyDetail)
                }
                A.sound.shop.start()
            }
        }
        // 売却
        A.findViewById<View>(R.id.itemSellDetailSell).setOnClickListener {
            // Item selling mirrors gem selling. It pays one full price, and the last sale sends
            // the player back to ItemSellList.
            val item = A.data.itemSet.first { it.item == A.data.selectedItem }
            if (item.num < 1) {

            } else {
                A.data.money += item.item.price
                item.num -= 1
                if (item.num < 1) {
                    A.window.setWindow(EnumWindow.ItemSellList)
                } else {
                    A.window.setWindow(EnumWindow.ItemSellDetail)
                }
                A.sound.shop.start()
            }
        }
        A.findViewById<View>(R.id.itemSellDetailSellAll).setOnClickListener {
            val item = A.data.itemSet.first { it.item == A.data.selectedItem }
            if (item.num < 1) {

            } else {
                // With 4 items priced 250, this pays 1000 and sets the count to zero.
                A.data.money += item.item.price * item.num
                item.num -= item.num
                A.window.setWindow(EnumWindow.ItemSellList)
                A.sound.shop.start()
            }
        }

        //////////////////////////////////////////////////////////////合成変更
        A.findViewById<View>(R.id.compositionDetailBefore).setOnClickListener {  A.window.setWindow(EnumWindow.CompositionList); A.sound.touch.start() }

        A.findViewById<View>(R.id.compositionDetailComposition).setOnClickListener {
            // The target is the gem of the same type one level higher. first throws if no such gem
            // exists, so this button must only be reachable for gems below the top level.
            val gemAfter = A.data.gemSet.first { it.gem.level == A.data.selectedGem.gem.level + 1 && it.gem.type == A.data.selectedGem.gem.type }
            if (A.data.selectedGem.num < 2) {
                // 所持数が足りなければ何もしない
            } else {
                // 現在のジェム数
                A.data.selectedGem.num -= 2
                // 合成後ジェムの所持数
                gemAfter.num += 1
                // Each merge takes two gems and gives one. With 5 gems the merge leaves 3 and
                // stays on the detail screen, while with 3 it leaves 1 and goes back to the list.
                if (A.data.selectedGem.num < 2) {
                    A.window.setWindow(EnumWindow.CompositionList)
                } else {
                    A.window.setWindow(EnumWindow.CompositionDetail)
                }
                A.sound.composition.start()
            }
        }

        // Merges as many pairs as possible in one step. With 7 gems, 3 pairs are merged: the
        // source keeps 1 and the next level gains 3. The next level is not merged in turn here.
        A.findViewById<View>(R.id.compositionDetailCompositionAllLv).setOnClickListener {
            val gemAfter = A.data.gemSet.first { it.gem.level == A.data.selectedGem.gem.level + 1 && it.gem.type == A.data.selectedGem.gem.type }
            if (A.data.selectedGem.num < 2) {
                // 所持数が足りなければ何もしない
            } else {
                // 最大合成量
                val compositionNum = A.data.selectedGem.num / 2
                // 合成による自身のジェム減
                A.data.selectedGem.num -= compositionNum * 2
                // 合成後ジェムの所持数
                gemAfter.num += compositionNum
                A.window.setWindow(EnumWindow.CompositionList)
                A.sound.composition.start()
            }
        }

        // Works on every level of the selected gem's type. The filtered list still holds the same
        // gem objects as gemSet, so counts added to a higher level during the loop are seen when
        // the loop reaches that level.
        A.findViewById<View>(R.id.compositionDetailCompositionAllTypes).setOnClickListener {
            // ジェム種類別の
            val gemSet = A.data.gemSet.filter { it.gem.type == A.data.selectedGem.gem.type }
            // 一括合成が可能か
            if (!gemSet.any { it.num >= 2 }) {
                // 合成できるジェムがなければ何もしない
            } else {
                // 一括合成を行う
                for (gem in gemSet) {
                    // If lower levels come first in gemSet, merges carry upward within one press.
                    // For example, level 1 at 4 and level 2 at 1 become level 1 at 0 and level 2
                    // at 3, then level 2 at 1 and level 3 at +1. A top-level gem with 2 or more
                    // would make the lookup below throw.
                    if (gem.num >= 2) {
                        // 合成後ジェム
                        val gemAfter = A.data.gemSet.first { it.gem.level == gem.gem.level + 1 && it.gem.type == gem.gem.type }
                        // 最大合成量
                        val compositionNum = gem.num / 2
                        // 合成による自身のジェム減
                        gem.num -= compositionNum * 2
                        // 合成後ジェムの所持数
                        gemAfter.num += compositionNum
                    }
                }
                A.window.setWindow(EnumWindow.CompositionList)
                A.sound.composition.start()
            }
        }

        //////////////////////////////////////////////////////////////名前変更
        A.findViewById<View>(R.id.nameDetailChange).setOnClickListener {
            (A.data.selectedUnit as Friend).originalName = A.tool.getStr(R.id.nameDetailAfter)
            //キーボードを非表示にする
            val inputMethodManager = A.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Uses the clicked button's window token to close the soft keyboard opened by the name
            // field. Without this it would stay open over FriendDetail.
            inputMethodManager.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            // The new name is saved as soon as the button is pressed. Leaving with the back key
            // instead goes to FriendDetail without this write, so the edit is discarded.
            A.window.setWindow(EnumWindow.FriendDetail)
            A.sound.equipment.start()
        }

        //////////////////////////////////////////////////////////////使用変更
        // アイテム使用（レベルアップ）
        // 1体
        A.findViewById<View>(R.id.useDetailUltraDrink).setOnClickListener {
            // A tap uses one drink for a fixed experience gain: 10,000,000 here, 100,000 for
            // HyperDrink and 1,000 for ExperienceDrink. Nothing happens when none are owned.
            val item = A.data.itemSet.first { it.item == EnumItem.UltraDrink }
            if (item.num > 0) {
                (A.data.selectedUnit as Friend).expNow += 10000000
                item.num -= 1
                A.window.setWindow(EnumWindow.UseDetail)
                A.sound.item1.start()
            }
        }
        A.findViewById<View>(R.id.useDetailHyperDrink).setOnClickListener {
            val item = A.data.itemSet.first { it.item == EnumItem.HyperDrink }
            if (item.num > 0) {
                (A.data.selectedUnit as Friend).expNow += 100000
                item.num -= 1
                A.window.setWindow(EnumWindow.UseDetail)
                A.sound.item1.start()
            }
        }
        A.findViewById<View>(R.id.useDetailExperienceDrink).setOnClickListener {
            val item = A.data.itemSet.first { it.item == EnumItem.ExperienceDrink }
            if (item.num > 0) {
                (A.data.selectedUnit as Friend).expNow += 1000
                item.num -= 1
                A.window.setWindow(EnumWindow.UseDetail)
                A.sound.item1.start()
            }
        }
        // 全消費
        A.findViewById<View>(R.id.useDetailUltraDrink).setOnLongClickListener {
            // A long press on the same button uses the whole stock at once. For example, 3 drinks
            // give 30,000,000 experience and leave the count at 0.
            val item = A.data.itemSet.first { it.item == EnumItem.UltraDrink }
            if (item.num > 0) {
                (A.data.selectedUnit as Friend).expNow += 10000000 * item.num
                item.num = 0
                A.window.setWindow(EnumWindow.UseDetail)
                A.sound.item1.start()
            }
            // Returning true marks the long click as consumed, so Android does not also send a
            // normal click that would use one more drink.
            true
        }
        A.findViewById<View>(R.id.useDetailHyperDrink).setOnLongClickListener {
            val item = A.data.itemSet.first { it.item == EnumItem.HyperDrink }
            if (item.num > 0) {
                (A.data.selectedUnit as Friend).expNow += 100000 * item.num
                item.num = 0
                A.window.setWindow(EnumWindow.UseDetail)
                A.sound.item1.start()
            }
            true
        }
        A.findViewById<View>(R.id.useDetailExperienceDrink).setOnLongClickListener {
            val item = A.data.itemSet.first { it.item == EnumItem.ExperienceDrink }
            if (item.num > 0) {
                (A.data.selectedUnit as Friend).expNow += 1000 * item.num
                item.num = 0
                A.window.setWindow(EnumWindow.UseDetail)
                A.sound.item1.start()
            }
            true
        }
        // 条件で使用可
        // HP回復（満タン）
        A.findViewById<View>(R.id.useDetailEmeraldDrink).setOnClickListener {
            // The drink is refused when none are owned. When difficulty is above 0, it is also
            // refused unless the friend's position equals dungeonMinStep, so recovery is only
            // available at the entrance. At difficulty 0 the position check is skipped.
            val item = A.data.itemSet.first { it.item == EnumItem.EmeraldDrink }
            if (item.num <= 0 ||
                A.data.selectedUnit.vitNow > (A.data.selectedUnit as Friend).vitMax ||
                (A.data.difficulty > 0 && A.data.dungeonMinStep != (A.data.selectedUnit as Friend).position)) {

            } else {
                (A.data.selectedUnit as Friend).vitNow += (A.data.selectedUnit as Friend).vitMax
                item.num -= 1
                A.window.setWindow(EnumWindow.UseDetail)
                A.sound.item1.start()
            }
        }
        // 攻撃回復（満タン）
        A.findViewById<View>(R.id.useDetailRubyDrink).setOnClickListener {
            val item = A.data.itemSet.first { it.item == EnumItem.RubyDrink }
            if (item.num <= 0 ||
                A.data.selectedUnit.strNow > (A.data.selectedUnit as Friend).strMax ||
                (A.data.difficulty > 0 && A.data.dungeonMinStep != (A.data.selectedUnit as Friend).position)) {

            } else {
                (A.data.selectedUnit as Friend).strNow += (A.data.selectedUnit as Friend).strMax
                item.num -= 1
                A.window.setWindow(EnumWindow.UseDetail)
                A.sound.item1.start()
            }
        }
        // 攻速回復（満タン）
        A.findViewById<View>(R.id.useDetailSapphireDrink).setOnClickListener {
            val item = A.data.itemSet.first { it.item == EnumItem.SapphireDrink }
            if (item.num <= 0 ||
                A.data.selectedUnit.agiNow > (A.data.selectedUnit as Friend).agiMax ||
                (A.data.difficulty > 0 && A.data.dungeonMinStep != (A.data.selectedUnit as Friend).position)) {

            } else {
                // Each recovery drink adds the full maximum to the current value and takes one
                // from stock.
                A.data.selectedUnit.agiNow += (A.data.selectedUnit as Friend).agiMax
                item.num -= 1
                A.window.setWindow(EnumWindow.UseDetail)
                A.sound.item1.start()
            }
        }

        //////////////////////////////////////////////////////////////目的地変更
        A.findViewById<View>(R.id.destinationDetailPlus100).setOnClickListener {
            // Same range rules as the bulk destination screen, applied to the selected unit only.
            // With a maximum of 5000, a destination of 4100 accepts +100 but refuses +1000.
            if (A.data.selectedUnit.destination <= A.data.dungeonMaxStep - 100) {
                A.data.selectedUnit.destination += 100
                // 帰還中でなければ目標も更新する
                if (A.data.selectedUnit.goal != A.data.selectedUnit.base) {
                    A.data.selectedUnit.goal = A.data.selectedUnit.destination
                }
                A.window.setWindow(EnumWindow.DestinationDetail)
                A.sound.equipment.start()
            }
        }
        A.findViewById<View>(R.id.destinationDetailPlus1000).setOnClickListener {
            if (A.data.selectedUnit.destination <= A.data.dungeonMaxStep - 1000) {
                A.data.selectedUnit.destination += 1000
                if (A.data.selectedUnit.goal != A.data.selectedUnit.base) {
                    A.data.selectedUnit.goal = A.data.selectedUnit.destination
                }
                A.window.setWindow(EnumWindow.DestinationDetail)
                A.sound.equipment.start()
            }
        }
        A.findViewById<View>(R.id.destinationDetailMinus100).setOnClickListener {
            // The lower guard keeps the destination at 0 or above: 1500 allows -1000, while 900
            // allows only -100.
            if (A.data.selectedUnit.destination >= 100) {
                A.data.selectedUnit.destination -= 100
                if (A.data.selectedUnit.goal != A.data.selectedUnit.base) {
                    A.data.selectedUnit.goal = A.data.selectedUnit.destination
                }
                A.window.setWindow(EnumWindow.DestinationDetail)
                A.sound.equipment.start()
            }
        }
        A.findViewById<View>(R.id.destinationDetailMinus1000).setOnClickListener {
            if (A.data.selectedUnit.destination >= 1000) {
                A.data.selectedUnit.destination -= 1000
                if (A.data.selectedUnit.goal != A.data.selectedUnit.base) {
                    A.data.selectedUnit.goal = A.data.selectedUnit.destination
                }
                A.window.setWindow(EnumWindow.DestinationDetail)
                A.sound.equipment.start()
            }
        }

        //////////////////////////////////////////////////////////////履歴
        // プライバシーポリシー
        A.findViewById<View>(R.id.historyDetailPrivacyPolicy).setOnClickListener {
            // Opens the policy page in an external viewer without playing a sound.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://author-blog.example/p/blog-page_18.html"))
            A.startActivity(intent)
        }
        // 戦歴を投稿する
        A.findViewById<View>(R.id.historyDetailTwitter).setOnClickListener {
            // Builds a multi-line summary from string resources and current stats, one labelled
            // value per line.
            var text = "【戦歴】\n" + A.getString(R.string.playTime) + A.getString(R.string.colon)
            // The time difference divided by 3600 is shown under the hour label, so a difference
            // of 7200 becomes 2.
            text += "" + (A.tool.time - A.data.startTime) / 3600 + A.getString(R.string.hour) + "\n"
            text += A.getString(R.string.reachingDistance) + A.getString(R.string.colon)
            text += "" + A.data.reachingDistance + A.getString(R.string.slash)
            text += "" + A.data.dungeonMaxStep + A.getString(R.string.meter) + "\n"
            text += A.getString(R.string.money) + A.getString(R.string.colon) + A.data.money + A.getString(R.string.gold) + "\n"
            text += A.getString(R.string.forth) + A.getString(R.string.colon) + A.data.totalForth + "\n"
            text += A.getString(R.string.memberNum) + A.getString(R.string.colon)
            // Shows available friends over the number of EnumUnit values. For example, 5 captured
            // out of 20 reads 5 followed by the slash string and 20.
            text += "" + A.data.unitSet.filterIsInstance<Friend>().count { it.available } + A.getString(R.string.slash) + EnumUnit.values().size + "\n"
            text += A.getString(R.string.killNum) + A.getString(R.string.colon) + A.data.killNum + "\n"
            text += A.getString(R.string.damageMax) + A.getString(R.string.colon) + A.data.damageMax + "\n"
            text += A.getString(R.string.difficulty) + A.getString(R.string.colon) + A.data.difficulty + "\n"
            text += A.getString(R.string.earningEfficiency) + A.getString(R.string.colon)
            // earningEfficiency() is multiplied by 3600 and cut to an integer for the per-hour
            // label. A value of 0.5 shows as 1800.
            text += "" + (A.data.earningEfficiency() * 3600).toInt() + A.getString(R.string.gPerHour) + "\n"
            // The text and a fixed suffix are percent-encoded as UTF-8 so that newlines and
            // non-ASCII characters survive inside a query parameter.
            val encoded = URLEncoder.encode(text + "#LiveIce\n#サンプル開発者\nhttps://author-blog.example/p/liveicerpg.html", "UTF-8")
            // The encoded text fills the format argument of the twitterUrl string resource, and
            // the result is opened with ACTION_VIEW.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(A.getString(R.string.twitterUrl, encoded)))
            A.startActivity(intent)
        }

        //////////////////////////////////////////////////////////////遠征のスキップ
        A.findViewById<View>(R.id.skipDetailOK).setOnClickListener {
            // まず獲得シミュレーションを行う
            val gain = A.data.earningEfficiency() * A.data.turnStock / (A.tool.time - A.data.startTime)
            //経験値の加算
            for (friend in A.data.unitSet.filterIsInstance<Friend>().filter{ it.available }) {
                // gain is earningEfficiency() times turnStock divided by the time since startTime.
                // Each available friend's experience grows by expNow times gain, cut to whole
                // units: expNow 1000 with gain 0.5 adds 500. Money grows by earningEfficiency()
                // times turnStock. Then turnStock is set to 0, so a second press adds nothing, and
                // the result is saved before going home.
                friend.expNow += (friend.expNow * gain).toLong()
            }
            // 金の加算
            A.data.money += (A.data.earningEfficiency() * A.data.turnStock).toLong()
            // ターンの減算
            A.data.turnStock = 0
            // セーブ
            A.data.saveData()
            // 画面遷移
            A.window.setWindow(EnumWindow.HomeDetail)
            // サウンド
            A.sound.shop.start()
        }
    }

    //////////////////////////////////////////////////////////////戻るボタン
    // 1回戻ったら終わり。タイトルで戻るとファイナライズ。
    // 画面に戻るボタンが存在するなら、その先の処理を記述する
    fun setBackButton() {
        // Maps the window in selectedWindow to its parent screen, one step per call. Windows with
        // no entry fall into the empty else branch and stay put, but still play the touch sound.
        when(A.data.selectedWindow) {
            EnumWindow.RewardDetail      -> A.window.setWindow(EnumWindow.HomeDetail)
            // The gem change flow goes back one level at a time: ChangeDetail to ChangeList,
            // ChangeList to EquipmentDetail, then EquipmentDetail to FriendDetail.
            EnumWindow.ChangeDetail      -> A.window.setWindow(EnumWindow.ChangeList)
            EnumWindow.ChangeList        -> A.window.setWindow(EnumWindow.EquipmentDetail)
            EnumWindow.GemBuyDetail      -> A.window.setWindow(EnumWindow.GemBuyList)
            EnumWindow.GemBuyList        -> A.window.setWindow(EnumWindow.ShopAction)
            EnumWindow.GemSellDetail     -> A.window.setWindow(EnumWindow.GemSellList)
            EnumWindow.GemSellList       -> A.window.setWindow(EnumWindow.ShopAction)
            EnumWindow.ItemBuyList       -> A.window.setWindow(EnumWindow.ShopAction)
            EnumWindow.ItemBuyDetail     -> A.window.setWindow(EnumWindow.ItemBuyList)
            EnumWindow.ItemSellList      -> A.window.setWindow(EnumWindow.ShopAction)
            EnumWindow.ItemSellDetail    -> A.window.setWindow(EnumWindow.ItemSellList)
            EnumWindow.CompositionDetail -> A.window.setWindow(EnumWindow.CompositionList)
            EnumWindow.CompositionList   -> A.window.setWindow(EnumWindow.ShopAction)

            EnumWindow.ShopAction        -> A.window.setWindow(EnumWindow.HomeDetail)
            EnumWindow.CaptureDetail    -> A.window.setWindow(EnumWindow.HomeDetail)
            EnumWindow.LogDetail         -> A.window.setWindow(EnumWindow.HomeDetail)
            EnumWindow.SettingDetail     -> A.window.setWindow(EnumWindow.HomeDetail)

            // FriendDetail always returns to UnitList, even when it was opened by a capture from
            // CaptureDetail.
            EnumWindow.FriendDetail      -> A.window.setWindow(EnumWindow.UnitList)
            EnumWindow.UnitAction        -> A.window.setWindow(EnumWindow.HomeDetail)
            EnumWindow.DestinationAllDetail -> A.window.setWindow(EnumWindow.UnitAction)
            EnumWindow.UnitList          -> A.window.setWindow(EnumWindow.UnitAction)
            EnumWindow.LineDetail        -> A.window.setWindow(EnumWindow.UnitAction)

            // Back from home goes to the title, and back from the title finishes the activity, so
            // two presses from home close the app.
            EnumWindow.HomeDetail        -> A.window.setWindow(EnumWindow.Title)
            EnumWindow.HistoryDetail     -> A.window.setWindow(EnumWindow.HomeDetail)

            EnumWindow.IllustrationListUnit     -> A.window.setWindow(EnumWindow.HomeDetail)
            EnumWindow.IllustrationDetailUnit   -> A.window.setWindow(EnumWindow.IllustrationListUnit)

            EnumWindow.NameDetail        -> A.window.setWindow(EnumWindow.FriendDetail)
            EnumWindow.BonusDetail       -> A.window.setWindow(EnumWindow.FriendDetail)
            EnumWindow.EquipmentDetail   -> A.window.setWindow(EnumWindow.FriendDetail)
            EnumWindow.UseDetail         -> A.window.setWindow(EnumWindow.FriendDetail)
            EnumWindow.DestinationDetail -> A.window.setWindow(EnumWindow.FriendDetail)
            EnumWindow.EnemyDetail       -> A.window.setWindow(EnumWindow.UnitList)
            
            EnumWindow.SkipDetail       -> A.window.setWindow(EnumWindow.HomeDetail)
            EnumWindow.DifficultyDetail       -> A.window.setWindow(EnumWindow.HomeDetail)

            // finish() closes the activity. The touch sound below is still started on this path.
            EnumWindow.Title             -> A.finish()
            else -> {}
        }
        // Played after every branch, including the title and windows with no mapping.
        A.sound.touch.start()
    }
}
