/*
 * Stores one tag's metadata as parallel arrays of names and values, appended pair by pair and
 * looked up by name. Named accessors read the TAG and DESCRIPTOR entries, and the archived and
 * digital checks compare the trimmed ARCHIVING and POINTTYPEX values, ignoring case, with "1" and
 * "Digital".
 */
package com.obrerex.pi;

import com.obrerex.util.ArrayUtils;

import java.io.Serializable;

public class PITagMetaData implements Serializable {

	private static final long serialVersionUID = 3280241235741887973L;

	public static final String TAG = "TAG";

	public static final String DESCRIPTOR = "DESCRIPTOR";

	public static final String ARCHIVING = "ARCHIVING";

	public static final String POINT_TYPE = "POINTTYPEX";

	private static final String ARCHIVED_STR = "1";

	private static final String DIGITAL_STR = "Digital";

	private String[] names;

	private Object[] values = new Object[0];

	/**
	 * Constructor
	 */
	public PITagMetaData() {
	}

	/**
	 * Constructor
	 * @param tag
	 */
	public PITagMetaData(final String tag) {
		addMetaData(TAG, tag);
	}

	/**
	 * Method addMetaData
	 * @param name
	 * @param value
	 */
	public void addMetaData(String name, Object value) {
		// Name and value are appended together so the same index refers to one entry in both
		// arrays; a repeated name is appended again, not replaced.
		names = (String[]) ArrayUtils.add(names, name);
		values = ArrayUtils.add(values, value, true);
	}

	public String[] getNames() {
		return names;
	}

	/**
	 * Method getValue
	 * @param metaDataName
	 * @return Object
	 */
	public Object getValue(String metaDataName) {
		int dataIndex = ArrayUtils.getMatchedIndex(names, metaDataName, true);
		// Returns null when the name is not found or the values array is shorter than the matched
		// index.
		return dataIndex < 0 || values == null || dataIndex >= values.length ? null : values[dataIndex];
	}

	/**
	 * Method getTag
	 * @return String
	 */
	public String getTag() {
		return (String) getValue(TAG);
	}

	/**
	 * Method getDescription
	 * @return String
	 */
	public String getDescription() {
		return (String) getValue(DESCRIPTOR);
	}

	/**
	 * Method isArchived
	 * @return boolean
	 */
	public boolean isArchived() {
		return matchesValue(ARCHIVING, ARCHIVED_STR);
	}

	/**
	 * Method isDigital
	 * @return boolean
	 */
	public boolean isDigital() {
		return matchesValue(POINT_TYPE, DIGITAL_STR);
	}

	/**
	 * Method matchesValue
	 * @param metaDataName
	 * @param checkValue
	 * @return boolean
	 */
	private boolean matchesValue(final String metaDataName, final String checkValue) {
		boolean matches = false;
		Object fieldValue = getValue(metaDataName);
		// A missing or null value gives false, never an exception.
		if (checkValue != null && fieldValue != null) {
			matches = checkValue.equalsIgnoreCase(fieldValue.toString().trim());
		}
		return matches;
	}

}
