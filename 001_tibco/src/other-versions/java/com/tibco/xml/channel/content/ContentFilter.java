package com.tibco.xml.channel.content;

import org.xml.sax.ContentHandler;

/**
 * Represents an Injectable ContentHandler filter.
 * 
 */
public interface ContentFilter extends ContentHandler, ContentSupplier
{
}
