package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.datamodel.parse.DefaultXiParser;
import com.tibco.xml.namecache.ExpandedNameCache;

/**
 * A parser for XML instances, based on {@link DefaultXiParser}.
 */
public class DefaultInstanceParser extends DefaultXiParser {

	/**
	 * Construct a parser.
	 */
	public DefaultInstanceParser() {
	}

	/**
	 * Construct a parser that uses the given name cache.
	 * 
	 * @param cache the expanded name cache to use.
	 */
	public DefaultInstanceParser(ExpandedNameCache cache) {
		// Passes the cache through to DefaultXiParser for expanded-name lookups.
		super(cache);
	}

}
