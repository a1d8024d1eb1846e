package com.tibco.xml.ws.wsdl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

/**
 * Represents a message part.
 */
public interface WsMessagePart extends WsExtensionPoint
 {
  /**
   * Gets the name of the type associated with this message part
   * @return the name of the type associated with this part, or null if the
   * part was declared as an element.
   */
  public ExpandedName getTypeName();
  
  /**
   * Gets the type associated with this message part.
   * @return the type for this message part. Null if none.
   */
  public SmType getType();

  /**
   * Gets the name of the element associated with this message part.
   * @return the name of the element associated with this part, or null if the
   * part was declared as a type.
   */
  public ExpandedName getElementName();
  
  /**
   * Gets the element associated with this message part.
   * @return the element for this message part. Null if none.
   */
  public SmElement getElement();
 }
