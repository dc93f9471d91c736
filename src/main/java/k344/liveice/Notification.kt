/*
 * Shows short toasts through the activity's context.
 */
package k344.liveice

import android.widget.Toast

class Notification(private val A: MainActivity) {

    fun showToast(str: String) {
        Toast.makeText(this.A, str, Toast.LENGTH_SHORT).show()
    }
}
