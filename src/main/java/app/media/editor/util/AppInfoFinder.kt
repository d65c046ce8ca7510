/*
 * Linear search returning the first entry whose name equals the package name, or null.
 */
package app.media.editor.util

import app.editor.model.LabelPair

object AppInfoFinder {

    fun findAppByPackage(apps: List<LabelPair>, pn: String): LabelPair? {
        for (app in apps) {
            if (app.name.equals(pn)) {
                return app
            }
        }
        return null
    }

}
