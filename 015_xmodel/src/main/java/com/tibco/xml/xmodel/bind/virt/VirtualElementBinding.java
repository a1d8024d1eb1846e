/*
 * Represents an element shown as one node, holding its inline formula, copy mode, explicit-nil
 * flag and an optional xsi:type name. Serialization delegates to BindingVirtualizer.normalize, so
 * all of these settings take effect only through that conversion. Checking starts from the normal
 * element report. An XPath formula is then parsed, converted to the element's type and compared
 * with the copy mode, and the error flag is recomputed last.
 */
package com.tibco.xml.xmodel.bind.virt;

import com.tibco.xml.xmodel.XsltSerializer;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.bind.BindingElementInfo;
import com.tibco.xml.xmodel.bind.ElementBinding;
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
 * An element whose value is its inline formula. It is written (see BindingVirtualizer) as the element holding an
 * xsl:value-of of the formula, inside an xsl:if on the formula when the copy mode leaves the
 * element out for an absent source; an explicit nil element is written with xsi:nil="true" and no
 * value.
 */
public class VirtualElementBinding extends ElementBinding implements VirtualDataComponentBinding {

    /**
     * Starts as required-to-required; checkForXsltOutOfSyncWithSchema compares this mode with what
     * the report's types imply.
     */
    private VirtualDataComponentCopyMode copyMode = VirtualDataComponentCopyMode.REQUIRED_TO_REQUIRED;
    private boolean hasInlineFormula;
    /**
     * Independent of hasInlineFormula: both flags may be set, and this class does not reconcile
     * them.
     */
    private boolean explicitNil;
    private boolean inlineIsText;
    /**
     * Null by default, which means no xsi:type is written.
     */
    private MyExpandedName typeSubstitution;

    public VirtualElementBinding(BindingElementInfo elementInfo, MyExpandedName name, XsltVersion version) {
        super(elementInfo, name, version);
    }

    public VirtualElementBinding(BindingElementInfo elementInfo, String avtNamespace, String avtName, XsltVersion version) {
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

    /** The type written as the element's xsi:type, or null. */
    public MyExpandedName getTypeSubstitution() {
        return typeSubstitution;
    }

    public void setTypeSubstitution(MyExpandedName typeSubstitution) {
        this.typeSubstitution = typeSubstitution;
    }

    public boolean isExplicitNil() {
        return explicitNil;
    }

    public void setExplicitNil(boolean explicitNil) {
        this.explicitNil = explicitNil;
    }

    /** Written as the XSLT it stands for. */
    public void serialize(XsltSerializer out) throws SAXException {
        // The normalized tree is built on each call; this binding keeps no serialized state.
        BindingVirtualizer.normalize(this, null).serialize(out);
    }

    /**
     * Checked as its element; an XPath inline formula is then typed and converted to the element's
     * type, and the copy mode compared with the one the types call for.
     */
    public TemplateReport createTemplateReport(TemplateReport parent, ExprContext context, XType initialOutput,
            XType outputContext, int sameDepth, FormulaCache formulaCache, TemplateReportArguments arguments) {
        // The base element report types the element and its children before any formula step runs.
        TemplateReport report = super.createTemplateReport(parent, context, initialOutput, outputContext, sameDepth,
            formulaCache, arguments);
        // Only a flagged, non-null XPath formula is checked; text formulas and elements without
        // one keep the base report as it is.
        if (hasInlineFormula && getFormula() != null && !inlineIsText) {
            TemplateReportSupport.initParsedFormula(report, formulaCache, arguments);
            // Conversion is skipped when the parse or output context already failed, so a single
            // fault gives a single error.
            if (report.getFormulaErrors().getCount() == 0 && report.getOutputContextError() == null) {
                ErrorMessage error = ValueOfBinding.checkValueConversion(report, report);
                if (error != null) {
                    report.addFormulaError(error);
                }
            }
            // Runs even when the conversion was skipped, so a copy-mode mismatch is still reported
            // beside parse errors.
            VirtualDataComponentSupport.checkForXsltOutOfSyncWithSchema(report, copyMode);
            // Must follow the steps above so that the flag reflects any error they added.
            TemplateReportSupport.initIsRecursivelyErrorFree(report);
        }
        return report;
    }
}
