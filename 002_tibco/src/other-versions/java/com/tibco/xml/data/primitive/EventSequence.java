/*
 * Records streamed XML sequence events in four parallel arrays so they can be replayed later, in
 * the order received, to another XmlSequenceHandler. Each handler method appends one record at
 * index m_records. m_kind holds the event code, and m_name, m_data and m_rest hold that event's
 * arguments. grow doubles all four arrays together when they fill. startElement, endElement and
 * atom also keep m_depth and m_itemCount, so size counts only top-level elements and atoms.
 * serialize walks the records from the first, and getItem replays them into a Builder to get a
 * node sequence it can index.
 */
package com.tibco.xml.data.primitive;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.datamodel.nodes.Builder;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * A sequence which saves all the SAX events and can then play them (to a serializer), or
 * to a builder to build an XML tree.
 */
public class EventSequence implements XmlSequenceHandler, XmlSequence {
    
    /**
     * Event codes stored in m_kind and read back by the switch in serialize; the values only need
     * to be distinct.
     */
    private static final int SEQUENCE_START = 0;
    private static final int SEQUENCE_END = 1;
    private static final int DOCUMENT_START = 2;
    private static final int DOCUMENT_END = 3;
    private static final int ELEMENT_START = 4;
    private static final int ELEMENT_END = 5;
    private static final int TYPED_TEXT = 6;
    private static final int STRING_TEXT = 7;
    private static final int ATOM = 8;
    private static final int TYPED_ATTRIBUTE = 9;
    private static final int STRING_ATTRIBUTE = 10;
    private static final int IGNORABLE_WHITESPACE = 11;
    private static final int PROCESSING_INSTRUCTION = 12;
    private static final int COMMENT = 13;
    private static final int PREFIX_MAPPING = 14;
    private static final int SKIPPED_ENTITY = 15;
    
    /**
     * Starting length of all four record arrays; the first grow raises it to 64.
     */
    private static final int INITIAL_CAPACITY = 32;
    
    /**
     * Record i is spread over index i of these four arrays: m_kind holds the code, m_name the
     * name, target or prefix, m_data the value, element or URI, and m_rest the type or attribute
     * declaration. All four must keep the same length, because every capacity check reads only
     * m_kind.length.
     */
    private int[] m_kind = new int[INITIAL_CAPACITY];
    private Object[] m_name = new Object[INITIAL_CAPACITY];
    private Object[] m_data = new Object[INITIAL_CAPACITY];
    private Object[] m_rest = new Object[INITIAL_CAPACITY];
    /**
     * Number of records written so far, which is also the next free index in each array.
     */
    private int m_records = 0;
    /**
     * Raised only by startElement and atom, and only when m_depth is zero; text, attributes and
     * the other events never change it.
     */
    private int m_itemCount = 0;                    // count of XmlItems *top level*
    /**
     * Incremented by startElement and decremented by endElement. For example, after start a, start
     * b, end b it is 1, and the item count is 1.
     */
    private int m_depth = 0;                        // current element nesting depth

    /**
     * Reports top-level items, not records: one recorded element with three text children gives
     * size 1 while m_records is 5.
     */
    public int size() {
        return m_itemCount;
    }

    public boolean isEmpty() {
        if (m_itemCount == 0)
            return true;
        else
            return false;
    }

    public boolean isSingleton() {
        if (1 == m_itemCount)
            return true;
        else
            return false;
    }

    /**
     * Always false here, whatever was recorded.
     */
    public boolean isNodeSet() {
        return false;
    }

    public boolean isAtomSet() {
        return false;
    }

    /**
     * Replays every record into a fresh Builder on each call and then indexes the built sequence,
     * so each call rebuilds the whole tree. A SAXException from the replay is rethrown as a
     * RuntimeException, and an out-of-range index surfaces from the built sequence's getItem.
     */
    public XmlItem getItem(int index) throws ArrayIndexOutOfBoundsException {
        Builder builder = new Builder();
        try {
            serialize(builder);
        }
        catch (SAXException e) {
            throw new RuntimeException();
        }
        XmlSequence seq = builder.getSequence();
        return seq.getItem(index);
    }
    
    /**
     * Replays records in insertion order; start and end events get the same name, element and type
     * objects that were captured when they were recorded.
     */
    public void serialize(XmlSequenceHandler handler) throws SAXException {
        for (int i=0; i<m_records; ++i) {
            int kind = m_kind[i];
            switch (kind) {
            case SEQUENCE_START :
                handler.startSequence();
                break;
            case SEQUENCE_END :
                handler.endSequence();
                break;
            case DOCUMENT_START :
                handler.startDocument();
                break;
            case DOCUMENT_END :
                handler.endDocument();
                break;
            case ELEMENT_START : {
                ExpandedName name = (ExpandedName) m_name[i];
                SmElement elem = (SmElement) m_data[i];
                SmType type = (SmType) m_rest[i];
                handler.startElement(name, elem, type);
                break;
            }
            case ELEMENT_END : {
                ExpandedName name = (ExpandedName) m_name[i];
                SmElement elem = (SmElement) m_data[i];
                SmType type = (SmType) m_rest[i];
                handler.endElement(name, elem, type);
                break;
            }
            // Text is replayed with isXmlI11nRequired false, whatever flag was passed when it was
            // recorded.
            case TYPED_TEXT : {
                XmlTypedValue value = (XmlTypedValue) m_data[i];
                handler.text(value, false);
                break;
            }
            case STRING_TEXT : {
                String value = (String) m_data[i];
                handler.text(value, false);
                break;
            }
            // Codes without a case above end here and throw; the message is the class name with
            // the numeric code appended.
            default:
                throw new RuntimeException(getClass().getName()+kind);
            }
        }
    }

    /**
     * Doubles the capacity of all four arrays together and copies the existing records across; a
     * zero length becomes 1 so that doubling can progress. Callers invoke it only when m_records
     * equals m_kind.length, so afterwards index m_records is free in every array.
     */
    private void grow() {
        // Make new array twice the size
        int newSize = m_kind.length == 0 ? 1 : (m_kind.length*2);
        // kinds
        {
            int[] old = m_kind;
            m_kind = new int[newSize];
            System.arraycopy(old, 0, m_kind, 0, old.length);
        }
        // names
        {
            Object[] old = m_name;
            m_name = new Object[newSize];
            System.arraycopy(old, 0, m_name, 0, old.length);
        }
        // data
        {
            Object[] old = m_data;
            m_data = new Object[newSize];
            System.arraycopy(old, 0, m_data, 0, old.length);
        }
        // rest
        {
            Object[] old = m_rest;
            m_rest = new Object[newSize];
            System.arraycopy(old, 0, m_rest, 0, old.length);
        }
    }

    /**
     * @see com.tibco.xml.channel.sequence.XmlSequenceHandler#startSequence()
     */
    public void startSequence() throws SAXException {
        // Each append first makes room. At exactly full capacity it grows; a counter beyond the
        // capacity would mean the arrays are out of step, so it throws instead of writing.
        if (m_records == m_kind.length) {
            grow();
        }
        else if (m_records > m_kind.length) {
            throw new RuntimeException();
        }
        // Only m_kind is written. The other three slots at this index are still null, because
        // slots at or past m_records are never written before this point.
        m_kind[m_records] = SEQUENCE_START;
        m_records++;
    }

    /**
     * @see com.tibco.xml.channel.sequence.XmlSequenceHandler#endSequence()
     */
    public void endSequence() throws SAXException {
        if (m_records == m_kind.length) {
            grow();
        }
        else if (m_records > m_kind.length) {
            throw new RuntimeException();
        }
        m_kind[m_records] = SEQUENCE_END;
        m_records++;
    }

    /**
     * @see com.tibco.xml.channel.sequence.XmlSequenceHandler#atom(XmlAtomicValue)
     */
    public void atom(XmlAtomicValue value) throws SAXException {
        // A top-level atom counts as its own item, while an atom inside an element counts toward
        // that element only.
        if (m_depth == 0)
            m_itemCount++;
        if (m_records == m_kind.length) {
            grow();
        }
        else if (m_records > m_kind.length) {
            throw new RuntimeException();
        }
        // The value goes in m_data; m_name and m_rest are left untouched for atom records.
        m_kind[m_records] = ATOM;
        m_data[m_records] = value;
        m_records++;
    }

    /**
     * @see com.tibco.xml.channel.sequence.XmlSequenceHandler#element(ExpandedName, SmElement, SmType, XmlTypedValue, boolean)
     */
    public void element(ExpandedName name, SmElement element, SmType type, XmlTypedValue value, boolean isNil) throws SAXException {
        // Not supported
    }

    /**
     * @see com.tibco.xml.channel.sequence.XmlSequenceHandler#namespace(String, String)
     */
    public void namespace(String prefix, String uri) throws SAXException {
        // Not supported
    }

    /**
     * setDocumentLocator, startDocument, endDocument, startFragment and endFragment record
     * nothing, so replay never emits document or fragment events for them.
     */
    public void setDocumentLocator(Locator locator) {
        // Ignore
    }
    
    public void startDocument() throws SAXException {
    }
    
    public void endDocument() throws SAXException {
    }
    
    public void startFragment() throws SAXException {
    }
    
    public void endFragment() throws SAXException {
    }
    
    /**
     * The post-increment tests the depth before entering, so only an element opened at depth 0
     * adds to the item count. Example: start a, then start b, gives depth 2 and item count 1.
     */
    public void startElement(ExpandedName name, SmElement element, SmType type) throws SAXException {
        if (m_depth++ == 0)
            m_itemCount++;
        if (m_records == m_kind.length) {
            grow();
        }
        else if (m_records > m_kind.length) {
            throw new RuntimeException();
        }
        m_kind[m_records] = ELEMENT_START;
        m_name[m_records] = name;
        m_data[m_records] = element;
        m_rest[m_records] = type;
        m_records++;
    }
    
    /**
     * Decrements the depth before recording. The name, element and type are stored again, so
     * replay can emit the end event without looking back at the start record.
     */
    public void endElement(ExpandedName name, SmElement element, SmType type) throws SAXException {
        m_depth--;
        if (m_records == m_kind.length) {
            grow();
        }
        else if (m_records > m_kind.length) {
            throw new RuntimeException();
        }
        m_kind[m_records] = ELEMENT_END;
        m_name[m_records] = name;
        m_data[m_records] = element;
        m_rest[m_records] = type;
        m_records++;
    }
    
    /**
     * Attributes are recorded without touching depth or item count; the string and typed forms
     * differ only in the stored code and the type held in m_data.
     */
    public void attribute(ExpandedName name, String value, SmAttribute attribute) throws SAXException {
        if (m_records == m_kind.length) {
            grow();
        }
        else if (m_records > m_kind.length) {
            throw new RuntimeException();
        }
        m_kind[m_records] = STRING_ATTRIBUTE;
        m_name[m_records] = name;
        m_data[m_records] = value;
        m_rest[m_records] = attribute;
        m_records++;
    }
    
    public void attribute(ExpandedName name, XmlTypedValue value, SmAttribute attribute) throws SAXException {
        if (m_records == m_kind.length) {
            grow();
        }
        else if (m_records > m_kind.length) {
            throw new RuntimeException();
        }
        m_kind[m_records] = TYPED_ATTRIBUTE;
        m_name[m_records] = name;
        m_data[m_records] = value;
        m_rest[m_records] = attribute;
        m_records++;
    }
    
    /**
     * Stores the string in m_data and sets m_name and m_rest at this index to null; the
     * isXmlI11nRequired flag is not kept.
     */
    public void text(String charString, boolean isXmlI11nRequired) throws SAXException {
        if (m_records == m_kind.length) {
            grow();
        }
        else if (m_records > m_kind.length) {
            throw new RuntimeException();
        }
        m_kind[m_records] = STRING_TEXT;
        m_name[m_records] = null;
        m_data[m_records] = charString;
        m_rest[m_records] = null;
        m_records += 1;
    }
    
    public void text(XmlTypedValue value, boolean isXmlI11nRequired) throws SAXException {
        if (m_records == m_kind.length) {
            grow();
        }
        else if (m_records > m_kind.length) {
            throw new RuntimeException();
        }
        // The catch prints the counter and all four array lengths to standard output, then
        // rethrows the same exception.
        try {
            m_kind[m_records] = TYPED_TEXT;
            m_name[m_records] = null;
            m_data[m_records] = value;
            m_rest[m_records] = null;
            m_records += 1;
        }
        catch (ArrayIndexOutOfBoundsException e) {
            System.out.println("m_records    ="+m_records);
            System.out.println("m_kind.length="+m_kind.length);
            System.out.println("m_name.length="+m_name.length);
            System.out.println("m_data.length="+m_data.length);
            System.out.println("m_rest.length="+m_rest.length);
            throw e;
        }
    }
    
    /**
     * Whitespace, comment, processing-instruction, prefix-mapping and skipped-entity records each
     * set the slots they do not use to null.
     */
    public void ignorableWhitespace(String whitespace, boolean isXmlI11nRequired) throws SAXException {
        if (m_records == m_kind.length) {
            grow();
        }
        else if (m_records > m_kind.length) {
            throw new RuntimeException();
        }
        m_kind[m_records] = IGNORABLE_WHITESPACE;
        m_name[m_records] = null;
        m_data[m_records] = whitespace;
        m_rest[m_records] = null;
        m_records += 1;
    }
    
    /**
     * The target goes in m_name and the instruction text in m_data.
     */
    public void processingInstruction(String target, String instruction) throws SAXException {
        if (m_records == m_kind.length) {
            grow();
        }
        else if (m_records > m_kind.length) {
            throw new RuntimeException();
        }
        m_kind[m_records] = PROCESSING_INSTRUCTION;
        m_name[m_records] = target;
        m_data[m_records] = instruction;
        m_rest[m_records] = null;
        m_records += 1;
    }
    
    public void comment(String text) throws SAXException {
        if (m_records == m_kind.length) {
            grow();
        }
        else if (m_records > m_kind.length) {
            throw new RuntimeException();
        }
        m_kind[m_records] = COMMENT;
        m_name[m_records] = null;
        m_data[m_records] = text;
        m_rest[m_records] = null;
        m_records += 1;
    }
    
    /**
     * The prefix goes in m_name and the URI in m_data, in the same layout as other name/value
     * records.
     */
    public void prefixMapping(String prefix, String uri) throws SAXException {
        if (m_records == m_kind.length) {
            grow();
        }
        else if (m_records > m_kind.length) {
            throw new RuntimeException();
        }
        m_kind[m_records] = PREFIX_MAPPING;
        m_name[m_records] = prefix;
        m_data[m_records] = uri;
        m_rest[m_records] = null;
        m_records += 1;
    }
    
    public void skippedEntity(String name) throws SAXException {
        if (m_records == m_kind.length) {
            grow();
        }
        else if (m_records > m_kind.length) {
            throw new RuntimeException();
        }
        m_kind[m_records] = SKIPPED_ENTITY;
        m_name[m_records] = name;
        m_data[m_records] = null;
        m_rest[m_records] = null;
        m_records += 1;
    }
    
}
