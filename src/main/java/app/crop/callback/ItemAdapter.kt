/*
 * Adapter contract that gives a view type count, an item count and a view for each position.
 */
package app.crop.callback

import android.view.View
import android.view.ViewGroup

interface ItemAdapter {
    fun getViewTypeCount(): Int
    fun getCount(): Int
    fun getView(i: Int, view: View?, viewGroup: ViewGroup?): View?
}
