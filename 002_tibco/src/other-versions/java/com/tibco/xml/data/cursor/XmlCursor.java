package com.tibco.xml.data.cursor;

import com.tibco.xml.data.node.XmlProps;
import com.tibco.xml.data.node.XmlTypes;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

/**
 * A cursor on XML values for inspecting or building the InfoSet.
 * The navigation methods move the cursor between nodes; the building methods create
 * new nodes relative to the current node.
 * @see com.tibco.xml.schema.SmDataComponent
 */
public interface XmlCursor extends XmlProps, XmlTypes, XmlTreeNode, Cloneable {
	/** Position for {@link #getPosition()} is unknown. */
	int POSITION_UNKNOWN = -1;

	/** Special position value, distinct from {@link #POSITION_UNKNOWN}. */
	int POSITION_UNIQUE = -2;

	/**
	 * @return The node type of the current node on which the XmlCursor is selected.
	 */
	short getNodeType();

	/**
	 * Sets the value of the current node as a string.
	 */
	void setStringValue(String v);

	/**
	 * Sets the value of the current node as a typed value.
	 */
	void setTypedValue(XmlTypedValue tValue);

	/**
	 * Sets the declaration of the current node.
	 */
	void setDeclaration(SmDataComponent declaration);
	/**
	 * Sets the schema type of the current node. XmlCursor4Stream applies it only to element nodes,
	 * silently ignores it for other kinds, and stores XSDL.UNTYPED_ANY when given null.
	 */
	void setType(SmType t);
	/**
	 * Gets the validity property of the current node.
	 */
	XmlValidity getValidity();
	/**
	 * Sets the validity that getValidity() returns. XmlCursor4Stream accepts it only on element
	 * and attribute nodes and throws UndefinedPropertyException for any other kind.
	 */
	void setValidity(XmlValidity valid);
	
	/**
	 * Records the source line of the current node. XmlCursor4Stream's getLineNumber() and
	 * getColumnNumber() always return -1, so this value may not be read back.
	 */
	void setLineNumber (int lineNumber);
	void setColumnNumber (int columnNumber);
	
    /**
     * Gets the position of this node relative to its parent.
	 * @return The position of the node, {@link #POSITION_UNKNOWN} or {@link #POSITION_UNIQUE}.
	 */
    int getPosition();
	
	/**
	 * @return True if the current node has attributes.
	 */
	boolean hasAttributes();

	/**
	 * @return True if the current node has children.
	 */
	boolean hasChildren();
	
	// Attributes
	
	/**
	 * Sets an attribute with the specified name. A new attribute will be created if one with the
	 * specified name does not exist. The value is set as the string value.
	 * @param name The name of the attribute.
	 * @param value The string value of the attribute.
	 */
	void setAttributeStringValue(ExpandedName name, String value);

	/**
	 * Sets an attribute with the specified name. A new attribute will be created if one with the
	 * specified name does not exist. The value is set as the typed value.
	 * @param name The name of the attribute.
	 * @param value The typed value of the attribute.
	 * @param decl The schema declaration for the attribute.
	 */
	void setAttributeTypedValue(ExpandedName name, XmlTypedValue value, SmAttribute decl);

	/**
	 * Sets an attribute with the specified name. A new attribute will be created if one with the
	 * specified name does not exist. The value is set as the typed value. No schema declaration will
	 * be set on the attribute.
	 * @param name The name of the attribute.
	 * @param value The typed value of the attribute.
	 */
	void setAttributeTypedValue(ExpandedName name, XmlTypedValue value);

	/**
	 * Moves the cursor to the attribute with the given name of the current node;
	 * otherwise does nothing and returns false.
	 * @return True if the cursor was moved successfully.
	 */
	boolean moveToAttribute(ExpandedName name);

	/**
	 * Moves the cursor to the first attribute of the current node;
	 * otherwise does nothing and returns false.
	 * @return True if the cursor was moved successfully.
	 */
	boolean moveToFirstAttribute();

	/**
	 * Moves the cursor to the next attribute.
	 * If there is no further attribute, returns false without moving.
	 * @return True if the cursor was moved successfully.
	 */
	boolean moveToNextAttribute();

	/**
	 * Moves the cursor to the namespace node with the given prefix of the current node;
	 * otherwise does nothing and returns false.
	 * @return True if the cursor was moved successfully.
	 * @see com.tibco.xml.data.primitive.NamespaceToPrefixResolver
	 */
	boolean moveToNamespace(String prefix);

    /**
     * Move the cursor to the first xmlns namespace definition child of the current node;
     * otherwise does nothing and returns false.
     * @return True if the cursor was moved successfully.
     * @see com.tibco.xml.data.primitive.NamespaceToPrefixResolver
     */
    boolean moveToFirstNamespace();

    /**
     * Move the cursor to the next xmlns namespace definition of the current node.
     * If there is no further declaration, returns false without moving.
     * @return True if the cursor was moved successfully.
     * @see com.tibco.xml.data.primitive.NamespaceToPrefixResolver
     */
    boolean moveToNextNamespace();

	/**
	 * Moves the cursor to the first child of the current node.
	 * @return True if the cursor was moved successfully.
	 */
	boolean moveToFirstChild() throws UnsupportedOperationException;

	/**
	 * Moves the cursor to the next sibling of the current node.
	 * @return True if the cursor was moved successfully.
	 */
	public boolean moveToFollowingSibling();

	/**
	 * Moves the cursor to the last child of the current node.
	 */
	public boolean moveToLastChild();

	/**
	 * Moves the cursor to the previous sibling of the current node.
	 */
	public boolean moveToPrecedingSibling();

    /**
	 * Move the current XmlCursor to its parent.
	 * If the XmlCursor is a node that has no parent, then it does nothing and returns
	 * false. Otherwise back up one level to its parent and return true.
	 *
	 * @return True if the XmlCursor was moved successfully.
	 */
	boolean moveToParent();

	/**
	 * Move the cursor to the root.
	 */
	void moveToRoot();

	/**
	 * Returns a copy of this XmlCursor.
	 * @return A copy of this XmlCursor.
	 */
	Object clone();

	///////////////////////////////////////////
	//	Building methods
	////////////////////////////////////////////

	/**
	 * Starts a new document. The cursor will become the document node of the document.
	 * @param baseURI The baseURI for the document.
	 */
    void newDocument(String baseURI);

	/**
   * Creates an element with the specified name.
   * @param name The name of the element.
   * @param baseURI The baseURI of the element.
   * @param value The value to set the element.
   */
    void createElement(ExpandedName name, String baseURI, XmlCursor value);

   /**
   * Creates a text node.
   * @param string The string value of the text node.
   */
    void createText(String string, XmlCursor value);

   /**
   * Creates a text node.
   * @param tValue The typed value of the text node.
   */
    void createText(XmlTypedValue tValue, XmlCursor value);

	/**
	 * Sets the xmlns namespace for the current element.
	 * @param prefix The prefix for the namespace.
	 * @param namespace The namespace value for the namespace.
	 */
  	public void setPrefixMapping(String prefix, String namespace);

   /**
   * Creates a comment node.
   * @param string The comment value of the comment node.
   */
  public void createComment(String string, XmlCursor inputValue);

   /**
   * Creates a processing instruction node.
   * @param name The name of the processing instruction node.
   * @param string The value of the processing instruction node.
   */
  public void createProcessingInstruction(String name, String string, XmlCursor inputValue);

  /**
   * Removes this node.
   */
  public void remove();

}
