/*
 * Empty marker interface: implementers gain a shared type but no methods.
 */
package com.obtetro.zalnqw.cloud.googledrive;

public interface GoogleDriveUpdateState {
}
