/*
 * Wraps the list of tags split from a resource's CSV tag string.
 */
package com.game.act;

public final class ActTagTable {

	private String[] tags;

	public ActTagTable(String[] tagList) {
		this.tags = tagList;
	}

}
