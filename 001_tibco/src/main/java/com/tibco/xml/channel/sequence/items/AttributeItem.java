/*
 * Records one attribute event as its name, typed value and schema declaration, so that it can
 * later be replayed to any XmlSequenceHandler as the same attribute call.
 */
package com.tibco.xml.channel.sequence.items;

import com.tibco.xml.channel.sequence.SequenceItem;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmAttribute;

import org.xml.sax.SAXException;

public class AttributeItem implements SequenceItem {
	private final ExpandedName name;
	private final XmlTypedValue value;
	private final SmAttribute attribute;
	
   /**
    * @see SequenceItem#replay(XmlSequenceHandler)
    */
   public void replay(XmlSequenceHandler consumer) throws SAXException {
       // Replay always uses the typed attribute overload, even when the item was built from a
       // string.
       consumer.attribute(name, value, attribute);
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
      return value;
   }

	/**
	 * The string is wrapped once, here, in an XmlUntypedAtomicValue, so getValue and every replay
	 * see that same typed object.
	 */
	public AttributeItem(ExpandedName name, String stringValue, SmAttribute attribute) {
		this.name = name;
		this.value = new XmlUntypedAtomicValue(stringValue);
		this.attribute = attribute;
	}

	public AttributeItem(ExpandedName name, XmlTypedValue value, SmAttribute attribute) {
		this.name = name;
		this.value = value;
		this.attribute = attribute;
	}
}
