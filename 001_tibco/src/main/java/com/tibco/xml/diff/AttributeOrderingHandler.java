/*
 * Sits in front of an XmlContentSerializer2 and re-emits each element's attributes in
 * ExpandedName.compareTo order. Attribute events are only buffered; the next start or end element,
 * text, comment, processing instruction or prefix mapping first flushes the buffer in sorted order
 * and then forwards its own event. Ignorable whitespace is dropped without flushing, and document,
 * locator and skipped-entity events pass straight through.
 */
package com.tibco.xml.diff;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.serialization.XmlContentSerializer2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * This content handler orders any attributes in namespace-uri, local-name order
 * (using the global namespace first) and passes the ordered attributes onto an
 * XmlContentSerializer2 instance.
 *
 */
class AttributeOrderingHandler implements XmlContentHandler {
	
	private final XmlContentSerializer2 serializer;
	
    /**
     * Buffered attribute names in sorted order; the two maps hold each name's value and
     * declaration and are cleared together with this list.
     */
    private final LinkedList pendingNames = new LinkedList();
    private final HashMap pendingValues = new HashMap();
    private final HashMap pendingAttributes = new HashMap();
    
	public void setDocumentLocator(Locator locator) {
		serializer.setDocumentLocator(locator);
	}

	public void startDocument() throws SAXException {
		serializer.startDocument();
	}

	public void endDocument() throws SAXException {
		serializer.endDocument();
	}

	public void startElement(ExpandedName elementName, SmElement elementCt, SmType effectiveType) throws SAXException {
		// Flushing first keeps attributes still pending from the enclosing element ahead of this
		// start tag.
		flushPendingAttributes();
		serializer.startElement(elementName, elementCt, effectiveType);
	}

	public void endElement(ExpandedName elementName, SmElement elementCt, SmType effectiveType) throws SAXException {
		// Needed for an element with attributes but no content, whose end arrives while its
		// attributes are still buffered.
		flushPendingAttributes();
		serializer.endElement(elementName, elementCt, effectiveType);
	}

	public void attribute(ExpandedName name, String stringValue, SmAttribute attributeCt) throws SAXException {
		// String values are wrapped as untyped atomic values so the buffer holds one value type.
		attribute(name, new XmlUntypedAtomicValue(stringValue), attributeCt);
	}

	public void attribute(ExpandedName name, XmlTypedValue value, SmAttribute attributeCt) throws SAXException {
		/*
		 * Order this attribute amongst the pending attributes.
		 */
        int index = -1;
        // Walks the list and inserts before the first name that compares greater, else appends.
        // Example: pending [a, c] and new b: b is not less than a, then less than c, so it goes in
        // at index 1, giving [a, b, c]. An equal name is not less, so it lands after the existing
        // one.
        boolean inserted = false;
        Iterator nameIt = pendingNames.iterator();
        while (nameIt.hasNext() && !inserted) {
            index++;
            ExpandedName pendingName = (ExpandedName) nameIt.next();
            if (name.compareTo(pendingName) < 0) {
            	pendingNames.add(index, name);
            	inserted = true;
            }
        }
        if (!inserted) {
        	pendingNames.add(name);
        }
        /*
         * Save the value of the attribute.
         */
        pendingValues.put(name, value);
        // A repeated name overwrites these map entries, so flushing emits the last value for every
        // occurrence of that name in the list.
        pendingAttributes.put(name, attributeCt);
	}

	public void text(String string, boolean lastInMixedSequence) throws SAXException {
		flushPendingAttributes();
		serializer.text(string, lastInMixedSequence);
	}

	public void text(XmlTypedValue xmlTypedValue, boolean lastInMixedSequence) throws SAXException {
		flushPendingAttributes();
		serializer.text(xmlTypedValue, lastInMixedSequence);
	}

	/**
	 * Does not flush, so attributes stay pending across dropped whitespace.
	 */
	public void ignorableWhitespace(String characters, boolean firstInElement) throws SAXException {
		// Ignore (removed from input).
	}

	public void processingInstruction(String target, String data) throws SAXException {
		flushPendingAttributes();
		serializer.processingInstruction(target, data);
	}

	public void comment(String commentText) throws SAXException {
		flushPendingAttributes();
		serializer.comment(commentText);
	}

	public void prefixMapping(String prefix, String decUri) throws SAXException {
		flushPendingAttributes();
		serializer.prefixMapping(prefix, decUri);
	}

	public void skippedEntity(String name) throws SAXException {
		serializer.skippedEntity(name);
	}

	/**
	 * Emits buffered attributes in list order, then clears all three collections so the next
	 * element starts empty; does nothing when none are pending.
	 */
	private void flushPendingAttributes() throws SAXException {
		
		if (pendingNames.size() > 0) {
			
	        Iterator it = pendingNames.iterator();
	        while (it.hasNext()) {
	        	ExpandedName name = (ExpandedName) it.next();
    			XmlTypedValue value = (XmlTypedValue) pendingValues.get(name);
    			SmAttribute attribute = (SmAttribute) pendingAttributes.get(name);
	        	serializer.attribute(name, value, attribute);
	        }
	        
            pendingNames.clear();
            pendingValues.clear();
            pendingAttributes.clear();
		}
	}

	public AttributeOrderingHandler(final XmlContentSerializer2 serializer) {
		this.serializer = serializer;
	}
}
