/*
 * Adds appending a record as the next chunk to the chunk list.
 */
package com.tibco.net.dime;

/**
 * Interface MutableDimeChunkedRecords
 * 
 *
 */
public interface MutableDimeChunkedRecords extends DimeChunkedRecords {

	public void addChunk(DimeRecord dimeRecord);
	
}
