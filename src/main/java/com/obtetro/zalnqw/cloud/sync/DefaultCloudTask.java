package com.obtetro.zalnqw.cloud.sync;

/**
 * Adds nothing beyond the CloudTask marker.
 */
public final class DefaultCloudTask implements CloudTask {
}
