/*
 * Serves as the base type for bindings allowed inside a template body, the ones the stylesheet
 * check marks as misplaced at top level. finishWithChildren is the shared way to end a report for
 * an instruction that has children. It sets the child context, checks the children, takes what
 * they leave of the output as this report's remaining output, warns when there is no content,
 * moves missing preceding terms out to this report, and sets the error state last.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.XType;

/**
 * A binding that may stand in a template's body: an instruction, a literal result element, text
 * or a comment, as opposed to the stylesheet, its templates and its parameters.
 */
public abstract class TemplateContentBinding extends Binding {

    protected TemplateContentBinding(BindingElementInfo elementInfo, XsltVersion version) {
        super(elementInfo, version);
    }

    /**
     * Finishes the report of an instruction whose children write into the output at this point
     * (xsl:if, xsl:when, xsl:otherwise, xsl:for-each, xsl:for-each-group): the children are
     * checked in the child context given, then the report is told whether they have content, the
     * terms they miss before them are moved out, and its error state is set.
     */
    protected TemplateReport finishWithChildren(TemplateReport report, ExprContext childContext, XType initialOutput,
            XType outputContext, int sameDepth, FormulaCache formulaCache, TemplateReportArguments arguments) {
        report.setChildContext(childContext);
        report.setChildOutputContext(outputContext);
        report.setRemainingOutputType(
            TemplateReportSupport.traverseChildren(report, initialOutput, sameDepth, formulaCache, arguments));
        TemplateReportSupport.checkChildrenForContentAddWarning(report);
        TemplateReportSupport.bubbleOutMissingPrecedingTerms(report);
        // Runs last, after the warning and the moved terms have been added to the report.
        TemplateReportSupport.initIsRecursivelyErrorFree(report);
        return report;
    }
}
