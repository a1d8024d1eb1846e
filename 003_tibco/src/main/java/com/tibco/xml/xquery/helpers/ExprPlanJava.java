package com.tibco.xml.xquery.helpers;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Helper functions for the built-in functions only!!!
 */
public final class ExprPlanJava {

    /**
     * Format a showplan for an expression with function-like semantics.  The calling of
     * an xf or xq built-in function.
     * <p>
     * The name used is the showplanClass's unqualified name.
     * 
     * @throws SAXException
     */
    public static void showFunctionPlan(Class showplanClass, ExpandedName fnName, Expr[] params, XmlContentHandler output) throws SAXException {
        /**
         * Begin showplan for an operation.
         */
        ExpandedName elementName = ExpandedName.makeName(StripQualifiers.strip(showplanClass.getName()));
        // The element is named after the class without its package qualifiers, and it gets no
        // attributes.
        output.startElement(elementName, null, XSDL.UNTYPED_ANY);
        // endElement runs in a finally block so the element is closed even when a parameter's
        // showplan throws. Parameters are written in argument order, each in the NATIVE format.
        try {
            for (int i=0; i < params.length; i++) {
                params[i].showplan(output, ExprPlanFormat.NATIVE);
            }
        }
        finally {
            output.endElement(elementName, null, XSDL.UNTYPED_ANY);
        }
    }


}
