/*
 * Models an xsl:with-param and checks it. The optional select formula is parsed, and the children
 * are checked as free content of any type. The report hands back the incoming output unchanged,
 * because the value goes to the called template and not into this template's output. The name
 * attribute is written through SetVariableBinding's helper, which variables share.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.XsltSerializer;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;
import com.tibco.xml.xmodel.xpath.type.XType;

import org.xml.sax.SAXException;

/**
 * xsl:with-param: passes the value of its select formula, or of its content, to a called
 * template. Writes no output.
 */
public class WithParamBinding extends TemplateContentBinding {

    private static final MyExpandedName ELEMENT = MyExpandedName.makeXsltName("with-param");

    /**
     * The parameter name as given, written back as the name attribute.
     */
    private final String paramName;

    public WithParamBinding(BindingElementInfo elementInfo, String name, XsltVersion version) {
        super(elementInfo, version);
        this.paramName = name;
    }

    public MyExpandedName getElementName() {
        return ELEMENT;
    }

    protected String getFormulaAttributeName() {
        return "select";
    }

    protected String getStatementLabel() {
        return Messages.StmtParam_label;
    }

    protected void writeAttributes(XsltSerializer out) throws SAXException {
        SetVariableBinding.writeNameAttribute(out, paramName);
    }

    public TemplateReport createTemplateReport(TemplateReport parent, ExprContext context, XType initialOutput,
            XType outputContext, int sameDepth, FormulaCache formulaCache, TemplateReportArguments arguments) {
        TemplateReport report = startReport(parent, context, initialOutput, outputContext);
        // A with-param may give its value by content instead of select, so the formula is parsed
        // only when there is one.
        if (getFormula() != null) {
            TemplateReportSupport.initParsedFormula(report, formulaCache, arguments);
        }
        report.setChildContext(report.getContext());
        // The children build the parameter's value, not template output, so they are checked
        // against any child content rather than the outer output context.
        report.setChildOutputContext(SimpleXTypes.ANY_TYPE_CHILD_CONTENT);
        TemplateReportSupport.traverseChildren(report, SimpleXTypes.ANY_TYPE_CHILD_CONTENT, sameDepth, formulaCache, arguments);
        // Remaining output is the incoming output: nothing written here uses up what the schema
        // expects next.
        report.setRemainingOutputType(initialOutput);
        // Called last, once the children's reports exist.
        TemplateReportSupport.initIsRecursivelyErrorFree(report);
        return report;
    }
}
