/*
 * Wraps one formula error or warning of a report as a change. Its message, id and type-cast flag
 * come from the ErrorMessage. When the message carries an XPath fixer, applying rewrites the
 * report's parsed expression with it and hands the new text to the callback as the binding's
 * formula.
 */
package com.tibco.xml.xmodel.bind.fix;

import com.tibco.xml.xmodel.ErrorLevel;
import com.tibco.xml.xmodel.bind.TemplateReport;
import com.tibco.xml.xmodel.xpath.ErrorMessage;
import com.tibco.xml.xmodel.xpath.expr.Expr;
import com.tibco.xml.xmodel.xpath.fix.XPathFixer;

/**
 * An error in a binding's formula; when the error carries an XPath fixer, the fix rewrites the
 * formula with it.
 */
public class FormulaErrorBindingFixerChange extends BindingFixerChange {

    private final ErrorMessage error;

    public FormulaErrorBindingFixerChange(TemplateReport report, ErrorMessage error) {
        // Every message type other than ERROR maps to the WARNING level.
        super(report, error.getType() == ErrorMessage.ERROR ? ErrorLevel.ERROR : ErrorLevel.WARNING);
        this.error = error;
    }

    public ErrorMessage getErrorMessage() {
        return error;
    }

    public XPathFixer getFixer() {
        return error.getFixer();
    }

    public String getMessage() {
        return error.getMessage();
    }

    public int getErrorId() {
        return error.getErrorId();
    }

    public boolean isUnexpectedOutputBinding() {
        return false;
    }

    public boolean isTypeCastError() {
        return error.isFixableTypeCastError();
    }

    public boolean canApply() {
        // Needs both a fixer and a parsed expression for it to rewrite.
        return error.getFixer() != null && getTemplateReport().getXPathExpression() != null;
    }

    /** The formula as the fixer rewrites it. */
    public String getFixedFormula() {
        TemplateReport report = getTemplateReport();
        // Computed again on each call. The fixer gets the parsed expression and the binding, and
        // the result's exact text, trimmed, becomes the new formula.
        Expr fixed = error.getFixer().applyFixer(report.getXPathExpression(), report.getBinding());
        return fixed.toExactString().trim();
    }

    public void apply(IOperationCallback callback) {
        callback.fixReplaceXPathFormula(getTemplateReport().getBinding(), getFixedFormula());
    }
}
