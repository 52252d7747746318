package com.obtetro.zalnqw.db.autofill

import androidx.annotation.Keep

/**
 * One entry of the bundled field types: the type and the autofill hints that map to it.
 */
@Keep
data class DefaultFieldTypeWithHints(
    val fieldType: FieldType,
    val autofillHints: List<String>,
)
