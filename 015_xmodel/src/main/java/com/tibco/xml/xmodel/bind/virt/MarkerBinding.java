/*
 * Represents a placeholder in the mapping tree for a schema item that nothing writes yet,
 * identified by the XType it stands for. It serializes as a tib extension element whose type
 * attribute is the formatted sequence type. During checking it reports the marker type as its
 * computed type and recurses only into nested markers; any other child gets a report without its
 * own traversal. A required marker adds a must-be-filled error only when its parent is not itself
 * a marker.
 */
package com.tibco.xml.xmodel.bind.virt;

import com.tibco.xml.xmodel.XsltSerializer;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.BindingElementInfo;
import com.tibco.xml.xmodel.bind.FormulaCache;
import com.tibco.xml.xmodel.bind.TemplateContentBinding;
import com.tibco.xml.xmodel.bind.TibExtension;
import com.tibco.xml.xmodel.bind.TemplateReport;
import com.tibco.xml.xmodel.bind.TemplateReportArguments;
import com.tibco.xml.xmodel.bind.TemplateReportSupport;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ErrorMessage;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

import org.xml.sax.SAXException;

/**
 * A placeholder for output of the schema that nothing writes yet: the mapper shows it so it can be
 * filled. It is written as an extension element naming the type, and checking reports it as still
 * to be filled when the schema requires it.
 */
public class MarkerBinding extends TemplateContentBinding {

    /**
     * The extension element name returned by getElementName, and so the name the marker is written
     * under.
     */
    private static final MyExpandedName ELEMENT = TibExtension.makeName("marker");

    /**
     * Final, because identity, the element-or-attribute test, the written type and the computed
     * type all derive from it.
     */
    private final XType markerType;

    public MarkerBinding(XType markerType, XsltVersion version) {
        // A marker has no element info of its own, so null is passed up.
        super(null, version);
        this.markerType = markerType;
    }

    public XType getMarkerType() {
        return markerType;
    }

    public Object getIdentityTerm() {
        // Two markers for the same type share an identity term.
        return markerType.getIdentityTerm();
    }

    /** True when the marker stands for an element or an attribute. */
    public boolean isForElementOrAttr() {
        // Occurrence and parentheses are removed first, so a repeated element type still counts as
        // an element.
        return XTypeSupport.getElementOrAttributeName(XTypeSupport.stripOccursAndParens(markerType)) != null;
    }

    public boolean isMarker() {
        return true;
    }

    public MyExpandedName getElementName() {
        return ELEMENT;
    }

    protected void writeAttributes(XsltSerializer out) throws SAXException {
        // The attribute has no namespace; its value is the marker type written as a sequence type
        // in the context of this binding.
        out.attribute(MyExpandedName.makeName(null, "type"), markerType.formatAsSequenceType(this));
    }

    public TemplateReport createTemplateReport(TemplateReport parent, ExprContext context, XType initialOutput,
            XType outputContext, int sameDepth, FormulaCache formulaCache, TemplateReportArguments arguments) {
        TemplateReport report = startReport(parent, context, initialOutput, outputContext);
        report.setChildContext(report.getContext());
        report.setChildOutputContext(outputContext);
        TemplateReportSupport.initForOutputMatch(report, markerType, false, arguments);
        report.setComputedType(markerType);
        // Only the outermost unwritten item is to be filled: the markers under it report nothing.
        if (markerType.quantifier().getMinOccurs() > 0 && !(getParent() instanceof MarkerBinding)) {
            // For example, a type with minOccurs 1 under a non-marker parent gets this error,
            // while minOccurs 0, or any marker parent, gets none.
            report.addFormulaError(new ErrorMessage(Messages.XPMarkerMustBeFilled_message, null));
        }
        for (Binding child : getChildArray()) {
            if (child instanceof MarkerBinding) {
                // Nested markers recurse with this report's context and the same output context,
                // starting from PREVIOUS_ERROR as their initial output.
                child.createTemplateReport(report, report.getContext(), SimpleXTypes.PREVIOUS_ERROR, outputContext, sameDepth, formulaCache, arguments);
            } else {
                // Non-marker children are reported without walking into their own children.
                TemplateReportSupport.generateReportNoChildren(true, false, child, report, formulaCache, arguments);
            }
        }
        TemplateReportSupport.initIsRecursivelyErrorFree(report);
        return report;
    }
}
