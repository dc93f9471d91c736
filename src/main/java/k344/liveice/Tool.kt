/*
 * Wraps view lookups on the activity so that callers pass resource ids instead of views. setExist
 * switches between VISIBLE and GONE, which frees the view's layout space. setVisible uses
 * INVISIBLE, which keeps that space. Overloads that take a parent view or a second id search
 * inside that parent, so the same child id can repeat in several rows. It also reads the system
 * automatic-time setting and gives the clock in whole seconds.
 */
package k344.liveice

import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

class Tool (private val activity: MainActivity){
    /**
     * Returns true only when the setting reads "1"; a value of "0" or a missing setting gives
     * false.
     */
    fun illegalTimeCheck() : Boolean {
        return  Settings.Global.getString(
            activity.contentResolver,
            Settings.Global.AUTO_TIME) == "1"
    }
    fun setExist(viewChild: View, id : Int, vis : Boolean) {
        if(vis) {
            viewChild.findViewById<View>(id).visibility = View.VISIBLE
        } else {
            viewChild.findViewById<View>(id).visibility = View.GONE
        }
    }
    fun setExist(id : Int, vis : Boolean) {
        if(vis) activity.findViewById<View>(id).visibility = View.VISIBLE
        else activity.findViewById<View>(id).visibility = View.GONE
    }
    fun setExist(view : View, vis : Boolean) {
        if(vis) view.visibility = View.VISIBLE
        else view.visibility = View.GONE
    }
    fun setVisible(id : Int, vis : Boolean) {
        if(vis) activity.findViewById<View>(id).visibility = View.VISIBLE
        else activity.findViewById<View>(id).visibility = View.INVISIBLE
    }
    fun setVisible(v : View, vis : Boolean) {
        if(vis) v.visibility = View.VISIBLE
        else v.visibility = View.INVISIBLE
    }
    fun getStr(id: Int): String {
        return activity.findViewById<EditText>(id).text.toString()
    }
    fun setStr(id : Int, str : String) {
        activity.findViewById<TextView>(id).text = str
    }
    fun setStr(viewChild : View, id : Int, str : String) {
        viewChild.findViewById<TextView>(id).text = str
    }
    /**
     * First finds id1 in the activity, then searches for id2 only within that view.
     */
    fun setStr(id1 : Int, id2 : Int, str : String) {
        activity.findViewById<View>(id1).
            findViewById<TextView>(id2).text = str
    }
    fun setImg(id : Int, img : Int) {
        activity.findViewById<ImageView>(id).setImageResource(img)
    }
    fun setImg(viewChild: View, id : Int, img : Int) {
        viewChild.findViewById<ImageView>(id).setImageResource(img)
    }
    fun setImg(id1 : Int, id2 : Int, img : Int) {
        activity.findViewById<View>(id1).
            findViewById<ImageView>(id2).setImageResource(img)
    }
    fun setBack(id : Int, back : Int) {
        activity.findViewById<View>(id).background = activity.getDrawable(back)
    }
    /**
     * Integer division drops the milliseconds, so 1500 ms becomes 1.
     */
    val time : Long get() {
        return System.currentTimeMillis() / 1000
    }
    /**
     * The height stays 0 until the view has been laid out.
     */
    fun getHeight(id : Int) : Int {
        return activity.findViewById<View>(id).height
    }
    fun getScroll(id : Int) : Int {
        return activity.findViewById<ScrollView>(id).scrollY
    }
    fun scrollMax(id: Int) {
        // ScrollView clamps the scroll position to its content, so this oversized value lands at
        // the bottom.
        activity.findViewById<ScrollView>(id).scrollY = 1073741823
    }
}
