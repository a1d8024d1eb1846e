/*
 * Builds the report for xsl:for-each. The select formula is parsed, and its item type, with
 * occurrence stripped, becomes the input of the children's context. The shared finishWithChildren
 * step then reports the children.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

/**
 * xsl:for-each: its children are checked once with each item its select formula gives as the
 * context item.
 */
public class ForEachBinding extends TemplateContentBinding {

    private static final MyExpandedName ELEMENT = MyExpandedName.makeXsltName("for-each");

    public ForEachBinding(BindingElementInfo elementInfo, String select, XsltVersion version) {
        super(elementInfo, version);
        setFormula(select);
    }

    public ForEachBinding(BindingElementInfo elementInfo, XsltVersion version) {
        // A for-each with no select yet; its formula stays null until one is set.
        this(elementInfo, null, version);
    }

    public MyExpandedName getElementName() {
        return ELEMENT;
    }

    protected String getFormulaAttributeName() {
        return "select";
    }

    protected String getStatementLabel() {
        return Messages.StmtForEach_label;
    }

    public boolean isForEachBinding() {
        return true;
    }

    public TemplateReport createTemplateReport(TemplateReport parent, ExprContext context, XType initialOutput,
            XType outputContext, int sameDepth, FormulaCache formulaCache, TemplateReportArguments arguments) {
        TemplateReport report = startReport(parent, context, initialOutput, outputContext);
        TemplateReportSupport.initParsedFormula(report, formulaCache, arguments);
        // Occurrence is stripped so the children see one item at a time; for example, select
        // order* gives children the input order.
        ExprContext childContext = report.getContext().createWithInput(XTypeSupport.stripOccursAndParens(report.getFormulaType()));
        // The output is passed on unchanged, so the children are checked against the same output
        // as the for-each.
        return finishWithChildren(report, childContext, initialOutput, outputContext, sameDepth, formulaCache, arguments);
    }
}
