/*
 * Combines two entity resolvers. The second is asked only when the first is absent or returns
 * null, and the first non-null InputSource wins.
 */
package com.tibco.sax;

import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ChainedEntityResolver implements EntityResolver {
    public ChainedEntityResolver(EntityResolver firstEr,EntityResolver secondEr) {
        m_first = firstEr;
        m_second = secondEr;
    }

    /**
     * An exception from the first resolver propagates, so the second is never tried in that case.
     */
    public InputSource resolveEntity(String publicID,String systemID) throws SAXException,IOException {
        InputSource is = null;
        if (m_first != null)
            is = m_first.resolveEntity(publicID,systemID);
        if ((is == null) && (m_second != null))
            is = m_second.resolveEntity(publicID,systemID);
        return is;
    }

    protected EntityResolver m_first;
    protected EntityResolver m_second;
}
