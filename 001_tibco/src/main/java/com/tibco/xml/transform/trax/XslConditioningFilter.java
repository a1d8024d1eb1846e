package com.tibco.xml.transform.trax;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.validation.helpers.Validator_XmlContent_Remark_ExternalCache;

import org.xml.sax.SAXException;

/**
 * Convert an XSLT SequenceHandler event stream 
 * into an xml content handler event stream.
 * <p>Sequence and fragment boundaries are ignored; atomic values are passed on as text
 * and simple elements as start, text and end events.
 */

class XslConditioningFilter
	extends Validator_XmlContent_Remark_ExternalCache
	implements XmlSequenceHandler {
	
	/**
	 * Ignore
	 */
	public void startSequence() throws SAXException {
		// ignore
	}

	/**
	 * Ignore
	 */
	public void endSequence() throws SAXException {
		// ignore
	}
	
	/**
	 * Ignore
	 */
	public void startFragment() throws SAXException {
		// ignore
	}

	/**
	 * Ignore
	 */
	public void endFragment() throws SAXException {
		// ignore
	}

	/**
	 * endElement runs in finally, so start and end stay paired even when text throws. The
	 * exception still propagates afterwards.
	 */
	public void element(ExpandedName elementName, SmElement elementType, SmType type, XmlTypedValue textValue,
		boolean count) throws SAXException {
		startElement(elementName, elementType, type);
		try {
			// The boolean parameter is passed through as the needCopy argument of text.
			text(textValue, count);
		}
		finally {
			endElement(elementName, elementType, type);
		}
	}
	
	public void atom(XmlAtomicValue atomicValue) throws SAXException {
		// Atomic values become text with needCopy false, and no surrounding element is emitted.
		text(atomicValue, false);
	}


	//
	//	Constructor(s) 
	//	
		
    public XslConditioningFilter() {
        super();
    }

    public XslConditioningFilter(XmlContentHandler handler) {
        super(handler);
    }

    public XslConditioningFilter(XmlCursor cursor) {
        super(cursor);
    }

    public XslConditioningFilter(XmlCursor cursor, XmlContentHandler handler) {
        super(cursor, handler);
    }

    /**
     * All constructors delegate directly to the base validator. The boolean argument is passed
     * through without being interpreted here.
     */
    public XslConditioningFilter(XmlCursor cursor, XmlContentHandler handler, boolean flag) {
        super(cursor, handler, flag);
    }
	
}
