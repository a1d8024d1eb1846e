/*
 * Lets the inherited validating content handler receive sequence events. Sequence and fragment
 * boundaries are ignored, and each whole element or atomic value becomes the start, text and end
 * calls the superclass already validates. The constructors only pass their arguments on to the
 * matching superclass constructors.
 */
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

class ValidatingSequenceHandler extends Validator_XmlContent_Remark_ExternalCache implements XmlSequenceHandler {

    public ValidatingSequenceHandler() {
	}

	public ValidatingSequenceHandler(XmlContentHandler nextHandler) {
		super(nextHandler);
	}

	public ValidatingSequenceHandler(XmlCursor errorReportingCursor) {
		super(errorReportingCursor);
	}

	public ValidatingSequenceHandler(XmlCursor errorReportingCursor, XmlContentHandler nextHandler) {
		super(errorReportingCursor, nextHandler);
	}

	public ValidatingSequenceHandler(XmlCursor errorReportingCursor, XmlContentHandler nextHandler, boolean validateFragment) {
		super(errorReportingCursor, nextHandler, validateFragment);
	}

	public void startSequence() throws SAXException {
    }

    public void endSequence() throws SAXException {
    }

    public void startFragment() throws SAXException {
    }

    public void endFragment() throws SAXException {
    }

    /**
     * Replays one complete element as startElement, text, endElement; endElement sits in finally
     * so it runs even when text throws, keeping start and end calls paired in the validator.
     */
    public void element(ExpandedName elementName, SmElement elementDeclaration, SmType type, XmlTypedValue content, boolean mixedContent) throws SAXException {
		startElement( elementName, elementDeclaration, type);
		try {
			text( content,  mixedContent);
		} finally {
			endElement( elementName, elementDeclaration, type);
		}
    }

    public void atom(XmlAtomicValue atomicValue) throws SAXException {
    	// An atomic value becomes non-mixed text inside whichever element is currently open.
    	text(atomicValue, false);
    }

}
