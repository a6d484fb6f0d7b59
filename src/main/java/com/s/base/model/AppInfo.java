/*
 * Region and language numbers that SDataCenter reads to choose its API URL and language string.
 */
package com.s.base.model;

public class AppInfo {
	public int region;
	public int language;
}
