package com.tibco.xml.data.primitive;

import com.tibco.xml.channel.infoset.XmlContentHandler;

import org.xml.sax.SAXException;

/**
 * Adds content-only output: serialize(...) sends this node itself, while content(...) sends only
 * what lies inside it.
 */
public interface XmlTreeNode3 extends XmlTreeNode2 {

    /**
     * Send the children (content) of this node to XmlContentHandler. This just sends the
     * children of this node, but will not send the surrounding element being serialised.
     * 
     * @param xch
     * @throws SAXException
     */

    public void content(XmlContentHandler xch) throws SAXException;

    /**
     * As content(XmlContentHandler) but only sending nodes which pass the test.
     * 
     * @param xch
     * @param test
     * @throws SAXException
     */
    public void content(XmlContentHandler xch, XmlNodeTest test)
            throws SAXException;
}
