/*
 * Plain bean for one attribute of an AF element, filled through its setters and printed by
 * toString as name(type)=value; for example name Frequency, type TAG and value 50.2 print as
 * Frequency(TAG)=50.2.
 */
package com.dalrario.stapiaf.model;

/**
 * An attribute of an AF element: its name, type (see ISTAPIAFConstants.ATTRIBUTE_TYPE) and value.
 */
public class STAPIAFAttribute {

	private String attributeName;

	private String attributeType;

	private String value;

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public String getAttributeType() {
		return attributeType;
	}

	public void setAttributeType(String attributeType) {
		this.attributeType = attributeType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * A field that was never set prints as the word null.
	 */
	public String toString() {
		return attributeName + "(" + attributeType + ")=" + value;
	}
}
