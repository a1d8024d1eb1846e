/*
 * Models xsl:variable and holds the check that ParamBinding shares. createVariableReport types the
 * value, traverses the content, validates the name, and registers a VariableDefinition. For a new
 * definition it also builds the following context, so later siblings can see the variable.
 * Redefining a local name is an error, while shadowing a global one is allowed.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.XsltSerializer;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.VariableDefinition;
import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;
import com.tibco.xml.xmodel.xpath.type.XType;

import org.xml.sax.SAXException;

/**
 * xsl:variable: binds its name to the value of its select formula, or of its content, for the
 * statements that follow it.
 */
public class SetVariableBinding extends TemplateContentBinding {

    private static final MyExpandedName ELEMENT = MyExpandedName.makeXsltName("variable");

    private String variableName;

    public SetVariableBinding(BindingElementInfo elementInfo, String name, XsltVersion version) {
        super(elementInfo, version);
        this.variableName = name;
    }

    public SetVariableBinding(BindingElementInfo elementInfo, String name, String select, XsltVersion version) {
        this(elementInfo, name, version);
        setFormula(select);
    }

    public MyExpandedName getElementName() {
        return ELEMENT;
    }

    protected String getFormulaAttributeName() {
        return "select";
    }

    protected String getStatementLabel() {
        return Messages.StmtVariable_label;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String name) {
        this.variableName = name;
    }

    protected void writeAttributes(XsltSerializer out) throws SAXException {
        writeNameAttribute(out, variableName);
    }

    /**
     * Package-level so that ParamBinding writes names the same way. A null name becomes an empty
     * attribute value rather than being omitted.
     */
    static void writeNameAttribute(XsltSerializer out, String name) throws SAXException {
        out.attribute(MyExpandedName.makeName(null, "name"), name == null ? "" : name);
    }

    public TemplateReport createTemplateReport(TemplateReport parent, ExprContext context, XType initialOutput,
            XType outputContext, int sameDepth, FormulaCache formulaCache, TemplateReportArguments arguments) {
        return createVariableReport(this, variableName, false, null, parent, context, initialOutput, outputContext,
            sameDepth, formulaCache, arguments);
    }

    /**
     * The report of a variable or parameter: its value is typed (the select formula, else its
     * content), the name is checked, and the following statements see it. A parameter that the
     * context already defines keeps the type the context gives it, and declaredType, when given,
     * is the type of a parameter that has no such definition. Writes no output.
     */
    static TemplateReport createVariableReport(Binding binding, String name, boolean isParam, XType declaredType,
            TemplateReport parent, ExprContext context, XType initialOutput, XType outputContext, int sameDepth,
            FormulaCache formulaCache, TemplateReportArguments arguments) {
        TemplateReport report = binding.startReport(parent, context, initialOutput, outputContext);
        report.setChildContext(report.getContext());
        report.setChildOutputContext(SimpleXTypes.ANY_TYPE_CHILD_CONTENT);
        // The type used when there is no select: a repeating item, standing for the value of the
        // content.
        XType type = SimpleXTypes.REPEATING_ITEM;
        if (binding.getFormula() != null) {
            TemplateReportSupport.initParsedFormula(report, formulaCache, arguments);
            type = report.getFormulaType();
        }
        // The content is traversed even when a select is present, so any children are still
        // checked.
        TemplateReportSupport.traverseChildren(report, SimpleXTypes.ANY_TYPE_CHILD_CONTENT, sameDepth, formulaCache, arguments);
        // A definition is global only when it sits directly under the stylesheet; a null parent
        // gives a local definition.
        boolean global = parent != null && parent.getBinding() instanceof StylesheetBinding;
        // Looked up in the incoming context before the name is validated; a null name skips the
        // lookup.
        VariableDefinition existing = name == null ? null : context.getVariables().getVariable(name);
        // A null or empty name, or one containing a space such as "my var", is rejected. No
        // definition is added, so later statements do not see it.
        if (name == null || name.length() == 0 || name.indexOf(' ') >= 0) {
            report.setStructuralError(Messages.SEBadVariableName_message);
        } else if (isParam && existing != null) {
            report.addVariable(existing);
        } else {
            // Redefining a local name is an error, but the new definition is still added so later
            // formulas keep typing. Redefining a global is accepted without any error.
            if (existing != null && !existing.isGlobal()) {
                report.setStructuralError(isParam ? Messages.SEParameterAlreadyDefined_message
                    : Messages.SEVariableAlreadyDefined_message);
            }
            // declaredType overrides the value's type. For example, a variable with no select and
            // no declared type is defined as REPEATING_ITEM.
            VariableDefinition definition = new VariableDefinition(name, declaredType != null ? declaredType : type, global);
            report.addVariable(definition);
            report.setFollowingContext(context.createWithVariable(definition));
        }
        // Variables write no output, so the remaining output is the incoming one.
        report.setRemainingOutputType(initialOutput);
        TemplateReportSupport.initIsRecursivelyErrorFree(report);
        return report;
    }
}
