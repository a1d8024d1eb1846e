package com.tibco.xml.adjuncts.channel.helpers;

import com.tibco.xml.adjuncts.channel.AdjunctHandler;

import org.w3c.dom.Document;

/**
 * An AdjunctHandler whose putAdjunct method does nothing.
 * See the comments for AdjunctHandler for details.
 */
public class AdjunctTermination implements AdjunctHandler {

	/**
	 * The document is discarded, so a supplier can be wired here to no effect.
	 */
	public void putAdjunct(String key, Document document) {
	}
}
