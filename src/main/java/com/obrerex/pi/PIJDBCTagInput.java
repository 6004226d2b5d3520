/*
 * Tag input whose snapshot flag is fixed true, whatever setUseSnapshot sets.
 */
package com.obrerex.pi;

public class PIJDBCTagInput extends PITagInput {

	private static final long serialVersionUID = 4980473094056989018L;

	@Override
	public boolean isUseSnapshot() {
		return true;
	}

}
