package com.dalrario.stapiaf.model;

import java.util.Arrays;

/**
 * The response of the STAPIAF service: the AF elements that a find request found.
 */
public class STAPIAFServiceResponse {

	private STAPIAFElement[] elements;

	public STAPIAFElement[] getElements() {
		return elements;
	}

	public void setElements(STAPIAFElement[] elements) {
		this.elements = elements;
	}

	public String toString() {
		return "elements=" + Arrays.toString(elements);
	}
}
