package com.obtetro.zalnqw.db.autofill

import androidx.annotation.Keep

/**
 * A row of autofill_hint: one autofill hint and the field type it belongs to.
 */
@Keep
data class AHint(
    val autofillHint: String,
    val fieldTypeName: String,
)
