/*
 * Writes a function call to a content handler as an XQueryX expression element typed as a function
 * call, holding the function name and then a parameters element filled by each argument's own
 * showplan. Nested try/finally blocks still attempt the matching end element for every element
 * opened, even when writing its content throws.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.flavor.XSDLConstants;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xqueryx.XQueryXConstants;

import org.xml.sax.SAXException;

/**
 * Utility wrapper around the method for writing function call showplans.
 */
public final class FunctionCallShowplan {

	public static void writeShowplan(ExpandedName functionName, Expr [] args, XmlContentHandler handler) throws SAXException {
        handler.startElement(XQueryXConstants.EXPR, null, XSDL.UNTYPED_ANY);
        try {
            handler.attribute(XSDLConstants.ENAME_ATTR_TYPE, XQueryXConstants.FUNCTION_CALL_EXPR, null);
            handler.startElement(XQueryXConstants.FUNCTION_NAME, null, XSDL.UNTYPED_ANY);
            try {
                // TODO output NS info?
                handler.text(functionName, false);
            } finally {
                handler.endElement(XQueryXConstants.FUNCTION_NAME, null, XSDL.UNTYPED_ANY);
            }
            handler.startElement(XQueryXConstants.PARAMETERS, null, XSDL.UNTYPED_ANY);
            try {
                // Arguments are written in array order, each through its own showplan in the
                // XQueryX format; an empty array yields an empty parameters element.
                for (int i = 0; i < args.length; i++) {
                    args[i].showplan(handler, ExprPlanFormat.XQUERYX);
                }
            } finally {
            	handler.endElement(XQueryXConstants.PARAMETERS, null, XSDL.UNTYPED_ANY);
            }
        } finally {
            handler.endElement(XQueryXConstants.EXPR, null, XSDL.UNTYPED_ANY);
        }
	}
}
