package com.tibco.xml.data.primitive;

import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

import java.util.Enumeration;

/**
 * An XPath 2.0 node.
 */
public interface XmlNode extends XmlItem, XmlLexicalContext {

    /**
     * Return the type of this node.
     * @return the type of this node
     */
    public XmlNodeKind getNodeKind();

    /**
     * This method returns the name for element and attribute nodes.
     * Unnamed nodes (text, etc ..) should return null.
     *
     * @return ExpandedName
     */
    public ExpandedName getName();
    
    /**
     * This method returns the prefix for element and attribute nodes.
     * Unnamed nodes (text, etc ..) should return null.
     *
     * @return String
     */
    public String getPrefix();

    /**
     * Get the stringValue of the node.
     * This method is allowed to return null.
     * @return the stringValue of the node.
     */
    public String getStringValue();
    
   /**
     * Get the stringValue given a nodeTest.
     * This method is allowed to return null.
     * @return the stringValue of the node or null.
     */
    public String getStringValue(XmlNodeTest nodeTest);
    
    /**
     * To get a serialized form of TypedValue use 
     * <code>
     * getTypedValue().getSerializedForm(node)</code>
     * 
     * @return the typed value
     * @see #getStringValue()
     * @see XmlTypedValue
     */
    public XmlTypedValue getTypedValue();

	/**
	 * Interface methods are implicitly public and abstract, so this has the same visibility as the
	 * documented methods.
	 */
	public boolean isLexical();

    /**
     * The data declaration of this node.
     * @return SmDataComponent
     */
    public SmDataComponent getDeclaration();

    /**
     * The type associated with this node.
     * @return SmType
     */
    public SmType getType();

    public String getAttributeStringValue(ExpandedName attname);
    public XmlTypedValue getAttributeTypedValue(ExpandedName attname);

    /**
     * The names of the attributes of this node.
     * @return Enumeration
     */
    public Enumeration getAttributeNames();
	
    /**
     * Without modifiers these are still public; together with the setters below they let callers
     * change a node after creation, so changes are seen by every holder of that node.
     */
    int getIndex();
    void setIndex(int theIndex);
    
    /**
     * update the stringValue for this node
     * @param stringValue
     */
    void setStringValue(String stringValue);
    
    /**
     * update the typedValue for this node
     *
     * @param value the new typed value
     */
    void setTypedValue(XmlTypedValue value);
}
