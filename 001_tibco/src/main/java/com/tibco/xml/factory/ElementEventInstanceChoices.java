/*
 * Lets an instance-choices object follow generation: XmlInstanceFactory calls these methods after
 * sending each element start, element end and attribute to its content handler.
 */
package com.tibco.xml.factory;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmType;

public interface ElementEventInstanceChoices extends XmlInstanceChoices
{
  public void onStartElement(ExpandedName en,SmElement elem,SmType type)
    throws SmException;
  public void onEndElement(ExpandedName en,SmElement elem,SmType type)
    throws SmException;
  public void onAttribute(ExpandedName en,XmlTypedValue val,SmAttribute attr)
    throws SmException;
}
