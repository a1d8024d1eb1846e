/*
 * Holds one XSLT template: its match pattern, name, priority, mode, parameters, body and lexical
 * context. `TemplateRootExpr` chooses among rules by mode, pattern and `getPriority`, then calls
 * `execute`. `execute` binds each declared parameter to the caller's value of the same name, or to
 * its default expression. It then pushes a variable scope and runs the body under the template's
 * own lexical context, restoring both afterwards. `link` and `showplan` walk the pattern,
 * parameters and body in the same order.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * A single XSLT template declaration.
 *
 */
final class TemplateRule2 implements TemplateRule {
    private final XPathPatternExpr pattern;
    private final ExpandedName name;
    /**
     * When null, the effective priority comes from the pattern or a fixed default.
     */
    private final Number priority;
    private final ExpandedName mode;
    private final NamedExpr[] params;
    private final Expr body;
    private final XmlLexicalContext lexicalContext;

    public TemplateRule2(XPathPatternExpr pattern, ExpandedName name, Number priority,
                 ExpandedName mode, NamedExpr[] params, Expr body, XmlLexicalContext lexicalContext) {
        this.pattern = pattern;
        this.name = name;
        this.mode = mode;
        this.priority = priority;
        this.params = params;
        this.body = body;
        this.lexicalContext = lexicalContext;
    }

    /* from interface TemplateRule */
    public XPathPatternExpr getPattern() {
        return pattern;
    }

    /**
     * @return the QName of this template rule or null if it is unspecified.
     */
    public ExpandedName getName5() {
        return name;
    }

    /**
     * The template's priority.
     *
     * @return the priority for this template.
     */
    public double getPriority() {
        // An explicit priority wins; for example, `priority="2"` gives 2.0 whatever the pattern.
        if (this.priority == null) {
            // Use priority from match pattern
            if (pattern != null) {
                return pattern.getPriority();
            }

            // Default priority
            return 0.5;
        } else {
            return priority.doubleValue();
        }
    }

    /**
     * @return the mode for this template.
     */
    public ExpandedName getMode() {
        return mode;
    }

    public void link(ExprLinkContext context) {
        if (pattern != null) {
            pattern.link(context);
        }

        // Unlike the pattern and body, `params` is dereferenced without a null check, so it must
        // be at least an empty array.
        for (int i = 0; i < params.length; i++) {
            params[i].link(context);
        }

        if (body != null) {
            body.link(context);
        }
    }
    
    /* from interface TemplateRule */
    public void execute(ExprFocus focus, ExpandedName[] pnames, XmlSequence[] pvalues, ExprContext context, XmlSequenceHandler outputHandler) throws ExprException, SAXException {
        // Output the body XML for this template rule
        if (body == null) {
            // A rule without a body produces no output, and this return comes before the `pnames`
            // check, so a null `pnames` is accepted in that case.
            return;
        }

        if(pnames == null) {
            throw new IllegalArgumentException("pnames is null");
        }

        // Apply lexical context for only the body of the template
        XmlLexicalContext savedLexicalContext = context.setLexicalContext(lexicalContext);

        // Collect parameter values
        try {
            int num = params.length;
            ExpandedName[] pn = new ExpandedName[num];
            XmlSequence[] pv = new XmlSequence[num];

            // All values are gathered before the new scope is pushed, so defaults are evaluated in
            // the caller's scope and cannot see this template's other parameters.
            for (int i = 0; i < params.length; i++) {
                NamedExpr param = params[i];
                pn[i] = param.getName();

                // If param passed in then use that value
                int index = indexOfName(pnames, pn[i]);
                // `pvalues` must run parallel to `pnames`. For declared params `(a, b)` and
                // `pnames = [b]`: `a` takes its default, and `b` takes `pvalues[0]`. Passed names
                // with no matching declaration are ignored.
                if (index >= 0) {
                    pv[i] = pvalues[index];
                } else {
                    // Else default to param expr as initial value
                    pv[i] = param.evaluate(focus, context);
                }
            }

            // A fresh scope keeps the parameter bindings local to this body; the inner `finally`
            // pops it even when the body throws.
            context.pushVariableStack();
            try {
                VariableContext vc = context.getInScopeVariables();

                for (int i = 0; i < num; i++) {
                    vc.setVariableValue(pn[i], pv[i]);
                }

                body.execute(focus, context, outputHandler);
            } finally {
                context.popVariableStack();
            }
        } finally {
            context.setLexicalContext(savedLexicalContext);
        }
    }
    
    /**
     * Returns the first position whose local name and namespace fields are the same objects,
     * compared with `==`, or -1 if none match.
     */
    private static final int indexOfName(ExpandedName[] qnames, ExpandedName qname) {
        for(int i = 0; i < qnames.length; i++) {
            if(qnames[i].localName == qname.localName && qnames[i].namespaceURI == qname.namespaceURI) {
                return i;
            }
        }
        return -1;
    }

    public void showplan(XmlSequenceHandler handler, ExprPlanFormat format) throws SAXException {
        if (ExprPlanFormat.NATIVE == format) {
            ExpandedName name = ExpandedName.makeName(StripQualifiers.strip(this.getClass().getName()));

            handler.startElement(name, null, XSDL.UNTYPED_ANY);
            try {
                if (pattern != null) {
                    // The match element is written empty; only the presence of a pattern is shown,
                    // not its text.
                    handler.startElement(XslConstants.ATTR_MATCH, null, XSDL.UNTYPED_ANY);
                    handler.endElement(XslConstants.ATTR_MATCH, null, XSDL.UNTYPED_ANY);
                }

                handler.startElement(new ExpandedName("priority"), null, XSDL.UNTYPED_ANY);
                try {
                    // The effective priority is shown, so a rule without an explicit priority
                    // reports the pattern's value or 0.5.
                    handler.text(XsDouble.makeDouble(this.getPriority()), false);
                } finally {
                    handler.endElement(new ExpandedName("priority"), null, XSDL.UNTYPED_ANY);
                }

                // Parameters are written in declaration order, before the body.
                for (int i = 0, ic = params.length; i < ic; i++) {
                    params[i].showplan(handler, format);
                }

                if (body != null) {
                    body.showplan(handler, format);
                }
            } finally {
                handler.endElement(name, null, XSDL.UNTYPED_ANY);
            }
            return;
        }

        // Only the native plan format is supported; any other format fails here.
        throw new UnsupportedOperationException(format.toString());
    }
}
