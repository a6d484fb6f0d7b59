/*
 * Holds a report's properties in its own map, filled from the given map at construction. The
 * getter returns that internal map itself, so changes made through it change the report.
 */
package com.s.base.model;

import java.util.HashMap;
import java.util.Map;

public class NetworkReport {
	private final Map<String, String> propertys = new HashMap<>();

	public NetworkReport(Map<String, String> propertys) {
		this.propertys.putAll(propertys);
	}

	public Map<String, String> getPropertys() {
		return propertys;
	}
}
