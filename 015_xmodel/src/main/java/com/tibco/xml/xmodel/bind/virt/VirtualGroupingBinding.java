/*
 * Represents the group-by key of a virtual for-each-group as its own child node, so it can carry a
 * formula and a report. It writes nothing itself, and its parent writes the formula as the
 * group-by attribute. Its report parses the formula in the given context and flags any position
 * other than first. It also passes the incoming output type on unchanged, so the key consumes no
 * output.
 */
package com.tibco.xml.xmodel.bind.virt;

import com.tibco.xml.xmodel.XsltSerializer;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.bind.BindingElementInfo;
import com.tibco.xml.xmodel.bind.FormulaCache;
import com.tibco.xml.xmodel.bind.TemplateContentBinding;
import com.tibco.xml.xmodel.bind.TemplateReport;
import com.tibco.xml.xmodel.bind.TemplateReportArguments;
import com.tibco.xml.xmodel.bind.TemplateReportSupport;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.XType;

/**
 * The grouping key of a virtual for-each-group, shown as its first child: its formula is the
 * group-by expression. It is written as the group-by attribute of its parent, not as an element.
 */
public class VirtualGroupingBinding extends TemplateContentBinding {

    /**
     * The parent's XSLT name, reported as this binding's element name.
     */
    private static final MyExpandedName ELEMENT = MyExpandedName.makeXsltName("for-each-group");

    public VirtualGroupingBinding(BindingElementInfo elementInfo, XsltVersion version) {
        super(elementInfo, version);
    }

    /** The element whose attribute it is. */
    public MyExpandedName getElementName() {
        return ELEMENT;
    }

    protected String getStatementLabel() {
        return Messages.StmtGroupBy_label;
    }

    /** Written by the parent, as its group-by attribute. */
    public void serialize(XsltSerializer out) {
    }

    /** The key is typed for each item of the population; it must be the parent's first child. */
    public TemplateReport createTemplateReport(TemplateReport parent, ExprContext context, XType initialOutput,
            XType outputContext, int sameDepth, FormulaCache formulaCache, TemplateReportArguments arguments) {
        TemplateReport report = startReport(parent, context, initialOutput, outputContext);
        report.setChildContext(report.getContext());
        report.setChildOutputContext(outputContext);
        TemplateReportSupport.initParsedFormula(report, formulaCache, arguments);
        // For example, a key at index 1, after some other child, gets this error even if its
        // formula is valid.
        if (getIndexInParent() > 0) {
            report.setStructuralError(Messages.EFGroupByFirstChild_message);
        }
        // The key writes no output, so the output type left for the next sibling is the one this
        // binding received.
        report.setRemainingOutputType(initialOutput);
        // Any children are not traversed; the key's report ends with its formula.
        TemplateReportSupport.traverseNoChildren(report, true, formulaCache, arguments);
        TemplateReportSupport.initIsRecursivelyErrorFree(report);
        return report;
    }
}
