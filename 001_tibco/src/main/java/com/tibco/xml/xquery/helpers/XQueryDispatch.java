/*
 * Routes the writing of a function call's plan to the writer for the requested format. The native
 * format goes to ShowplanWriter, which also gets the class used for error message resolution, and
 * XQueryX goes to FunctionCallShowplan.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

public final class XQueryDispatch {
    public static void dispatch(final Class classForErrorMessageResolution, final ExpandedName fn,
            final Expr[] args, final XmlContentHandler recipient, final ExprPlanFormat language) throws SAXException {
        if (ExprPlanFormat.NATIVE == language) {
            ShowplanWriter.writeShowplan(classForErrorMessageResolution, fn, args, recipient);
        } else if (ExprPlanFormat.XQUERYX == language) {
            FunctionCallShowplan.writeShowplan(fn, args, recipient);
        } else {
            // Any other format is rejected here; a null language also reaches toString and fails
            // with NullPointerException.
            throw new IllegalArgumentException(language.toString());
        }
    }
}
