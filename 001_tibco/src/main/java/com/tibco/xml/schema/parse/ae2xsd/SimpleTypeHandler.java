/*
 * Builds a sequence type with one item particle. At the first child it registers handlers for the
 * max-length and element-type children, then declares and registers a type marked isSequence. As
 * those children close, their bounds and item type are recorded. endElement makes the item element
 * (named "sequence" in compatible mode, else "item") with minOccurs 0 and adds it to the type,
 * declaring the type there if no child came.
 */
package com.tibco.xml.schema.parse.ae2xsd;

import com.tibco.xml.channel.stream.ShallowXmlStreamHandler;
import com.tibco.xml.channel.stream.helpers.TextAccumulator;
import com.tibco.xml.channel.stream.impl.ShallowXmlStreamHandlerBase;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.tns.parse.TnsErrorSeverity;

import org.xml.sax.SAXException;

/**
 * Handles sequence types.
 * This converts into a type whose content model holds a single item particle.
 */
class SimpleTypeHandler extends TypeDeclarer {
	
	/**
	 * Resource key for the warning given when no element type was specified.
	 */
	static final String noElementTypeKey = "no_elementType";
	static final String sequenceKey = "sequence";
	static final String itemKey = "item";
    
    public ShallowXmlStreamHandler startChildElement() {
		// The component exists after the first child, so setup runs only once.
		if (getCurrentComponent() == null) {
			childHandlers.put(xsd.maxLengthName, new TextAccumulator());
			childHandlers.put(xsd.elementTypeName, new ScalarRefHandler(xsd, xsd.sequenceName, (String)attributeValues.get(SchemaBuildHandler.familyAttr)));
			
			// Defaults are an unbounded item with no type, in case the matching children never
			// appear.
			maxOccurs = Integer.MAX_VALUE;
			elementType = null;
			addSequenceType();
		}
        return super.startChildElement();
    }
	
	private void addSequenceType() {
		declareType(true, true, sequenceKey);
		
		MutableType sequence = getType();
		sequence.setBaseType(null);

		if (xsd.compatibleMode) {
			sequence.addForeignAttribute(createAe2xsdAttribute("sequenceName", (String) attributeValues.get(SchemaBuildHandler.nameAttr)));
		}

		sequence.addForeignAttribute(createAe2xsdAttribute("isSequence", "true"));
		xsd.registerType(sequence);
	}

	/**
	 * 
	 * @see ShallowXmlStreamHandler#endChildElement(com.tibco.xml.channel.stream.ShallowXmlStreamHandler)
	 */
	public void endChildElement(ShallowXmlStreamHandler handler) {
		ExpandedName childName = m_cursor.getName();
		if (childName.equals(xsd.maxLengthName)) {
			String maxLenStr = ((TextAccumulator)handler).getText();
			// Unparsable text comes back as Integer.MIN_VALUE, which is the only negative result.
			// For "abc" that becomes unbounded and a message is printed.
			maxOccurs = parseMaxOccurs(maxLenStr);
			if (maxOccurs < 0) {
				maxOccurs = Integer.MAX_VALUE;
				System.err.println("Unreadable "+xsd.maxLengthName+": \""+maxLenStr+"\"");
			}
		} else if (childName.equals(xsd.elementTypeName)) {
			elementType = ((SchemaBuildHandler)handler).getType();
		} else {
			super.endChildElement(handler);
		}
	}

	/* (non-Javadoc)
	 * @see TypeDeclarer#endElement()
	 */
	public void endElement() throws SAXException {
		//now add our sub elements to this model group
		MutableType elementType = this.elementType;
	
		int minOccurs = 0;
		int maxOccurs;

		minOccurs = 0;
		maxOccurs = this.maxOccurs;
		
		// A max length of 0 means unbounded: "0" gives maxOccurs Integer.MAX_VALUE.
		if (this.maxOccurs == 0) {
			maxOccurs = Integer.MAX_VALUE;
			minOccurs = 0;
		}

		// create the item/sequence element
		MutableElement item = createElement(false);
		item.setName(xsd.compatibleMode ? sequenceKey : itemKey);
		item.setType(elementType);
		// When no element-type child closed, the item falls back to anyType and carries a warning
		// with the current position.
		if(elementType == null) {
			item.setType(XSDL.ANY_TYPE);
			item.addError(TnsErrorSeverity.WARNING, "com.tibco.xml.schema.parse.ae.rsc.AE2XSD", noElementTypeKey, (Object[]) null, getLineNumber(), getColumnNumber());
		}
		MutableParticle particle = createParticle(minOccurs, maxOccurs, item);
		// An element with no children never went through startChildElement's setup, so the type is
		// declared here.
		if (getCurrentComponent() == null) { //add partial SequenceType if no elementType was specified
			addSequenceType();
		}
		((MutableModelGroup)getType().getContentModel()).addParticle(particle);
	}
	
	/**
	 * Parse a maxlen or minlen element.
	 * @param input the text to parse
	 * @return Integer.MIN_VALUE if the text is not a number
	 */
	protected static int parseMaxOccurs(String input) {
		// The text is parsed as a long so that large numbers map to unbounded instead of failing.
		// "10" gives 10, "-5" and "5000000000" give Integer.MAX_VALUE, and "" gives
		// Integer.MIN_VALUE.
		try {
			long maxOccurs = Long.parseLong(input);
			if (maxOccurs < 0 || maxOccurs > Integer.MAX_VALUE)
				return Integer.MAX_VALUE;
			return (int) maxOccurs;
		} catch (NumberFormatException e) {
			return Integer.MIN_VALUE;
		}
	}
	
	private int maxOccurs;
	private MutableType elementType;

	public SimpleTypeHandler(ShallowXmlStreamHandlerBase xsdHandler, ExpandedName eleName) {
		super(xsdHandler, eleName);
		currentName = xsd.sequenceName;
	}
}
