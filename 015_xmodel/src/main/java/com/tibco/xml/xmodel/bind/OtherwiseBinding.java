/*
 * Checks an xsl:otherwise. It has no formula, so only its placement is verified before its
 * children are checked in the unchanged context.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.XType;

/**
 * xsl:otherwise: the last branch of an xsl:choose, taken when no xsl:when is. The children are checked against the output that
 * stands at this point.
 */
public class OtherwiseBinding extends TemplateContentBinding {

    private static final MyExpandedName ELEMENT = MyExpandedName.makeXsltName("otherwise");

    public OtherwiseBinding(BindingElementInfo elementInfo, XsltVersion version) {
        super(elementInfo, version);
    }

    public MyExpandedName getElementName() {
        return ELEMENT;
    }

    protected String getStatementLabel() {
        return Messages.StmtOtherwise_label;
    }

    public TemplateReport createTemplateReport(TemplateReport parent, ExprContext context, XType initialOutput,
            XType outputContext, int sameDepth, FormulaCache formulaCache, TemplateReportArguments arguments) {
        TemplateReport report = startReport(parent, context, initialOutput, outputContext);
        // The parent report's binding must be a ChooseBinding. A null parent (an otherwise checked
        // on its own) or any other parent is a structural error. Its position among the when
        // branches is not checked here.
        if (!(parent != null && parent.getBinding() instanceof ChooseBinding)) {
            report.setStructuralError(Messages.SEOtherwiseLocation_message);
        }
        // The children are still checked after a placement error, so their own errors are reported
        // as well.
        return finishWithChildren(report, report.getContext(), initialOutput, outputContext, sameDepth, formulaCache,
            arguments);
    }
}
