package com.obtetro.zalnqw.db.appinfo;

public interface AppInfoSource {
}
