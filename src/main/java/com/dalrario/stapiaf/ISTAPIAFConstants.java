/*
 * Groups the fixed name sets a STAPIAF service call uses: parameter keys, search methods,
 * attribute types, response formats and sort orders, each as an enum.
 */
package com.dalrario.stapiaf;

public interface ISTAPIAFConstants {

	public enum SERVICE_PARAMATERS {
		afServerName, afDatabaseName, format, userId, password, childLevel, attributeType, startIndex, endIndex, order, elementName, elementPath, elementTemplateName, attributeName;
	}

	public enum SERVICE_METHODS {
		findElementsByName, findElementsByPath, findElementsByTemplate, findElementsByAttribute;
	}

	public enum ATTRIBUTE_TYPE {
		ALL, STATIC, TAG, NONE;
	}

	public enum FORMAT {
		JSON, XML;
	}

	public enum ORDER {
		ASC, DESC;
	}

}
