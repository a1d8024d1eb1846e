/*
 * Holds one template rule, with its optional match pattern, name, mode, declared parameters and
 * body, and runs it. execute resolves each declared parameter either from the values the caller
 * passed or from the parameter's own default, pushes a new variable frame holding them, and runs
 * the body. It then pops the frame and restores the previous lexical context. getPriority gives
 * the ranking value, taking the explicit priority first, then the pattern's own priority, then
 * 0.5. link and showplan walk the pattern, the parameters and the body in turn.
 */
package com.tibco.xml.transform.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.channel.variable.VariableHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.FunctionCallFactory;
import com.tibco.xml.xquery.QueryLanguage;

import org.xml.sax.SAXException;

/**
 * Body for an xsl:template matched by pattern and/or name.
 */
final class TemplateRule2 implements ExprPlanNode {
    private final XPathPatternExpr pattern;
    private final ExpandedName name;
    /**
     * Explicit priority, or null, in which case getPriority falls back on the pattern or on 0.5.
     */
    private final Number priority;
    private final ExpandedName mode;
    /**
     * Must be non-null, since link, execute and showplan read its length directly; an empty array
     * means the rule has no parameters.
     */
    private final AttributeGroupHandler[] parameters;
    private final Expr body;
    private final XmlLexicalContext lexicalContext;

    /**
     * @see com.tibco.xml.transform.expr.ExprPlanNode#getPattern()
     */
    public XPathPatternExpr getPattern() {
        return pattern;
    }

    /**
     * @see com.tibco.xml.transform.expr.ExprPlanNode#getName()
     */
    public ExpandedName getName() {
        return name;
    }

    /**
     * @see com.tibco.xml.transform.expr.ExprPlanNode#getPriority()
     */
    public double getPriority() {
        // Example: no explicit priority and a pattern reporting 0.0 gives 0.0; no explicit
        // priority and no pattern gives 0.5; an explicit priority of 2 gives 2.0.
        if (priority == null) {
            if (pattern != null) {
                return pattern.getPriority();
            }
            else {
                return 0.5;
            }
        }
        else {
            return priority.doubleValue();
        }
    }

    /**
     * @see com.tibco.xml.transform.expr.ExprPlanNode#getKey()
     */
    public ExpandedName getKey() {
        return mode;
    }

    /**
     * @see com.tibco.xml.transform.expr.ExprPlanNode#link(com.tibco.xml.xquery.FunctionCallFactory)
     */
    public void link(FunctionCallFactory functionCallFactory) {
        if (pattern != null) {
            pattern.link(functionCallFactory);
        }
        for (int i = 0; i < parameters.length; i++) {
            parameters[i].link(functionCallFactory);
        }
        if (body != null) {
            body.link(functionCallFactory);
        }
    }

    /**
     * @see com.tibco.xml.transform.expr.ExprPlanNode#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.data.primitive.ExpandedName[], com.tibco.xml.data.primitive.XmlSequence[], com.tibco.xml.xquery.ExprContext, com.tibco.xml.channel.sequence.XmlSequenceHandler)
     */
    public void execute(ExprFocus focus,
            ExpandedName[] pnames,
            XmlSequence[] varsMap,
            ExprContext context,
            XmlSequenceHandler handler) throws ExprException, SAXException {
        // A rule with no body produces no output and returns before any parameter work, including
        // the pnames null check.
        if (body == null) {
            return;
        }
        if (pnames == null) {
            throw new IllegalArgumentException("pnames is null");
        }
    	XmlLexicalContext oldLexicalContext = context.setLexicalContext(lexicalContext);
    	try {
            // Parameters.
            int count = parameters.length;
            // All values are gathered before the variable frame is pushed, so each default is
            // evaluated in the caller's variable scope and cannot see the other parameters.
            ExpandedName[] names = new ExpandedName[count];
            XmlSequence[] values = new XmlSequence[count];
            for (int p = 0; p < parameters.length; p++) {
                AttributeGroupHandler parameter = parameters[p];
                names[p] = parameter.getName();
                // pnames and varsMap are parallel arrays. If the caller passes names {a, b} with
                // values {A, B}, a declared parameter b gets B. A declared parameter missing from
                // pnames uses its default, and passed names that are not declared are ignored.
                int i = indexOfName(pnames, names[p]);
                if (i >= 0) {
                    values[p] = varsMap[i];
                }
                else {
                    values[p] = parameter.evaluate(focus, context);
                }
            }

            // Add parameters to execution context.
            context.pushVariableStack();
            try {
                VariableHandler set = context.getInScopeVariables();
                for (int p = 0; p < count; p++) {
                    set.setVariableValue(names[p], values[p]);
                }

                // Execute body.
                body.execute(focus, context, handler);
            }
            finally {
                // The pop sits in a finally so the variable stack stays balanced even when a
                // parameter assignment or the body throws.
                context.popVariableStack();
            }
    	}
    	finally {
        	context.setLexicalContext(oldLexicalContext);
    	}
    }

    /**
     * Linear search that returns the first index whose local name and namespace URI are identical
     * (==) to those of name, or -1 when none match; execute treats -1 as "use the default".
     */
    private final static int indexOfName(ExpandedName[] names,
            ExpandedName name) {
        for (int i = 0; i < names.length; i++) {
            if ((names[i].localName == name.localName) && (names[i].namespaceURI == name.namespaceURI)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @see com.tibco.xml.transform.expr.ExprPlanNode#showplan(com.tibco.xml.channel.sequence.XmlSequenceHandler, com.tibco.xml.xquery.QueryLanguage)
     */
    public void showplan(XmlSequenceHandler handler,
            QueryLanguage language) throws SAXException {
        if (QueryLanguage.NATIVE == language) {
            ExpandedName nodeName = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
            handler.startElement(nodeName, null, XSDL.UNTYPED_ANY);
            try {
                // The pattern is shown only as an empty match element; its content is not written.
                if (pattern != null) {
                    handler.startElement(XslNames.NO_NS_MATCH, null, XSDL.UNTYPED_ANY);
                    handler.endElement(XslNames.NO_NS_MATCH, null, XSDL.UNTYPED_ANY);
                }
                // The priority element is in no namespace.
                handler.startElement(new ExpandedName("priority"), null, XSDL.UNTYPED_ANY);
                try {
                    // The text is the value from getPriority, so a defaulted priority appears as
                    // its resolved number.
                    handler.text(XsDouble.makeDouble(getPriority()), false);
                }
                finally {
                    handler.endElement(new ExpandedName("priority"), null, XSDL.UNTYPED_ANY);
                }
                for (int p = 0; p < parameters.length; p++) {
                    parameters[p].showplan(handler, language);
                }
                if (body != null) {
                    body.showplan(handler, language);
                }
            }
            finally {
                handler.endElement(nodeName, null, XSDL.UNTYPED_ANY);
            }
        }
        else {
            // Only the native plan language is supported; any other language throws
            // UnsupportedOperationException.
            throw new UnsupportedOperationException(language.toString());
        }
    }

    /**
     * Constructor.
     */
    public TemplateRule2(XPathPatternExpr pattern,
            ExpandedName name,
            Number priority,
            ExpandedName mode,
            AttributeGroupHandler[] parameters,
            Expr body,
            XmlLexicalContext lexicalContext) {
        this.pattern = pattern;
        this.name = name;
        this.mode = mode;
        this.priority = priority;
        this.parameters = parameters;
        this.body = body;
        this.lexicalContext = lexicalContext;
    }

}
