/*
 * Reads an external node tree through opaque Object items. The flat methods report the name, kind,
 * string value, typed value, declaration and type of the item passed in. The traversal methods
 * return further items of the same opaque kind. Callers move through parents, children, attributes
 * and namespaces by passing those results back into this tree.
 */
package com.tibco.xml.data.primitive;

import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

public interface XmlTree {
    //Flat methods (no axis)
    public XmlNodeKind getNodeKind(final Object item);
    public ExpandedName getName(final Object item);
    public String getStringValue(final Object item);
    public XmlTypedValue getTypedValue(final Object item);
    public SmDataComponent getDeclaration(final Object item);
    public SmType getType(final Object item);


    //Traversal methods.
    public Object getParentNode(final Object item);

    public Object getFirstChild(final Object item);

    public Object getNextChild(final Object item);

    public Object getFirstAttribute(final Object item);

    public Object getNextAttribute(final Object item);

    public Object getFirstNamespace(final Object item);

    public Object getNextNamespace(final Object item);


}
