/*
 * Wraps one XML input, given as a reader, a DOM document or an Adom, and converts it to the other
 * forms on request, caching each result in its field. In the format mask, bit 1 stands for a held
 * Adom and bit 2 for a held document; a reader sets no bit. Because getReader gives the reader
 * away once, only the first conversion that parses it sees the text.
 */
package com.tibco.xml.adom.impl;

import com.tibco.xml.adom.Adom;
import com.tibco.xml.adom.Utilities;
import com.tibco.xml.adom.XMLSource;

import java.io.Reader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * This XMLSource is used as a wrapper of other types, converting
 * between types on demand.
 */
public class XMLSourceDefault implements XMLSource{
    /** The description of the input */
    protected String origin;
    /** A wrapped reader */
    protected Reader reader;
    /** A wrapped document */
    protected Document document;
    /** A wrapped Adom */
    protected Adom adom;

    /**
     * @see XMLSource#getFormats()
     */
    public int getFormats() {
        int i = 0;
        if (adom != null) {
            i |= 1;
        }
        if (document != null) {
            i |= 2;
        }
        return i;
    }

    /**
     * @see XMLSource#hasFormat(int)
     */
    public boolean hasFormat(int format) {
        int formats = getFormats();
        // True only when every bit asked for is held, so a format of 0 always answers true.
        if ((format & formats) == format)
            return true;
        return false;
    }

    /**
     * @see XMLSource#getReader()
     */
    public Reader getReader() throws Exception {
        Reader ret = reader;
        if (reader != null) {
            // The reader is handed out only once.
            reader = null;
        }
        return ret;
    }

    /**
     * @see XMLSource#getDOM()
     */
    public Document getDOM() throws Exception {
        if (document == null) {
            if (hasFormat(1)) {
                document = Utilities.createDOMDocument(adom);
            } else {
                // With no Adom held, the reader is parsed and consumed; a later getAdom still
                // works because the cached document then sets bit 2.
                document = Utilities.getDocumentBuilder().parse(new InputSource(getReader()));
            }
        }
        return document;
    }
        
    /**
     * @see XMLSource#getAdom()
     */
    public Adom getAdom() throws Exception {
        if (adom == null) {
            if (hasFormat(2)) {
                Element docElement = document.getDocumentElement();
                adom = new DOMElementAdom(docElement);
                // The element Adom is not returned directly: it is paired with the root element's
                // name and handed to Utilities.createAdom, whose result replaces it.
                adom = Utilities.createAdom(new Object[][] {{ docElement.getNodeName(), adom }});
            } else {
                adom = Utilities.parse(new InputSource(getReader()));
            }
        }
        return adom;
    }

    /**
     * @see XMLSource#getOrigin()
     */
    public String getOrigin() {
        return origin;
    }

    public XMLSourceDefault(Reader _reader, String _origin) {
        reader = _reader;
        origin = _origin;
    }
    
    public XMLSourceDefault(Adom _adom, String _origin) {
        adom = _adom;
        origin = _origin;
    }
    
    public XMLSourceDefault(Document _dom, String _origin) {
        document = _dom;
        origin = _origin;
    }
}
