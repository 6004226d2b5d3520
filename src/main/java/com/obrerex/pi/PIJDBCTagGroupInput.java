/*
 * Tag group input that always reads the snapshot table, whatever setUseSnapshot sets.
 */
package com.obrerex.pi;

public class PIJDBCTagGroupInput extends PITagGroupInput {

	private static final long serialVersionUID = -1294331387644564254L;

	@Override
	public boolean isUseSnapshot() {
		return true;
	}

}
