/*
 * Adapts a sequence-handler interface onto a plain XmlContentHandler by forwarding each infoset
 * event unchanged and in the same order to the wrapped handler. Fragment boundaries are dropped.
 * The sequence-only events startSequence, endSequence, atom, element and namespace each throw a
 * RuntimeException, so a producer may only feed this adapter a pure content event stream. The
 * wrapped handler is the only state.
 */
package com.tibco.xml.transform.trax;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/*
 * Pass content events on to an XmlContentHandler; sequence-only events are rejected.
 */

class XmlSequenceToXmlContentHandler implements
        XmlSequenceHandler
{

    //
    // Private data
    //

    private final XmlContentHandler contentHandler;

    //
    // XmlContentHandler events
    //

    public void setDocumentLocator(Locator locator)
    {
        // Passed on so the downstream handler can relate later events to source positions.
        contentHandler.setDocumentLocator(locator);
    }

    public void startDocument() throws SAXException
    {
        contentHandler.startDocument();
    }

    public void endDocument() throws SAXException
    {
        contentHandler.endDocument();
    }

    /**
     * Nothing is forwarded, so content inside a fragment reaches the handler as if it had no
     * boundary.
     */
    public void startFragment() throws SAXException
    {
        // ignore
    }

    public void endFragment() throws SAXException
    {
    // ignore
    }

    /**
     * Element name, declaration and content type are passed through as given; no schema lookup
     * happens here.
     */
    public void startElement(ExpandedName elementName, SmElement elementType, SmType contentType)
        throws SAXException
    {
        contentHandler.startElement(elementName, elementType, contentType);
    }

    public void endElement(ExpandedName elementName, SmElement elementType, SmType contentType)
        throws SAXException
    {
        contentHandler.endElement(elementName, elementType, contentType);
    }

    /**
     * String-valued attribute; the typed-value overload below maps to the handler's matching
     * overload, so value forms are never converted.
     */
    public void attribute(ExpandedName attributeName,
                          String attributeValue,
                          SmAttribute attributeType) throws SAXException
    {
        contentHandler.attribute(attributeName, attributeValue, attributeType);
    }

    public void attribute(ExpandedName attributeName,
                          XmlTypedValue attributeValue,
                          SmAttribute attributeType) throws SAXException
    {
        contentHandler.attribute(attributeName, attributeValue, attributeType);
    }

    /**
     * The needCopy flag is forwarded as is; deciding whether to copy the text is left to the
     * wrapped handler.
     */
    public void text(String cdata, boolean needCopy) throws SAXException
    {
        contentHandler.text(cdata, needCopy);
    }

    public void text(XmlTypedValue cdata, boolean needCopy) throws SAXException
    {
        contentHandler.text(cdata, needCopy);
    }

    public void ignorableWhitespace(String whitespace, boolean needCopy) throws SAXException
    {
        contentHandler.ignorableWhitespace(whitespace, needCopy);
    }

    public void processingInstruction(String target, String data) throws SAXException
    {
        contentHandler.processingInstruction(target, data);
    }

    public void comment(String comment) throws SAXException
    {
        contentHandler.comment(comment);
    }

    /**
     * Prefix mappings are forwarded here, whereas the sequence-level namespace event below is
     * rejected.
     */
    public void prefixMapping(String prefix, String uri) throws SAXException
    {
        contentHandler.prefixMapping(prefix, uri);
    }

    public void skippedEntity(String name) throws SAXException
    {
        contentHandler.skippedEntity(name);
    }

    //
    // XmlSequenceHandler specific events
    //

    public void startSequence() throws SAXException
    {
        // A RuntimeException with no message is thrown rather than a SAXException, so it passes
        // any catch that handles only SAXException.
        throw new RuntimeException();
    }

    public void endSequence() throws SAXException
    {
        throw new RuntimeException();
    }

    public void atom(XmlAtomicValue atomicValue) throws SAXException
    {
        // Atomic values are not turned into text; receiving one ends processing with a
        // RuntimeException.
        throw new RuntimeException();
    }

    public void element(ExpandedName elementName,
                        SmElement elementType, SmType typeType,
                        XmlTypedValue contentX, boolean possesion) throws SAXException
    {
        // The one-call element form, with its typed content, is also rejected rather than split
        // into start, text and end events.
        throw new RuntimeException();
    }

    public void namespace(String prefix, String uri) throws SAXException
    {
        throw new RuntimeException();
    }

    //
    // Public API
    //

    /**
     * Create a listener based on the specified contentHandler.
     * 
     * @param contentHandler to which Xml is output.
     */
    public XmlSequenceToXmlContentHandler(XmlContentHandler contentHandler)
    {
        // The handler is stored without checks and receives every forwarded event.
        this.contentHandler = contentHandler;
    }

}
