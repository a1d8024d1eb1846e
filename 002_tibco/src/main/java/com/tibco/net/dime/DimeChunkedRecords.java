/*
 * Declares read access to the list of chunk records that make up one record.
 */
package com.tibco.net.dime;

import java.util.List;

/**
 * Interface DimeChunkedRecords
 * 
 *
 */
public interface DimeChunkedRecords {

	public List getChunks();
	
}
