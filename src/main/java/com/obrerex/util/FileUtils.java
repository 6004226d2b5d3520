package com.obrerex.util;

import com.obrerex.exception.EHRuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers.
 */
public final class FileUtils {

	/**
	 * Opens the named file as a path, else as a classpath resource; the caller closes the stream.
	 */
	public static InputStream getResource(String name) {
		try {
			if (new File(name).isFile()) {
				return new FileInputStream(name);
			}
		} catch (IOException e) {
			throw new EHRuntimeException("Error while opening the file [" + name + "]", e);
		}
		InputStream in = FileUtils.class.getClassLoader().getResourceAsStream(name);
		if (in == null) {
			throw new EHRuntimeException("File not found [" + name + "]");
		}
		return in;
	}
}
