/*
 * Records one start-element event as its name, element declaration and type, so that replay can
 * send an identical startElement call to any consumer.
 */
package com.tibco.xml.channel.sequence.items;

import com.tibco.xml.channel.sequence.SequenceItem;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

import org.xml.sax.SAXException;

public class StartElementItem implements SequenceItem {

	private final ExpandedName name;
	private final SmElement element;
	private final SmType type;
	/**
	 * @see SequenceItem#replay(XmlSequenceHandler)
	 */
	public void replay(XmlSequenceHandler consumer) throws SAXException { 
	   consumer.startElement(name, element, type);
	}
	/**
	 * @see SequenceItem#getName()
	 */
	public ExpandedName getName() {
	   return name;
	}
	/**
	 * @see SequenceItem#getValue()
	 */
	public XmlTypedValue getValue() { 
	   // A start-element item holds no value, so any caller that asks every item for its value
	   // gets this exception for start elements instead of null.
	   throw new UnsupportedOperationException();
	}
	
	public StartElementItem(ExpandedName name, SmElement element, SmType type) {
		this.name = name;
		this.element = element;
		this.type = type;
	}
}
