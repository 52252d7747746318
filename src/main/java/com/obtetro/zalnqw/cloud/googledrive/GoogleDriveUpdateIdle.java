/*
 * Carries no data, so the static INSTANCE can stand for every idle update.
 */
package com.obtetro.zalnqw.cloud.googledrive;

/**
 * Single shared idle state.
 */
public final class GoogleDriveUpdateIdle implements GoogleDriveUpdateState {
  public static final GoogleDriveUpdateIdle INSTANCE = new GoogleDriveUpdateIdle();
}
