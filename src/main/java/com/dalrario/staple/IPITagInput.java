/*
 * Holder contract for a list of tag names, read and replaced whole.
 */
package com.dalrario.staple;

import java.util.List;

public interface IPITagInput {

	public List<String> getTags();
	
	public void setTags(List<String> tags);
}
