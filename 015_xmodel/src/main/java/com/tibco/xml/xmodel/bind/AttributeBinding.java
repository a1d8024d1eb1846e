/*
 * Models one attribute of the output in the binding tree: either a literal attribute of a literal
 * result element or an xsl:attribute instruction. A literal one carries its value template as its
 * formula and has no content; an xsl:attribute builds its value from its children. Writing as XSLT
 * goes through writeAttributes and serializeContent, the hooks Binding.serialize calls. Type
 * checking matches the attribute against what the output expects at that point.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.XmlUtils;
import com.tibco.xml.xmodel.XsltSerializer;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ErrorMessage;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeFactory;

import org.xml.sax.SAXException;

/**
 * A literal attribute of a literal result element, whose formula is the attribute's value
 * template, or an xsl:attribute, whose children give the value.
 */
public class AttributeBinding extends DataComponentBinding {

    /** The element an attribute binding is written as in a report. */
    public static final MyExpandedName NAME = TibExtension.makeName("attribute");

    /** A literal attribute that can no longer stand as an attribute, such as one after a child. */
    private static final MyExpandedName ILLEGAL_LITERAL = TibExtension.makeName("illegal-literal-attribute");
    private static final MyExpandedName XSL_ATTRIBUTE = MyExpandedName.makeXsltName("attribute");

    public AttributeBinding(BindingElementInfo elementInfo, MyExpandedName name, XsltVersion version) {
        super(elementInfo, name, version);
    }

    public AttributeBinding(BindingElementInfo elementInfo, String avtNamespace, String avtName, XsltVersion version) {
        super(elementInfo, avtNamespace, avtName, version);
    }

    public boolean isAttributeBinding() {
        return true;
    }

    public MyExpandedName getElementName() {
        return isLiteral() ? ILLEGAL_LITERAL : XSL_ATTRIBUTE;
    }

    protected String getStatementLabel() {
        return isLiteral() ? Messages.StmtLiteralAttribute_label : Messages.StmtXslAttribute_label;
    }

    /** Writes a literal attribute onto the element being written. */
    public void serializeAsAttribute(XsltSerializer out) throws SAXException {
        // A null formula is written as an empty value.
        out.attribute(getName(), getFormula() == null ? "" : getFormula());
    }

    protected void writeAttributes(XsltSerializer out) throws SAXException {
        if (isLiteral()) {
            String uri = getName().getNamespaceURI();
            // A namespaced name needs a prefix; an existing one is looked up, and failing that one
            // is declared on the root binding.
            String prefix = uri == null || uri.length() == 0 ? null : getOrAddPrefixForNamespaceURI(uri);
            out.attribute(MyExpandedName.makeName(null, "name"), XmlUtils.getQualifiedName(prefix, getName().getLocalName()));
            // The value template is written as the value attribute rather than as content, which
            // is why serializeContent writes nothing for a literal.
            out.attribute(MyExpandedName.makeName(null, "value"), getFormula() == null ? "" : getFormula());
        } else {
            super.writeAttributes(out);
        }
    }

    protected void serializeContent(XsltSerializer out) throws SAXException {
        if (!isLiteral()) {
            super.serializeContent(out);
        }
    }

    /**
     * The attribute must be allowed on the element being written; a literal value template is
     * typed and its constant checked against the attribute's type, the content of an xsl:attribute
     * is checked as text.
     */
    public TemplateReport createTemplateReport(TemplateReport parent, ExprContext context, XType initialOutput,
            XType outputContext, int sameDepth, FormulaCache formulaCache, TemplateReportArguments arguments) {
        TemplateReport report = startReport(parent, context, initialOutput, outputContext);
        MyExpandedName name = getDataComponentName(this);
        // An attribute binding with no name is matched as any attribute.
        XType appliesTo = name == null ? SimpleXTypes.ANY_ATTRIBUTE : XTypeFactory.createAttribute(name);
        TemplateReportSupport.initForOutputMatch(report, appliesTo, true, arguments);
        ElementBinding.checkMoveOrRename(report, parent, name, true, arguments);
        XType expected = report.getExpectedType();
        if (expected != null) {
            TemplateReportSupport.checkSchemaComponentErrors(report, expected);
        }
        // When the output expects nothing here, the computed type falls back to the attribute type
        // built from the name.
        report.setComputedType(expected != null ? expected : appliesTo);
        report.setChildContext(report.getContext());
        // Children are checked against repeated text, which is what forms the attribute's value.
        report.setChildOutputContext(SimpleXTypes.REPEATING_ANY_TEXT);
        if (isLiteral()) {
            // Must come before the constant check, which reads the formula type this call sets.
            TemplateReportSupport.initParsedAVTFormula(report, false);
            String constant = report.getFormulaType() == null ? null : report.getFormulaType().getConstantValue();
            // Only a template with a constant value can be checked here; a mismatch with the
            // expected type is recorded as a formula error.
            if (expected != null && constant != null) {
                ErrorMessage error = expected.checkLiteralValue(constant);
                if (error != null) {
                    report.addFormulaError(error);
                }
            }
        }
        // The children of an xsl:attribute are traversed against text; the returned output is not
        // kept, and no remaining output type is set here.
        TemplateReportSupport.traverseChildren(report, SimpleXTypes.REPEATING_ANY_TEXT, sameDepth, formulaCache, arguments);
        TemplateReportSupport.initIsRecursivelyErrorFree(report);
        return report;
    }
}
