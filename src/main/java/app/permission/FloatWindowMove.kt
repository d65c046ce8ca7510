package app.permission

import app.floatwindow.view.RecorderImpl

/** Moves the window dx pixels sideways. */
fun RecorderImpl.moveXBy(dx: Int) = moveTo(positionX + dx, positionY)
