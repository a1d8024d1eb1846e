/*
 * Records a stream of XML sequence events and lets them be read back as an XmlSequence. As an
 * XmlSequenceHandler, each recording callback appends one record to four parallel arrays at index
 * recordCount, growing them when full. serialize replays the records in order to any other
 * handler. The XmlSequence query methods rebuild a fresh sequence by replaying into a Builder on
 * every call. Several callbacks (startDocument, endDocument, the fragment methods, namespace,
 * element, setDocumentLocator) store nothing, so those events are absent on replay.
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
 * Implementation of XmlSequence that is stored as a sequence of recorded events.
 */
public class EventSequence implements XmlSequence, XmlSequenceHandler {
	/**
	 * Kind codes stored in kinds, one per record; the switch in serialize maps each code back to a
	 * handler call, so a new kind needs both a recording method and a matching case.
	 */
	private static final int KIND_START_SEQUENCE = 0;
	private static final int KIND_END_SEQUENCE = 1;
	private static final int KIND_START_DOCUMENT = 2;
	private static final int KIND_END_DOCUMENT = 3;
	private static final int KIND_START_ELEMENT = 4;
	private static final int KIND_END_ELEMENT = 5;
	private static final int KIND_TYPED_TEXT = 6;
	private static final int KIND_STRING_TEXT = 7;
	private static final int KIND_ATOM = 8;
	private static final int KIND_TYPED_ATTRIBUTE = 9;
	private static final int KIND_STRING_ATTRIBUTE = 10;
	private static final int KIND_IGNORABLE_WHITESPACE = 11;
	private static final int KIND_PROCESSING_INSTRUCTION = 12;
	private static final int KIND_COMMENT = 13;
	private static final int KIND_PREFIX_MAPPING = 14;
	private static final int KIND_SKIPPED_ENTITY = 15;
	
	/**
	 * Starting capacity of each record array; grow doubles it, so capacity runs 32, 64, 128 and so
	 * on.
	 */
	private static final int INITIAL_CAPACITY = 32;
	
	/**
	 * The four arrays are parallel: slot i of each belongs to record i, and grow replaces all four
	 * together so their lengths stay equal. The name, value and rest slots are filled by kind (for
	 * example element name, SmElement and SmType for elements), and unused slots stay null.
	 */
	private int[] kinds = new int[INITIAL_CAPACITY];
	private Object[] names = new Object[INITIAL_CAPACITY];
	private Object[] values = new Object[INITIAL_CAPACITY];
	private Object[] rests = new Object[INITIAL_CAPACITY];
	
	/**
	 * Number of records filled and the index of the next write; no method removes records, so it
	 * only grows.
	 */
	private int recordCount = 0;
	
    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlSequence#size()
     */
	public int size() {
		// Counts the items of the rebuilt sequence, not recordCount, so the answer depends on how
		// the Builder groups the recorded events.
		return replay().size();
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlSequence#isEmpty()
	 */
	public boolean isEmpty() {
		// Goes through size, so each call replays every record.
		return size() == 0;
	}


	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlSequence#isSingleton()
	 */
	public boolean isSingleton() {
		// Replays every record, just as isEmpty does.
		return (1 == size());
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlSequence#isNodeSet()
	 */
	public boolean isNodeSet() {
		// Always false, whatever the recorded events contain.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlSequence#isAtomSet()
	 */
	public boolean isAtomSet() {
		// Always false, whatever the recorded events contain.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlSequence#getItem(int)
	 */
	public XmlItem getItem(int index) throws ArrayIndexOutOfBoundsException {
		// Rebuilds the sequence from the recorded events on each call. Index bounds are checked
		// by the built sequence.
		return replay().getItem(index);
	}

	private XmlSequence replay() {
		Builder builder = new Builder();
		try {
			// Each call replays every recorded event into a new Builder, so every lookup costs
			// time in proportion to recordCount.
			serialize(builder);
		} catch (SAXException e) {
			// The callers declare no checked exception, so the SAXException is turned into an
			// unchecked one.
			throw new RuntimeException();
		}
		// A new sequence is built on each call, so items from two calls come from separate
		// Builders.
		return builder.getSequence();
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlSequence#serialize(com.tibco.xml.channel.sequence.XmlSequenceHandler)
	 */
	public void serialize(XmlSequenceHandler handler) throws SAXException {
		// Replays records in the order they were recorded; each cast relies on the recording
		// method having stored that kind's objects in the same slots.
		for (int i=0; i < recordCount; i++){
			int kind = kinds[i];
			switch (kind){
			case KIND_START_SEQUENCE:
				handler.startSequence();
				break;
			case KIND_END_SEQUENCE:
				handler.endSequence();
				break;
			case KIND_START_DOCUMENT:
				handler.startDocument();
				break;
			case KIND_END_DOCUMENT:
				handler.endDocument();
				break;
			case KIND_START_ELEMENT:
				handler.startElement((ExpandedName) names[i], (SmElement) values[i], (SmType) rests[i]);
				break;
			case KIND_END_ELEMENT:
				handler.endElement((ExpandedName) names[i], (SmElement) values[i], (SmType) rests[i]);
				break;
			case KIND_TYPED_TEXT:
				// The isCData flag is not recorded, so text is always replayed with false.
				handler.text((XmlTypedValue) values[i], false);
				break;
			case KIND_STRING_TEXT:
				handler.text((String) values[i], false);
				break;
			case KIND_ATOM:
				handler.atom((XmlAtomicValue) values[i]);
				break;
			case KIND_TYPED_ATTRIBUTE:
				handler.attribute((ExpandedName) names[i], (XmlTypedValue) values[i], (SmAttribute) rests[i]);
				break;
			case KIND_STRING_ATTRIBUTE:
				handler.attribute((ExpandedName) names[i], (String) values[i], (SmAttribute) rests[i]);
				break;
			case KIND_IGNORABLE_WHITESPACE:
				// Whitespace is likewise replayed with isCData false, whatever was passed when
				// recording.
				handler.ignorableWhitespace((String) values[i], false);
				break;
			case KIND_PROCESSING_INSTRUCTION:
				handler.processingInstruction((String) names[i], (String) values[i]);
				break;
			case KIND_COMMENT:
				handler.comment((String) values[i]);
				break;
			case KIND_PREFIX_MAPPING:
				handler.prefixMapping((String) names[i], (String) values[i]);
				break;
			case KIND_SKIPPED_ENTITY:
				handler.skippedEntity((String) names[i]);
				break;
				
			// Only reached when kinds holds a code that no recording method writes; the message
			// joins the class name and the code with no separator.
			default: 
				throw new RuntimeException(getClass().getName()+kind);
			}
		}
	}
	
	/*
	 * Automatically grow the save record data when needed. 
	 */
	private void grow()
	{
		// The zero-length check keeps the doubling from staying at zero; with the initial 32 the
		// first grow gives 64.
		final int newSize = kinds.length == 0 ? 1 : 2 * kinds.length;
		
		// KIND 
		final int[] oldKinds = kinds;
		kinds = new int[newSize];
		// The whole old array is copied, so existing records keep their indexes and the new tail
		// starts as zero or null.
		System.arraycopy(oldKinds,0,kinds,0,oldKinds.length);
		
		// NAME 
		final Object[] oldNames = names;
		names = new Object[newSize];
		System.arraycopy(oldNames,0,names,0,oldNames.length);
		
		// DATA 
		final Object[] oldData = values;
		values = new Object[newSize];
		System.arraycopy(oldData,0,values,0,oldData.length);
		
		// REST 
		final Object[] oldRest = rests;
		rests = new Object[newSize];
		System.arraycopy(oldRest,0,rests,0,oldRest.length);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.sequence.XmlSequenceHandler#startSequence()
	 */
	public void startSequence() throws SAXException
	{
		// Capacity check repeated in every recording method: when recordCount has reached the
		// array length the arrays are doubled before writing; the greater-than branch fails fast
		// if the count has somehow passed the capacity.
		if (recordCount == kinds.length)
		{
			grow();
		}
		else if (recordCount > kinds.length)
		{
			throw new RuntimeException();
		}
		
		// Only the kind is stored; serialize reads no other slot for sequence start and end
		// records.
		kinds[recordCount] = KIND_START_SEQUENCE;
		++recordCount;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.sequence.XmlSequenceHandler#endSequence()
	 */
	public void endSequence() throws SAXException
	{
		if (recordCount == kinds.length)
		{
			grow();
		}
		else if (recordCount > kinds.length)
		{
			throw new RuntimeException();
		}

		kinds[recordCount] = KIND_END_SEQUENCE;
		++recordCount;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.sequence.XmlSequenceHandler#startDocument()
	 */
	public void startDocument() throws SAXException
	{
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.sequence.XmlSequenceHandler#endDocument()
	 */
	public void endDocument() throws SAXException
	{
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.sequence.XmlSequenceHandler#startFragment()
	 */
	public void startFragment() throws SAXException
	{
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.sequence.XmlSequenceHandler#endFragment()
	 */
	public void endFragment() throws SAXException
	{
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.sequence.XmlSequenceHandler#atom(com.tibco.xml.data.primitive.XmlAtomicValue)
	 */
	public void atom(XmlAtomicValue value) throws SAXException
	{
		if (recordCount == kinds.length)
		{
			grow();
		}
		else if (recordCount > kinds.length)
		{
			throw new RuntimeException();
		}

		kinds[recordCount] = KIND_ATOM;
		// Only the value slot is set; the atom is replayed through handler.atom.
		values[recordCount] = value;
		
		++recordCount;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.sequence.XmlSequenceHandler#element(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.schema.SmElement, com.tibco.xml.schema.SmType, com.tibco.xml.data.primitive.XmlTypedValue, boolean)
	 */
	public void element(ExpandedName elementName, SmElement element, SmType type,
			XmlTypedValue value, boolean isNil) throws SAXException
	{
		//not used
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.sequence.XmlSequenceHandler#startElement(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.schema.SmElement, com.tibco.xml.schema.SmType)
	 */
	public void startElement(ExpandedName elementName, SmElement element, SmType type)
			throws SAXException
	{
		if (recordCount == kinds.length)
		{
			grow();
		}
		else if (recordCount > kinds.length)
		{
			throw new RuntimeException();
		}

		// Element name, SmElement and SmType go to the names, values and rests slots, which
		// serialize casts back in the same order.
		kinds[recordCount] = KIND_START_ELEMENT;
		names[recordCount] = elementName;
		values[recordCount] = element; //TODO this could possibly be null
		rests[recordCount] = type; //TODO this could possibly be null
		
		++recordCount;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.sequence.XmlSequenceHandler#endElement(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.schema.SmElement, com.tibco.xml.schema.SmType)
	 */
	public void endElement(ExpandedName elementName, SmElement element, SmType type)
			throws SAXException
	{
		if (recordCount == kinds.length)
		{
			grow();
		}
		else if (recordCount > kinds.length)
		{
			throw new RuntimeException();
		}

		// Stored in the same slot layout as a start record, so replay passes the same three
		// arguments to endElement.
		kinds[recordCount] = KIND_END_ELEMENT;
		names[recordCount] = elementName;
		values[recordCount] = element; //TODO this could possibly be null
		rests[recordCount] = type; //TODO this could possibly be null
		
		++recordCount;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.sequence.XmlSequenceHandler#namespace(java.lang.String, java.lang.String)
	 */
	public void namespace(String prefix, String namespaceURI)
			throws SAXException
	{
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.sequence.XmlSequenceHandler#attribute(com.tibco.xml.data.primitive.ExpandedName, java.lang.String, com.tibco.xml.schema.SmAttribute)
	 */
	public void attribute(ExpandedName attributeName, String value,
			SmAttribute type) throws SAXException
	{
		if (recordCount == kinds.length)
		{
			grow();
		}
		else if (recordCount > kinds.length)
		{
			throw new RuntimeException();
		}

		// Separate kinds for string and typed attributes let serialize call the same attribute
		// overload that was recorded.
		kinds[recordCount] = KIND_STRING_ATTRIBUTE;
		names[recordCount] = attributeName;
		values[recordCount] = value;
		rests[recordCount] = type;
		
		++recordCount;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.sequence.XmlSequenceHandler#attribute(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.data.primitive.XmlTypedValue, com.tibco.xml.schema.SmAttribute)
	 */
	public void attribute(ExpandedName attributeName, XmlTypedValue value,
			SmAttribute type) throws SAXException
	{
		if (recordCount == kinds.length)
		{
			grow();
		}
		else if (recordCount > kinds.length)
		{
			throw new RuntimeException();
		}

		// Typed attribute values stay as XmlTypedValue objects and are replayed without
		// conversion.
		kinds[recordCount] = KIND_TYPED_ATTRIBUTE;
		names[recordCount] = attributeName;
		values[recordCount] = value;
		rests[recordCount] = type;
		
		++recordCount;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.sequence.XmlSequenceHandler#text(java.lang.String, boolean)
	 */
	public void text(String value, boolean isCData) throws SAXException
	{
		if (recordCount == kinds.length)
		{
			grow();
		}
		else if (recordCount > kinds.length)
		{
			throw new RuntimeException();
		}

		// The names and rests slots are cleared explicitly; the isCData argument is dropped.
		kinds[recordCount] = KIND_STRING_TEXT;
		names[recordCount] = null;
		values[recordCount] = value;
		rests[recordCount] = null;
		
		++recordCount;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.sequence.XmlSequenceHandler#text(com.tibco.xml.data.primitive.XmlTypedValue, boolean)
	 */
	public void text(XmlTypedValue value, boolean isCData)
			throws SAXException
	{
		if (recordCount == kinds.length)
		{
			grow();
		}
		else if (recordCount > kinds.length)
		{
			throw new RuntimeException();
		}

		// If an index is out of range, the record count and the four array lengths are printed to
		// standard output and the same exception is rethrown.
		try{
			kinds[recordCount] = KIND_TYPED_TEXT;
			names[recordCount] = null;
			values[recordCount] = value;
			rests[recordCount] = null;
			++recordCount;
		} catch (ArrayIndexOutOfBoundsException e) {
			System.out.println("m_records    ="+recordCount);
			System.out.println("m_kind.length="+kinds.length);
			System.out.println("m_name.length="+names.length);
			System.out.println("m_data.length="+values.length);
			System.out.println("m_rest.length="+rests.length);
			throw e;
		}
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.sequence.XmlSequenceHandler#ignorableWhitespace(java.lang.String, boolean)
	 */
	public void ignorableWhitespace(String characters, boolean isCData)
			throws SAXException
	{
		if (recordCount == kinds.length)
		{
			grow();
		}
		else if (recordCount > kinds.length)
		{
			throw new RuntimeException();
		}

		// Whitespace text is kept in the values slot; isCData is not stored.
		kinds[recordCount] = KIND_IGNORABLE_WHITESPACE;
		names[recordCount] = null;
		values[recordCount] = characters;
		rests[recordCount] = null;
		
		++recordCount;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.sequence.XmlSequenceHandler#processingInstruction(java.lang.String, java.lang.String)
	 */
	public void processingInstruction(String target, String data)
			throws SAXException
	{
		if (recordCount == kinds.length)
		{
			grow();
		}
		else if (recordCount > kinds.length)
		{
			throw new RuntimeException();
		}

		// The target is kept in names and the data in values, matching the order serialize passes
		// them back.
		kinds[recordCount] = KIND_PROCESSING_INSTRUCTION;
		names[recordCount] = target;
		values[recordCount] = data;
		rests[recordCount] = null;
		
		++recordCount;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.sequence.XmlSequenceHandler#comment(java.lang.String)
	 */
	public void comment(String comment) throws SAXException
	{
		if (recordCount == kinds.length)
		{
			grow();
		}
		else if (recordCount > kinds.length)
		{
			throw new RuntimeException();
		}

		// Comment text is kept in values; the other slots are cleared.
		kinds[recordCount] = KIND_COMMENT;
		names[recordCount] = null;
		values[recordCount] = comment;
		rests[recordCount] = null;

		++recordCount;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
	 */
	public void setDocumentLocator(Locator locator)
	{
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.sequence.XmlSequenceHandler#prefixMapping(java.lang.String, java.lang.String)
	 */
	public void prefixMapping(String prefix, String uri) throws SAXException
	{
		if (recordCount == kinds.length)
		{
			grow();
		}
		else if (recordCount > kinds.length)
		{
			throw new RuntimeException();
		}

		// The prefix is kept in names and the URI in values; serialize replays them as
		// prefixMapping in that order.
		kinds[recordCount] = KIND_PREFIX_MAPPING;
		names[recordCount] = prefix;
		values[recordCount] = uri;
		rests[recordCount] = null;
		
		++recordCount;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
	 */
	public void skippedEntity(String name) throws SAXException
	{
		if (recordCount == kinds.length)
		{
			grow();
		}
		else if (recordCount > kinds.length)
		{
			throw new RuntimeException();
		}

		// Only the entity name is stored, in the names slot, which is the one serialize reads for
		// this kind.
		kinds[recordCount] = KIND_SKIPPED_ENTITY;
		names[recordCount] = name;
		values[recordCount] = null;
		rests[recordCount] = null;

		++recordCount;
	}

}
