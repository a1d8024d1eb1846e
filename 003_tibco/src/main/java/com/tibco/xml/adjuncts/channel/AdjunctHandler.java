package com.tibco.xml.adjuncts.channel;

import org.w3c.dom.Document;

/**
 * Implemented by a BlackBox that receives adjunct Documents.
 * 
 * See also the AdjunctProvider interface, which returns Documents by key.
 */
public interface AdjunctHandler {

	 /**
	  * Receives a Document under the specified key.
	  * The calling class is free to define what the key means.
	  * @param key
	  * @param document
	  */
	
	public void putAdjunct(
		String key,
		Document document
	);
}
