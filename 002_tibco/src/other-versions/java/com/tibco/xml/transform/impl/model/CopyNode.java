/*
 * Models an xsl:copy instruction. addChild collects body instructions into a template body list,
 * and the use-attribute-sets names are stored through their setter. normalize delegates to the
 * body list, and emitTo writes an xsl:copy element whose content is the events sent by that list.
 * The attribute-set names are held but not written by emitTo.
 */
package com.tibco.xml.transform.impl.model;

import static com.tibco.xml.transform.impl.XslNames.XSL_COPY;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.model.TmCopy;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;

import org.xml.sax.SAXException;

public final class CopyNode extends MarkupExpr implements TmCopy {

    private final TmInsideTemplateBodyListImpl templateBody = new TmInsideTemplateBodyListImpl();
    /**
     * Stored as given and null until set; the getter returns the same array, so changes a caller
     * makes to it show through here.
     */
    private ExpandedName[] useAttributeSets;
    
    public CopyNode(TmNode parent, int line, int col) {
        super(parent, line, col);
    }
    
    public ExpandedName getXmlName() {
        return XSL_COPY;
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
            // Non-body children are refused without a message.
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
        defaultXmlContentHandler.startElement(XSL_COPY, null, XSDL.UNTYPED_ANY);
        try {
            // Body events are sent between the start and end events, so they nest inside xsl:copy.
            templateBody.sendEvents(defaultXmlContentHandler);
            
        } finally {
            // In finally, so xsl:copy is closed even when sending the body throws.
            defaultXmlContentHandler.endElement(XSL_COPY, null, XSDL.UNTYPED_ANY);
        }
    }
}
