/*
 * Stores the tag list reference as given; getTags returns null until setTags is called.
 */
package com.dalrario.staple;

import java.util.List;

public class PITagInputImpl implements IPITagInput{
private List<String> tagsList;
	@Override
	public List<String> getTags() {
		return tagsList;
	}

	@Override
	public void setTags(List<String> tags) {
		this.tagsList = tags;
		
	}

}
