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
 * A movable view onto one node of a tree. The move methods below change which node the other
 * getters and setters act on, so the same instance answers differently after a move.
 */
public interface XmlCursor extends XmlTreeNode, XmlTypes, XmlProps, Cloneable {

    /**
     * Both position sentinels are negative. A test like position < 0 cannot tell them apart;
     * compare against the constant itself.
     */
    static final int POSITION_UNKNOWN = -1;
    
    /**
     * A separate sentinel from POSITION_UNKNOWN, so the two must not be used in place of each
     * other.
     */
    static final int POSITION_UNIQUE = -2;

    /**
     * @return the type of this node.
     */
    short getNodeType();
    
    void setStringValue(String value);
    
    void setTypedValue(XmlTypedValue value);
    
    void setDeclaration(SmDataComponent declaration);
    
    void setType(SmType typeName);
    
    XmlValidity getValidity();
    
    void setValidity(XmlValidity xmlValidity);
    
    /**
     * Convenience method for setting the line number information.
     */
    void setLineNumber(int lineNumber);

    /**
     * Convenience method for setting the column information.
     */
    void setColumnNumber(int columnNumber);
    
    /**
     * Returns the position relative to parent, or POSITION_UNKNOWN if unknown.
     */
    int getPosition();
    
    /**
     * Convenience method for whether this XmlNode has any attributes.
     * 
     * @return true if the cursor has any attributes
     */
    boolean hasAttributes();
    
    boolean hasChildren();
    
    void setAttributeStringValue(ExpandedName name, String value);
    
    /**
     * The overload that takes an attribute declaration. The two-argument form below has no
     * declaration to pass.
     */
    void setAttributeTypedValue(ExpandedName name, XmlTypedValue value, SmAttribute declaration);
    
    void setAttributeTypedValue(ExpandedName name, XmlTypedValue value);

    /**
     * Move the cursor to an attribute, as specified by name.
     * @param name the expanded name of the attribute.
     * @return true if the attribute exists, false otherwise. The cursor position is
     * unchanged if the attribute doesn't exist.
     */
    boolean moveToAttribute(ExpandedName name);
    
    /**
     * Move to the first attribute.
     * @return true if we have moved to the first attribute, false otherwise.
     * The cursor position is unchanged if there are no attributes.
     */
    boolean moveToFirstAttribute();
    
    /**
     * Move to the next attribute. 
     * @return true if we have moved to the next attribute, false otherwise.
     * The cursor position is unchanged if there is no next attribute.
     */
    boolean moveToNextAttribute();
    
    /**
     * Move the cursor to an namespace node, as specified by name.
     * <p>
     * If the cursor cannot move to the specified namespace node, then the
     * cursor must remain on the current node and the method must return false.
     * The behaviour of the cursor is undefined otherwise.
     *
     * @param prefix of the namespace.
     * @return true if the namespace exists, false otherwise.
     */
    boolean moveToNamespace(String prefix);
    
    /**
     * Move to the first namespace node.
     * <p>
     * If the cursor cannot move to the first namespace node, then the
     * cursor must remain on the current node and the method must return false.
     * The behaviour of the cursor is undefined otherwise.
     *
     * @return true if we have moved to the first namespace node, false otherwise.
     */
    boolean moveToFirstNamespace();
    
    /**
     * Move the cursor to the next namespace node.
     * <p>
     * If the cursor cannot move to the next namespace node, then the
     * cursor must remain on the current node and the method must return false.
     * The behaviour of the cursor is undefined otherwise.
    *
     * @return true if we have moved to the next namespace node, false otherwise.
     */
    boolean moveToNextNamespace();
    
    /**
     * Move to the first child node, if possible.
     * <p>
     * If moveToFirstChild() cannot move to the first child node, then the
     * cursor must remain on the current node and the method must return false.
     * The behaviour of the cursor is undefined otherwise.
     *
     * @return true if we have moved to the first child node, false otherwise.
     * 
     * @throws UnsupportedOperationException if this node does not have
     * child nodes, i.e. because it is an attribute or a namespace.
     */
    boolean moveToFirstChild() throws java.lang.UnsupportedOperationException;
    
    /**
     * Move the cursor to the following sibling, if possible.
     * <p>
     * If moveToFollowingSibling() cannot move to the next sibling node, then the
     * cursor must remain on the current node and the method must return false.
     * The behaviour of the cursor is undefined otherwise.
    *
     * @return true if we have moved to the next sibling node, false otherwise.
     */
    boolean moveToFollowingSibling();
    
    /**
     * Move the cursor to the last child.
     * <p>
     * If moveToLastChild() cannot move to the last child node, then the
     * cursor must remain on the current node and the method must return false.
     * The behaviour of the cursor is undefined otherwise.
    *
     * @return true if we have moved to the last child node, false otherwise.
     */
    boolean moveToLastChild();

    /**
     * Move the cursor to a preceding sibling, if possible.
     * <p>
     * If moveToPrecedingSibling() cannot move to the previous sibling node, then the
     * cursor must remain on the current node and the method must return false.
     * The behaviour of the cursor is undefined otherwise.
    *
     * @return true if we have moved to the previous sibling node, false otherwise.
     */
    boolean moveToPrecedingSibling();
    
    /**
     * Move the cursor to the parent node, if possible.
     * <p>
     * If moveToParent() cannot move to the parent node, then the
     * cursor must remain on the current node and the method must return false.
     * The behaviour of the cursor is undefined otherwise.
     *
     * @return true if we have moved to the parent node, false otherwise.
     */
    boolean moveToParent();
    
    /**
     * Move the cursor to the root node, a document node.
     */
    void moveToRoot();

    /**
     * Redeclared here because Object.clone is protected. This makes cloning callable through the
     * XmlCursor type, and any implementing class must make clone public. The result must be cast
     * back to XmlCursor.
     */
    Object clone();
    
    void newDocument(String documentURI);
    
    /**
     * @param inPlaceOf is a cursor that will be moved to the location of the
     * new node. If null, the created node will be placed at the end of the topology,
     * and the cursor will remain where it was.
     */
    void createElement(ExpandedName name, String localName, XmlCursor inPlaceOf);

    /**
     * @param inPlaceOf is a cursor that will be moved to the location of the
     * new node.  If null, the created node will be placed at the end of the topology,
     * and the cursor will remain where it was.
     */
    void createText(String content, XmlCursor inPlaceOf);

    /**
     * @param inPlaceOf is a cursor that will be moved to the location of the
     * new node.  If null, the created node will be placed at the end of the topology,
     * and the cursor will remain where it was.
     */
    void createText(XmlTypedValue content, XmlCursor inPlaceOf);
    
    void setPrefixMapping(String prefix, String URI);

    /**
     * @param inPlaceOf is a cursor that will be moved to the location of the
     * new node.  If null, the created node will be placed at the end of the topology,
     * and the cursor will remain where it was.
     */
    void createComment(String comment, XmlCursor inPlaceOf);
    
    /**
     * @param inPlaceOf is a cursor that will be moved to the location of the
     * new node.  If null, the created node will be placed at the end of the topology,
     * and the cursor will remain where it was.
     */
    void createProcessingInstruction(String target, String instruction, XmlCursor inPlaceOf);
    
    void remove();



}
