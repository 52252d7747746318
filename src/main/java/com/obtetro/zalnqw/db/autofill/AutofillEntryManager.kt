package com.obtetro.zalnqw.db.autofill

class AutofillEntryManager {
    /**
     * Which entries a change touched; All after a cloud sync.
     */
    enum class Action { All }
}
