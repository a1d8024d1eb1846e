package com.tibco.xml.channel.content;

import org.xml.sax.ContentHandler;

/**
 * Content filter interface
 * 
 * Receives SAX2 content events and supplies content events to a content handler.
 * 
 */
public interface ContentFilter extends ContentSupplier, ContentHandler {

}
