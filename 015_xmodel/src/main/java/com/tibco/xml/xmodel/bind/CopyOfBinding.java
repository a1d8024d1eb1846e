/*
 * Builds the report for xsl:copy-of. The select formula's type gives what is copied. Node types
 * are matched against the output as they are, and atomic values are matched as text. When the
 * match fails for a named item, a same-named element in any namespace is tried, so a rename can be
 * offered. The optional copy-namespaces flag is written as an attribute only when it is set.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.XsltSerializer;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeFactory;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

import org.xml.sax.SAXException;

/**
 * xsl:copy-of: copies the nodes of its select formula to the output, or their text for atomic
 * values.
 */
public class CopyOfBinding extends TemplateContentBinding {

    private static final MyExpandedName ELEMENT = MyExpandedName.makeXsltName("copy-of");

    /**
     * Three states: null leaves the attribute out, and true or false write yes or no.
     */
    private Boolean copyNamespaces;

    public CopyOfBinding(BindingElementInfo elementInfo, String select, XsltVersion version) {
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
        return Messages.StmtCopyOf_Label;
    }

    public boolean isCopyOfBinding() {
        return true;
    }

    /** yes or no, or null when the attribute is not written. */
    public void setCopyNamespaces(Boolean copyNamespaces) {
        this.copyNamespaces = copyNamespaces;
    }

    public Boolean getCopyNamespaces() {
        return copyNamespaces;
    }

    protected void writeAttributes(XsltSerializer out) throws SAXException {
        if (copyNamespaces != null) {
            out.attribute(MyExpandedName.makeName(null, "copy-namespaces"), copyNamespaces.booleanValue() ? "yes" : "no");
        }
    }

    public TemplateReport createTemplateReport(TemplateReport parent, ExprContext context, XType initialOutput,
            XType outputContext, int sameDepth, FormulaCache formulaCache, TemplateReportArguments arguments) {
        TemplateReport report = startReport(parent, context, initialOutput, outputContext);
        report.setChildContext(report.getContext());
        report.setChildOutputContext(outputContext);
        // The formula is parsed before its type is read; the report's formula type depends on this
        // call.
        TemplateReportSupport.initParsedFormula(report, formulaCache, arguments);
        XType item = XTypeSupport.stripOccursAndParens(report.getFormulaType());
        // Atomic results are written as text, so they are matched as any text; a previous error
        // passes through so it is not reported again.
        XType appliesTo = XTypeSupport.isNodeType(item.getTypeCode()) || XTypeSupport.isPreviousError(item)
            ? item : SimpleXTypes.ANY_TEXT;
        TemplateReportSupport.initForOutputMatch(report, appliesTo, false, arguments);
        // Only when the match failed and the item has a name: a match on the local name in any
        // namespace can suggest a namespace change instead of a plain error.
        if (report.getOutputContextError() != null && item.getName() != null) {
            TemplateReportSupport.extendedMatchForNamespaceChangeNonDataComponent(report,
                XTypeFactory.createElement(MyExpandedName.makeName("*", item.getName().getLocalName()), null), true);
        }
        // The computed type is the expected one, and is null when the output did not match.
        report.setComputedType(report.getExpectedType());
        // A copy-of writes its output in one step, so any children are reported without traversing
        // them against the output.
        TemplateReportSupport.traverseNoChildren(report, true, formulaCache, arguments);
        TemplateReportSupport.initIsRecursivelyErrorFree(report);
        return report;
    }
}
