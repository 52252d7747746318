package com.obtetro.zalnqw.db.autofill

import androidx.annotation.Keep

/**
 * A row of field_type: the View.AUTOFILL_TYPE_* values, the SaveInfo data type and the partition
 * of one kind of form field.
 */
@Keep
data class FieldType(
    val typeName: String,
    val autofillTypes: List<Int>,
    val saveInfo: Int,
    val partition: Int,
)
