package app.main

/** The program's Application, which the full edition extends. */
typealias BaseApp = RecorderApp
