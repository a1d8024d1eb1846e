package com.tibco.xml.xquery.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Helper functions for the built-in functions only!!!
 */
public final class ExprPlanHelpers {

    /**
     * Format a showplan for an expression with function-like semantics.  The calling of
     * an xf or xq built-in function.
     * 
     * @throws SAXException
     */
    public static void showFunctionPlan(Class showplanClass, ExpandedName fnName, Expr[] params, XmlContentHandler output, ExprPlanFormat format) throws SAXException {
        // Formats are compared by identity, so only the NATIVE and XQUERYX constants are accepted.
        // Any other format throws IllegalArgumentException, and a null format throws
        // NullPointerException at toString.
        if (ExprPlanFormat.NATIVE == format) {
            ExprPlanJava.showFunctionPlan(showplanClass, fnName, params, output);
        }
        else if (ExprPlanFormat.XQUERYX == format) {
            ExprPlanXQueryX.showFunctionPlan(fnName, params, output);
        }
        else {
            throw new IllegalArgumentException(format.toString());
        }
    }

}
