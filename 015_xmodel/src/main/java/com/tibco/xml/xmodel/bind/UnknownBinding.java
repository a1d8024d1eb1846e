/*
 * Keeps an XSLT element the model does not know, under the name it was read with. When checked, it
 * gives only a structural error. The output and the context pass through unchanged, so the
 * siblings after it are checked as if it were not there.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.XType;

/**
 * An XSLT element the mapper does not model. It is kept, with all its attributes, and written
 * back; checking reports it as unrecognised.
 */
public class UnknownBinding extends TemplateContentBinding {

    /**
     * The name given when the element was read, which getElementName returns for writing it back.
     */
    private final MyExpandedName elementName;

    public UnknownBinding(BindingElementInfo elementInfo, MyExpandedName elementName, XsltVersion version) {
        super(elementInfo, version);
        this.elementName = elementName;
    }

    public MyExpandedName getElementName() {
        return elementName;
    }

    protected String getStatementLabel() {
        return Messages.StmtUnknown_label;
    }

    public TemplateReport createTemplateReport(TemplateReport parent, ExprContext context, XType initialOutput,
            XType outputContext, int sameDepth, FormulaCache formulaCache, TemplateReportArguments arguments) {
        // The report is built directly as a structural error, and the children are not checked.
        TemplateReport report = TemplateReportSupport.generateStructuralErrorReport(parent, initialOutput, this,
            context, Messages.SEUnrecognizedStatement_message);
        // Consumes nothing, so the next sibling starts from the same output.
        report.setRemainingOutputType(initialOutput);
        report.setFollowingContext(context);
        return report;
    }
}
