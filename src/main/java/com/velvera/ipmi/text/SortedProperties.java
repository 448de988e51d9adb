package com.velvera.ipmi.text;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Properties whose names come in sorted order, and that store() writes in that order.
 */
public class SortedProperties extends java.util.Properties {

	@Override
	public Enumeration<?> propertyNames() {
		return Collections.enumeration(new TreeSet<String>(stringPropertyNames()));
	}

	@Override
	public Set<Map.Entry<Object, Object>> entrySet() {
		TreeMap<Object, Object> sorted = new TreeMap<Object, Object>();
		for (Map.Entry<Object, Object> e : super.entrySet()) {
			sorted.put(e.getKey(), e.getValue());
		}
		return Collections.unmodifiableMap(sorted).entrySet();
	}
}
