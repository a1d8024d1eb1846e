/*
 * Writes a number model node as an XSL number element carrying only an optional select attribute.
 * Unlike most formatters here, it writes no template body.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmNumber;
import com.tibco.xml.transform.model.TmXmlBridge;
import com.tibco.xml.xquery.helpers.DefaultXmlConvention;
import com.tibco.xml.xquery.model.QmExprBundle;

import org.xml.sax.SAXException;

/**
 * Default implementation for sax based number node formatter.
 */
class NumberNodeFormatter implements TmNumberFormat {
    @Override
    public void format(TmNode node, XmlContentHandler handler, TmStyle style) throws SAXException {
        TmNumber number = (TmNumber) node;
        
        handler.startElement(XslConstants.XSL_NUMBER, null, XSDL.UNTYPED_ANY);
        try {
            QmExprBundle selectExprBundle = number.getSelect();
            if (selectExprBundle!=null) {
                // The select text is the bundle's serialized form, built with prefixes resolved
                // from this node's namespace context and the default convention, instead of going
                // through style.format.
                String select = selectExprBundle.getSerializedForm(
                        TmXmlBridge.getNamespaceToPrefixResolver(number),
                        DefaultXmlConvention.getInstance());
                handler.attribute(XslConstants.ATTR_SELECT, select, null);
            }
            
        } finally {
            // Runs in finally so the empty element is still closed if serialization throws.
            handler.endElement(XslConstants.XSL_NUMBER, null, XSDL.UNTYPED_ANY);
        }
    }
}
