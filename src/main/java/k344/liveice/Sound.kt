/*
 * Loads a looping background track and seven sound effects, and keeps two integer volume levels
 * from 0 to 5. loadData reads the saved levels and applies them to the players. saveData only
 * writes them to the editor, so the caller must commit or apply it. The plus and minus methods
 * move a level by one within that range and apply the new gain at once. The gain is the level
 * divided by 5, so level 3 plays at 0.6 on both channels.
 */
package k344.liveice

import android.content.SharedPreferences
import android.media.MediaPlayer

class Sound (private val activity : MainActivity) {
    val bgm : MediaPlayer = MediaPlayer.create(activity, R.raw.bgm)
    val start : MediaPlayer = MediaPlayer.create(activity, R.raw.se_start)
    val item1 : MediaPlayer = MediaPlayer.create(activity, R.raw.se_item1)
    val composition : MediaPlayer = MediaPlayer.create(activity, R.raw.se_composition)
    val shop : MediaPlayer = MediaPlayer.create(activity, R.raw.se_shop)
    val equipment : MediaPlayer = MediaPlayer.create(activity, R.raw.se_equipment)
    val touch : MediaPlayer = MediaPlayer.create(activity, R.raw.se_touch)
    val capture : MediaPlayer = MediaPlayer.create(activity, R.raw.se_capture)

    /**
     * This is a Float so that an Int level divided by it gives a fractional gain; integer division
     * would give only 0 or 1.
     */
    val volumeMax = 5f
    var volumeMin = 0f
        private set

    var seVolume = 5
    var bgmVolume = 5

    init {
        bgm.isLooping = true
    }

    /**
     * All effect players share one gain, while bgm is set on its own.
     */
    private fun setSeVolume() {
        start.setVolume(seVolume / volumeMax, seVolume / volumeMax)
        touch.setVolume(seVolume / volumeMax, seVolume / volumeMax)
        item1.setVolume(seVolume / volumeMax, seVolume / volumeMax)
        composition.setVolume(seVolume / volumeMax, seVolume / volumeMax)
        shop.setVolume(seVolume / volumeMax, seVolume / volumeMax)
        equipment.setVolume(seVolume / volumeMax, seVolume / volumeMax)
        capture.setVolume(seVolume / volumeMax, seVolume / volumeMax)
    }

    fun loadData(p : SharedPreferences) {
        // The current value is the default, so a missing key keeps level 5.
        seVolume = p.getInt("seVolume", seVolume)
        bgmVolume = p.getInt("bgmVolume", bgmVolume)

        bgm.setVolume(bgmVolume / volumeMax, bgmVolume / volumeMax)
        setSeVolume()
    }

    fun saveData(e : SharedPreferences.Editor) {
        e.putInt("seVolume", seVolume)
        e.putInt("bgmVolume", bgmVolume)
    }

    fun plusBgmVolume() {
        // At level 5 nothing happens, which keeps the gain at or below 1.0.
        if(bgmVolume < volumeMax) {
            bgmVolume++
            bgm.setVolume(bgmVolume / volumeMax, bgmVolume / volumeMax)
        }
    }
    fun minusBgmVolume() {
        if(bgmVolume > volumeMin) {
            bgmVolume--
            bgm.setVolume(bgmVolume / volumeMax, bgmVolume / volumeMax)
        }
    }
    fun plusSeVolume() {
        if(seVolume < volumeMax) {
            seVolume++
            setSeVolume()
        }
    }
    fun minusSeVolume() {
        if(seVolume > volumeMin) {
            seVolume--
            setSeVolume()
        }
    }
}
