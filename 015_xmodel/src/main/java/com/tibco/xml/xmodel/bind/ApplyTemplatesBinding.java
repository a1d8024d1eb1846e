/*
 * Type-checks an xsl:apply-templates. Its select formula is parsed when present, and its children
 * are checked in the same context and against the output as it stood before the instruction.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.XType;

/**
 * xsl:apply-templates: applies the templates to the nodes of its select formula, or to the
 * children of the context node when it has none. The templates' output is not followed, so the
 * output is left as it was.
 */
public class ApplyTemplatesBinding extends TemplateContentBinding {

    private static final MyExpandedName ELEMENT = MyExpandedName.makeXsltName("apply-templates");

    public ApplyTemplatesBinding(BindingElementInfo elementInfo, XsltVersion version) {
        super(elementInfo, version);
    }

    public MyExpandedName getElementName() {
        return ELEMENT;
    }

    protected String getFormulaAttributeName() {
        return "select";
    }

    protected String getStatementLabel() {
        return Messages.StmtUnknown_label;
    }

    public TemplateReport createTemplateReport(TemplateReport parent, ExprContext context, XType initialOutput,
            XType outputContext, int sameDepth, FormulaCache formulaCache, TemplateReportArguments arguments) {
        TemplateReport report = startReport(parent, context, initialOutput, outputContext);
        // A missing select is allowed; only a formula that is present gets parsed and typed.
        if (getFormula() != null) {
            TemplateReportSupport.initParsedFormula(report, formulaCache, arguments);
        }
        // Children keep this report's context, which includes this element's own namespace
        // declarations.
        report.setChildContext(report.getContext());
        report.setChildOutputContext(outputContext);
        // The output type returned by the children is dropped, unlike in
        // Binding.createTemplateReport, because setRemainingOutputType is then given
        // initialOutput.
        TemplateReportSupport.traverseChildren(report, initialOutput, sameDepth, formulaCache, arguments);
        report.setRemainingOutputType(initialOutput);
        TemplateReportSupport.initIsRecursivelyErrorFree(report);
        return report;
    }
}
