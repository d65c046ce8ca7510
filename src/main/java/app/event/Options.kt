package app.event

/**
 * Single shared instance through Holder; the private constructor blocks other instances.
 */
class Options private constructor() {

    object Holder {
        val instance = Options()
    }


    var title: String = ""
    var subtitle: String = ""
    var summary: String = ""
    var level: Int = 0
    var enabled = false
}
