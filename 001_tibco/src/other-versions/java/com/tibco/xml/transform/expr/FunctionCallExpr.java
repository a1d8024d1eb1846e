/*
 * Calls a function found by name at link time, passing named argument values, and streams the
 * call's output into the handler. link must run first: it links each argument expression and asks
 * a FunctionResolver for the binding, and execute throws a RuntimeException while no binding
 * exists. On each execution every argument is evaluated to a full sequence before the call, and
 * absent arguments are replaced by a shared default sequence. The plan view lists the function
 * name and then one arg element per position.
 */
package com.tibco.xml.transform.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.FunctionCallFactory;
import com.tibco.xml.xquery.QueryLanguage;

import org.xml.sax.SAXException;

/**
 * Expression that calls a function bound at link time, passing named arguments.
 */
final class FunctionCallExpr extends BufferingExpr {
    /**
     * Function name, passed to FunctionResolver.createExpr during link.
     */
    private final ExpandedName name;
    /**
     * Parallel to args: position i names the value computed from args[i].
     */
    private final ExpandedName[] argNames;
    private final Expr[] args;
    /**
     * Value supplied for any position whose expression is null.
     */
    private final XmlSequence defaultSequence;
    /**
     * Null until link succeeds; the only field that changes after construction.
     */
    private ExprPlanNode binding;

    /* (non-Javadoc)
     * @see com.tibco.xml.transform.expr.BufferingExpr#link(com.tibco.xml.xquery.FunctionCallFactory)
     */
    public void link(FunctionCallFactory functions) {
        for (int index = 0; index < args.length; index++) {
            if (null != args[index]) {
                args[index].link(functions);
            }
        }
        // Any other link context is rejected with a RuntimeException. So is a resolver that
        // returns no binding for the name, in which case the message is the name.
        if (functions instanceof FunctionResolver) {
        	binding = ((FunctionResolver)functions).createExpr(name);
            if (null == binding) {
                throw new RuntimeException(name.toString());
            }
        }
        else {
        	throw new RuntimeException();
        }
    }

    public void showplan(XmlContentHandler handler,
    					 QueryLanguage queryLanguage) throws SAXException {
        if (QueryLanguage.NATIVE == queryLanguage) {
            ExpandedName nodeName = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
            handler.startElement(nodeName, null, XSDL.UNTYPED_ANY);
            try {
                handler.startElement(XslNames.NO_NS_NAME, null, XSDL.UNTYPED_ANY);
                try {
                    handler.text(name, false);
                }
                finally {
                    handler.endElement(XslNames.NO_NS_NAME, null, XSDL.UNTYPED_ANY);
                }
                // A position with a null expression still gets an empty arg element, so the
                // element count matches the argument count.
                for (int index = 0; index < args.length; index++) {
                    handler.startElement(ExpandedName.makeName("arg"), null, XSDL.UNTYPED_ANY);
                    try {
                        if (null != args[index]) {
                            handler.startElement(XslNames.NO_NS_NAME, null, XSDL.UNTYPED_ANY);
                            try {
                                handler.text(argNames[index], false);
                            }
                            finally {
                                handler.endElement(XslNames.NO_NS_NAME, null, XSDL.UNTYPED_ANY);
                            }
                            args[index].showplan(handler, queryLanguage);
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
            throw new UnsupportedOperationException(queryLanguage.toString());
        }
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.transform.expr.BufferingExpr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext, com.tibco.xml.channel.sequence.XmlSequenceHandler)
     */
    public void execute(ExprFocus focus,
                        ExprContext context,
                        XmlSequenceHandler handler) throws ExprException, SAXException {
        if (null == binding) {
            throw new RuntimeException();
        }
        else if (argNames.length > 0) {
            /* Arguments without an expression take the default sequence */
            final XmlSequence[] argValues = new XmlSequence[argNames.length];
            // For argNames (a, b) with args (e, null), the values passed are (the result of e,
            // defaultSequence).
            for (int index = 0; index < argValues.length; index++) {
                argValues[index] = null != args[index] ? args[index].execute(focus, context)
                                                       : defaultSequence;
            }
            binding.execute(focus, argNames, argValues, context, handler);
        }
        else {
            // With no argument names the binding receives null for the values, not an empty array.
            binding.execute(focus, argNames, null, context, handler);
        }
    }

    /**
     * Sole constructor
     * @param name
     * @param args
     */
    public FunctionCallExpr(ExpandedName name,
                            ExpandedName[] argNames,
                            Expr[] args,
                            XmlSequence defaultSequence) {
        if (null == name) {
            throw new NullPointerException(ExpandedName.class.getName());
        }
        // A null argument name throws NullPointerException with its index as the message, for
        // example "1" for the second name.
        for (int index = 0; index < argNames.length; index++) {
            if (null == argNames[index]) {
                throw new NullPointerException(Integer.toString(index));
            }
        }
        this.name = name;
        this.argNames = argNames;
        this.args = args;
        this.defaultSequence = defaultSequence;
        // The binding stays unset here; execute cannot succeed until link has run.
        this.binding = null;
    }

}
