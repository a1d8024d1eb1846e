/*
 * Exposes one named attribute of an owner application object as an application object of its own,
 * so that ApplicationObjectXiNode.loadAttributes can wrap each attribute name in a node. It stores
 * no value: reads and writes of the typed value go to the owner's attribute accessors, keyed by
 * the name, so a change shows through at once in both directions. As a leaf it reports the
 * ATTRIBUTE kind, no attributes, children or local prefixes, and a null parent. The wrapping node
 * gets its parent from loadAttributes instead, which marks the parent as loaded, so this null is
 * never consulted.
 */
package com.tibco.xml.datamodel.appl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;

import java.util.Iterator;

/**
 * Represents access to an attribute of an application object,
 * on behalf of ApplicationObjectXiNode.
 * 
 */
final class AttributeApplicationObject implements XmlApplicationObject {

  /**
   * Holds the real attribute value; every read and write of the value passes through this owner.
   */
  private final XmlApplicationObject owner;

  private final ExpandedName name;

  public AttributeApplicationObject(XmlApplicationObject owner,
      ExpandedName name) {
    super();
    this.owner = owner;
    this.name = name;
  }

  /**
   * @see XmlApplicationObject#getApplicationObjectAttributes()
   */
  public ExpandedName[] getApplicationObjectAttributes() {
    // Returns an empty array, not null, so callers can iterate without a null check.
    return new ExpandedName[0];
  }

  /**
   * @see XmlApplicationObject#getApplicationObjectAttributeValue(ExpandedName)
   */
  public XmlTypedValue getApplicationObjectAttributeValue(ExpandedName name) {
    return null;
  }

  /**
   * @see XmlApplicationObject#setApplicationObjectAttributeValue(ExpandedName,XmlTypedValue)
   */
  public void setApplicationObjectAttributeValue(ExpandedName name,
      XmlTypedValue value) {
    return;
  }

  /**
   * @see XmlApplicationObject#getApplicationObjectChildren()
   */
  public XmlApplicationObject[] getApplicationObjectChildren() {
    return new XmlApplicationObject[0];
  }

  /**
   * @see XmlApplicationObject#getApplicationObjectLocalPrefixes()
   */
  public Iterator getApplicationObjectLocalPrefixes() {
    return Iterators.EMPTY;
  }

  /**
   * @see XmlApplicationObject#getApplicationObjectNodeKind()
   */
  public XmlNodeKind getApplicationObjectNodeKind() {
    return XmlNodeKind.ATTRIBUTE;
  }

  /**
   * @see XmlApplicationObject#getApplicationObjectName()
   */
  public ExpandedName getApplicationObjectName() {
    return name;
  }

  /**
   * @see XmlApplicationObject#getApplicationObjectNamespaceForPrefix(String)
   */
  public String getApplicationObjectNamespaceForPrefix(String prefix) {
    return null;
  }

  public void setApplicationObjectNamespace(String prefix, String uri) {
    return;
  }

  public void removeApplicationObjectNamespace(String prefix) {
    return;
  }

  /**
   * @see XmlApplicationObject#getApplicationObjectParent()
   */
  public XmlApplicationObject getApplicationObjectParent() {
    // Flat list of attributes
    return null;
  }

  /**
   * @see XmlApplicationObject#getApplicationObjectTypedValue()
   */
  public XmlTypedValue getApplicationObjectTypedValue() {
    // For an attribute named x on owner o, this returns o.getApplicationObjectAttributeValue(x),
    // fetched on each call rather than cached.
    return owner.getApplicationObjectAttributeValue(name);
  }

  /**
   * @see XmlApplicationObject#setApplicationObjectTypedValue(XmlTypedValue)
   */
  public void setApplicationObjectTypedValue(XmlTypedValue value) {
    owner.setApplicationObjectAttributeValue(name, value);
  }

}
