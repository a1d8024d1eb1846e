/*
 * Walks a report's parsed XPath expression and warns on each filter whose single predicate is the
 * number 1 and whose base holds at most one item. Each warning carries a ReplacementXPathFixer
 * that puts the base in the filter's place. Warnings are gathered by keeping the list that
 * addMessage returns, and they are added to the report's formula errors in one call. Nothing
 * happens when the report has no parsed expression.
 */
package com.tibco.xml.xmodel.bind.fix;

import com.tibco.xml.xmodel.bind.TemplateReport;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.xpath.ErrorMessage;
import com.tibco.xml.xmodel.xpath.EvalTypeInfo;
import com.tibco.xml.xmodel.xpath.ErrorMessageList;
import com.tibco.xml.xmodel.xpath.expr.Expr;
import com.tibco.xml.xmodel.xpath.fix.ReplacementXPathFixer;
import com.tibco.xml.xmodel.xpath.type.XType;

/**
 * Suggests simpler formulas: a [1] predicate on a value that is never more than one item selects
 * that value anyway, so it is reported as a warning whose fix drops it.
 */
public final class CheckForOptimization {

    private CheckForOptimization() {
    }

    /** Adds a warning to the report for each such predicate in its expression. */
    public static void checkForOptimization(TemplateReport report) {
        Expr expr = report.getXPathExpression();
        if (expr != null) {
            ErrorMessageList warnings = ErrorMessageList.EMPTY_LIST;
            report.addFormulaErrors(collect(report, expr, warnings));
        }
    }

    private static ErrorMessageList collect(TemplateReport report, Expr expr, ErrorMessageList warnings) {
        Expr[] children = expr.getChildren();
        // The literal's text is compared, so only a predicate written exactly as 1 matches.
        if (expr.getExprTypeCode() == Expr.FILTER && children.length == 2
                && children[1].getExprTypeCode() == Expr.NUMBER_LITERAL && "1".equals(children[1].getExprValue())) {
            EvalTypeInfo info = new EvalTypeInfo();
            // Type evaluation here is only a probe; errors it meets are not recorded.
            info.setRecordErrors(false);
            XType base = children[0].evalType(report.getContext(), info);
            // For example, a base with max occurs 1 makes x[1] select the same as x, so the
            // warning applies; a repeating base is left alone.
            if (base.quantifier().getMaxOccurs() <= 1) {
                ErrorMessage warning = new ErrorMessage(ErrorMessage.WARNING, Messages.OptimizePredicate_message, expr.getTextRange());
                warning.setFixer(new ReplacementXPathFixer(expr, children[0]));
                warnings = warnings.addMessage(warning);
            }
        }
        // Recursion goes on into a matched filter's own children too, so each nested case gets its
        // own warning.
        for (Expr child : children) {
            warnings = collect(report, child, warnings);
        }
        return warnings;
    }
}
