/*
 * Describes one gem kind and how many of it are owned. Its stat contributions scale linearly with
 * the gem's level, and its price doubles with each level.
 */
package k344.liveice

import android.content.SharedPreferences
import android.view.View

import kotlin.math.pow

class Gem(val gem: EnumGem) {

    var num = 0
    var listView: View? = null

    fun loadData(p: SharedPreferences) {
        num = p.getInt(this.gem.name + "num", this.num)
    }

    fun saveData(e: SharedPreferences.Editor) {
        e.putInt(this.gem.name + "num", this.num)
    }

    /**
     * Equals the level times the type's per-level vit; str and agi follow the same rule.
     */
    val vit: Int
        get() = this.gem.level * this.gem.type.vit

    val str: Int
        get() = this.gem.level * this.gem.type.str

    val agi: Int
        get() = this.gem.level * this.gem.type.agi

    val price: Long
        get() {
            // For example, level 1 costs 100 and level 3 costs 2²·100 = 400.
            return 2.0.pow(this.gem.level - 1).toLong() * 100L
        }
}
