/*
 * Holds the game's persistent state and derives figures from it. Construction first builds a
 * default Friend and Enemy for every EnumUnit, plus every gem and item, then overlays values saved
 * in the "LiveIce" SharedPreferences. It then recomputes unit parameters and pushes the difficulty
 * to enemies. saveData writes the same keys back through one shared editor, and each derived
 * getter recomputes on every read.
 */
package k344.liveice

import android.content.Context
import android.content.SharedPreferences

class Data(private val activity: MainActivity) {
    private val prefs: SharedPreferences = activity.getSharedPreferences("LiveIce", Context.MODE_PRIVATE)
    /**
     * One editor is reused for every save, which is why saveData is synchronized so concurrent
     * saves don't interleave their puts.
     */
    private val editor: SharedPreferences.Editor = prefs.edit()
    //int
    var reachingDistance: Int = 0
    var damageMax: Int = 0
    var killNum: Int = 0
    var selectedDestination: Int = 0
    var difficulty: Int = 0
    var dungeonMinStep: Int = 0        //下層へ移動した最低の階
        private set

    //long
    var money: Long = 100
    /**
     * Reads activity.tool at construction, so the activity must have its tool ready before
     * creating Data; loadData likewise needs activity.sound.
     */
    var startTime = activity.tool.time
    var preTime = activity.tool.time
    var turnStock: Long = 0        //残りの行動回数
    var noAdTime = System.currentTimeMillis()
    var totalEarning: Long = 0

    //Enum
    var selectedItem = EnumItem.ExperienceDrink
    var selectedWindow = EnumWindow.Title
    var selectedEquipment = EnumEquipment.One
    var selectedSort = EnumSort.Location
    var selectedFilter = EnumFilter.Everyone

    //Boolean
    var hintHelp = false
    var hintUnit = false
    var hintShop = false
    var hintReward = false
    var hintLog = false
    var hintIllustration = false
    var helpHome = false            //ホーム画面のヘルプ

    //Set
    var unitSet: MutableSet<Unit> = mutableSetOf<Unit>()
    var logSet: MutableList<LogData> = mutableListOf<LogData>()
    var gemSet: MutableSet<Gem> = mutableSetOf<Gem>()
    var itemSet: MutableSet<Item> = mutableSetOf<Item>()

    //lateinit
    lateinit var selectedUnit: Unit
    lateinit var selectedGem: Gem

    /**
     * Defaults are set before loadData because each prefs getter falls back to the current value,
     * so unsaved keys keep these starting values.
     */
    init {
        for (unit in EnumUnit.values()) {
            unitSet.add(Friend(unit))
            unitSet.add(Enemy(unit))
        }
        // Only friends whose originalName is still empty get the localized name with the "(F)"
        // suffix.
        for (f in unitSet.filterIsInstance<Friend>().filter{it.originalName == ""}) {
            f.originalName = activity.getString(f.friend.nameId) + "(F)"
        }

        for (f in unitSet.filterIsInstance<Friend>()) {
            f.destination = dungeonMaxStep
        }

        for (g in EnumGem.values()) {gemSet.add(Gem(g))}
        for (i in EnumItem.values()) {itemSet.add(Item(i))}
        // Starting stock is one of each level-1 gem and one of each item priced 100.
        for (g in gemSet.filter{it.gem.level == 1}) {g.num = 1}
        for (i in itemSet.filter{it.item.price == 100}) {i.num = 1}

        loadData()

        // Runs after loadData so parameter recovery uses the loaded stats, not the defaults.
        for (u in unitSet) {
            if (u is Friend) {u.recoveryParam()}
            else if (u is Enemy) {u.recoveryParam()}
        }

        setDifficulty()
    }

    private fun loadData() {
        reachingDistance = prefs.getInt("reachingDistance", reachingDistance)
        // Prefers the long "moneyL"; if absent, it falls back to an int under "money", then to
        // 100. Saving writes only "moneyL".
        money = prefs.getLong("moneyL", prefs.getInt("money", money.toInt()).toLong())
        startTime = prefs.getLong("startTime", startTime)
        killNum = prefs.getInt("killNum", killNum)
        damageMax = prefs.getInt("damageMax", damageMax)
        preTime = prefs.getLong("preTime", preTime)
        turnStock = prefs.getLong("turnStock", turnStock)
        hintHelp = prefs.getBoolean("hintHelp", hintHelp)
        hintUnit = prefs.getBoolean("hintUnit", hintUnit)
        hintShop = prefs.getBoolean("hintShop", hintShop)
        hintReward = prefs.getBoolean("hintReward", hintReward)
        hintLog = prefs.getBoolean("hintLog", hintLog)
        hintIllustration = prefs.getBoolean("hintIllustration", hintIllustration)
        helpHome = prefs.getBoolean("helpHome", helpHome)
        noAdTime = prefs.getLong("noAdTime", noAdTime)
        totalEarning = prefs.getLong("totalEarning", totalEarning)
        difficulty = prefs.getInt("difficulty", difficulty)

        activity.sound.loadData(prefs)

        for (u in unitSet.filterIsInstance<Friend>()) {u.loadData(this, prefs)}
        for (u in unitSet.filterIsInstance<Enemy>()) {u.loadData(prefs)}
        for (g in gemSet) {g.loadData(prefs)}
        for (i in itemSet) {i.loadData(prefs)}
    }

    @Synchronized
    fun saveData() {
        // Keys here must match those read in loadData, or saved values are silently replaced by
        // defaults on the next launch.
        editor.putInt("reachingDistance", reachingDistance)
        editor.putLong("moneyL", money)
        editor.putLong("startTime", startTime)
        editor.putInt("killNum", killNum)
        editor.putInt("damageMax", damageMax)
        editor.putLong("preTime", preTime)
        editor.putLong("turnStock", turnStock)
        editor.putBoolean("hintHelp", hintHelp)
        editor.putBoolean("hintUnit", hintUnit)
        editor.putBoolean("hintShop", hintShop)
        editor.putBoolean("hintReward", hintReward)
        editor.putBoolean("hintLog", hintLog)
        editor.putBoolean("hintIllustration", hintIllustration)
        editor.putBoolean("helpHome", helpHome)
        editor.putLong("noAdTime", noAdTime)
        editor.putLong("totalEarning", totalEarning)
        editor.putInt("difficulty", difficulty)

        activity.sound.saveData(editor)
        for (u in unitSet.filterIsInstance<Friend>()) {u.saveData(editor)}
        for (u in unitSet.filterIsInstance<Enemy>()) {u.saveData(editor)}
        for (g in gemSet) {g.saveData(editor)}
        for (i in itemSet) {i.saveData(editor)}

        // apply commits asynchronously, so the write may not be on disk when this returns.
        editor.apply()
    }

    /**
     * Enemies keep their own copy of difficulty, so call this after changing difficulty.
     */
    fun setDifficulty() {
        for (i in unitSet.filterIsInstance<Enemy>()) {
            i.difficulty = difficulty
        }
    }

    val totalForth: Int get() {
        var out = 0
        // Only friends marked available count toward the sum of max vit, str and agi.
        for (u in unitSet.filterIsInstance<Friend>().filter{it.available}) {
            out += u.vitMax + u.strMax + u.agiMax
        }
        return out
    }

    val captureCost: Int get() {
        val num = unitSet.filterIsInstance<Friend>().filter{it.available}.size
        // Grows with the square of the available friend count, for example 3 available gives 900
        // and none gives 0.
        return (num*num*100)
    }

    fun getUnitIllustration(f: Friend): Boolean {
        if (!f.illustration) {
            // Init adds an Enemy for each EnumUnit, so this lookup expects a match, and !! throws
            // if none is found. The result is true if either the friend or its matching enemy has
            // the illustration.
            if (!unitSet.filterIsInstance<Enemy>().find{it.unit == f.unit}!!.illustration) {
                return false
            }
        }
        return true
    }

    val dungeonMaxStep: Int get() {
        // One past the highest base among EnumUnit values.
        return EnumUnit.values().maxOf{it.base} + 1
    }
    val gemLevelMaxStep: Int get() {
        return EnumGem.values().maxOf{it.level}
    }

    fun getUnitGem(friend: Friend, equipment: EnumEquipment): Gem {
        return when (equipment) {
            EnumEquipment.One -> friend.gem1
            EnumEquipment.Two -> friend.gem2
            EnumEquipment.Three -> friend.gem3
            EnumEquipment.Four -> friend.gem4
        }
    }

    fun earningEfficiency(): Double {
        // Dividing a Double by zero elapsed time yields Infinity or NaN rather than throwing.
        return  totalEarning / (activity.tool.time - startTime).toDouble()
    }

    val rewardItemNum: Int get() {
        // Integer division: 999 gives 1 and 2500 gives 3.
        return reachingDistance / 1000 + 1
    }
}
