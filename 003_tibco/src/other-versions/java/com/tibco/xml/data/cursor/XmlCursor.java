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
 * A read and write cursor over an XML tree. Cursors are Cloneable, so a position can be saved and
 * moved independently.
 */
public interface XmlCursor extends XmlProps, XmlTypes, XmlTreeNode, Cloneable {

    short getNodeType();

    @Override
    void setStringValue(String p_value);
    @Override
    void setTypedValue(XmlTypedValue p_value);

    void setDeclaration(SmDataComponent p_value);
    void setType(SmType p_value);

    XmlValidity getValidity();
    void setValidity(XmlValidity p_value);

    void setLineNumber(int p_value);
    void setColumnNumber(int p_value);

    /**
     * Both sentinels are negative. Callers must test for them before using getPosition() as an
     * index.
     */
    int POSITION_UNKNOWN = -1;
    int POSITION_UNIQUE = -2;

    // Returns the position of the current node, or POSITION_UNKNOWN / POSITION_UNIQUE.
    int getPosition();


    boolean hasAttributes();
    boolean hasChildren();


    void setAttributeStringValue(ExpandedName p_name, String p_value); // A String based value

    void setAttributeTypedValue(ExpandedName p_name, XmlTypedValue p_value, SmAttribute p_template);

    void setAttributeTypedValue(ExpandedName p_name, XmlTypedValue p_value);

    /**
     * The moveTo methods return false when the target does not exist; callers should check the
     * result before reading from the new node.
     */
    boolean moveToAttribute(ExpandedName p_name);

    boolean moveToFirstAttribute();
    boolean moveToNextAttribute();



    boolean moveToNamespace(String p_name);

    boolean moveToFirstNamespace();
    boolean moveToNextNamespace();



    /**
     * Declared to throw so that cursors which keep no child nodes can refuse this move.
     */
    boolean moveToFirstChild() throws UnsupportedOperationException;



    boolean moveToFollowingSibling();


    boolean moveToLastChild();

    boolean moveToPrecedingSibling();

    // for the child to move to its parent
    boolean moveToParent();

    // for the child to move to the root element of the document
    void moveToRoot();




    /**
     * Returns Object, so callers cast back to the cursor type.
     */
    Object clone();




    /**
     * Purpose: Start a new document
     * @param p_uri The URI (for reference or such purposes)
     */
    void newDocument(String p_uri);

    /**
     * Purpose: Build an element
     * @param p_name The name of the new element
     * @param p_baseURI The base URI
     * @param p_position The position where the element is to be inserted
     */
    void createElement(ExpandedName p_name, String p_baseURI, XmlCursor p_position);

    /**
     * Purpose: Build a text node
     * @param p_value The text as String
     * @param p_position The position where the node is to be inserted
     */
    void createText(String p_value, XmlCursor p_position);

    /**
     * Purpose: Build a text node
     * @param p_value The text node as XmlTypedValue
     * @param p_position The position where the node is to be inserted
     */
    void createText(XmlTypedValue p_value, XmlCursor p_position);


    /**
     * Purpose: Set the namespace to the current element
     * Description: Maps a prefix to a URI.
     * @param p_prefix The prefix
     * @param p_uri The URI
     */
    void setPrefixMapping(String p_prefix, String p_uri);


    /////////////////////////////////////////////
    //
    // To provide for support for processing instructions and comments
    //

    void createComment(String p_value, XmlCursor p_position);
    /**
     * p_name is the processing-instruction target, given as a plain string rather than an
     * ExpandedName.
     */
    void createProcessingInstruction(String p_name, String p_value, XmlCursor p_position);



    /////////////////////////////////////////////
    //
    // Deletion
    //

    /**
     * Purpose: Remove an xml node from an existing xml structure
     */
    void remove();
    
}
