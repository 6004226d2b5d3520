/*
 * DBAccess fills a result through the package-private constructors and addRow; callers then step
 * through the rows with getNextRow and read the current row by index or column name, and every
 * typed getter goes through getValue. An error result has no rows, so getNextRow returns false at
 * once; check getErrorCode first.
 */
package com.obrerex.dbutils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * All rows of one query, read with a cursor that starts before the first row; or, for a failed
 * query, its error code (above 0) and message. Indexes are 0-based, names match ignoring case.
 */
public class DBResults {

	private String[] colNames;

	private List<Object[]> rows = new ArrayList<Object[]>();

	/**
	 * The cursor starts at -1, so the first getNextRow moves to row 0; with 3 rows it goes 0, 1,
	 * 2, and the fourth call returns false and leaves it at 2.
	 */
	private int current = -1;

	private int errorCode;

	private String errorMessage;

	DBResults(String[] colNames) {
		this.colNames = colNames;
	}

	DBResults(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	void addRow(Object[] row) {
		rows.add(row);
	}

	public boolean getNextRow() {
		if (current + 1 < rows.size()) {
			current++;
			return true;
		}
		return false;
	}

	public int getRowCount() {
		return rows.size();
	}

	public String[] getColNames() {
		return colNames;
	}

	public Object getValue(int index) {
		return rows.get(current)[index];
	}

	/**
	 * Linear search in which the first match wins and case is ignored; an unknown name throws
	 * IllegalArgumentException.
	 */
	public Object getValue(String name) {
		for (int i = 0; i < colNames.length; i++) {
			if (colNames[i].equalsIgnoreCase(name)) {
				return getValue(i);
			}
		}
		throw new IllegalArgumentException("No column [" + name + "]");
	}

	public String getStringValue(int index) {
		return toString(getValue(index));
	}

	public String getStringValue(String name) {
		return toString(getValue(name));
	}

	public int getInt(int index) {
		Object value = getValue(index);
		// Numbers are truncated by intValue, so 2.9 gives 2; any other value is parsed from its
		// trimmed text, so " 42 " gives 42.
		return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
	}

	public Double getDouble(String name) {
		Object value = getValue(name);
		// null stays null rather than becoming 0; numbers widen to double; text is trimmed and
		// parsed, so "7.25" gives 7.25.
		return value == null ? null : value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(value.toString().trim());
	}

	public Date getDate(String name) {
		return (Date) getValue(name);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	private static String toString(Object value) {
		return value == null ? null : value.toString();
	}
}
