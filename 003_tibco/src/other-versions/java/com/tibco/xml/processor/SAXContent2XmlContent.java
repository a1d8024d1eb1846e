/*
 * Thin subclass that exposes the Validator_XmlContent_Remark_ExternalCache constructors under this
 * name and adds no behaviour. Each constructor that takes an ExpandedNameCache ignores it: the
 * cache-only constructor runs the superclass no-argument constructor implicitly, and the others
 * call the matching constructor without the cache.
 */
package com.tibco.xml.processor;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.namecache.ExpandedNameCache;
import com.tibco.xml.validation.helpers.Validator_XmlContent_Remark_ExternalCache;

/**
 * Converts content handler events to an XmlContent Object
 * */
public class SAXContent2XmlContent  extends Validator_XmlContent_Remark_ExternalCache {

    public SAXContent2XmlContent() {
        super();
    }

    public SAXContent2XmlContent(XmlCursor cursor) {
        super(cursor);
    }

     public SAXContent2XmlContent(XmlContentHandler consumer) {
        super(consumer);        
    }    
    
    public SAXContent2XmlContent(ExpandedNameCache nameCache) {
    }

    public SAXContent2XmlContent(XmlCursor cursor, ExpandedNameCache nameCache) {
        super(cursor);
    }

    public SAXContent2XmlContent(XmlContentHandler consumer, ExpandedNameCache nameCache) {
        super(consumer);
    }
}
