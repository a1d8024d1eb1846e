/*
 * Discards every type-augmented SAX event: each handler method has an empty body, so calls return
 * without effect and never throw, although some declare SAXException. One shared instance, reached
 * through SINGLETON or getInstance, serves as the end of a handler chain, as when
 * XmlSequenceTracer is built without a downstream handler or given null.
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

/**
 * XmlSequenceTermination is a XmlSequenceHandler that throws
 * all events away.
 * 
 * 
 */
public class XmlSequenceTermination implements XmlSequenceHandler {
	
	
	/**
	 * Private, so SINGLETON is the only instance; since the class has no fields, sharing it across
	 * chains changes nothing.
	 */
	private XmlSequenceTermination() { 
	}

	public static final XmlSequenceHandler SINGLETON = new XmlSequenceTermination();   
    
	/**
	 * Returns the same object as SINGLETON, so either may be used and they compare equal by
	 * reference.
	 */
	public static XmlSequenceHandler getInstance() {
		return XmlSequenceTermination.SINGLETON;
	}


	public void setDocumentLocator(Locator locator) { }

	public void startSequence() { }

	public void endSequence() { }
    public void startFragment() throws SAXException { }

    public void endFragment() throws SAXException { }

	public void startDocument() { }

	public void endDocument() { }


	public void startElement(ExpandedName et, SmElement element, SmType type) { }

	public void attribute(ExpandedName et, XmlTypedValue value, SmAttribute attribute) throws SAXException { }

	public void attribute(ExpandedName et, String value, SmAttribute attribute) throws SAXException { }

	public void namespace(String prefix, String url) throws SAXException { }

	public void text(String data, boolean needsEvent) throws SAXException { }

	public void text(XmlTypedValue value, boolean needsEvent) throws SAXException { }
    
    public void ignorableWhitespace(String data, boolean needsEvent)
            throws SAXException { }

    public void skippedEntity(String name) throws SAXException { }

	public void endElement(ExpandedName et, SmElement element, SmType type) { }


    /**
     * The consolidated element event is dropped just as separate start, text and end events would
     * be.
     */
    public void element(ExpandedName elementName, SmElement element, SmType type, XmlTypedValue value, boolean needsCopy) throws SAXException { }

	public void processingInstruction(String target, String data) { }

	public void comment(String comment) throws SAXException { }

	public void atom(XmlAtomicValue v) throws SAXException { }


	public void prefixMapping(String prefix, String uri) { }

   
}
