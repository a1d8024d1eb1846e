package com.tibco.xml.adjuncts.channel.helpers;

import com.tibco.xml.adjuncts.channel.AdjunctHandler;

import org.w3c.dom.Document;

/**
 * Implementation of an AdjunctHandler which discards all
 * published Adjuncts.
 */
public class AdjunctTermination implements AdjunctHandler {

    /**
     * Public constructor.
     */
    public AdjunctTermination() {
    }

    /**
     * Discard any Adjunct supplied.
     * @see com.tibco.xml.adjuncts.channel.AdjunctHandler#putAdjunct(java.lang.String, org.w3c.dom.Document)
     *
     */
    public void putAdjunct(String namespace, Document adjunctDoc) {
        // discards the adjunct
    }

}
