package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.XsltSerializer;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.XType;

import java.util.ArrayList;

import org.xml.sax.SAXException;

/**
 * The xsl:stylesheet (or xsl:transform) root: its parameters, variables and templates, and the
 * comments written before and after it.
 */
public class StylesheetBinding extends Binding {

    private static final MyExpandedName STYLESHEET = MyExpandedName.makeXsltName("stylesheet");
    private static final MyExpandedName TRANSFORM = MyExpandedName.makeXsltName("transform");
    private static final MyExpandedName IMPORT = MyExpandedName.makeXsltName("import");
    private static final MyExpandedName HREF = MyExpandedName.makeName(null, "href");

    private final String excludeResultPrefixes;
    private ArrayList<CommentBinding> leadingComments;
    private ArrayList<CommentBinding> trailingComments;
    private boolean isTransformTag;

    public StylesheetBinding(BindingElementInfo elementInfo, String excludeResultPrefixes,
            ArrayList<CommentBinding> leadingComments, ArrayList<CommentBinding> trailingComments, XsltVersion version) {
        super(elementInfo, version);
        this.excludeResultPrefixes = excludeResultPrefixes;
        this.leadingComments = leadingComments;
        this.trailingComments = trailingComments;
    }

    public StylesheetBinding(BindingElementInfo elementInfo, XsltVersion version) {
        this(elementInfo, null, null, null, version);
    }

    public StylesheetBinding(BindingElementInfo elementInfo) {
        this(elementInfo, XsltVersion.DEFAULT_VERSION);
    }

    public MyExpandedName getElementName() {
        return isTransformTag ? TRANSFORM : STYLESHEET;
    }

    protected String getStatementLabel() {
        return Messages.StmtStylesheet_label;
    }

    public void setIsTransformTag(boolean isTransformTag) {
        this.isTransformTag = isTransformTag;
    }

    public void setLeadingComments(ArrayList<CommentBinding> leadingComments) {
        this.leadingComments = leadingComments;
    }

    public void setTrailingComments(ArrayList<CommentBinding> trailingComments) {
        this.trailingComments = trailingComments;
    }

    /** The xsl:import elements of the stylesheet, each with the location it imports. */
    public Iterable<Import> getImports() {
        ArrayList<Import> imports = new ArrayList<Import>();
        for (Binding child : getChildArray()) {
            if (IMPORT.equals(child.getElementName()) && child.getElementInfo() != null) {
                for (BindingElementInfo.Attribute a : child.getElementInfo().getExtraAttributes()) {
                    if (a.getName().equals(HREF)) {
                        imports.add(new Import(null, a.getValue()));
                    }
                }
            }
        }
        return imports;
    }

    protected void writeAttributes(XsltSerializer out) throws SAXException {
        out.attribute(MyExpandedName.makeName(null, "version"), getVersion().toString());
        if (excludeResultPrefixes != null) {
            out.attribute(MyExpandedName.makeName(null, "exclude-result-prefixes"), excludeResultPrefixes);
        }
    }

    public void serialize(XsltSerializer out) throws SAXException {
        if (leadingComments != null) {
            for (CommentBinding c : leadingComments) {
                c.serialize(out);
            }
        }
        super.serialize(out);
        if (trailingComments != null) {
            for (CommentBinding c : trailingComments) {
                c.serialize(out);
            }
        }
    }

    /**
     * Parameters and variables are seen by the statements after them; each template is checked
     * against the whole output. Content other than these may not stand here.
     */
    public TemplateReport createTemplateReport(TemplateReport parent, ExprContext context, XType initialOutput,
            XType outputContext, int sameDepth, FormulaCache formulaCache, TemplateReportArguments arguments) {
        TemplateReport report = startReport(parent, context, initialOutput, outputContext);
        if (parent != null) {
            report.setStructuralError(Messages.SEStylesheetNotHere_message);
        }
        report.setChildContext(report.getContext());
        report.setChildOutputContext(outputContext);
        TemplateReportSupport.traverseChildren(report, initialOutput, sameDepth, formulaCache, arguments);
        for (int i = 0; i < report.getChildCount(); i++) {
            TemplateReport child = report.getChild(i);
            Binding b = child.getBinding();
            if (b instanceof TemplateContentBinding && !(b instanceof SetVariableBinding || b instanceof CommentBinding)) {
                child.setStructuralError(Messages.SEThisStatementNotHere_message);
                child.setIsRecursivelyErrorFree(false);
            }
        }
        report.setRemainingOutputType(initialOutput);
        TemplateReportSupport.initIsRecursivelyErrorFree(report);
        return report;
    }
}
