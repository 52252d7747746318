/*
 * Mirrors one entry of the bundled JSON list before it is converted to AppInfo.
 */
package com.obtetro.zalnqw.db.appinfo

import androidx.annotation.Keep

@Keep
data class LocalAppInfo(
    var name: String,
    var link: String,
    var icon: String,
    var packageId: String,
)
