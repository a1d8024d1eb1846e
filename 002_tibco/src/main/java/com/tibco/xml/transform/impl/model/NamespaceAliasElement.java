/*
 * Stores the literal and target namespace URIs of an xsl:namespace-alias declaration. Both are
 * plain settable fields with no validation or defaults and start as null. The element is always a
 * leaf: it reports no children and returns the shared EMPTY_NODES array.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmNamespaceAlias;
import com.tibco.xml.transform.model.TmNode;

/**
 * Typed Model Alias Element.
 *
 *
 */
public class NamespaceAliasElement
    extends MarkupNode
    implements TmNamespaceAlias {

    private String literalNamespaceURI;
    private String targetNamespaceURI;

    public NamespaceAliasElement(TmNode parent, int lineNumber, int columnNumber) {
        super(parent, lineNumber, columnNumber);
    }

    /**
     * ${@inheritDoc}
     */
    public ExpandedName getXmlName() {
        return XslConstants.XSL_NAMESPACE_ALIAS;
    }

    /**
     * ${@inheritDoc}
     */
    public String getLiteralNamespaceURI() {
        return literalNamespaceURI;
    }

    /**
     * ${@inheritDoc}
     */
    public void setLiteralNamespaceURI(String literalNamespaceProfix) {
        this.literalNamespaceURI = literalNamespaceProfix;
    }

    /**
     * ${@inheritDoc}
     */
    public String getTargetNamespaceURI() {
        return targetNamespaceURI;
    }

    /**
     * ${@inheritDoc}
     */
    public void setTargetNamespaceURI(String targetNamespaceURI) {
        this.targetNamespaceURI = targetNamespaceURI;
    }

    /**
     * Always false, so tree walkers never descend into this node.
     */
    public boolean hasChildren() {
        return false;
    }
    public TmNode[] getChildren() {
        return EMPTY_NODES;
    }
}
