/*
 * Represents an attribute shown as one node whose value comes from its inline formula, together
 * with a copy mode for absent or nil sources. Serialization delegates to
 * BindingVirtualizer.normalize, which turns it into plain XSLT before writing. Checking starts
 * from the ordinary attribute report. Only an XPath formula that is actually written is then
 * parsed, converted to the attribute's type and folded into the error flag.
 */
package com.tibco.xml.xmodel.bind.virt;

import com.tibco.xml.xmodel.XsltSerializer;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.bind.AttributeBinding;
import com.tibco.xml.xmodel.bind.BindingElementInfo;
import com.tibco.xml.xmodel.bind.FormulaCache;
import com.tibco.xml.xmodel.bind.TemplateReport;
import com.tibco.xml.xmodel.bind.TemplateReportArguments;
import com.tibco.xml.xmodel.bind.TemplateReportSupport;
import com.tibco.xml.xmodel.bind.ValueOfBinding;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ErrorMessage;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.XType;

import org.xml.sax.SAXException;

/**
 * An attribute whose value is its inline formula, an XPath or, when inlineIsText, the text
 * itself. It is written as an xsl:attribute holding an xsl:value-of of the formula (or the text),
 * inside an xsl:if on the formula when the copy mode leaves the attribute out for an absent
 * source.
 */
public class VirtualAttributeBinding extends AttributeBinding implements VirtualDataComponentBinding {

    /**
     * Compared with getName in isNil, so only the attribute in the XML Schema instance namespace
     * counts as nil.
     */
    private static final MyExpandedName XSI_NIL = MyExpandedName.makeName("http://www.w3.org/2001/XMLSchema-instance", "nil");

    /**
     * Starts as required-to-required until a caller chooses another mode.
     */
    private VirtualDataComponentCopyMode copyMode = VirtualDataComponentCopyMode.REQUIRED_TO_REQUIRED;
    /**
     * False means the formula, even if one is set, is not treated as the attribute's value.
     */
    private boolean hasInlineFormula;
    private boolean inlineIsText;

    public VirtualAttributeBinding(BindingElementInfo elementInfo, MyExpandedName name, XsltVersion version) {
        super(elementInfo, name, version);
    }

    public VirtualAttributeBinding(BindingElementInfo elementInfo, String avtNamespace, String avtName, XsltVersion version) {
        super(elementInfo, avtNamespace, avtName, version);
    }

    public VirtualDataComponentCopyMode getCopyMode() {
        return copyMode;
    }

    public void setCopyMode(VirtualDataComponentCopyMode copyMode) {
        this.copyMode = copyMode;
    }

    /** The inline formula is its value. */
    public boolean canSetFormula() {
        return true;
    }

    public boolean getHasInlineFormula() {
        return hasInlineFormula;
    }

    public void setHasInlineFormula(boolean hasInlineFormula) {
        this.hasInlineFormula = hasInlineFormula;
    }

    public boolean getInlineIsText() {
        return inlineIsText;
    }

    public void setInlineIsText(boolean inlineIsText) {
        this.inlineIsText = inlineIsText;
    }

    /** True for the xsi:nil attribute. */
    public boolean isNil() {
        return XSI_NIL.equals(getName());
    }

    private boolean writesValue() {
        // Both the flag and a non-null formula are needed, so a flagged attribute with no formula
        // writes no value.
        return hasInlineFormula && getFormula() != null;
    }

    /** Written as the XSLT it stands for. */
    public void serialize(XsltSerializer out) throws SAXException {
        BindingVirtualizer.normalize(this, null).serialize(out);
    }

    /** Checked as its attribute; an XPath inline formula is typed and converted to its type. */
    public TemplateReport createTemplateReport(TemplateReport parent, ExprContext context, XType initialOutput,
            XType outputContext, int sameDepth, FormulaCache formulaCache, TemplateReportArguments arguments) {
        // The base attribute report runs first; the steps below only add to it.
        TemplateReport report = super.createTemplateReport(parent, context, initialOutput, outputContext, sameDepth,
            formulaCache, arguments);
        // Text values and literals are not XPath, so parsing them would give false errors; in
        // those cases the base report is returned unchanged.
        if (writesValue() && !inlineIsText && !isLiteral()) {
            TemplateReportSupport.initParsedFormula(report, formulaCache, arguments);
            // The conversion check runs only when parsing and the output context gave no error, so
            // one fault is not reported twice.
            if (report.getFormulaErrors().getCount() == 0 && report.getOutputContextError() == null) {
                ErrorMessage error = ValueOfBinding.checkValueConversion(report, report);
                if (error != null) {
                    report.addFormulaError(error);
                }
            }
            // Recomputed because the parse or conversion may have added errors after the base
            // report set the flag.
            TemplateReportSupport.initIsRecursivelyErrorFree(report);
        }
        return report;
    }
}
