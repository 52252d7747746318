/*
 * @Keep protects this single-getter interface for DefaultFieldTypeWithHints entries from code
 * shrinking.
 */
package com.obtetro.zalnqw.db.autofill;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public interface DefaultFieldTypesSource {

    List<DefaultFieldTypeWithHints> getDefaultFieldTypes();
}
