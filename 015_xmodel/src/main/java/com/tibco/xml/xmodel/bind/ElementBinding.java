/*
 * Models a literal result element or an xsl:element, and builds its report. A literal name that
 * fails the name pattern is written as xsl:element with its name, namespace and a malformed
 * marker, so the name still comes through. When serialized, literal attribute children are written
 * first as attributes, and all other children follow. The report checks the element against the
 * expected output, offers a rename or move when it is out of place, then checks the children
 * against the element's content.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.XsltSerializer;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeFactory;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

import org.xml.sax.SAXException;

/**
 * A literal result element, or an xsl:element. Its literal attributes are AttributeBinding
 * children and are written as attributes of the element.
 */
public class ElementBinding extends DataComponentBinding {

    /** Marks an xsl:element whose name is no valid QName and is kept as a literal name. */
    public static final MyExpandedName MALFORMED_ATTR = TibExtension.makeName("malformed");

    /**
     * The instruction name used for computed names and for malformed literal names.
     */
    private static final MyExpandedName XSL_ELEMENT = MyExpandedName.makeXsltName("element");

    public ElementBinding(BindingElementInfo elementInfo, MyExpandedName name, XsltVersion version) {
        super(elementInfo, name, version);
    }

    public ElementBinding(BindingElementInfo elementInfo, String avtNamespace, String avtName, XsltVersion version) {
        super(elementInfo, avtNamespace, avtName, version);
    }

    /** A literal name that cannot be written as an element name. */
    private boolean isMalformed() {
        // The local name must start with a letter or underscore and go on with letters, digits,
        // dots, underscores or hyphens; for example, 1a and a b are malformed.
        return isLiteral() && !getName().getLocalName().matches("[\\p{L}_][\\p{L}\\p{N}._\\-]*");
    }

    public MyExpandedName getElementName() {
        return isLiteral() && !isMalformed() ? getName() : XSL_ELEMENT;
    }

    protected String getStatementLabel() {
        return isLiteral() ? Messages.StmtLiteralElement_label : Messages.StmtXslElement_label;
    }

    protected void writeAttributes(XsltSerializer out) throws SAXException {
        if (isMalformed()) {
            out.attribute(MyExpandedName.makeName(null, "name"), getName().getLocalName());
            String ns = getName().getNamespaceURI();
            if (ns != null && ns.length() > 0) {
                out.attribute(MyExpandedName.makeName(null, "namespace"), ns);
            }
            out.attribute(MALFORMED_ATTR, "true");
        } else {
            // Names that are well formed use the base attributes: alias paths, plus name and
            // namespace when computed.
            super.writeAttributes(out);
        }
    }

    /** Literal attribute children are written first, as attributes; the other children follow. */
    protected void serializeContent(XsltSerializer out) throws SAXException {
        // Attributes must come before any child content when written, so literal attribute
        // children are written in a first pass.
        for (Binding child : getChildArray()) {
            if (child instanceof AttributeBinding && ((AttributeBinding) child).isLiteral()) {
                ((AttributeBinding) child).serializeAsAttribute(out);
            }
        }
        // The second pass writes everything else in order, including non-literal attribute
        // bindings, which are written as xsl:attribute.
        for (Binding child : getChildArray()) {
            if (!(child instanceof AttributeBinding && ((AttributeBinding) child).isLiteral())) {
                child.serialize(out);
            }
        }
    }

    /**
     * For output the schema does not expect here: with the arguments' rename check, a name in
     * another namespace that the output expects is recorded as the name to rename to; with the
     * move check, a place before this one that misses this output is recorded as where it moves.
     */
    static void checkMoveOrRename(TemplateReport report, TemplateReport parent, MyExpandedName name, boolean attribute,
            TemplateReportArguments arguments) {
        // Does nothing when the output matched or the name is computed.
        if (report.getOutputContextError() == null || name == null) {
            return;
        }
        // Here * matches any namespace, so the rename check finds this local name wherever the
        // output expects it.
        MyExpandedName anyNamespace = MyExpandedName.makeName("*", name.getLocalName());
        if (arguments.getCheckForRename()) {
            TemplateReportSupport.extendedMatchForNamespaceChange(report,
                attribute ? XTypeFactory.createAttribute(anyNamespace) : XTypeFactory.createElement(anyNamespace, null), true);
        }
        // A move is looked for only when no rename was found, and needs a parent report to search.
        if (arguments.getCheckForMove() && parent != null && report.getRenameTo() == null) {
            TemplateReportSupport.extendedMatchForReorder(parent, report,
                attribute ? XTypeFactory.createAttribute(name) : XTypeFactory.createElement(name, null), true);
        }
    }

    /**
     * The element must come next in the parent's output; its children are then checked against
     * the attributes and content its schema declaration gives it.
     */
    public TemplateReport createTemplateReport(TemplateReport parent, ExprContext context, XType initialOutput,
            XType outputContext, int sameDepth, FormulaCache formulaCache, TemplateReportArguments arguments) {
        TemplateReport report = startReport(parent, context, initialOutput, outputContext);
        MyExpandedName name = getDataComponentName(this);
        // A computed name is matched as any element, so it fits anywhere an element may stand.
        XType appliesTo = name == null ? SimpleXTypes.ANY_ELEMENT : XTypeFactory.createElement(name, null);
        TemplateReportSupport.initForOutputMatch(report, appliesTo, false, arguments);
        checkMoveOrRename(report, parent, name, false, arguments);
        XType expected = report.getExpectedType();
        // This stays a previous error when nothing matched, so the children are not reported
        // against unknown content.
        XType content = SimpleXTypes.PREVIOUS_ERROR;
        if (expected != null) {
            report.setComputedType(expected);
            TemplateReportSupport.checkSchemaComponentErrors(report, expected);
            content = XTypeSupport.createContentExcludeXsi(expected);
        } else {
            // With no match, the computed type is what the binding itself writes.
            report.setComputedType(appliesTo);
        }
        report.setChildContext(report.getContext());
        report.setChildOutputContext(content);
        // The children consume the element's content in order, and whatever is left is reported as
        // missing at the end.
        XType remaining = TemplateReportSupport.traverseChildren(report, content, sameDepth, formulaCache, arguments);
        if (expected != null) {
            TemplateReportSupport.addMissingEndingTerms(report, remaining, arguments);
        }
        TemplateReportSupport.initIsRecursivelyErrorFree(report);
        return report;
    }
}
