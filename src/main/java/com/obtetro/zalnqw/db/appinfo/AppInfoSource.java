/*
 * Single-method contract returning a List of AppInfo entries from its implementation.
 */
package com.obtetro.zalnqw.db.appinfo;

import java.util.List;

public interface AppInfoSource {
    List<AppInfo> getAll();
}
