package com.tibco.xml.adjuncts.channel;

import org.w3c.dom.Document;

/**
 * Implemented by a BlackBox that provides adjunct Documents by key.
 * See AdjunctHandler for more details.
 */
public interface AdjunctProvider {

	 /**
	  * Returns the Document stored under the specified key.
	  * @param key The specified key that the Document was buffered under
	  * @return The buffered document
	  */
	
	public Document getAdjunct(
		String key
	);
}
