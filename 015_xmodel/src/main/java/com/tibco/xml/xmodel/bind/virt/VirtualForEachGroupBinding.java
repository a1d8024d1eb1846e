/*
 * Represents a for-each-group whose group-by expression lives in a VirtualGroupingBinding child
 * rather than in its own attribute. When the binding is written, the first grouping child with a
 * formula supplies the group-by attribute. After the base report, the number of grouping children
 * is checked and exactly one is required.
 */
package com.tibco.xml.xmodel.bind.virt;

import com.tibco.xml.xmodel.XsltSerializer;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.BindingElementInfo;
import com.tibco.xml.xmodel.bind.FormulaCache;
import com.tibco.xml.xmodel.bind.ForEachGroupBinding;
import com.tibco.xml.xmodel.bind.TemplateReport;
import com.tibco.xml.xmodel.bind.TemplateReportArguments;
import com.tibco.xml.xmodel.bind.TemplateReportSupport;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.XType;

import org.xml.sax.SAXException;

/**
 * A for-each-group whose group-by key is its VirtualGroupingBinding child, which must be its
 * first and only grouping child.
 */
public class VirtualForEachGroupBinding extends ForEachGroupBinding {

    public VirtualForEachGroupBinding(BindingElementInfo elementInfo, XsltVersion version) {
        super(elementInfo, version);
    }

    /**
     * Counts every grouping child, including those without a formula, so an empty second key still
     * counts.
     */
    private int countGroupings() {
        int count = 0;
        for (Binding child : getChildArray()) {
            if (child instanceof VirtualGroupingBinding) {
                count++;
            }
        }
        return count;
    }

    protected void writeAttributes(XsltSerializer out) throws SAXException {
        for (Binding child : getChildArray()) {
            // The first grouping child with a formula wins; if none has one, no group-by attribute
            // is written at all.
            if (child instanceof VirtualGroupingBinding && child.getFormula() != null) {
                out.attribute(MyExpandedName.makeName(null, "group-by"), child.getFormula());
                return;
            }
        }
    }

    public TemplateReport createTemplateReport(TemplateReport parent, ExprContext context, XType initialOutput,
            XType outputContext, int sameDepth, FormulaCache formulaCache, TemplateReportArguments arguments) {
        TemplateReport report = super.createTemplateReport(parent, context, initialOutput, outputContext, sameDepth,
            formulaCache, arguments);
        int groupings = countGroupings();
        // For example, 0 groupings gives the required error and 2 give the only-one error; with
        // exactly 1 the base report is returned untouched.
        if (groupings != 1) {
            report.setStructuralError(groupings == 0 ? Messages.EFGroupByRequired_message : Messages.EFGroupByOnlyOne_message);
            // Recomputed only here, because the structural error is added after the base report
            // set its flag.
            TemplateReportSupport.initIsRecursivelyErrorFree(report);
        }
        return report;
    }
}
