/*
 * Models an xsl:attribute-set declaration: a name, the names of other attribute sets it uses, and
 * a body that holds only attribute nodes. Children go through addChild into the body list, and
 * hasChildren, getChildren and normalize all read that list. writeTo wraps the body's own events
 * in a start and end element named after this class's unqualified name.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmAttribute;
import com.tibco.xml.transform.model.TmAttributeSet;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;

import org.xml.sax.SAXException;

/**
 * XSL element.
 */
public final class AttributeSetElement
    extends MarkupExpr
    implements TmAttributeSet
{
    public AttributeSetElement(TmNode parent, int lineNumber, int colNumber) {
        super(parent, lineNumber, colNumber);
    }

    /**
     * @see com.tibco.xml.transform.model.TmNode#getXmlName()
     */
    public ExpandedName getXmlName() {
        return XslConstants.XSL_ATTRIBUTE_SET;
    }

    private ExpandedName name;

    /**
     * @see com.tibco.xml.transform.model.TmAttributeSet#getName()
     */
    public ExpandedName getName() {
        return name;
    }

    /**
     * @see com.tibco.xml.transform.model.TmAttributeSet#setName(ExpandedName)
     */
    public void setName(ExpandedName name) {
        this.name = name;
    }

    /**
     * Names of the attribute sets this one uses; the array given to the setter is stored and
     * returned as the same reference, and it is null until set.
     */
    private ExpandedName[] useAttributeSets;

    /**
     * @see TmAttributeSet#getUseAttributeSets()
     */
    public ExpandedName[] getUseAttributeSets() {
        return useAttributeSets;
    }

    /**
     * @see TmAttributeSet#setUseAttributeSets(ExpandedName[])
     */
    public void setUseAttributeSets(ExpandedName[] useAttributeSets) {
        this.useAttributeSets = useAttributeSets;
    }

    /**
     * Body list shared by getTemplateBody, getChildren, normalize and writeTo.
     */
    private final TmInsideTemplateBodyListImpl templateBody
        = new TmInsideTemplateBodyListImpl();

    /**
     * @see com.tibco.xml.transform.model.TmAttributeSet#getTemplateBody()
     */
    public TmInsideTemplateBodyList getTemplateBody() {
        return this.templateBody;
    }

    /**
     * @see com.tibco.xml.transform.model.TmNode#addChild(TmNode)
     */
    public void addChild(TmNode child) {
        // Only attribute nodes are accepted here, a narrower check than the template-body test in
        // the sibling elements. The rejection message carries the child's class name, so a null
        // child raises NullPointerException from getClass instead.
        if (child instanceof TmAttribute) {
            templateBody.add((TmAttribute) child);
        } else {
            throw new UnsupportedOperationException(child.getClass().getName());
        }
    }

    /**
     * @see com.tibco.xml.transform.model.TmNode#hasChildren()
     */
    public boolean hasChildren() {
        return (templateBody.size() > 0);
    }

    /**
     * @see com.tibco.xml.transform.model.TmNode#getChildren()
     */
    public TmNode[] getChildren() {
        return (templateBody.size() == 0) ? EMPTY_NODES : templateBody.toArray();
    }

    public void normalize() {
        templateBody.normalizeBodies();
    }

    public void writeTo(XmlContentHandler context) throws SAXException {
        // The element name is the class name with its package qualifiers stripped by
        // StripQualifiers.
        ExpandedName qname = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
        context.startElement(qname, null, XSDL.UNTYPED_ANY);
        // The finally block sends the end event even when sendEvents throws, so the handler always
        // sees a matching close for the open element.
        try {
            templateBody.sendEvents(context);
        } finally {
            context.endElement(qname, null, XSDL.UNTYPED_ANY);
        }
    }
}
