/*
 * Empty interface declaring no methods, serving only as a common type.
 */
package com.obtetro.zalnqw.cloud.sync;

public interface CloudEvent {}
