package com.obrerex.util;

import java.lang.reflect.Array;

/**
 * Array helpers; the add methods return a new array and leave the given one unchanged.
 */
public final class ArrayUtils {

	/**
	 * Appends the element; a null element is not added.
	 */
	public static Object[] add(Object[] array, Object element) {
		return add(array, element, false);
	}

	/**
	 * Appends the element, a null one too when addNull is true. The new array has the component
	 * type of the given array, or the element's type when the array is null.
	 */
	public static Object[] add(Object[] array, Object element, boolean addNull) {
		if (element == null && !addNull) {
			return array;
		}
		Class<?> type = array != null ? array.getClass().getComponentType() : element != null ? element.getClass() : Object.class;
		int length = array == null ? 0 : array.length;
		Object[] newArray = (Object[]) Array.newInstance(type, length + 1);
		if (length > 0) {
			System.arraycopy(array, 0, newArray, 0, length);
		}
		newArray[length] = element;
		return newArray;
	}

	public static boolean contains(String[] array, String value) {
		return contains(array, value, false);
	}

	public static boolean contains(String[] array, String value, boolean ignoreCase) {
		return getMatchedIndex(array, value, ignoreCase) >= 0;
	}

	/**
	 * The index of the first element equal to value, -1 when there is none.
	 */
	public static int getMatchedIndex(String[] array, String value, boolean ignoreCase) {
		int count = array == null ? 0 : array.length;
		for (int i = 0; i < count; i++) {
			if (value == null ? array[i] == null : ignoreCase ? value.equalsIgnoreCase(array[i]) : value.equals(array[i])) {
				return i;
			}
		}
		return -1;
	}
}
