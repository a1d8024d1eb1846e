/*
 * Numbers the nodes of a document through its cursor as stream events arrive, starting with 1 for
 * the document node. Each callback gives the next index to the node the cursor is on; for an
 * element it then walks its namespace nodes and attributes, numbering each, and returns to the
 * element. For <a x="1">t</a> with no namespace nodes this gives the document 1, a 2, x 3 and the
 * text 4.
 */
package com.tibco.xml.data.cursor.helpers;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class XmlCursorIndexer implements XmlStreamHandler
{
    /**
     * Next index to hand out; startDocument resets it to 1 and every numbered node advances it by
     * one.
     */
    private int nextIndex;
    private XmlCursor documentCursor;

    public XmlCursorIndexer() {
    }

    public void setDocumentLocator(Locator locator)
    {
    }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#setDocumentCursor(com.tibco.xml.data.cursor.XmlCursor)
     */
    public void setDocumentCursor(XmlCursor documentCursor)
    {
        this.documentCursor = documentCursor;
    }

    public void startDocument() throws SAXException
    {
        nextIndex = 1;
        documentCursor.setIndex(nextIndex++);
    }

    public void endDocument() throws SAXException
    {
    }

    public void startElement() throws SAXException
    {
        documentCursor.setIndex(nextIndex++);
        if (documentCursor.moveToFirstNamespace()) {
            do {
                documentCursor.setIndex(nextIndex++);
            } while (documentCursor.moveToNextNamespace());
            // Moves the cursor from the last namespace node back to the element so the attribute
            // walk starts there; a failed move throws.
            if (!documentCursor.moveToParent()) {
                throw new RuntimeException();
            }
        }
        if (documentCursor.moveToFirstAttribute()) {
            do {
                documentCursor.setIndex(nextIndex++);
            } while (documentCursor.moveToNextAttribute());
            if (!documentCursor.moveToParent()) {
                throw new RuntimeException();
            }
        }
    }

    public void attribute() throws SAXException
    {
    }

    public void text() throws SAXException
    {
        documentCursor.setIndex(nextIndex++);
    }

    public void endElement() throws SAXException
    {
    }

    public void comment() throws SAXException
    {
        documentCursor.setIndex(nextIndex++);
    }

    public void processingInstruction() throws SAXException
    {
        documentCursor.setIndex(nextIndex++);
    }
}
