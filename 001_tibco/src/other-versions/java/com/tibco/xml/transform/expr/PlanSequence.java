/*
 * Holds five arrays of plan parts: pattern rules, declarations, children, bindings and sort specs.
 * link binds every rule and links every declaration, then links each non-null child, binding and
 * sort spec, in that order. showplan2 writes the plans of the children, bindings and sort specs
 * inside one element named after this class; rules and declarations are not rendered. The getters
 * return the stored arrays themselves, so changes made through them show up in this object.
 */
package com.tibco.xml.transform.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.FunctionCallFactory;
import com.tibco.xml.xquery.QueryLanguage;
import com.tibco.xml.xquery.XQueryPatternRule;

import org.xml.sax.SAXException;

final class PlanSequence implements ExprComponents {
    
    /**
     * link uses the elements of rules and declarations without a null test, so those two arrays
     * must not hold nulls; the other three may. All five arrays must be non-null before link or
     * showplan2 is called.
     */
    private final XQueryPatternRule[] rules;
    private final ExprNode[] declarations;
    private final TypedNamedExpr[] children;
    private final ExprPlanNode[] bindings;
    private final NamedCallable[] sortSpecs;

    public void link(final FunctionCallFactory functionCallFactory) {
        for (int i = 0; i < rules.length; i++) {
            rules[i].bind(functionCallFactory);
        }
        for (int i = 0; i < declarations.length; i++) {
            declarations[i].link(functionCallFactory);
        }
        for (int i = 0; i < children.length; i++) {
            if (children[i] != null) {
                children[i].link(functionCallFactory);
            }
        }
        for (int i = 0; i < bindings.length; i++) {
            if (bindings[i] != null) {
                bindings[i].link(functionCallFactory);
            }
        }
        for (int i = 0; i < sortSpecs.length; i++) {
            if (sortSpecs[i] != null) {
                sortSpecs[i].link(functionCallFactory);
            }
        }
    }

    public void showplan2(final XmlSequenceHandler sh, QueryLanguage ql)
            throws SAXException {
        // Only the native format is handled; any other format throws UnsupportedOperationException
        // with the format's string form.
        if (QueryLanguage.NATIVE == ql) {
            final String className = this.getClass().getName();
            final String simpleName = StripQualifiers.strip(className);
            final ExpandedName name = ExpandedName.makeName(simpleName);
            
            sh.startElement(name, null, XSDL.UNTYPED_ANY);
            try {
                for (int i = 0; i < children.length; i++) {
                    if (children[i] != null) {
                        children[i].showplan(sh, ql);
                    }
                }
                for (int i = 0; i < bindings.length; i++) {
                    if (bindings[i] != null) {
                        bindings[i].showplan(sh, ql);
                    }
                }
                for (int i = 0; i < sortSpecs.length; i++) {
                    if (sortSpecs[i] != null) {
                        sortSpecs[i].showplan(sh, ql);
                    }
                }
            } finally {
                // In finally, so the enclosing element is closed even when a child's showplan
                // throws.
                sh.endElement(name, null, XSDL.UNTYPED_ANY);
            }
        } else {
            throw new UnsupportedOperationException(ql.toString());
        }
    }

    /**
     * Getter names differ from the fields: getPredicates returns children, getBranches bindings,
     * getSteps declarations, getOperands rules and getChildren sortSpecs.
     */
    public TypedNamedExpr[] getPredicates() {
        return children;
    }

    public ExprPlanNode[] getBranches() {
        return bindings;
    }

    public ExprNode[] getSteps() {
        return declarations;
    }

    public XQueryPatternRule[] getOperands() {
        return rules;
    }

    public NamedCallable[] getChildren() {
        return sortSpecs;
    }

    public PlanSequence(final XQueryPatternRule[] rules,
            final ExprNode[] declarations, final TypedNamedExpr[] children,
            final ExprPlanNode[] bindings, final NamedCallable[] sortSpecs) {
        // All five arrays are stored as given, with no copy and no null check.
        this.rules = rules;
        this.declarations = declarations;
        this.children = children;
        this.bindings = bindings;
        this.sortSpecs = sortSpecs;
    }
}
