/*
 * Represents a call to a named declaration whose arguments are expressions evaluated at call time.
 * link must run before execute. It links each present argument, then asks the link context, which
 * has to be a FunctionCallResolver, for the TemplateRule declared under the name and stores it in
 * delegate. execute evaluates the arguments into sequences, substituting the default sequence for
 * absent ones, and hands names, values and handler to that delegate. showplan lists the name and
 * every argument slot.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

final class FunctionCall extends BufferedSequenceExpr {

    private final ExpandedName name;

    /**
     * Parallel to args: entry i names the parameter that args[i] supplies, and every entry must be
     * non-null.
     */
    private final ExpandedName[] argNames;

    private final Expr[] args;

    /**
     * Value passed for any argument slot whose expression is null.
     */
    private final XmlSequence defaultSequence;

    /**
     * Resolved by link and read by execute; stays null until link succeeds.
     */
    private TemplateRule delegate;

    public FunctionCall(ExpandedName name,
                        ExpandedName[] argNames,
                        Expr[] args,
                        XmlSequence defaultSequence) {
        if (name == null) {
            throw new NullPointerException(ExpandedName.class.getName());
        }
        // A null argNames array fails here with a NullPointerException from the length read; a
        // null element fails with its index as the message.
        for (int i = 0; i < argNames.length; i++) {
            if (argNames[i] == null){
                throw new NullPointerException(Integer.toString(i));
            }
        }

        this.name = name;
        this.argNames = argNames;
        this.args = args;
        this.defaultSequence = defaultSequence;

        this.delegate = null;
    }

    public void link(ExprLinkContext context) {
        for (int i = 0; i < args.length; i++) {
            if (args[i] != null) {
                args[i].link(context);
            }
        }

        // Resolution fails fast: a context that cannot resolve functions, or a name with no
        // declaration, ends linking with a RuntimeException.
        if (context instanceof FunctionCallResolver) {
            FunctionCallResolver resolver = (FunctionCallResolver) context;
            delegate = resolver.lookupDeclaration(name);

            if (delegate == null) {
                throw new RuntimeException(name.toString());
            }
        }
        else {
            throw new RuntimeException();
        }
    }

    public void showplan(XmlContentHandler handler, ExprPlanFormat format) throws SAXException {
        if (ExprPlanFormat.NATIVE == format) {
            ExpandedName nodeName = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
            handler.startElement(nodeName, null, XSDL.UNTYPED_ANY);
            try {
                //name
                {
                    handler.startElement(XslConstants.ATTR_NAME, null, XSDL.UNTYPED_ANY);
                    try {
                        handler.text(this.name, false);
                    }
                    finally {
                        handler.endElement(XslConstants.ATTR_NAME, null, XSDL.UNTYPED_ANY);
                    }
                }

                //args
                for (int i = 0; i < args.length; i++) {
                    // One arg element is written per slot, so an absent argument shows as an empty
                    // element.
                    handler.startElement(ExpandedName.makeName("arg"), null, XSDL.UNTYPED_ANY);
                    try {
                        if (args[i] != null) {
                            //name
                            {
                                handler.startElement(XslConstants.ATTR_NAME, null, XSDL.UNTYPED_ANY);
                                try {
                                    handler.text(this.argNames[i], false);
                                }
                                finally {
                                    handler.endElement(XslConstants.ATTR_NAME, null, XSDL.UNTYPED_ANY);
                                }
                            }

                            //expr
                            args[i].showplan(handler, format);
                        }
                    }
                    finally {
                        handler.endElement(ExpandedName.makeName("arg"), null, XSDL.UNTYPED_ANY);
                    }
                }
            }
            finally {
                handler.endElement(nodeName, null, XSDL.UNTYPED_ANY);
            }
        }
        else {
            throw new UnsupportedOperationException(format.toString());
        }
    }

    public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler handler) throws ExprException, SAXException {
        // Guards against execution without a prior successful link.
        if (delegate == null) {
            throw new RuntimeException();
        }
        else {
            if (argNames.length > 0) {
                XmlSequence[] argValues = new XmlSequence[argNames.length];
                // The loop is bounded by argNames, so args must be at least as long. For example,
                // names (x, y) with args (e, null) give values (result of e, defaultSequence).
                for (int i = 0; i < argNames.length; i++) {
                    argValues[i] = args[i] != null? args[i].execute(focus, context): defaultSequence;
                }

                delegate.execute(focus, argNames, argValues, context, handler);
            }
            else {
                // With no parameters the delegate receives null rather than an empty values array.
                delegate.execute(focus, argNames, null, context, handler);
            }
        }
    }
}
