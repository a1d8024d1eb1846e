package com.tibco.xml.data.cursor;

import com.tibco.xml.data.node.XmlProps;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

/**
 * A forward-reading view of XML nodes. It extends NamespaceResolver, so prefixes can be resolved
 * from the current position.
 */
public interface XmlReader extends XmlProps, NamespaceResolver {

    ExpandedName getName();

    /**
     * For element and attribute nodes, the returned prefix depends on the in-scope namespace
     * bindings, not only on the node's own name.
     */
    public abstract String getPrefix();

    public abstract short getNodeType();

    /**
     * Gets the lexical value of a Trump in this Node cursor. Implementation
     * returns for different node types are as follows -
     * <p>
     * <b>Element, Document</b><br>
     *  This method will reserve the right to throw an UnsupportedOperationException because the operation would perform
     *  XML infoset serialization on its trees in order to get the value.
     * Types that support element-only content would not support this operation
     * because if a supporting implementation does, it may be misleading.<br>
     *
     * <b>Attribute, ProcessingInstruction, Comment, Namespace, Text</b><br>
     *  This method returns the lexical or the serialized form of the Trump values if it exists. Lexical forms
     *  might be non-capable to some values, and implementations are expected to default to the serialized forms
     *  if such XML text values are required.
     */
    public abstract String getStringValue();

    /**
     * Return the URI of the current location.
     * In the case of a document this may be the file URI of the document.
     * If not known or non hierarchical (like a String based document), returns null.
     */
    public abstract String getBaseURI();

    /**
     * Answer the declaration associated with this trump.
     * - for an element this should bring it schema element
     * - for an attribute this should bring it schema attribute
     * - for a document this should bring its schema element
     * - for any other valid node type returns null
     * @return the declaration of this trump.
     */
    public abstract SmDataComponent getDeclaration();

    /**
     * Answer the type associated with this trump.
     * - for an element this should bring its type
     * - for an attribute this should bring its type
     * - for a document this should bring its type
     * - for any other valid node type returns null
     * @return the type of this trump.
     */
    public abstract SmType getType();

    /**
     * Determine if the current node has any attributes
     * @return true if the current node has attributes, false otherwise.
     */
    public abstract boolean hasAttributes();

    /**
     * Gets the string value of the attribute
     * @return The string value of the moved to the atteribute or null if it
     * doesnot exist
     */
    public abstract String getAttributeValue(ExpandedName p_name);

    /**
     * Each moveTo method returns false and is expected to leave the reader in place when the
     * target is missing.
     */
    public abstract boolean moveToAttribute(ExpandedName p_name);
    public abstract boolean moveToFirstAttribute();
    public abstract boolean moveToNextAttribute();


    /**
     * p_name is the namespace prefix to move to.
     */
    public abstract boolean moveToNamespace(String p_name);
    public abstract boolean moveToFirstNamespace();
    public abstract boolean moveToNextNamespace();


    /**
     * Move to the lexical parent from this node.
     * @return boolean true for successful, and false if the operation
     * failed.
     */
    public abstract boolean moveToParent();


    /**
     * Move to the next node in document order.
     * @return true if there are more nodes, false if there are no more nodes.
     */
    public abstract boolean next();

}
