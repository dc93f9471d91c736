/*
 * Tracks the owned count of one item kind and persists it under a key built from its enum name.
 */
package k344.liveice

import android.content.SharedPreferences
import android.view.View

class Item(val item: EnumItem) {

    var num: Long = 0
    var listView: View? = null

    fun loadData(p: SharedPreferences) {
        // Reads the Long key first and falls back to the older Int key, while saveData writes only
        // the Long key.
        num = p.getLong(item.name + "numL", p.getInt(item.name + "num", this.num.toInt()).toLong())
    }

    fun saveData(e: SharedPreferences.Editor) {
        e.putLong(item.name + "numL", this.num)
    }
}
