package com.tibco.xml.channel.sequence;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;

import org.xml.sax.SAXException;

/**
 * A recorded item of an XML sequence that can be replayed.
 */
public interface SequenceItem {

   /**
    * Replay this item to an {@link XmlSequenceHandler}.
    * 
    * @param consumer where to send this item.
    * @throws SAXException if the consumer fails
    */
   public void replay(XmlSequenceHandler consumer) throws SAXException;

   /**
    * Obtain the (optional) name of this item.
    * 
    * @return the ExpandedName
    */
   public ExpandedName getName();

   /**
    * Obtain the (optional) value of this item.
    * 
    * @return the XmlTypedValue
    */
   public XmlTypedValue getValue();
}
