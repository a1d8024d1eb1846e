/*
 * Discards every XML sequence event, because each handler method has an empty body. A chain that
 * ends in this handler consumes its events with no effect. One shared instance serves wherever a
 * downstream handler is required but nothing should receive output. XmlSequenceTracer in this
 * package uses it when no handler is given, or when null is set later.
 */
package com.tibco.xml.channel.sequence.helpers;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class XmlSequenceTermination
        implements XmlSequenceHandler {
    /**
     * Private, so callers use SINGLETON or getInstance; the class has no fields, so one shared
     * copy serves every caller.
     */
    private XmlSequenceTermination() {
    }

    public final static XmlSequenceHandler SINGLETON = new XmlSequenceTermination();

    /**
     * Returns the same object as SINGLETON on every call.
     */
    public static XmlSequenceHandler getInstance() {
        return SINGLETON;
    }

    public void setDocumentLocator(Locator locator) {
    }

    public void startSequence() {
    }

    public void endSequence() {
    }

    public void startFragment() throws SAXException {
    }

    public void endFragment() throws SAXException {
    }

    public void startDocument() {
    }

    public void endDocument() {
    }

    public void startElement(ExpandedName name, SmElement element, SmType type) {
    }

    /**
     * Both attribute overloads, typed and string, do nothing, so either form may be sent without
     * first converting a string value.
     */
    public void attribute(ExpandedName name, XmlTypedValue value, SmAttribute attribute) throws SAXException {
    }

    public void attribute(ExpandedName name, String value, SmAttribute attribute) throws SAXException {
    }

    public void namespace(String ns, String value) throws SAXException {
    }

    public void text(String characters, boolean isCDATA) throws SAXException {
    }

    public void text(XmlTypedValue typedValue, boolean isCDATA) throws SAXException {
    }

    public void ignorableWhitespace(String characters, boolean isCDATA) throws SAXException {
    }

    public void endElement(ExpandedName name, SmElement element, SmType type) {
    }

    public void element(ExpandedName name, SmElement element, SmType type, XmlTypedValue typedValue, boolean isCDATA) throws SAXException {
    }

    public void processingInstruction(String target, String data) {
    }

    public void comment(String data) throws SAXException {
    }

    public void atom(XmlAtomicValue text) throws SAXException {
    }

    public void prefixMapping(String prefix, String uri) {
    }

    /**
     * Empty like every other method here; the declared SAXException is never thrown.
     */
    public void skippedEntity(String name) throws SAXException {

    }
}
