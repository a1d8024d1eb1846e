/*
 * Builds the report for xsl:copy. The copied item is the context input, or the select formula's
 * type when one is set. It must match the output expected here, and its expected type's content
 * then becomes the output context for the children. Output the children leave unwritten is
 * recorded as missing ending terms.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

/**
 * xsl:copy: writes a copy of the context item (or of the item its select formula gives) without
 * its content; its children write the content.
 */
public class CopyBinding extends TemplateContentBinding {

    private static final MyExpandedName ELEMENT = MyExpandedName.makeXsltName("copy");

    public CopyBinding(BindingElementInfo elementInfo, String select, XsltVersion version) {
        super(elementInfo, version);
        setFormula(select);
    }

    public MyExpandedName getElementName() {
        return ELEMENT;
    }

    protected String getFormulaAttributeName() {
        return "select";
    }

    protected String getStatementLabel() {
        return Messages.StmtCopy_label;
    }

    public TemplateReport createTemplateReport(TemplateReport parent, ExprContext context, XType initialOutput,
            XType outputContext, int sameDepth, FormulaCache formulaCache, TemplateReportArguments arguments) {
        TemplateReport report = startReport(parent, context, initialOutput, outputContext);
        // With no select formula, the context item is what is copied.
        XType item = report.getContext().getInput();
        if (getFormula() != null) {
            TemplateReportSupport.initParsedFormula(report, formulaCache, arguments);
            item = report.getFormulaType();
        }
        // One item is copied, so occurrence and parentheses are stripped; for example, a* is
        // checked as a.
        item = XTypeSupport.stripOccursAndParens(item);
        // Sets the expected type, which is null when the item does not fit the output here.
        TemplateReportSupport.initForOutputMatch(report, item, false, arguments);
        XType expected = report.getExpectedType();
        report.setComputedType(expected);
        // If nothing matched, the children get a previous-error context, so they report no errors
        // of their own on top of this one.
        XType content = expected == null ? SimpleXTypes.PREVIOUS_ERROR : XTypeSupport.createContentExcludeXsi(expected);
        report.setChildContext(report.getContext());
        report.setChildOutputContext(content);
        // The children are traversed before missing terms are added, because the missing terms are
        // what is left of the content after the children.
        XType remaining = TemplateReportSupport.traverseChildren(report, content, sameDepth, formulaCache, arguments);
        if (expected != null) {
            TemplateReportSupport.addMissingEndingTerms(report, remaining, arguments);
        }
        TemplateReportSupport.initIsRecursivelyErrorFree(report);
        return report;
    }
}
