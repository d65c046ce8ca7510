/*
 * Two page kinds, each with the string resource for its label.
 */
package app.main

import com.xuq.recorder.R

enum class PageType(val labelRes:Int) {
    VideoList(R.string.video),
    ImageList(R.string.photo)
}
