/*
 * Writes a value-of model node as an XSL value-of element with no body and up to two attributes,
 * disable-output-escaping then select.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmValueOf;
import com.tibco.xml.xquery.model.QmExprBundle;

import org.xml.sax.SAXException;

/**
 * Default implementation for sax based value-of node formatter.
 */
class ValueOfNodeFormatter implements TmValueOfFormat {
    @Override
    public void format(TmNode node, XmlContentHandler handler, TmStyle style) throws SAXException {
        TmValueOf valueOf = (TmValueOf) node;
        
        handler.startElement(XslConstants.XSL_VALUE_OF, null, XSDL.UNTYPED_ANY);
        try {
            Boolean disableOutputEscaping = valueOf.getDisableOutputEscaping();
            // The Boolean is tri-state: null omits the attribute, true writes "yes" and false
            // writes "no".
            if (disableOutputEscaping!=null) {
                handler.attribute(XslConstants.ATTR_DISABLE_OUTPUT_ESCAPING,
                        (disableOutputEscaping.booleanValue()?"yes":"no"),
                        null);
            }
            
            QmExprBundle selectExprBundle = valueOf.getSelect();
            if (selectExprBundle!=null) {
                // The select text comes from the style formatting the bundle's expression with
                // this node as context.
                handler.attribute(XslConstants.ATTR_SELECT, style.format(
                        selectExprBundle.getExpression(),valueOf), null);
            }

        } finally {
            // Closed in finally even if formatting the select expression throws.
            handler.endElement(XslConstants.XSL_VALUE_OF, null, XSDL.UNTYPED_ANY);
        }
    }
}
