/*
 * Matches when the base pattern accepts the focus and every predicate expression, evaluated
 * against the same context item, is judged true under the legacy-mode predicate truth rule.
 * Evaluation stops at the first failure, so later predicates are not executed once one fails. link
 * reaches the base pattern and then each predicate in order. writeTo lists each predicate's native
 * showplan inside its own element.
 */
package com.tibco.xml.xpath.pattern.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.expr.PredicateSupport;
import com.tibco.xml.xpath.pattern.DefaultPatternFocus;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

class PredicatedPattern extends BasePatternExpr implements XPathPatternExpr {

    private final XPathPatternExpr basePattern;
    /**
     * Holds the predicates in source order. matches and link read its length, so it must be
     * non-null when they run.
     */
    private final Expr[] predicates;

    public PredicatedPattern(XPathPatternExpr basePattern, Expr[] predicates) {
        super(basePattern.getFocusTest());

        this.basePattern = basePattern;
        this.predicates = predicates;
    }

    public boolean matches(ExprFocus focus, ExprContext context) throws ExprException {
        if (!basePattern.matches(focus, context)) {
            // Fail fast:
            return false;
        }
        // With no predicates the base pattern's result stands, and no predicate focus is built.
        if (predicates.length == 0) {
            return true;
        } else {
            // All predicates share one focus, which pairs the base pattern's focus test with the
            // current context item, so each predicate evaluates against the same node.
            DefaultPatternFocus predicateFocus = new DefaultPatternFocus(basePattern.getFocusTest(), focus.getContextItem());
            for (int i = 0; i < this.predicates.length; i++) {
                // The executed value and the focus go to PredicateSupport, which decides truth.
                // With three predicates where the second is false, the third is never executed.
                if (!PredicateSupport.predicateTruthValueInLegacyMode(predicates[i].execute(predicateFocus, context), predicateFocus)) {
                    return false;
                }
            }
            return true;
        }
    }

    public double getPriority() {
        // Any non-null array, even an empty one, gives 0.5. Only a null array falls back to the
        // base pattern's priority.
        if (predicates == null) {
            return basePattern.getPriority();
        } else {
            return 0.5;
        }
    }

    public void link(ExprLinkContext context) {
        basePattern.link(context);
        for (int i = 0; i < predicates.length; i++) {
            predicates[i].link(context);
        }
    }

    @Override
    public void writeTo(XmlContentHandler contentHandler) throws SAXException {
        final ExpandedName name = new ExpandedName(
                StripQualifiers.strip(getClass().getName()));
        final ExpandedName kindTestName = new ExpandedName("kind-test");
        final ExpandedName predicateName = new ExpandedName("predicate");
        contentHandler.startElement(name, null, XSDL.UNTYPED_ANY);
        try {
            // The kind-test element is written empty. Predicate elements follow in array order,
            // each closed in a finally block.
            contentHandler.startElement(kindTestName, null, XSDL.UNTYPED_ANY);
            contentHandler.endElement(kindTestName, null, XSDL.UNTYPED_ANY);
            for (int i = 0; i < predicates.length; i++) {
                contentHandler.startElement(predicateName, null, XSDL.UNTYPED_ANY);
                try {
                    predicates[i].showplan(contentHandler, ExprPlanFormat.NATIVE);
                } finally {
                    contentHandler.endElement(predicateName, null, XSDL.UNTYPED_ANY);
                }
            }
        } finally {
            contentHandler.endElement(name, null, XSDL.UNTYPED_ANY);
        }
    }
}
