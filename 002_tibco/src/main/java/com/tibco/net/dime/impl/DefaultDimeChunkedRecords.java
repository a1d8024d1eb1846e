/*
 * Keeps a record's chunks as a list on top of the default record type; the list is made on first
 * use, so getChunks never returns null, even after setChunks(null).
 */
package com.tibco.net.dime.impl;

import com.tibco.net.dime.DimeChunkedRecords;
import com.tibco.net.dime.DimeRecord;
import com.tibco.net.dime.MutableDimeChunkedRecords;

import java.util.ArrayList;
import java.util.List;

/**
 * Class DefaultDimeChunkedRecords
 * 
 *
 */
public class DefaultDimeChunkedRecords
								extends DefaultDimeRecord implements MutableDimeChunkedRecords {

	private List chunks;
	
	/**
	 * Compares only chunk lists, by List.equals, against any DimeChunkedRecords; inherited record
	 * fields are ignored.
	 */
	public boolean equals(Object obj) {
		boolean equals = false;
		if (obj instanceof DimeChunkedRecords) {
			DimeChunkedRecords dimeChunk = (DimeChunkedRecords) obj;
			if (getChunks() == null) {
				equals = (dimeChunk.getChunks() == null);
			} else {
				equals = getChunks().equals(dimeChunk.getChunks());
			}
		}
		return equals;
	}

	public List getChunks() {
		if (chunks == null) {
			chunks = new ArrayList();
		}
		return chunks;
	}

	public void addChunk(DimeRecord dimeRecord) {
		getChunks().add(dimeRecord);
	}

	public void setChunks(List chunks) {
		this.chunks = chunks;
	}
}
