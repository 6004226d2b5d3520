/*
 * Plain bean for one AF element, holding its name, path, template name, attributes and child
 * elements, so elements nest into a tree through childElements. toString prints every field and
 * spells out both arrays with Arrays.toString, which calls toString on each entry, so printing one
 * element prints its whole subtree.
 */
package com.dalrario.stapiaf.model;

import java.util.Arrays;

/**
 * An AF element found by the STAPIAF service, with its attributes and child elements.
 */
public class STAPIAFElement {

	private String elementName;

	private String elementPath;

	private String elementTemplateName;

	/**
	 * The setters store the given array reference and the getters return it, so later changes to
	 * that array show through.
	 */
	private STAPIAFAttribute[] attributes;

	private STAPIAFElement[] childElements;

	public String getElementName() {
		return elementName;
	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}

	public String getElementPath() {
		return elementPath;
	}

	public void setElementPath(String elementPath) {
		this.elementPath = elementPath;
	}

	public String getElementTemplateName() {
		return elementTemplateName;
	}

	public void setElementTemplateName(String elementTemplateName) {
		this.elementTemplateName = elementTemplateName;
	}

	public STAPIAFAttribute[] getAttributes() {
		return attributes;
	}

	public void setAttributes(STAPIAFAttribute[] attributes) {
		this.attributes = attributes;
	}

	public STAPIAFElement[] getChildElements() {
		return childElements;
	}

	public void setChildElements(STAPIAFElement[] childElements) {
		this.childElements = childElements;
	}

	/**
	 * A null array prints as null and an empty one as [].
	 */
	public String toString() {
		return "[elementName=" + elementName + ", elementPath=" + elementPath + ", elementTemplateName=" + elementTemplateName
				+ ", attributes=" + Arrays.toString(attributes) + ", childElements=" + Arrays.toString(childElements) + "]";
	}
}
