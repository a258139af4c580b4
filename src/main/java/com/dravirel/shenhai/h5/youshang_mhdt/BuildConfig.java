package com.dravirel.shenhai.h5.youshang_mhdt;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
	public static final boolean DEBUG = true;
}
