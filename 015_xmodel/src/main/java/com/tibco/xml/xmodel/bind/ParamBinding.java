/*
 * Models xsl:param for writing and checking. It keeps the parameter name, its select formula, and
 * a type string that is written as an extension attribute. Checking reuses SetVariableBinding's
 * variable logic in parameter mode, so a parameter the context already defines keeps that
 * definition. A placement check is then added on top.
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
 * xsl:param of the stylesheet or of a template. The mapper gives a parameter's type through the
 * context it checks the stylesheet in (its input); its own type attribute is kept and written
 * back.
 */
public class ParamBinding extends Binding {

    private static final MyExpandedName ELEMENT = MyExpandedName.makeXsltName("param");

    private String paramName;
    /**
     * Type text from the constructor or from setType. When it is null, no type attribute is
     * written.
     */
    private String tibcoParamType;

    public ParamBinding(BindingElementInfo elementInfo, String name, String select, String tibcoParamType, XsltVersion version) {
        super(elementInfo, version);
        this.paramName = name;
        this.tibcoParamType = tibcoParamType;
        setFormula(select);
    }

    public ParamBinding(BindingElementInfo elementInfo, String name, XsltVersion version) {
        this(elementInfo, name, null, null, version);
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

    public boolean isParamBinding() {
        return true;
    }

    /** The mapper's type of the parameter, written as its type extension attribute. */
    public void setType(String type) {
        this.tibcoParamType = type;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String name) {
        this.paramName = name;
    }

    protected void writeAttributes(XsltSerializer out) throws SAXException {
        // Name writing is shared with variables, so a null name is written as an empty name
        // attribute.
        SetVariableBinding.writeNameAttribute(out, paramName);
        if (tibcoParamType != null) {
            out.attribute(TibExtension.makeName("type"), tibcoParamType);
        }
    }

    public TemplateReport createTemplateReport(TemplateReport parent, ExprContext context, XType initialOutput,
            XType outputContext, int sameDepth, FormulaCache formulaCache, TemplateReportArguments arguments) {
        // Passing isParam as true makes an existing definition in the context win over the
        // select's type. No declared type is given, so a new definition takes the select's type,
        // or REPEATING_ITEM when there is no select.
        TemplateReport report = SetVariableBinding.createVariableReport(this, paramName, true, null, parent, context,
            initialOutput, outputContext, sameDepth, formulaCache, arguments);
        // Only a stylesheet or template parent is allowed, so, for example, a param under an
        // xsl:if gets SEParamStatementLocation. A null parent is accepted, so a parameter checked
        // on its own gets no placement error.
        if (parent != null && !(parent.getBinding() instanceof StylesheetBinding || parent.getBinding() instanceof TemplateBinding)) {
            report.setStructuralError(Messages.SEParamStatementLocation_message);
            // This is set explicitly because createVariableReport computed the error-free flag
            // before this structural error was added.
            report.setIsRecursivelyErrorFree(false);
        }
        return report;
    }
}
