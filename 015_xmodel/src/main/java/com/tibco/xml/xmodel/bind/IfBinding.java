/*
 * Checks an xsl:if statement: the test formula is parsed and typed through the shared formula
 * cache, and then the children are checked in this statement's own context.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.XType;

/**
 * xsl:if: its children write their output only when its test formula is true. The children are checked against the output that
 * stands at this point.
 */
public class IfBinding extends TemplateContentBinding {

    private static final MyExpandedName ELEMENT = MyExpandedName.makeXsltName("if");

    public IfBinding(BindingElementInfo elementInfo, String test, XsltVersion version) {
        super(elementInfo, version);
        setFormula(test);
    }

    public IfBinding(BindingElementInfo elementInfo, XsltVersion version) {
        this(elementInfo, null, version);
    }

    public MyExpandedName getElementName() {
        return ELEMENT;
    }

    protected String getFormulaAttributeName() {
        return "test";
    }

    protected String getStatementLabel() {
        return Messages.StmtIf_label;
    }

    /**
     * Lets callers recognize an if among template content without testing its class.
     */
    public boolean isIfBinding() {
        return true;
    }

    public TemplateReport createTemplateReport(TemplateReport parent, ExprContext context, XType initialOutput,
            XType outputContext, int sameDepth, FormulaCache formulaCache, TemplateReportArguments arguments) {
        TemplateReport report = startReport(parent, context, initialOutput, outputContext);
        TemplateReportSupport.initParsedFormula(report, formulaCache, arguments);
        // The children get this statement's own context. Unlike for-each-group, no new context
        // item is derived from the formula's type.
        return finishWithChildren(report, report.getContext(), initialOutput, outputContext, sameDepth, formulaCache,
            arguments);
    }
}
