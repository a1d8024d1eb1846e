/*
 * Holds the root of a stylesheet model and the work done at the root. It tidies namespace
 * declarations across the whole tree: it declares the namespaces that names use, moves child
 * declarations up, and drops unused prefixes. It also reads type hints from "coercion:" comments
 * and writes them back as comments, and it tracks the input parameter names and the resolver used
 * for schemas. serialize writes the hint comments, the leading comments, the element with its
 * children, and then the trailing comments. createTemplateReport checks the top-level children,
 * and each template sees the whole output.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.XsltSerializer;
import com.tibco.xml.xmodel.XmlUtils;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.schema.IQNameResolver;
import com.tibco.xml.xmodel.xpath.Coercion;
import com.tibco.xml.xmodel.xpath.Parser;
import com.tibco.xml.xmodel.xpath.expr.Expr;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.XType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

    /**
     * Marks a comment as a type hint. The same marker is used when hints are read from comments
     * and when they are written out by serialize.
     */
    private static final String COERCION_COMMENT = "coercion:";

    private String excludeResultPrefixes;
    /**
     * Never null, because setCoercionList turns null into an empty list. getCoercions returns this
     * live list, so changes made by callers go straight into the serialized hints.
     */
    private ArrayList<Coercion> coercions = new ArrayList<Coercion>();
    /**
     * May be null. isInParamSet and changeParamSet then act as if the set were empty.
     */
    private Set<String> paramSet;
    private IQNameResolver qnameResolver;
    /**
     * Written before the element and also searched for hint comments. trailingComments are only
     * written after the element and are never searched.
     */
    private ArrayList<CommentBinding> leadingComments;
    private ArrayList<CommentBinding> trailingComments;
    /**
     * Chooses between the two names of the root element, so a stylesheet read from xsl:transform
     * is written back under that name.
     */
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

    public String getExcludedPrefixes() {
        return excludeResultPrefixes;
    }

    public void setExcludedPrefixes(String excludeResultPrefixes) {
        this.excludeResultPrefixes = excludeResultPrefixes;
    }

    /** The i-th template. */
    public TemplateBinding getTemplate(int i) {
        for (Binding child : getChildArray()) {
            // i counts down once per template child, skipping other children. For i = 1, the first
            // template leaves i at 0 and the second template returns. Null comes back when there
            // are fewer than i + 1 templates.
            if (child instanceof TemplateBinding && i-- == 0) {
                return (TemplateBinding) child;
            }
        }
        return null;
    }

    public void addNamespaceDeclaration(String prefix, String namespaceURI) {
        // Nothing is added when the prefix already maps to this namespace at the stylesheet.
        // Otherwise the prefix is passed as the one to prefer.
        if (!namespaceURI.equals(getNamespaceURIForPrefix(prefix))) {
            getOrAddPrefixForNamespaceURI(namespaceURI, prefix);
        }
    }

    /** Declares the namespace on the stylesheet unless a prefix for it is in scope. */
    public void hitSpecificNamespace(String namespaceURI) {
        if (namespaceURI != null && namespaceURI.length() > 0) {
            getOrAddPrefixForNamespaceURI(namespaceURI);
        }
    }

    /** Declares on the stylesheet each namespace an element or attribute name uses. */
    public void hitAllNecessaryNamespace() {
        hitNamespaces(this);
    }

    private void hitNamespaces(Binding binding) {
        // Only data components carry a name here. A namespace already bound to a prefix where the
        // binding sits is skipped, and the empty namespace is skipped inside hitSpecificNamespace.
        MyExpandedName name = binding.isDataComponent() ? binding.getDataComponentName(binding) : null;
        if (name != null && binding.getPrefixForNamespaceURI(name.getNamespaceURI()) == null) {
            hitSpecificNamespace(name.getNamespaceURI());
        }
        for (Binding child : binding.getChildArray()) {
            hitNamespaces(child);
        }
    }

    /** Moves the declarations made below the stylesheet up to it, where the prefix is free there. */
    public void bubblePrefixes() {
        bubble(this);
    }

    private void bubble(Binding binding) {
        for (Binding child : binding.getChildArray()) {
            BindingElementInfo info = child.getElementInfo();
            // Children without declarations are left unchanged, but their own children are still
            // searched.
            if (info == null || info.getNamespaceDeclarations().size() == 0) {
                bubble(child);
                continue;
            }
            ArrayList<BindingElementInfo.NamespaceDeclaration> kept = new ArrayList<BindingElementInfo.NamespaceDeclaration>();
            for (BindingElementInfo.NamespaceDeclaration d : info.getNamespaceDeclarations()) {
                // The prefix is looked up at the stylesheet, not at the child. Declarations
                // already moved up by earlier children in document order take part in this lookup.
                String bound = getNamespaceURIForPrefix(d.getPrefix());
                // A prefix that is free at the stylesheet moves up and is dropped from the child.
                // The default namespace (empty prefix) never moves: its bound value is null, so it
                // falls to the next branch and is kept.
                if (bound == null && d.getPrefix().length() > 0) {
                    getOrAddPrefixForNamespaceURI(d.getNamespace(), d.getPrefix());
                } else if (!d.getNamespace().equals(bound)) {
                    kept.add(d);
                }
            }
            // Replaces the child's element info with the kept declarations and its old extra
            // attributes. Recursion happens after this, so grandchildren see the updated
            // declarations.
            child.setElementInfo(new BindingElementInfo(kept, info.getExtraAttributes()));
            bubble(child);
        }
    }

    /**
     * Removes the stylesheet's declarations whose prefix no name, formula or coercion uses; the
     * XSLT namespace and those the resolver's schemas need are kept.
     */
    public void removeUnusedPrefixes(IQNameResolver resolver) {
        BindingElementInfo info = getElementInfo();
        if (info == null) {
            return;
        }
        // Uses the stylesheet text without indentation, with every xmlns declaration removed, so a
        // declaration does not count as a use of its own prefix.
        StringBuilder text = new StringBuilder(serializeWithIndentOption(false).replaceAll("xmlns(:[\\w.\\-]+)?=\"[^\"]*\"", ""));
        for (Coercion c : coercions) {
            text.append(' ').append(c.getTypeOrElementName());
        }
        if (excludeResultPrefixes != null) {
            // Makes each excluded prefix look like a prefix use. For example, " a  b " becomes "a:
            // b:", which keeps a and b.
            text.append(' ').append(excludeResultPrefixes.trim().replaceAll("\\s+", ": ")).append(':');
        }
        ArrayList<BindingElementInfo.NamespaceDeclaration> kept = new ArrayList<BindingElementInfo.NamespaceDeclaration>();
        for (BindingElementInfo.NamespaceDeclaration d : info.getNamespaceDeclarations()) {
            // A declaration stays when it is the default namespace or the XSLT namespace, when its
            // prefix followed by a colon appears anywhere in the collected text, or when the
            // resolver imports its namespace.
            if (d.getPrefix().length() == 0 || "http://www.w3.org/1999/XSL/Transform".equals(d.getNamespace())
                    || text.indexOf(d.getPrefix() + ":") >= 0
                    || (resolver != null && resolver.getImportedNamespaces().contains(d.getNamespace()))) {
                kept.add(d);
            }
        }
        setElementInfo(new BindingElementInfo(kept, info.getExtraAttributes()));
    }

    // ---- type hints (coercions), kept in the stylesheet as comments ----

    public ArrayList<Coercion> getCoercions() {
        return coercions;
    }

    public void setCoercionList(List<Coercion> list) {
        // Stores a copy, so later changes to the caller's list do not reach this stylesheet.
        coercions = list == null ? new ArrayList<Coercion>() : new ArrayList<Coercion>(list);
    }

    public void copyCoercionList(StylesheetBinding from) {
        setCoercionList(from.getCoercions());
    }

    /** The hints written in the stylesheet's comments ("coercion:" xpath,name,type). */
    public ArrayList<Coercion> makeCoercionListFromXsltComments() {
        ArrayList<Coercion> list = new ArrayList<Coercion>();
        // Hints are searched in the direct children and then in the leading comments. Trailing
        // comments and deeper comments are not searched.
        ArrayList<Binding> comments = new ArrayList<Binding>(getChildArray());
        if (leadingComments != null) {
            comments.addAll(leadingComments);
        }
        for (Binding b : comments) {
            String text = b instanceof CommentBinding && b.getFormula() != null ? b.getFormula().trim() : "";
            // For example, "coercion:$in/a,ns:T,2" splits into "$in/a", "ns:T" and "2". Fields
            // after the third are ignored, and a text with fewer than three fields gives no hint.
            String[] fields = text.startsWith(COERCION_COMMENT) ? text.substring(COERCION_COMMENT.length()).split(",") : new String[0];
            if (fields.length >= 3) {
                // The third field must be an integer; otherwise Integer.parseInt throws
                // NumberFormatException.
                Coercion c = new Coercion(fields[0], fields[1], Integer.parseInt(fields[2].trim()));
                // A prefixed name gets its namespace from the stylesheet's prefixes. An unbound
                // prefix gives a null namespace.
                if (XmlUtils.getPrefix(fields[1]) != null) {
                    c.setNamespace(getNamespaceURIForPrefix(XmlUtils.getPrefix(fields[1])));
                }
                list.add(c);
            }
        }
        return list;
    }

    // ---- parameters the mapper's input supplies ----

    public Set<String> getParamSet() {
        return paramSet;
    }

    public void setParamSet(Set<String> paramSet) {
        this.paramSet = paramSet;
    }

    public boolean isInParamSet(String name) {
        return paramSet != null && paramSet.contains(name);
    }

    public void changeParamSet(String oldName, String newName) {
        // Renames only when the old name was present, so a missing name is not added.
        if (paramSet != null && paramSet.remove(oldName)) {
            paramSet.add(newName);
        }
    }

    /** True when the stylesheet declares a parameter that is not among the names. */
    public boolean checkNotExistInThisParamSet(Set<String> names) {
        for (Binding child : getChildArray()) {
            // names must not be null. Returns at the first parameter that names lacks.
            if (child instanceof ParamBinding && !names.contains(((ParamBinding) child).getParamName())) {
                return true;
            }
        }
        return false;
    }

    // ---- schemas ----

    public IQNameResolver getQNameResolver() {
        return qnameResolver;
    }

    public void setQNameResolver(IQNameResolver resolver) {
        this.qnameResolver = resolver;
    }

    /** The same as setQNameResolver. */
    public void updateQNameResolver(IQNameResolver resolver) {
        this.qnameResolver = resolver;
    }

    public void copyQNameResolver(StylesheetBinding from) {
        this.qnameResolver = from.qnameResolver;
    }

    /**
     * Adds to the list, once each, the qualified names of the functions called in the formulas
     * that are not in the XPath, XSLT or XML Schema namespaces (custom functions), prefixes
     * resolved through the given stylesheet.
     */
    public void lookingForCXF(List names, StylesheetBinding resolver) {
        collectCustomFunctions(this, names, resolver);
    }

    private static void collectCustomFunctions(Binding binding, List names, StylesheetBinding resolver) {
        // Comment and text formulas are plain text, not XPath, so they are not parsed.
        if (binding.getFormula() != null && !(binding instanceof CommentBinding || binding instanceof TextBinding)) {
            collectCustomFunctions(Parser.parse(binding.getFormula()), names, resolver);
        }
        for (Binding child : binding.getChildArray()) {
            collectCustomFunctions(child, names, resolver);
        }
    }

    private static void collectCustomFunctions(Expr expr, List names, StylesheetBinding resolver) {
        String name = expr.getExprValue();
        // Only prefixed function calls count. Unprefixed calls belong to the default function
        // library.
        if (expr.getExprTypeCode() == Expr.FUNCTION_CALL && XmlUtils.getPrefix(name) != null) {
            // Prefixes are resolved through the given stylesheet, not through this one. A call
            // whose prefix it cannot resolve is skipped.
            String uri = resolver.getNamespaceURIForPrefix(XmlUtils.getPrefix(name));
            // The contains check keeps each name once, so calling this again with the same list
            // adds no duplicates.
            if (uri != null && !STANDARD_FUNCTION_NAMESPACES.contains(uri) && !names.contains(name)) {
                names.add(name);
            }
        }
        for (Expr child : expr.getChildren()) {
            collectCustomFunctions(child, names, resolver);
        }
    }

    /**
     * Declared after the methods that use it. That still works, because static fields are set when
     * the class initializes, before any call.
     */
    private static final Set<String> STANDARD_FUNCTION_NAMESPACES = new HashSet<String>(java.util.Arrays.asList(
        "http://www.w3.org/2005/xpath-functions", "http://www.w3.org/1999/XSL/Transform", "http://www.w3.org/2001/XMLSchema"));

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
            // Only direct children named xsl:import are read, and only their href attribute in no
            // namespace. Several href attributes would give several entries.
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
        // The version attribute is always written. exclude-result-prefixes is written only when it
        // is set.
        out.attribute(MyExpandedName.makeName(null, "version"), getVersion().toString());
        if (excludeResultPrefixes != null) {
            out.attribute(MyExpandedName.makeName(null, "exclude-result-prefixes"), excludeResultPrefixes);
        }
    }

    public void serialize(XsltSerializer out) throws SAXException {
        // Every hint is written before the root element, so makeCoercionListFromXsltComments can
        // read it back from the leading comments.
        for (Coercion c : coercions) {
            out.comment(COERCION_COMMENT + c.getXPath() + "," + c.getTypeOrElementName() + "," + c.getType());
        }
        if (leadingComments != null) {
            for (CommentBinding c : leadingComments) {
                // Hint comments read in are written again from the hints, once these are set.
                if (coercions.isEmpty() || c.getFormula() == null || !c.getFormula().trim().startsWith(COERCION_COMMENT)) {
                    c.serialize(out);
                }
            }
        }
        // The element and its children come between the leading and trailing comments.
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
        // A stylesheet nested under another report is marked as misplaced, but its children are
        // still checked.
        if (parent != null) {
            report.setStructuralError(Messages.SEStylesheetNotHere_message);
        }
        // Children are checked in the stylesheet's own context, so a parameter or variable
        // declared earlier is visible to the statements after it.
        report.setChildContext(report.getContext());
        report.setChildOutputContext(outputContext);
        TemplateReportSupport.traverseChildren(report, initialOutput, sameDepth, formulaCache, arguments);
        for (int i = 0; i < report.getChildCount(); i++) {
            TemplateReport child = report.getChild(i);
            Binding b = child.getBinding();
            // Any template-content child other than a variable assignment or a comment is marked
            // as misplaced, and is marked as not free of errors.
            if (b instanceof TemplateContentBinding && !(b instanceof SetVariableBinding || b instanceof CommentBinding)) {
                child.setStructuralError(Messages.SEThisStatementNotHere_message);
                child.setIsRecursivelyErrorFree(false);
            }
        }
        // The stylesheet consumes no output. The caller gets back the same output type it passed
        // in.
        report.setRemainingOutputType(initialOutput);
        TemplateReportSupport.initIsRecursivelyErrorFree(report);
        return report;
    }
}
