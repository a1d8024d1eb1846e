/*
 * Writes a template model node as an XSL template element. Optional name and priority attributes
 * come first, then the body children formatted through the style, inside one start and end tag.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmTemplate;

import org.xml.sax.SAXException;

/**
 * Default implementation for sax based xsl:template node formatter.
 */
class TemplateNodeFormatter implements TmTemplateFormat {
    @Override
    public void format(TmNode node, XmlContentHandler handler, TmStyle style) throws SAXException {
        TmTemplate template = (TmTemplate) node;
        
        handler.startElement(XslConstants.XSL_TEMPLATE, null, XSDL.UNTYPED_ANY);
        try {
            // - attribute name
            if (template.getName()!=null) {
                handler.attribute(XslConstants.ATTR_NAME, template.getName(), null );
            }
            
            if (template.getPriorityOverride() != null) {
                // The priority override's double value is wrapped by XsDouble.makeDouble for the
                // attribute; an override of 2, for example, is written as the double 2.0. A null
                // override leaves the attribute off.
                handler.attribute(XslConstants.ATTR_PRIORITY, XsDouble.makeDouble(template.getPriorityOverride().doubleValue()), null);
            }
            
            TemplateBodyWriter.formatTemplateBody(template.getTemplateBody(), handler, style);
        } finally {
            handler.endElement(XslConstants.XSL_TEMPLATE, null, XSDL.UNTYPED_ANY);
        }
    }
}
