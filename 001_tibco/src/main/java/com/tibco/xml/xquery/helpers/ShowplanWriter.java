/*
 * Writes a plan element named after the given class, with its package qualifiers stripped, and
 * nests each child expression's native-format plan inside it.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

public final class ShowplanWriter {
    public static void writeShowplan(Class element, ExpandedName interfaceName, Expr[] children, XmlContentHandler output) throws SAXException {
        ExpandedName model = ExpandedName.makeName(StripQualifiers.strip(element.getName()));
        output.startElement(model, null, XSDL.UNTYPED_ANY);
        try {
            for (int i = 0; i < children.length; ++i) {
                children[i].showplan(output, ExprPlanFormat.NATIVE);
            }
        } finally {
            output.endElement(model, null, XSDL.UNTYPED_ANY);
        }
    }
}
