package app.main

/** Owner written into each media entry the recorder makes: this app's package. */
object MediaOwner {
    fun current(): String = RecorderApp.instance.packageName
}
