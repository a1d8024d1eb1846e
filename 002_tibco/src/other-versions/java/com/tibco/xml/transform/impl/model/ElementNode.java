/*
 * Models an xsl:element instruction. The element name and namespace are attribute value templates
 * set through setters, and addChild collects body instructions. normalize delegates to the body
 * list, and emitTo writes an xsl:element element that contains the body's events. The name,
 * namespace and attribute-set names are held for callers but not written by emitTo.
 */
package com.tibco.xml.transform.impl.model;

import static com.tibco.xml.transform.impl.XslNames.XSL_ELEMENT;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.model.TmAVT;
import com.tibco.xml.transform.model.TmElement;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;

import org.xml.sax.SAXException;

public final class ElementNode extends MarkupExpr implements TmElement {
    
    /**
     * Null until setName; held as a TmAVT rather than a fixed ExpandedName.
     */
    private TmAVT name;
    /**
     * Can stay null; nothing in this class requires it.
     */
    private TmAVT namespace;
    private final TmInsideTemplateBodyListImpl templateBody = new TmInsideTemplateBodyListImpl();
    /**
     * Stored as given; the getter hands back the same array.
     */
    private ExpandedName[] useAttributeSets;

    public ElementNode(TmNode parent) {
        super(parent);
    }
    public ElementNode(TmNode parent, int line, int col) {
        super(parent, line, col);
    }
    public ExpandedName getXmlName() {
        return XSL_ELEMENT;
    }
    
    public TmAVT getName() {
        return name;
    }
    public void setName(TmAVT name) {
        this.name = name;
    }
    
    public TmAVT getNamespace() {
        return namespace;
    }
    public void setNamespace(TmAVT namespace) {
        this.namespace = namespace;
    }
    
    public ExpandedName[] getUseAttributeSets() {
        return useAttributeSets;
    }
    public void setUseAttributeSets(ExpandedName[] names) {
        this.useAttributeSets = names;
    }
    
    public TmInsideTemplateBodyList getTemplateBody() {
        return templateBody;
    }

    @Override
    public void addChild(TmNode child) {
        if (child instanceof TmInsideTemplateBody) {
            templateBody.add((TmInsideTemplateBody)child);
        } else {
            // Any other child type gets an UnsupportedOperationException with no message.
            throw new UnsupportedOperationException();
        }
    }
    public boolean hasChildren() {
        return templateBody.size() > 0;
    }
    public TmNode[] getChildren() {
        if (templateBody.size() == 0) {
            // No body yields the shared EMPTY_NODES constant.
            return EMPTY_NODES;
        } else {
            return templateBody.toArray();
        }
    }
    public void normalize() {
        templateBody.normalizeBodies();
    }

    public void emitTo(XmlContentHandler defaultXmlContentHandler) throws SAXException {
        defaultXmlContentHandler.startElement(XSL_ELEMENT, null, XSDL.UNTYPED_ANY);
        // Body events go between the start and end events, so they nest inside xsl:element.
        templateBody.sendEvents(defaultXmlContentHandler);
        defaultXmlContentHandler.endElement(XSL_ELEMENT, null, XSDL.UNTYPED_ANY);
    }
}
