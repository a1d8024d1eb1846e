package com.tibco.xml.datamodel.appl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;

import java.util.Iterator;

/**
 * The application interface for non-xml models to provide access an XML tree view.
 */
public interface XmlApplicationObject {
	
	
	/**
	 * Get the name of this node, in element or attribute fashion
	 */
	public ExpandedName getApplicationObjectName();
	
	
	/**
	 * Get the children of this node. The returned XmlApplicationObjects must
	 * not be null.
	 */
	public XmlApplicationObject [] getApplicationObjectChildren();
	
	
	/**
	 * Get the parent of this object. If it has no parent, return null
	 */
	public XmlApplicationObject getApplicationObjectParent();
	
	
	/**
	 * Get the node kind of this node (element, document or attribute)
	 */
	public XmlNodeKind getApplicationObjectNodeKind();
	

	/**
	 * Get a list of all names attribues for this application object. Must not be null
	 */
	public ExpandedName [] getApplicationObjectAttributes();
	
	/**
	 * Get the attribute value for one of the attributes for this node
	 */
	public XmlTypedValue getApplicationObjectAttributeValue(ExpandedName attributeName);
	
	/**
	 * Set the attribute value for one of the attributes for this node
	 */
	public void setApplicationObjectAttributeValue(ExpandedName attributeName, XmlTypedValue attributeValue);
	
	
	/**
	 * Get the "value" of this application object. This method must not return null
	 */
	public XmlTypedValue getApplicationObjectTypedValue();
	
	/**
	 * Similarly, set the value
	 */
	public void setApplicationObjectTypedValue(XmlTypedValue value);
	
	
	/**
	 * Get an iterator of String prefixes which are the local namepsace declarations attached to this node
	 * - especially used for serialization
	 */
	public Iterator getApplicationObjectLocalPrefixes();
	
	
	/**
	 * Get the namespace URI for a previously mentioned namespace. The input is a prefix. This method
	 * must always return a non-null value for prefixes retrieved by getApplicationObjectLocalPrefixes()
	 */
	public String getApplicationObjectNamespaceForPrefix(String prefix);

	
	/**
	 * Override setting the namespace on an application object. Should be implemented to handle the requirements of
	 * the underlying application object model.
	 */
	public void setApplicationObjectNamespace(String prefix, String uri);
	
	
	/**
	 * Override removing a namespace for an application object. Should be implemented to handle the requirements of
	 * the underlying application object model.
	 */
	public void removeApplicationObjectNamespace(String prefix);
}
