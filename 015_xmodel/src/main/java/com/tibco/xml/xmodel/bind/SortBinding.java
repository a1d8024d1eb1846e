/*
 * Models xsl:sort. It keeps the select key and the optional lang, data-type, order and case-order
 * values, and writes back the non-null ones in that fixed order. Its report types the select
 * formula, if any, in the unchanged context and checks no children. It also checks that the sort
 * comes before any non-sort sibling.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.XsltSerializer;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.XType;

import org.xml.sax.SAXException;

/**
 * xsl:sort: the sort key of the enclosing for-each, for-each-group or apply-templates; it must
 * come before the other statements there.
 */
public class SortBinding extends TemplateContentBinding {

    private static final MyExpandedName ELEMENT = MyExpandedName.makeXsltName("sort");

    /**
     * Raw attribute strings. Null means the attribute is omitted, and none of the values is
     * validated here.
     */
    private String lang;
    private String dataType;
    private String order;
    private String caseOrder;

    public SortBinding(BindingElementInfo elementInfo, String select, XsltVersion version) {
        super(elementInfo, version);
        setFormula(select);
    }

    public SortBinding(BindingElementInfo elementInfo, XsltVersion version) {
        this(elementInfo, null, version);
    }

    public MyExpandedName getElementName() {
        return ELEMENT;
    }

    protected String getFormulaAttributeName() {
        return "select";
    }

    protected String getStatementLabel() {
        return Messages.StmtSort_label;
    }

    public String getLang() {
        return lang;
    }

    public String getDataType() {
        return dataType;
    }

    public String getOrder() {
        return order;
    }

    public String getCaseOrder() {
        return caseOrder;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setCaseOrder(String caseOrder) {
        this.caseOrder = caseOrder;
    }

    protected void writeAttributes(XsltSerializer out) throws SAXException {
        // The two arrays are parallel, so names[i] pairs with values[i]; adding an attribute means
        // adding to both at the same index.
        String[] names = {"lang", "data-type", "order", "case-order"};
        String[] values = {lang, dataType, order, caseOrder};
        for (int i = 0; i < names.length; i++) {
            if (values[i] != null) {
                out.attribute(MyExpandedName.makeName(null, names[i]), values[i]);
            }
        }
    }

    public TemplateReport createTemplateReport(TemplateReport parent, ExprContext context, XType initialOutput,
            XType outputContext, int sameDepth, FormulaCache formulaCache, TemplateReportArguments arguments) {
        TemplateReport report = startReport(parent, context, initialOutput, outputContext);
        report.setChildContext(report.getContext());
        // The caller's output context is passed on unchanged.
        report.setChildOutputContext(outputContext);
        if (getFormula() != null) {
            TemplateReportSupport.initParsedFormula(report, formulaCache, arguments);
        }
        // Only the previous sibling is inspected, so a run of sorts passes because each
        // predecessor is a sort. For example, sort, sort, value-of passes, but value-of, sort
        // gives SESortStatementFirst on the sort.
        int index = getIndexInParent();
        if (index > 0 && !(getParent().getChild(index - 1) instanceof SortBinding)) {
            report.setStructuralError(Messages.SESortStatementFirst_message);
        }
        report.setRemainingOutputType(initialOutput);
        // A sort has no children to check, so only the no-children step is run before the
        // error-free flag is computed.
        TemplateReportSupport.traverseNoChildren(report, true, formulaCache, arguments);
        TemplateReportSupport.initIsRecursivelyErrorFree(report);
        return report;
    }
}
