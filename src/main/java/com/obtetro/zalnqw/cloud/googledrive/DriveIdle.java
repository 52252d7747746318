package com.obtetro.zalnqw.cloud.googledrive;

/**
 * Single shared idle state.
 */
public final class DriveIdle implements DriveState {
  public static final DriveIdle INSTANCE = new DriveIdle();
}
