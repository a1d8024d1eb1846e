/*
 * Records the events an XML sequence handler receives and replays them, in the same order, to
 * another handler through serialize. Each recording method checks capacity, writes a kind code and
 * up to three payload values at index m_records, then advances that index. Document, fragment,
 * element, namespace and locator callbacks are discarded, so they never reach a replay. size and
 * getItem keep no item list; they replay everything into a fresh Builder and read the sequence it
 * built.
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
 * A sequence of events recorded from an XmlSequenceHandler and replayed
 * by {@link #serialize(XmlSequenceHandler)}.
 */
public class EventSequence implements XmlSequenceHandler, XmlSequence {
    /** Kinds of events */
    private static final int START_SEQUENCE = 0;
    private static final int END_SEQUENCE = 1;
    private static final int START_DOCUMENT = 2;
    private static final int END_DOCUMENT = 3;
    private static final int START_ELEMENT = 4;
    private static final int END_ELEMENT = 5;
    private static final int TYPED_TEXT = 6;
    private static final int TEXT = 7;
    private static final int ATOM = 8;
    private static final int TYPED_ATTRIBUTE = 9;
    private static final int ATTRIBUTE = 10;

    private static final int IGNORABLE_WHITESPACE = 11;
    private static final int PROCESSING_INSTRUCTION = 12;
    private static final int COMMENT = 13;
    private static final int PREFIX_MAPPING = 14;
    private static final int SKIPPED_ENTITY = 15;

    private static final int INITIAL_CAPACITY = 32;

    /**
     * Parallel arrays: slot i of m_kinds holds a kind code, and the same slot in m_name, m_data
     * and m_rest holds that event's payload. Which payload slots are used depends on the kind;
     * START_ELEMENT fills all three, ATOM fills only m_data and START_SEQUENCE fills none.
     */
    private int m_kinds[] = new int[INITIAL_CAPACITY];
    private Object m_name[] = new Object[INITIAL_CAPACITY];
    private Object m_data[] = new Object[INITIAL_CAPACITY];
    private Object m_rest[] = new Object[INITIAL_CAPACITY];
    /**
     * Count of recorded events and also the next index to write; it only grows.
     */
    private int m_records = 0;
    /**
     * Holds the item count from the most recent size() call; size recomputes it each time instead
     * of reading it back.
     */
    private int m_items = 0;

    /**
     * Replays every recorded event into a new Builder and counts the items in the sequence it
     * builds, so each call costs a full replay. A SAXException from the replay is rethrown as an
     * unchecked RuntimeException without a message.
     */
    public int size(){
        Builder builder = new Builder();
        try {
            serialize(builder);
        }
        catch (SAXException e) {
            throw new RuntimeException();
        }
        m_items = builder.getSequence().size();
        return m_items;
    }

    /**
     * Calls size, so every check triggers a full replay.
     */
    public boolean isEmpty() {
        if( size() == 0 ) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Also replays through size; true only when the built sequence holds exactly one item.
     */
    public boolean isSingleton(){
        if( 1 == size() ) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Returns false whatever has been recorded.
     */
    public boolean isNodeSet(){
        return false;
    }

    /**
     * Returns false whatever has been recorded.
     */
    public boolean isAtomSet(){
        return false;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlSequence#getItem(int)
     */
    public XmlItem getItem(int index) throws ArrayIndexOutOfBoundsException {
        // Rebuilds the sequence the same way size does; an out-of-range index fails inside the
        // built sequence's getItem.
        Builder builder = new Builder();
        try {
            serialize(builder);
        }
        catch (SAXException e) {
            throw new RuntimeException();
        }
        return builder.getSequence().getItem(index);
    }

    public void serialize(XmlSequenceHandler seqHandler) throws SAXException {
        // Replays records 0 to m_records-1 in recording order, casting each payload slot back to
        // the type its recording method stored.
        for( int i=0 ; i< m_records ; i++ ) {
            int kind = m_kinds[i];
            switch( kind ) {
            case START_SEQUENCE:
                seqHandler.startSequence();
                break;
            case END_SEQUENCE:
                seqHandler.endSequence();
                break;
            case START_DOCUMENT:
                seqHandler.startDocument();
                break;
            case END_DOCUMENT:
                seqHandler.endDocument();
                break;
            case START_ELEMENT:
                seqHandler.startElement((ExpandedName)m_name[i],(SmElement)m_data[i],(SmType)m_rest[i]);
                break;
            case END_ELEMENT:
                seqHandler.endElement((ExpandedName)m_name[i],(SmElement)m_data[i],(SmType)m_rest[i]);
                break;
            case TYPED_TEXT:
                // The original conversion flag is not stored, so text and whitespace are always
                // replayed with false.
                seqHandler.text((XmlTypedValue)m_data[i],/* disableConversion*/false);
                break;
            case TEXT:
                seqHandler.text((String)m_data[i],/* disableConversion*/false);
                break;
            case ATOM:
                seqHandler.atom((XmlAtomicValue)m_data[i]);
                break;
            case TYPED_ATTRIBUTE:
                seqHandler.attribute((ExpandedName)m_name[i],(XmlTypedValue)m_data[i],(SmAttribute)m_rest[i]);
                break;
            case ATTRIBUTE:
                seqHandler.attribute((ExpandedName)m_name[i],(String)m_data[i],(SmAttribute)m_rest[i]);
                break;
            case IGNORABLE_WHITESPACE:
                seqHandler.ignorableWhitespace((String)m_data[i],/* ignoreTypes*/false);
                break;
            case PROCESSING_INSTRUCTION:
                seqHandler.processingInstruction((String)m_name[i],(String)m_data[i]);
                break;
            case COMMENT:
                seqHandler.comment((String)m_data[i]);
                break;
            case PREFIX_MAPPING:
                seqHandler.prefixMapping((String)m_name[i],(String)m_data[i]);
                break;
            // Any recorded kind with no case here throws, with the class name followed by the
            // numeric kind as the message.
            default:
                throw new RuntimeException( getClass().getName() + kind );
            }
        }
    }

    /**
     * Grows all four arrays together so they keep one length and index i still names the same
     * event; for example 32 becomes 64, and a zero-length array becomes 1.
     */
    private void ensureCapacity() {
        final int newLength;
        if( m_kinds.length==0 ) {
            newLength = 1;
        }
        else {
            newLength = m_kinds.length * 2;
        }

        final int[] oldKinds=m_kinds;
        m_kinds = new int[newLength];
        System.arraycopy(oldKinds,0,m_kinds,0,oldKinds.length);
        final Object[] oldName=m_name;
        m_name  = new Object[newLength];
        System.arraycopy(oldName,0,m_name,0,oldName.length);
        final Object[] oldData=m_data;
        m_data  = new Object[newLength];
        System.arraycopy(oldData,0,m_data,0,oldData.length);
        final Object[] oldRest=m_rest;
        m_rest  = new Object[newLength];
        System.arraycopy(oldRest,0,m_rest,0,oldRest.length);
    }

    public void startSequence() throws SAXException {
        // Grows before writing when the arrays are full; because each call adds one record and
        // grows at equality, the shown methods keep m_records from passing the array length.
        if( m_records==m_kinds.length ) {
            ensureCapacity();
        }
        else if( m_records>m_kinds.length ) {
            throw new RuntimeException();
        }

        // No payload is written, so this record's other slots keep whatever they held; serialize
        // reads no payload for this kind.
        m_kinds[m_records] = START_SEQUENCE;
        m_records++;
    }

    public void endSequence() throws SAXException {
        if( m_records==m_kinds.length ) {
            ensureCapacity();
        }
        else if( m_records>m_kinds.length ) {
            throw new RuntimeException();
        }

        m_kinds[m_records] = END_SEQUENCE;
        m_records++;
    }

    public void atom(XmlAtomicValue atom) throws SAXException {
        if( m_records==m_kinds.length ) {
            ensureCapacity();
        }
        else if( m_records>m_kinds.length ) {
            throw new RuntimeException();
        }

        // Only m_data is used for an atom.
        m_kinds[m_records] = ATOM;
        m_data[ m_records ] = atom;
        m_records++;
    }

    /**
     * Dropped: content delivered through this callback is not recorded and will not replay.
     */
    public void element(ExpandedName name, SmElement smElement, SmType smType, XmlTypedValue typedValue, boolean element) throws SAXException {
        // ignore
    }

    public void namespace(String prefix, String namespaceURI) throws SAXException {
        // ignore
    }

    public void setDocumentLocator(Locator locator) {
        // ignore
    }

    /**
     * Ignored, so none of the shown methods writes a START_DOCUMENT or END_DOCUMENT record.
     */
    public void startDocument() throws SAXException {
        // ignore
    }

    public void endDocument() throws SAXException {
        // ignore
    }

    public void startFragment() throws SAXException {
        // ignore
    }

    public void endFragment() throws SAXException {
        // ignore
    }

    /**
     * Stores the name, element declaration and type in the three payload slots, in the order
     * serialize passes them back.
     */
    public void startElement(ExpandedName name, SmElement smElement, SmType smType) throws SAXException {
        if( m_records==m_kinds.length ) {
            ensureCapacity();
        }
        else if( m_records>m_kinds.length ) {
            throw new RuntimeException();
        }

        m_kinds[m_records] = START_ELEMENT;
        m_name[ m_records ] = name;
        m_data[ m_records ] = smElement;
        m_rest[m_records] = smType;
        m_records++;
    }

    /**
     * Uses the same slot layout as startElement so the replayed end event carries the same three
     * arguments.
     */
    public void endElement(ExpandedName name, SmElement smElement, SmType smType) throws SAXException {
        if( m_records==m_kinds.length ) {
            ensureCapacity();
        }
        else if( m_records>m_kinds.length ) {
            throw new RuntimeException();
        }

        m_kinds[m_records] = END_ELEMENT;
        m_name[ m_records ] = name;
        m_data[ m_records ] = smElement;
        m_rest[m_records] = smType;
        m_records++;
    }

    /**
     * String-valued attributes get their own kind so serialize calls the String overload rather
     * than the typed one.
     */
    public void attribute(ExpandedName name, String value, SmAttribute smAttribute) throws SAXException {
        if( m_records==m_kinds.length ) {
            ensureCapacity();
        }
        else if( m_records>m_kinds.length ) {
            throw new RuntimeException();
        }

        m_kinds[m_records] = ATTRIBUTE;
        m_name[m_records] = name;
        m_data[m_records] = value;
        m_rest[m_records] = smAttribute;
        m_records++;
    }

    /**
     * Typed attributes are kept apart from string ones by kind, which picks the XmlTypedValue
     * overload on replay.
     */
    public void attribute(ExpandedName name, XmlTypedValue typedValue, SmAttribute smAttribute) throws SAXException {
        if( m_records==m_kinds.length ) {
            ensureCapacity();
        }
        else if( m_records>m_kinds.length ) {
            throw new RuntimeException();
        }

        m_kinds[m_records] = TYPED_ATTRIBUTE;
        m_name[m_records] = name;
        m_data[m_records] = typedValue;
        m_rest[m_records] = smAttribute;
        m_records++;
    }

    /**
     * The ignoreTypes flag is not kept; only the string is stored in m_data.
     */
    public void text(String text, boolean ignoreTypes) throws SAXException {
        if( m_records==m_kinds.length ) {
            ensureCapacity();
        }
        else if( m_records>m_kinds.length ) {
            throw new RuntimeException();
        }

        m_kinds[m_records] = TEXT;
        m_name [m_records] = null;
        m_data [m_records] = text;
        m_rest [m_records] = null;
        m_records++;
    }

    /**
     * Recorded under a separate kind from plain text so the typed overload is chosen on replay.
     */
    public void text(XmlTypedValue typedValue, boolean ignoreTypes) throws SAXException {
        if( m_records==m_kinds.length ) {
            ensureCapacity();
        }
        else if( m_records>m_kinds.length ) {
            throw new RuntimeException();
        }

        // If a write falls outside the arrays, the counter and all four array lengths are printed
        // to standard output and the same exception is rethrown.
        try {
            m_kinds[m_records] = TYPED_TEXT;
            m_name [m_records] = null;
            m_data [m_records] = typedValue;
            m_rest [m_records] = null;
            m_records++;
        }
        catch( ArrayIndexOutOfBoundsException e ) {
            System.out.println("m_records    ="+ m_records);
            System.out.println("m_kind.length="+ m_kinds.length);
            System.out.println("m_name.length="+ m_name.length);
            System.out.println("m_data.length="+ m_data.length);
            System.out.println("m_rest.length="+ m_rest.length);
            throw e;
        }
    }

    /**
     * Whitespace is stored like text; the ignoreTypes flag is not kept.
     */
    public void ignorableWhitespace(String whitespace, boolean ignoreTypes) throws SAXException {
        if( m_records==m_kinds.length ) {
            ensureCapacity();
        }
        else if( m_records>m_kinds.length ) {
            throw new RuntimeException();
        }

        m_kinds[m_records] = IGNORABLE_WHITESPACE;
        m_name [m_records] = null;
        m_data [m_records] = whitespace;
        m_rest [m_records] = null;
        m_records++;
    }

    /**
     * The target goes in m_name and the data in m_data, matching the argument order used on
     * replay.
     */
    public void processingInstruction(String target, String data) throws SAXException {
        if( m_records==m_kinds.length ) {
            ensureCapacity();
        }
        else if( m_records>m_kinds.length ) {
            throw new RuntimeException();
        }

        m_kinds[m_records] = PROCESSING_INSTRUCTION;
        m_name [m_records] = target;
        m_data [m_records] = data;
        m_rest [m_records] = null;
        m_records++;
    }

    /**
     * Only the comment text is stored, in m_data.
     */
    public void comment(String comment) throws SAXException {
        if( m_records==m_kinds.length ) {
            ensureCapacity();
        }
        else if( m_records>m_kinds.length ) {
            throw new RuntimeException();
        }

        m_kinds[m_records] = COMMENT;
        m_name [m_records] = null;
        m_data [m_records] = comment;
        m_rest [m_records] = null;
        m_records++;
    }

    /**
     * The prefix goes in m_name and the namespace URI in m_data, the order prefixMapping receives
     * them on replay.
     */
    public void prefixMapping(String prefix, String namespaceURI) throws SAXException {
        if( m_records==m_kinds.length ) {
            ensureCapacity();
        }
        else if( m_records>m_kinds.length ) {
            throw new RuntimeException();
        }

        m_kinds[m_records] = PREFIX_MAPPING;
        m_name [m_records] = prefix;
        m_data [m_records] = namespaceURI;
        m_rest [m_records] = null;
        m_records++;
    }

    /**
     * The entity name is stored in m_name and the other payload slots are set to null.
     */
    public void skippedEntity(String name) throws SAXException {
        if( m_records==m_kinds.length ) {
            ensureCapacity();
        }
        else if( m_records>m_kinds.length ) {
            throw new RuntimeException();
        }

        m_kinds[m_records] = SKIPPED_ENTITY;
        m_name [m_records] = name;
        m_data [m_records] = null;
        m_rest [m_records] = null;
        m_records++;
    }
}
