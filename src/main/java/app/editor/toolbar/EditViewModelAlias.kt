package app.editor.toolbar

/** The editor's view model stands in app.editor.clip; this name is kept for callers importing it from here. */
typealias EditViewModel = app.editor.clip.EditViewModel
