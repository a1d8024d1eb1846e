/*
 * Writes the plan of a built-in function call in XQueryX form. An expr element, typed as a
 * function-call expression, holds a function-name element with the qualified name as text and a
 * parameters element. Each argument writes its own plan into parameters in XQueryX format. Nested
 * try/finally blocks give every started element its end event even when a nested showplan throws.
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
 * Format expressions per the xqueryx schema.
 */
public final class ExprPlanXQueryX {

    /**
     * Format a showplan for an expression with function-like semantics.  The calling of
     * an xf or xq built-in function.
     * 
     * @throws SAXException
     */
    public static void showFunctionPlan(ExpandedName fnName, Expr[] params, XmlContentHandler output) throws SAXException {
        /**
         * Begin showplan for an operation.
         */
        output.startElement(XQueryXConstants.EXPR, null, XSDL.UNTYPED_ANY);
        try {
            // Written straight after expr starts and before any child element, so the attribute
            // attaches to expr.
            output.attribute(XSDLConstants.ENAME_ATTR_TYPE, XQueryXConstants.FUNCTION_CALL_EXPR, null);
            output.startElement(XQueryXConstants.FUNCTION_NAME, null, XSDL.UNTYPED_ANY);
            try {
                output.text(fnName, false);
            }
            finally {
                output.endElement(XQueryXConstants.FUNCTION_NAME, null, XSDL.UNTYPED_ANY);
            }
            output.startElement(XQueryXConstants.PARAMETERS, null, XSDL.UNTYPED_ANY);
            try {
                // An empty params array still yields an empty parameters element.
                for (int i=0; i < params.length; i++) {
                    params[i].showplan(output, ExprPlanFormat.XQUERYX);
                }
            }
            finally {
                output.endElement(XQueryXConstants.PARAMETERS, null, XSDL.UNTYPED_ANY);
            }
        }
        finally {
            output.endElement(XQueryXConstants.EXPR, null, XSDL.UNTYPED_ANY);
        }
    }

}
