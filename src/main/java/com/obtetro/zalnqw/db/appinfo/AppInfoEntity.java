/*
 * Empty final class with no fields, methods or declared constructors.
 */
package com.obtetro.zalnqw.db.appinfo;

public final class AppInfoEntity {
}
