package ui

/** The app's base activity under the name AdManager's banner takes. */
typealias BaseActivity = support.AppContext
