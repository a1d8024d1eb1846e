/*
 * Buffers the attributes of the current start tag, kept ordered by ExpandedName.compareTo, and
 * forwards all other events to a wrapped XmlContentSerializer2. A start or end tag, text, comment,
 * processing instruction or prefix mapping first flushes the buffer, so the serializer receives
 * the sorted attributes just before the event that follows them. The name list holds the order,
 * and two maps keyed by the same name hold each attribute's value and declaration. All three are
 * cleared together after a flush.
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
 * An XML content handler that utilizes a serializer to write
 * attributes in a sorted order.
 */
class AttributeSortingHandler implements XmlContentHandler {

    private final XmlContentSerializer2 serializer;
    /**
     * Names in ascending compareTo order; this list alone decides output order, and the maps only
     * supply data for each name.
     */
    private final LinkedList pendingNames = new LinkedList();
    private final HashMap pendingValues = new HashMap();
    private final HashMap pendingAttributes = new HashMap();

    public AttributeSortingHandler(XmlContentSerializer2 serializer) {
        this.serializer = serializer;
    }

    public void setDocumentLocator(Locator locator) {
        serializer.setDocumentLocator(locator);
    }

    public void startDocument() throws SAXException {
        serializer.startDocument();
    }

    public void endDocument() throws SAXException {
        serializer.endDocument();
    }

    /**
     * Flushing here writes the previous element's attributes before this child starts; the new
     * element's own attributes arrive afterwards through attribute().
     */
    public void startElement(ExpandedName elementName, SmElement particle, SmType type) throws SAXException {
        flushAttributes();
        serializer.startElement(elementName, particle, type);
    }

    public void endElement(ExpandedName elementName, SmElement particle, SmType type) throws SAXException {
        flushAttributes();
        serializer.endElement(elementName, particle, type);
    }
    
    /**
     * Wraps the raw string as an untyped atomic value, so both overloads buffer the same kind of
     * value.
     */
    public void attribute(ExpandedName attributeName, String valueString, SmAttribute attr) throws SAXException {
        XmlTypedValue valueValue = new XmlUntypedAtomicValue(valueString);
        attribute(attributeName, valueValue, attr);
    }
    
    public void attribute(ExpandedName attributeName, XmlTypedValue valueValue, SmAttribute attr) throws SAXException {
        
        boolean found = false;
        int i = 0;

        // Insertion scan: i follows the iterator so the name goes before the first larger one. For
        // pending [a, c] and new b, b is not less than a at i=0 but is less than c at i=1, giving
        // [a, b, c]. found stops the loop right after the add, so next() is not called on the
        // modified list.
        for (Iterator iterator = pendingNames.iterator(); iterator.hasNext() && (found == false); ++i) {
            ExpandedName candidateName = (ExpandedName) iterator.next();
            if (attributeName.compareTo(candidateName) < 0) {
                // If the expanded name orders as less than the candidate
                // element the new expanded name is inserted in to the output
                // at the position of the iterator.
                pendingNames.add(i, attributeName);
                found = true;
            }
        }

        if (!found) {
            // The expanded name that was passed to the method always
            // orders greater than all the contained names. The name
            // needs to be added to the end of the list of names.
            pendingNames.add(attributeName);
        }

        // Keyed by name, so flushAttributes can fetch each value and declaration in list order.
        pendingValues.put(attributeName, valueValue);
        pendingAttributes.put(attributeName, attr);
        
        return;
                
    }

    public void text(String text, boolean nillable) throws SAXException {
        flushAttributes();
        serializer.text(text, nillable);
    }

    public void text(XmlTypedValue value, boolean nillable) throws SAXException {
        flushAttributes();
        serializer.text(value, nillable);
    }
    
    /**
     * Ignorable whitespace is neither buffered nor forwarded, and it does not flush pending
     * attributes.
     */
    public void ignorableWhitespace(String str, boolean nillable) throws SAXException {
    }

    public void processingInstruction(String target, String data) throws SAXException {
        flushAttributes();
        serializer.processingInstruction(target, data);
    }

    public void comment(String comment) throws SAXException {
        flushAttributes();
        serializer.comment(comment);
    }

    public void prefixMapping(String prefix, String uri) throws SAXException {
        flushAttributes();
        serializer.prefixMapping(prefix, uri);
    }

    public void skippedEntity(String name) throws SAXException {
        serializer.skippedEntity(name);
    }

    /**
     * Writes the buffered attributes in list order, then empties all three collections so the next
     * element starts with none. Does nothing when the buffer is empty.
     */
    private void flushAttributes() throws SAXException {
        if (pendingNames.size() > 0) {
            for (Iterator iterator = pendingNames.iterator(); iterator.hasNext(); ) {
                ExpandedName name = (ExpandedName) iterator.next();
                XmlTypedValue value = (XmlTypedValue) pendingValues.get(name);
                SmAttribute attr = (SmAttribute) pendingAttributes.get(name);
                serializer.attribute(name, value, attr);
            }
            pendingNames.clear();
            pendingValues.clear();
            pendingAttributes.clear();
        }
    }

}
