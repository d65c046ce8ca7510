/*
 * Makes every resume of the fragment also call onFragmentShown, which subclasses override.
 */
package app.main

import app.rating.BaseFragment

open class ShownFragment : BaseFragment() {
    override fun onResume() {
        super.onResume()
        onFragmentShown()
    }

    /**
     * Called from onResume().
     */
    override fun onFragmentShown() {}
}
