/*
 * Fragment base whose onFragmentShown hook runs on every resume.
 */
package app.rating

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {

    open fun onFragmentShown() {}

    override fun onResume() {
        super.onResume()
        onFragmentShown()
    }
}
