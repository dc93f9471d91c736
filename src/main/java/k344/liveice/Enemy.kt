/*
 * Enemy wraps one EnumUnit entry, starting at that entry's level and base, with both position and
 * goal set to the base. Its mutable stats are stored in SharedPreferences under keys made of the
 * entry's name plus an "e…" suffix. Stat ceilings come from the entry's maxima, the current level,
 * baseLevel and difficulty. adjustParam and recoveryParam move the current stats toward those
 * ceilings, and damage, dropMoney and status read the results.
 */
package k344.liveice

import android.content.SharedPreferences
import kotlin.math.sqrt
import kotlin.random.Random

class Enemy(val enemy: EnumUnit) : Unit(enemy) {
    /**
     * Each ceiling equals A * (1 + difficulty), where A is the level-scaled term, so the default
     * of 0 leaves A unchanged.
     */
    var difficulty: Int = 0

    init {
        this.levelNow = enemy.level
        this.base = enemy.base
        this.position = this.base
        this.goal = this.base
    }

    /**
     * Must use the same keys as saveData; a missing key keeps the current value, so the init
     * defaults survive a first load.
     */
    fun loadData(p: SharedPreferences) {
        this.available = p.getBoolean(this.enemy.name + "eavailable", this.available)
        this.position = p.getInt(this.enemy.name + "eposition", this.position)
        this.vitNow = p.getInt(this.enemy.name + "evitNow", this.vitNow)
        this.strNow = p.getInt(this.enemy.name + "estrNow", this.strNow)
        this.agiNow = p.getInt(this.enemy.name + "eagiNow", this.agiNow)
        this.agiStock = p.getInt(this.enemy.name + "eagiStock", this.agiStock)
        this.goal = p.getInt(this.enemy.name + "egoal", this.goal)
        this.illustration = p.getBoolean(this.enemy.name + "eillustration", this.illustration)
    }

    /**
     * Only writes into the editor; the caller must still apply or commit it.
     */
    fun saveData(e: SharedPreferences.Editor) {
        e.putBoolean(this.enemy.name + "eavailable", this.available)
        e.putInt(this.enemy.name + "eposition", this.position)
        e.putInt(this.enemy.name + "evitNow", this.vitNow)
        e.putInt(this.enemy.name + "estrNow", this.strNow)
        e.putInt(this.enemy.name + "eagiNow", this.agiNow)
        e.putInt(this.enemy.name + "eagiStock", this.agiStock)
        e.putInt(this.enemy.name + "egoal", this.goal)
        e.putBoolean(this.enemy.name + "eillustration", this.illustration)
    }

    /**
     * Integer division runs before the addition: with entry vitMax 10, levelNow 20 and baseLevel
     * 10, A = 20 + 100 = 120, and difficulty 1 gives 240.
     */
    val vitMax: Int
        get() = (this.enemy.vitMax * this.levelNow / this.baseLevel
                + this.enemy.vitMax * this.enemy.vitMax
                + this.difficulty * (this.enemy.vitMax * this.levelNow / this.baseLevel
                + this.enemy.vitMax * this.enemy.vitMax))

    val strMax: Int
        get() = (this.enemy.strMax * this.levelNow / this.baseLevel
                + this.enemy.strMax * this.enemy.strMax
                + this.difficulty * (this.enemy.strMax * this.levelNow / this.baseLevel
                + this.enemy.strMax * this.enemy.strMax))

    val agiMax: Int
        get() = (this.enemy.agiMax * this.levelNow / this.baseLevel
                + this.enemy.agiMax * this.enemy.agiMax
                + this.difficulty * (this.enemy.agiMax * this.levelNow / this.baseLevel
                + this.enemy.agiMax * this.enemy.agiMax))

    /**
     * Moves each stat by at most 1 per call, so closing a large gap takes many calls; an equal
     * stat is left alone.
     */
    fun adjustParam() {
        when {
            this.vitNow > this.vitMax -> this.vitNow -= 1
            this.vitNow < this.vitMax -> this.vitNow += 1
        }
        when {
            this.strNow > this.strMax -> this.strNow -= 1
            this.strNow < this.strMax -> this.strNow += 1
        }
        when {
            this.agiNow > this.agiMax -> this.agiNow -= 1
            this.agiNow < this.agiMax -> this.agiNow += 1
        }
    }

    /**
     * Only raises stats; a value above its ceiling stays as it is, unlike in adjustParam.
     */
    fun recoveryParam() {
        if (this.vitNow < this.vitMax) this.vitNow = vitMax
        if (this.strNow < this.strMax) this.strNow = strMax
        if (this.agiNow < this.agiMax) this.agiNow = agiMax
    }

    val damage: Int
        get() {
            // Averages 16 samples of strNow*strMax/agiMax times three uniform draws (mean 1/8),
            // then adds sqrt(strMax): with all three at 100 this is about 12.5 + 10, giving 22.
            var d = 0.0
            for (n in 1..16) {
                d += this.strNow.toDouble() * this.strMax / this.agiMax *
                        Random.nextDouble() * Random.nextDouble() * Random.nextDouble()
            }
            var i = (d / 16 + sqrt(this.strMax.toDouble())).toInt()
            // an overflowed result is clamped to the maximum
            if (i < 0) {
                i = Int.MAX_VALUE
            }
            return i
        }

    val forth: Int
        get() = this.vitMax + this.strMax + this.agiMax

    /**
     * Always at least 1: with forth 400 the result is 1 to 20.
     */
    val dropMoney: Int
        get() = sqrt(this.forth * Random.nextFloat()).toInt() + 1

    /**
     * Returns a string resource id; the base checks come first, so vitNow decides between resting
     * and fainting, and away from base the goal decides the direction.
     */
    val status: Int
        get() = when {
            this.position == this.base && this.vitNow > 0 -> R.string.resting
            this.position == this.base && this.vitNow <= 0 -> R.string.fainting
            this.goal <= this.position -> R.string.sortieing
            this.goal > this.position -> R.string.returning
            else -> R.string.error
        }
}
