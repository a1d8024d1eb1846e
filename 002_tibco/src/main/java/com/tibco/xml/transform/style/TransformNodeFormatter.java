/*
 * Writes a transform model node as a root element, with each of its templates formatted through
 * the style in array order inside it. The root's element name is held in a field that defaults to
 * the XSL stylesheet name and can be replaced through setName before formatting.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmTemplate;
import com.tibco.xml.transform.model.TmTransform;

import org.xml.sax.SAXException;

/**
 * Default implementation for sax based xsl:transform node formatter.
 */
class TransformNodeFormatter implements TmTransformFormat {
    
    // element name of the root, may be changed through setName
    private ExpandedName name = XslConstants.XSL_STYLESHEET;
    
    public ExpandedName getName() {
        return name;
    }

    /**
     * Takes effect on the next format call, for both the start and the end tag.
     */
    public void setName(ExpandedName name) {
        this.name = name;
    }

    @Override
    public void format(TmNode node, XmlContentHandler handler, TmStyle style) throws SAXException {
        TmTransform transform = (TmTransform) node;
        
        handler.startElement(name, null, XSDL.UNTYPED_ANY);
        try {
            TmTemplate[] templates = transform.getTemplates();
            for (int i = 0; i < templates.length; i++) {
                style.format(templates[i], handler);
            }
            
        } finally {
            handler.endElement(name, null, XSDL.UNTYPED_ANY);
        }
    }
}
