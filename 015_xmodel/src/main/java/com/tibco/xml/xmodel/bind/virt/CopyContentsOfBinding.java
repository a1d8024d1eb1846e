/*
 * Represents an output element whose attributes and content are copied from the node its formula
 * selects, and type-checks it against the output being built. The binding never writes itself:
 * serialize first turns it into plain XSLT bindings through BindingVirtualizer.normalize. The
 * report is built in a fixed order: start it, match the element name against the expected output,
 * set the computed and child types, parse the formula, walk the children, and finally set the
 * recursive error flag. That flag comes last, after every step that can add an error.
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
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeFactory;

import org.xml.sax.SAXException;

/**
 * An element whose attributes and content are copied from the node its formula selects. It is
 * written as the element holding an xsl:copy-of of the node's attributes and children.
 */
public class CopyContentsOfBinding extends ElementBinding {

    /**
     * Boxed so that null can mean no choice was made; it starts null and is only stored here.
     */
    private Boolean copyNamespaces;

    public CopyContentsOfBinding(BindingElementInfo elementInfo, MyExpandedName name, XsltVersion version) {
        super(elementInfo, name, version);
    }

    public Boolean getCopyNamespaces() {
        return copyNamespaces;
    }

    /** yes or no on the copy-of it is written with, or null when the attribute is not written. */
    public void setCopyNamespaces(Boolean copyNamespaces) {
        this.copyNamespaces = copyNamespaces;
    }

    protected String getStatementLabel() {
        return Messages.StmtCopyContentsOf_label;
    }

    /** Written as the XSLT it stands for. */
    public void serialize(XsltSerializer out) throws SAXException {
        // The normalized tree is rebuilt on every call and nothing is cached on this binding.
        BindingVirtualizer.normalize(this, null).serialize(out);
    }

    /** The element must come next in the output; its formula is typed; its content is copied. */
    public TemplateReport createTemplateReport(TemplateReport parent, ExprContext context, XType initialOutput,
            XType outputContext, int sameDepth, FormulaCache formulaCache, TemplateReportArguments arguments) {
        TemplateReport report = startReport(parent, context, initialOutput, outputContext);
        // An element type for this binding's name; it is both the output to match and the fallback
        // computed type.
        XType appliesTo = XTypeFactory.createElement(getName(), null);
        TemplateReportSupport.initForOutputMatch(report, appliesTo, false, arguments);
        // Prefers the expected type the output match found; for example, a name with no match
        // still reports a computed element type of that name.
        report.setComputedType(report.getExpectedType() != null ? report.getExpectedType() : appliesTo);
        // Children keep this element's input context, because copying contents does not move to a
        // new context node.
        report.setChildContext(report.getContext());
        // Children are checked against any-type child content rather than against this element's
        // own content model.
        report.setChildOutputContext(SimpleXTypes.ANY_TYPE_CHILD_CONTENT);
        TemplateReportSupport.initParsedFormula(report, formulaCache, arguments);
        TemplateReportSupport.traverseChildren(report, SimpleXTypes.ANY_TYPE_CHILD_CONTENT, sameDepth, formulaCache, arguments);
        TemplateReportSupport.initIsRecursivelyErrorFree(report);
        return report;
    }
}
