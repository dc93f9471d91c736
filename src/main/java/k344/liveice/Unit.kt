/*
 * Holds the mutable battle state of a unit: its level, stat bonuses, current stats and track
 * positions. vitMax, forth and damage read the matching member of Friend or Enemy and give 0 for
 * any other type.
 */
package k344.liveice

import android.view.View

open class Unit (val unit : EnumUnit) {
    var illustration = false

    val baseLevel = 8
    var levelNow = 0
    var base = 0
    var position = 0
    var goal = 0
    var destination = 0
    var agiStock = 0
    var agiNow = 0
    var vitNow = 0
    var strNow = 0
    var agiBonus = 0
    var vitBonus = 0
    var strBonus = 0
    var available = false
    var listView : View? = null

    fun vitMax() = when(this) {
        is Friend -> vitMax
        is Enemy -> vitMax
        else -> 0
    }
    fun forth() = when(this) {
        is Friend -> forth
        is Enemy -> forth
        else -> 0
    }
    fun damage() = when(this) {
        is Friend -> damage
        is Enemy -> damage
        else -> 0
    }

    /**
     * Gives the points still free to assign, for example level 10 with bonuses 3, 2 and 1 leaves
     * 4.
     */
    fun bonusNow() : Int {
        return levelNow - vitBonus - strBonus - agiBonus
    }
    /**
     * Adds agiNow each call, so the stock grows every turn.
     */
    fun addSpeedStock() {
        agiStock += agiNow
    }
    /**
     * A unit at zero or negative vitality is reset to its base, with both goal and position set
     * there.
     */
    fun checkDeath() : Boolean {
        if(vitNow <= 0) {
            goal = base
            position = base
            return true
        }
        return false
    }
}
