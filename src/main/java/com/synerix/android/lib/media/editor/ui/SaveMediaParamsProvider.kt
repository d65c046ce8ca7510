/*
 * Looks up the export parameters cached under save_media_params, giving null if missing or another
 * type.
 */
package com.synerix.android.lib.media.editor.ui

import app.editor.model.SaveParams
import app.export.SaveParamsCache

object SaveMediaParamsProvider : () -> SaveParams? {

    override fun invoke() = SaveParamsCache.instance().params.get("save_media_params") as? SaveParams?

}
