package app.event

/**
 * Single shared instance through Holder; the private constructor blocks other instances.
 */
class Options private constructor() {

    object Holder {
        val instance = Options()
    }

    companion object {
        val instance get() = Holder.instance
        /** The app's name, channel and version, as the Application sets them. */
        val appInfo get() = Holder.instance
    }

    val versionName get() = summary

    fun enabled() = enabled


    var title: String = ""
    var subtitle: String = ""
    var summary: String = ""
    var level: Int = 0
    var enabled = false
}
