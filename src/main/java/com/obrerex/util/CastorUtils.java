package com.obrerex.util;

import java.io.StringReader;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

/**
 * Castor XML helpers.
 */
public final class CastorUtils {

	/**
	 * Unmarshals the XML text into an object of the given type, by introspection.
	 */
	public static Object unmarshalString(String xml, Class<?> type) throws MarshalException, ValidationException {
		return Unmarshaller.unmarshal(type, new StringReader(xml));
	}
}
