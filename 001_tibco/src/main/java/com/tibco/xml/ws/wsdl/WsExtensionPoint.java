package com.tibco.xml.ws.wsdl;

import com.tibco.xml.data.primitive.ExpandedName;

import java.util.Iterator;

/**
 * Used by other components to allow extensibility of the model by arbitrary
 * XML elements and attributes.
 */
public interface WsExtensionPoint extends WsComponent
 {
  /**
   * Gets the extension elements.
   * @return extension elements. The elements are of type {@link WsExtensionElement}.
   */
  public Iterator getExtensionElements();

  /**
   * Gets the extension element with the specified name.
   * {@link #getExtensionElements(ExpandedName)} returns all elements with that name.
   * @param name - the name of the extension element.
   * @return the extension element. Null if none.
   */
  public WsExtensionElement getExtensionElement(ExpandedName name);

  /**
   * Gets the extension elements with the specified name.
   * @param name - the name of the extension element.
   * @return the extension elements. The elements are of type
   * {@link WsExtensionElement}.
   */
  public Iterator getExtensionElements(ExpandedName name);

  /**
   * Gets the extension attributes.
   * @return extension attributes. The elements are of type
   * {@link WsExtensionAttribute}.
   */
  public Iterator getExtensionAttributes();

  /**
   * Gets the extension attribute with the specified name.
   * @param name - the name of the extension attribute.
   * @return the extension attribute. Null if none.
   */
  public WsExtensionAttribute getExtensionAttribute(ExpandedName name);
 }
