package com.tibco.xml.adom.impl;

import com.tibco.xml.adom.Adom;
import com.tibco.xml.adom.Utilities;
import com.tibco.xml.adom.XMLSource;

import java.io.Reader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Default implementation of the XMLSource
 * <p/>
 */
public class XMLSourceImpl implements XMLSource {

    /**
     * Returns the supported formats as a bit set: 1 when an Adom is held,
     * 2 when a DOM document is held.
     * @return the supported formats
     *
     */
    public int getFormats() {
        // Bit 1 means an Adom is held and bit 2 means a DOM document is held. A pending reader
        // sets no bit.
        int result = 0;

        if (adom != null) {
            result |= 1;
        }

        if (dom != null) {
            result |= 2;
        }
        return result;
    }

    /**
     * Returns true if this format is supported
     *
     * @param format a bit set of formats
     * @return true or false depending on whether the format is supported
     */
    public boolean hasFormat(int format) {
        // Example: with both held, getFormats() is 3, so hasFormat(1), hasFormat(2) and
        // hasFormat(3) are all true. hasFormat(0) is always true.
        return (format & getFormats()) == format;
    }


    public Reader getReader() throws Exception {
        // The reader is handed out only once, and later calls return null. Only one conversion can
        // read from it.
        Reader result = reader;
        if (reader != null) {
            // reader can be read only once
            reader = null;
        }
        return result;
    }

    /**
     * Built lazily and then cached. An Adom that is already held is converted in preference to
     * parsing the reader.
     */
    public Document getDOM() throws Exception {
        if (dom == null) {
            // Adom available
            if (hasFormat(1)) {
                dom = Utilities.createDOMDocument(adom);
            } else {
                dom = Utilities.getDocumentBuilder().parse(new InputSource(getReader()));
            }
        }
        return dom;
    }

    public Adom getAdom() throws Exception {
        if (adom == null) {
            // DOM document available
            if (hasFormat(2)) {
                // The ElementAdom is placed under the root element's name as the single entry of
                // the returned Adom.
                Element root = dom.getDocumentElement();
                adom = new ElementAdom(root);
                adom = Utilities.createAdom(
                        new Object[][] {{ root.getNodeName(), adom }});
            } else {
                // This consumes the reader. A later getDOM then converts this Adom.
                adom = Utilities.parse(new InputSource(getReader()));
            }
        }
        return adom;
    }

    public String getOrigin() {
        return origin;
    }


    /**
     * Each constructor sets only one of reader, adom and dom. The other two are derived on demand.
     */
    public XMLSourceImpl(Reader reader, String origin) {
        this.reader = reader;
        this.origin = origin;
    }


    public XMLSourceImpl(Adom adom, String origin) {
        this.adom = adom;
        this.origin = origin;
    }

    public XMLSourceImpl(Document dom, String origin) {
        this.dom = dom;
        this.origin = origin;
    }

    // properties

    protected String origin;
    protected Reader reader;
    protected Document dom;
    protected Adom adom;
}
