package com.obtetro.zalnqw.cloud.googleauth;

/**
 * Declares no members.
 */
public abstract class GoogleAuthBase {}
