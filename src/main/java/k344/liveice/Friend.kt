/*
 * Holds one friend unit's progress, stats, four equipped gems and map movement, and saves and
 * restores them in SharedPreferences. loadData must run before any stat getter, because vitMax,
 * strMax and agiMax read the lateinit gems. The getters combine the species base from the enum,
 * the level, bonuses and gem values. adjustParam and recoveryParam move the current stats toward
 * those maximums, and damage, forth and dropMoney are derived from them.
 */
package k344.liveice

import android.content.SharedPreferences
import android.view.View

import kotlin.math.sqrt
import kotlin.random.Random

class Friend(val friend: EnumUnit) : Unit(friend) {

    /**
     * Stored under its own key and is not derived from friend.name.
     */
    var originalName: String
    /**
     * Kept as a Long so experience can exceed the Int range, and upLevel compares it with expMax.
     */
    var expNow: Long

    //equipped gems
    lateinit var gem1: Gem
    lateinit var gem2: Gem
    lateinit var gem3: Gem
    lateinit var gem4: Gem

    var illustrationListView: View? = null
    /**
     * Persisted with the other fields, but nothing in this class reads it.
     */
    var reachingDistance: Int

    init {
        expNow = 0
        reachingDistance = 0
        originalName = ""
        // Position, goal and base all start at the same cell, so status reads resting while vitNow
        // is above zero.
        base = 0//first placement
        position = base
        goal = base
        // Starts with expNow 0, so the loop only runs if expMax is 0; a levelNow of 0 would rise
        // to 1 (expMax 16) and stop.
        upLevel()
    }

    fun loadData(d: Data, p: SharedPreferences) {
        // Reads the Long key first and falls back to the older Int key "fexpNow", so saves written
        // before the Long key existed still load.
        expNow = p.getLong(this.friend.name + "fexpNowL", p.getInt(this.friend.name + "fexpNow", expNow.toInt()).toLong())
        // Clamps a negative stored value to Int.MAX_VALUE.
        if (expNow < 0) {
            expNow = Int.MAX_VALUE.toLong()
        }
        reachingDistance = p.getInt(this.friend.name + "freachingDistance", reachingDistance)
        originalName = p.getString(this.friend.name + "foriginalName", this.originalName)!!

        // Each gem is matched by enum name in d.gemSet; the !! throws if the saved or default name
        // has no entry there.
        gem1 = d.gemSet.find {
            it.gem.name == p.getString(this.friend.name + "fgem1", EnumGem.EmeraldLv1.name)
        }!!
        gem2 = d.gemSet.find {
            it.gem.name == p.getString(this.friend.name + "fgem2", EnumGem.EmeraldLv1.name)
        }!!
        gem3 = d.gemSet.find {
            it.gem.name == p.getString(this.friend.name + "fgem3", EnumGem.RubyLv1.name)
        }!!
        gem4 = d.gemSet.find {
            it.gem.name == p.getString(this.friend.name + "fgem4", EnumGem.SapphireLv1.name)
        }!!

        available = p.getBoolean(this.friend.name + "favailable", this.available)
        levelNow = p.getInt(this.friend.name + "flevelNow", this.levelNow)

        position = p.getInt(this.friend.name + "fposition", this.position)
        vitNow = p.getInt(this.friend.name + "fvitNow", this.vitNow)
        strNow = p.getInt(this.friend.name + "fstrNow", this.strNow)
        agiNow = p.getInt(this.friend.name + "fagiNow", this.agiNow)

        vitBonus = p.getInt(this.friend.name + "fvitBonus", this.vitBonus)
        strBonus = p.getInt(this.friend.name + "fstrBonus", this.strBonus)
        agiBonus = p.getInt(this.friend.name + "fagiBonus", this.agiBonus)
        agiStock = p.getInt(this.friend.name + "fagiStock", this.agiStock)

        goal = p.getInt(this.friend.name + "fgoal", this.goal)
        destination = p.getInt(this.friend.name + "fdestination", this.destination)
        illustration = p.getBoolean(this.friend.name + "fillustration", this.illustration)
    }

    /**
     * Writes only the Long experience key, so the Int key read by loadData is never written again.
     */
    fun saveData(e: SharedPreferences.Editor) {
        e.putLong(this.friend.name + "fexpNowL", this.expNow)
        e.putInt(this.friend.name + "freachingDistance", this.reachingDistance)
        e.putString(this.friend.name + "foriginalName", this.originalName)

        e.putString(this.friend.name + "fgem1", this.gem1.gem.name)
        e.putString(this.friend.name + "fgem2", this.gem2.gem.name)
        e.putString(this.friend.name + "fgem3", this.gem3.gem.name)
        e.putString(this.friend.name + "fgem4", this.gem4.gem.name)

        e.putBoolean(this.friend.name + "favailable", this.available)
        e.putInt(this.friend.name + "flevelNow", this.levelNow)

        e.putInt(this.friend.name + "fposition", this.position)

        e.putInt(this.friend.name + "fvitNow", this.vitNow)
        e.putInt(this.friend.name + "fstrNow", this.strNow)
        e.putInt(this.friend.name + "fagiNow", this.agiNow)

        e.putInt(this.friend.name + "fvitBonus", this.vitBonus)
        e.putInt(this.friend.name + "fstrBonus", this.strBonus)
        e.putInt(this.friend.name + "fagiBonus", this.agiBonus)
        e.putInt(this.friend.name + "fagiStock", this.agiStock)

        e.putInt(this.friend.name + "fgoal", this.goal)
        e.putInt(this.friend.name + "fdestination", this.destination)
        e.putBoolean(this.friend.name + "fillustration", this.illustration)
    }

    val vitMax: Int
        get() {
            // Multiplies before the integer division. For example, with a base of 3, levelNow 10
            // and baseLevel 5, the sum is 30/5 + 9 = 15, plus vitBonus and the four gems' vit.
            return this.friend.vitMax * this.levelNow / baseLevel + this.friend.vitMax * this.friend.vitMax + this.vitBonus + this.gem1.vit + this.gem2.vit + this.gem3.vit + this.gem4.vit
        }

    val strMax: Int
        get() {
            return this.friend.strMax * this.levelNow / baseLevel + this.friend.strMax * this.friend.strMax + this.strBonus + this.gem1.str + this.gem2.str + this.gem3.str + this.gem4.str
        }

    val agiMax: Int
        get() {
            return this.friend.agiMax * this.levelNow / baseLevel + this.friend.agiMax * this.friend.agiMax + this.agiBonus + this.gem1.agi + this.gem2.agi + this.gem3.agi + this.gem4.agi
        }

    /**
     * Moves each current stat at most one point toward its maximum per call, so repeated calls
     * converge step by step rather than jumping.
     */
    fun adjustParam() {
        if (this.vitNow > this.vitMax) {
            this.vitNow -= 1
        } else if (this.vitNow < this.vitMax) {
            this.vitNow += 1
        }
        if (this.strNow > this.strMax) {
            this.strNow -= 1
        } else if (this.strNow < this.strMax) {
            this.strNow += 1
        }
        if (this.agiNow > this.agiMax) {
            this.agiNow -= 1
        } else if (this.agiNow < this.agiMax) {
            this.agiNow += 1
        }
    }

    /**
     * The range is 1 up to floor(sqrt(forth)) + 1; for forth 100, sqrt(100·r) lies in [0,10), so
     * the result is 1 to 10.
     */
    val dropMoney: Int get() = sqrt(forth.toFloat() * Random.nextFloat()).toInt() + 1

    /**
     * Only raises stats that are below their maximum; values already above it are left for
     * adjustParam to lower.
     */
    fun recoveryParam() {
        if (this.vitNow < this.vitMax) {
            this.vitNow = this.vitMax
        }
        if (this.strNow < this.strMax) {
            this.strNow = this.strMax
        }
        if (this.agiNow < this.agiMax) {
            this.agiNow = this.agiMax
        }
    }

    val damage: Int get() {
        var d = 0.0
        // Averages 16 samples, each the product of three uniform randoms, which has a mean of 1/8.
        // With strNow = strMax = agiMax = 64, the expected total is 64/8 + sqrt(64) ≈ 16.
        for (i in 1..16) {
            d += strNow.toDouble() * strMax / agiMax * Random.nextDouble() * Random.nextDouble() * Random.nextDouble()
        }
        d = d / 16 + sqrt(strMax.toDouble())
        val i = d.toInt()
        // A negative truncated result is returned as Int.MAX_VALUE.
        return if (i < 0) {
            Int.MAX_VALUE
        } else {
            i
        }
    }

    val forth: Int get() = vitMax + strMax + agiMax

    fun upLevel(): Boolean {
        var leveledUp = false
        // expMax grows with levelNow, so the loop ends. For example, expNow 100 at level 1 passes
        // 16 and 64 and stops at level 3, where expMax is 144.
        while (this.expNow >= expMax && this.expNow >= 0 && expMax >= 0) {
            this.levelNow += 1
            leveledUp = true
        }
        return leveledUp
    }

    val expMax: Long get() = this.levelNow.toLong() * this.levelNow * 16L

    /**
     * Returns a string resource id. A friend at base is resting or fainting depending on vitNow;
     * elsewhere, a goal behind the position means returning.
     */
    val status: Int get() = when {
        this.position == base && this.vitNow > 0 -> R.string.resting
        this.position == base && this.vitNow <= 0 -> R.string.fainting
        this.goal < this.position -> R.string.returning
        this.goal >= this.position -> R.string.sortieing
        else -> R.string.error
    }
}
