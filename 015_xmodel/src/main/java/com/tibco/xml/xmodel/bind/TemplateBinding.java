/*
 * Models xsl:template with its name and match and checks its body against the output.
 * createTemplateReport checks the children in order starting from the full output. If the output
 * did not already carry an error, it then reports the terms still missing at the end. Afterwards
 * it restores the output type, so the next template starts from the whole output again.
 * getRootCopyOfSource finds a copy-of that writes the whole output.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.XsltSerializer;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

import org.xml.sax.SAXException;

/**
 * xsl:template: its body writes the output. Checked against the whole output, it must write all
 * of it; it leaves the output as it was for the templates that follow.
 */
public class TemplateBinding extends Binding {

    private static final MyExpandedName ELEMENT = MyExpandedName.makeXsltName("template");

    private String templateName;
    /**
     * Set only by the constructor. The name can change later, but the match cannot.
     */
    private final String match;
    /**
     * Only stored here and returned. Nothing in this class sets it from the checking.
     */
    private boolean errorAfterPingExpansion;

    public TemplateBinding(BindingElementInfo elementInfo, String name, String match, XsltVersion version) {
        super(elementInfo, version);
        this.templateName = name;
        this.match = match;
    }

    public MyExpandedName getElementName() {
        return ELEMENT;
    }

    protected String getStatementLabel() {
        return Messages.StmtTemplate_label;
    }

    public boolean isTemplateBinding() {
        return true;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    /** The select of the copy-of that writes the whole output, when the template's root is one. */
    public String getRootCopyOfSource() {
        // Parameters, comments and variable assignments before the copy-of are skipped. For
        // example, a template made of a param and then a copy-of returns that copy-of's formula,
        // but a literal element before it gives null.
        for (Binding child : getChildArray()) {
            if (child instanceof CopyOfBinding) {
                return child.getFormula();
            }
            if (!(child instanceof ParamBinding || child instanceof CommentBinding || child instanceof SetVariableBinding)) {
                return null;
            }
        }
        // Also reached when the template has no children, or has only skipped ones.
        return null;
    }

    public String getMatch() {
        return match;
    }

    /** True when the template's errors come from the expansion of its pings. */
    public boolean isErrorAfterPingExpansion() {
        return errorAfterPingExpansion;
    }

    public void setErrorAfterPingExpansion(boolean errorAfterPingExpansion) {
        this.errorAfterPingExpansion = errorAfterPingExpansion;
    }

    protected void writeAttributes(XsltSerializer out) throws SAXException {
        if (templateName != null) {
            out.attribute(MyExpandedName.makeName(null, "name"), templateName);
        }
        if (match != null) {
            out.attribute(MyExpandedName.makeName(null, "match"), match);
        }
    }

    public TemplateReport createTemplateReport(TemplateReport parent, ExprContext context, XType initialOutput,
            XType outputContext, int sameDepth, FormulaCache formulaCache, TemplateReportArguments arguments) {
        TemplateReport report = startReport(parent, context, initialOutput, outputContext);
        report.setChildContext(report.getContext());
        report.setChildOutputContext(outputContext);
        XType remaining = TemplateReportSupport.traverseChildren(report, initialOutput, sameDepth, formulaCache, arguments);
        // Missing ending terms are added only when the output is not already an error from
        // earlier, so one fault is not reported twice.
        if (!XTypeSupport.isPreviousError(initialOutput)) {
            TemplateReportSupport.addMissingEndingTerms(report, remaining, arguments);
        }
        // Runs after the missing terms are added and before the error state is computed.
        TemplateReportSupport.fixupExtraOtherwiseOnChildren(report);
        // The remaining output is set back to the initial one, so following templates are checked
        // against the full output.
        report.setRemainingOutputType(initialOutput);
        TemplateReportSupport.initIsRecursivelyErrorFree(report);
        return report;
    }
}
