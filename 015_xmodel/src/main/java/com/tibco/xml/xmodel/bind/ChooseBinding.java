/*
 * Builds the report for xsl:choose and checks its structure. Every branch is reported against the
 * same initial output, since only one of them runs. Children that are not when, otherwise or
 * comment get a structural error. Order errors are flagged on when-after-otherwise and on a second
 * otherwise. The output left after the choose is taken from the first real branch.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.XType;

/**
 * xsl:choose: holds xsl:when branches and at most one xsl:otherwise, last. Each branch is checked
 * against the output that stands at this point; the output after the choose is what the first
 * branch leaves.
 */
public class ChooseBinding extends TemplateContentBinding {

    private static final MyExpandedName ELEMENT = MyExpandedName.makeXsltName("choose");

    public ChooseBinding(BindingElementInfo elementInfo, XsltVersion version) {
        super(elementInfo, version);
    }

    public MyExpandedName getElementName() {
        return ELEMENT;
    }

    protected String getStatementLabel() {
        return Messages.StmtChoose_label;
    }

    public boolean isChooseBinding() {
        return true;
    }

    public TemplateReport createTemplateReport(TemplateReport parent, ExprContext context, XType initialOutput,
            XType outputContext, int sameDepth, FormulaCache formulaCache, TemplateReportArguments arguments) {
        TemplateReport report = startReport(parent, context, initialOutput, outputContext);
        // Branches share the choose's own input context and output context; a choose does not
        // change either.
        report.setChildContext(report.getContext());
        report.setChildOutputContext(outputContext);
        // This stays null until the first non-comment branch sets it, so only that branch decides
        // the output left after the choose.
        XType remaining = null;
        boolean otherwiseSeen = false;
        for (Binding child : getChildArray()) {
            // Ping children are passed over entirely; they get no report and cannot set the
            // remaining output.
            if (child.isPingStuff()) {
                continue;
            }
            if (!(child instanceof WhenBinding || child instanceof OtherwiseBinding || child instanceof CommentBinding)) {
                // A stray child is still reported so the tree stays complete, but without its
                // children, and it is marked as an error.
                TemplateReportSupport.generateReportNoChildren(true, true, child, report, formulaCache, arguments);
                TemplateReportSupport.getLastChild(report).setStructuralError(Messages.SEOnlyWhenAndOtherwise_message);
                continue;
            }
            // Each branch starts from initialOutput, not from the output a previous branch left.
            TemplateReport branch = child.createTemplateReport(report, report.getChildContext(), initialOutput,
                outputContext, sameDepth, formulaCache, arguments);
            // The flag is checked before it is updated, so in when, otherwise, when the last when
            // gets the error; with two otherwise branches, the second one gets it.
            if (child instanceof WhenBinding && otherwiseSeen) {
                branch.setStructuralError(Messages.SEWhenAfterOtherwise_message);
            } else if (child instanceof OtherwiseBinding && otherwiseSeen) {
                branch.setStructuralError(Messages.SEOnlyOneOtherwise_message);
            }
            if (child instanceof OtherwiseBinding) {
                otherwiseSeen = true;
            }
            if (remaining == null && !(child instanceof CommentBinding)) {
                remaining = branch.getRemainingOutputType();
            }
            TemplateReportSupport.initIsRecursivelyErrorFree(branch);
        }
        // A choose with no real branch, or only comments, leaves the output as it was.
        report.setRemainingOutputType(remaining == null ? initialOutput : remaining);
        TemplateReportSupport.initIsRecursivelyErrorFree(report);
        return report;
    }
}
