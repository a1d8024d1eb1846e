/*
 * Describes a function definition by name, result type and parameters, with no body expression of
 * its own. Its plan is an element named after the unqualified class name, carrying the function's
 * name as an attribute. The name and type accessors and the parameter count come from the shared
 * base.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

final class NativeFunction
        extends AbstractFunction {

    public NativeFunction(
        ExpandedName name,
        SmSequenceType type,
        NamedExpr[] params,
        XmlLexicalContext lexicalContext) {
        super(name, type, params, lexicalContext);
    }

    @Override
    public void link(ExprLinkContext context) {
    }

    @Override
    public void showplan(XmlContentHandler contentHandler, ExprPlanFormat planFormat) throws SAXException {
        // Only the native plan format produces output; any other format throws
        // UnsupportedOperationException with the format's text.
        if (ExprPlanFormat.NATIVE == planFormat) {
            String stripname = StripQualifiers.strip(getClass().getName());
            ExpandedName elemName = ExpandedName.makeName(stripname);

            contentHandler.startElement(elemName, null, XSDL.UNTYPED_ANY);
            // The end event sits in finally so the element is closed even if writing the attribute
            // fails.
            try {
                contentHandler.attribute(ExprElementNames.NAME_ATTRIBUTE, getName2(), null);
            } finally {
                contentHandler.endElement(elemName, null, XSDL.UNTYPED_ANY);
            }
        } else {
            throw new UnsupportedOperationException(planFormat.toString());
        }
    }

    @Override
    public void execute(ExprFocus focus, XmlSequence[] sequences, ExprContext context, XmlSequenceHandler appender) {
    }

}
