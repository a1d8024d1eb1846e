/*
 * Holds one node of a tree that stands for an XSLT stylesheet. Each node has a parent link and
 * ordered children, a formula string, and the XsltVersion and element information it was read
 * with. The child-list methods keep each child's parent pointer in step with the list it is in, so
 * a binding sits in at most one list. Prefixes resolve by walking from a binding up to the root,
 * and new declarations are added on the root. Subclasses shape writing through getElementName,
 * writeAttributes, getFormulaAttributeName and serializeContent, and shape type checking through
 * createTemplateReport.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.IBinding;
import com.tibco.xml.xmodel.IDataIconIds;
import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.IXDataConsts;
import com.tibco.xml.xmodel.XsltSerializer;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.schema.MyExpandedPath;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.DataIcons;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.osgi.util.NLS;
import org.xml.sax.SAXException;

/**
 * A node of the binding tree that models an XSLT stylesheet: an XSLT instruction or a literal
 * result element, with its formula (the XPath of its select or test attribute), the namespace
 * declarations and other attributes it was written with, and its children. Prefixes resolve
 * through the declarations of this binding and then of its ancestors.
 */
public abstract class Binding implements IBinding, Cloneable {

    /** The child list of a binding that has none, shared; never to be changed. */
    public static final ArrayList<Binding> smNoChildrenList = new ArrayList<Binding>(0);

    /** The icon of each kind of statement, by its statement type. */
    private static final HashMap<String, String> STATEMENT_ICONS = new HashMap<String, String>();

    static {
        // Statement types and icon ids alternate; the loop reads them two at a time, so the array
        // must have an even length. copy and copy-of share an icon, as do variable and param.
        String[] pairs = {"for-each", IDataIconIds.FOREACH_ICON, "template", IDataIconIds.TEMPLATE_ICON,
            "for-each-group", IDataIconIds.FOREACHGROUP_ICON, "choose", IDataIconIds.CHOOSE_ICON, "when", IDataIconIds.WHEN_ICON,
            "otherwise", IDataIconIds.OTHERWISE_ICON, "copy-of", IDataIconIds.COPY_ICON, "copy", IDataIconIds.COPY_ICON,
            "sort", IDataIconIds.SORT_ICON, "if", IDataIconIds.IF_ICON, "text", IDataIconIds.TEXT_ICON,
            "comment", IDataIconIds.XSL_COMMENT_ICON, "value-of", IDataIconIds.VALUEOF_ICON,
            "processing-instruction", IDataIconIds.GENERATEPI_ICON, "variable", IDataIconIds.VAR_ELEMENT_ICON,
            "param", IDataIconIds.VAR_ELEMENT_ICON, "source-comment", IDataIconIds.COMMENT_ICON};
        for (int i = 0; i < pairs.length; i += 2) {
            STATEMENT_ICONS.put(pairs[i], pairs[i + 1]);
        }
    }

    /**
     * Kept in step with the parent's children list by the add and remove methods; null for the
     * root or a detached binding.
     */
    private Binding parent;
    /**
     * cloneShallow gives each copy a new list, so copies never share the original's list.
     */
    private ArrayList<Binding> children = new ArrayList<Binding>();
    private String formula;
    private BindingElementInfo elementInfo;
    private XsltVersion version;

    protected Binding(BindingElementInfo elementInfo, XsltVersion version) {
        this.elementInfo = elementInfo;
        // A null version becomes DEFAULT_VERSION.
        this.version = version == null ? XsltVersion.DEFAULT_VERSION : version;
    }

    /** The element this binding is written as. */
    public abstract MyExpandedName getElementName();

    /** The attribute that holds the formula, or null when the formula is the element's text. */
    protected String getFormulaAttributeName() {
        return null;
    }

    /** Writes the attributes this binding knows, other than the formula attribute. */
    protected void writeAttributes(XsltSerializer out) throws SAXException {
    }

    /** The label of this kind of statement, with {0} for its name. */
    protected String getStatementLabel() {
        return Messages.StmtUnknown_label;
    }

    /** How the binding is shown to the user: its kind and its name, or else its computed type. */
    public String getDisplayLabel(XType computedType) {
        // Only data components use their own name, and a name found there wins over the computed
        // type.
        MyExpandedName dataName = isDataComponent() ? getDataComponentName(this) : null;
        String name;
        if (dataName != null) {
            name = dataName.getLocalName();
        } else if (computedType != null) {
            name = XTypeSupport.getDisplayName(computedType);
        } else {
            name = "";
        }
        // Puts the chosen name where the label has {0}; with no name and no type, the empty string
        // goes there.
        return NLS.bind(getStatementLabel(), name);
    }

    // ---- type checking ----

    /**
     * Type-checks this binding and its children and returns its report, added to the parent
     * report. The context is the one the binding's formulas are typed in; initialOutput is what the
     * parent's output still expects at this point and outputContext the parent's whole output.
     * This default suits a statement that writes nothing itself: its children are checked against
     * the same output, in the same context.
     */
    public TemplateReport createTemplateReport(TemplateReport parent, ExprContext context, XType initialOutput,
            XType outputContext, int sameDepth, FormulaCache formulaCache, TemplateReportArguments arguments) {
        TemplateReport report = startReport(parent, context, initialOutput, outputContext);
        report.setChildContext(report.getContext());
        report.setChildOutputContext(outputContext);
        // The output left after the children becomes this binding's remaining output, so a
        // statement that writes nothing passes on the children's consumption of the output.
        report.setRemainingOutputType(
            TemplateReportSupport.traverseChildren(report, initialOutput, sameDepth, formulaCache, arguments));
        // Runs last, after traverseChildren has made the child reports.
        TemplateReportSupport.initIsRecursivelyErrorFree(report);
        return report;
    }

    /** A report with the contexts set; the following context is the one given. */
    protected TemplateReport startReport(TemplateReport parent, ExprContext context, XType initialOutput, XType outputContext) {
        TemplateReport report = new TemplateReport(this, parent);
        report.setInitialOutputType(initialOutput);
        // Formulas in this binding see its own namespace declarations on top of the given context.
        // The following context stays the given one, so those declarations do not carry past this
        // binding.
        report.setContext(TemplateReportSupport.createContextForNamespaceDecls(this, context));
        report.setOutputContext(outputContext);
        report.setFollowingContext(context);
        return report;
    }

    public XsltVersion getVersion() {
        return version;
    }

    public void setVersion(XsltVersion version) {
        this.version = version;
    }

    /** The kind of statement: the XSLT instruction's local name, or element, attribute... */
    public String getStmtTypeCode() {
        // A binding without an element name counts as a source comment, which has its own icon.
        return getElementName() == null ? "source-comment" : getElementName().getLocalName();
    }

    /** The icon of the statement; for an element or attribute, that of its type in the report. */
    public String getIconId(TemplateReport report) {
        String icon = STATEMENT_ICONS.get(getStmtTypeCode());
        if (icon != null) {
            return icon;
        }
        // Prefers the computed type and falls back to the expected one; with no report, or neither
        // type, the complex icon is used.
        XType type = report == null ? null : report.getComputedType() != null ? report.getComputedType() : report.getExpectedType();
        return type == null ? IDataIconIds.COMPLEX_ICON : DataIcons.getIconIdForXType(type);
    }

    /** True when the formula can be edited. */
    public boolean canSetFormula() {
        // Bindings whose formula is their text content return false.
        return getFormulaAttributeName() != null;
    }

    public boolean hasFormula() {
        return formula != null;
    }

    public boolean isParamBinding() {
        return false;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public BindingElementInfo getElementInfo() {
        return elementInfo;
    }

    public void setElementInfo(BindingElementInfo elementInfo) {
        this.elementInfo = elementInfo;
    }

    /** The name the binding is known by: for an instruction, its XSLT element name. */
    public MyExpandedName getName() {
        return getElementName();
    }

    public MyExpandedName getEName() {
        return getName();
    }

    public MyExpandedName getDataComponentName(INamespaceResolver nsResolver) {
        return getName();
    }

    public Binding getParent() {
        return parent;
    }

    /** The path of the parent, or null for the root. */
    public MyExpandedPath getParentPath() {
        return parent == null ? null : parent.getPath();
    }

    public void clearParent() {
        parent = null;
    }

    public Binding getChild(int i) {
        return children.get(i);
    }

    public int getChildCount() {
        return children.size();
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    /**
     * This is the live list: changes made to it directly bypass the parent pointers that the add
     * and remove methods keep.
     */
    public ArrayList<Binding> getChildArray() {
        return children;
    }

    public ArrayList<Binding> getChildArrayCopy() {
        return new ArrayList<Binding>(children);
    }

    public int getIndexOfChild(Binding child) {
        return children.indexOf(child);
    }

    public int getIndexInParent() {
        // Returns -1 for a root; the index comes from a linear search of the parent's list.
        return parent == null ? -1 : parent.getIndexOfChild(this);
    }

    public void addChild(Binding child) {
        // Removing a present child first keeps children.size() a valid index. Otherwise addChildAt
        // would remove the child after the size was taken, and inserting at that size would be out
        // of range.
        if (child.parent == this) {
            removeChild(child);
        }
        addChildAt(children.size(), child);
    }

    public void addChildAt(int index, Binding child) {
        // A binding is in one list at a time, so it is first taken from its old parent's list;
        // index must be valid for this list after that removal.
        if (child.parent != null) {
            child.parent.removeChild(child);
        }
        child.parent = this;
        children.add(index, child);
    }

    public void addChildBefore(Binding existing, Binding child) {
        // Removing the child first means indexOf(existing) is taken after the removal, so the
        // child lands just before existing. When child is existing, it is taken out and put back
        // at the same index. existing must be a child of this binding, or the index -1 makes the
        // insert throw.
        if (child.parent == this && child != existing) {
            removeChild(child);
        }
        addChildAt(children.indexOf(existing), child);
    }

    /** Puts the replacement where this binding stands in its parent. */
    public void replaceInParentWith(Binding replacement) {
        if (parent != null) {
            Binding p = parent;
            // Uses the index from before the removal so the replacement takes the exact slot;
            // addChildAt detaches a replacement from any other parent. A root binding is left
            // unchanged.
            int index = p.getIndexOfChild(this);
            p.removeChildAt(index);
            p.addChildAt(index, replacement);
        }
    }

    /** Makes the bindings of the list the children, in its order; null leaves none. */
    public void setChildArray(List<Binding> newChildren) {
        // Old children are detached first, and each new child leaves whatever parent it had.
        removeAllChildren();
        if (newChildren != null) {
            for (Binding child : newChildren) {
                addChild(child);
            }
        }
    }

    /** Takes over the children of the other binding. */
    public void setChildArrayFrom(Binding other) {
        // Iterates a copy because each addChild removes the child from other's list, which would
        // change that list during the loop. The copy also keeps the children when other is this
        // binding, since removeAllChildren clears the list first.
        setChildArray(new ArrayList<Binding>(other.children));
    }

    public void removeChild(Binding child) {
        // The parent pointer is cleared only when the binding was in the list, so removing a
        // binding that is not a child leaves its own parent untouched.
        if (children.remove(child)) {
            child.parent = null;
        }
    }

    public Binding removeChildAt(int index) {
        // A bad index throws from ArrayList.remove before any parent pointer changes.
        Binding child = children.remove(index);
        child.parent = null;
        return child;
    }

    public void removeAllChildren() {
        for (Binding child : children) {
            child.parent = null;
        }
        children.clear();
    }

    public boolean isDataComponent() {
        return false;
    }

    public boolean isValueOfBinding() {
        return false;
    }

    public boolean isChooseBinding() {
        return false;
    }

    public boolean isForEachBinding() {
        return false;
    }

    public boolean isCommentBinding() {
        return false;
    }

    public boolean isCopyOfBinding() {
        return false;
    }

    public boolean isIfBinding() {
        return false;
    }

    public boolean isTemplateBinding() {
        return false;
    }

    public boolean isMarker() {
        return false;
    }

    public boolean isAttributeBinding() {
        return false;
    }

    public boolean isPingStuff() {
        return false;
    }

    public MyExpandedPath getPath() {
        // Built from the root down by recursion, so the cost grows with depth.
        return parent == null ? new MyExpandedPath(this) : parent.getPath().getChildPath(this);
    }

    // ---- namespaces ----

    public String getNamespaceURIForPrefix(String prefix) {
        // Declarations on this binding are checked first, so a nearer declaration hides an
        // ancestor's; the empty prefix is the default namespace.
        if (elementInfo != null) {
            for (BindingElementInfo.NamespaceDeclaration d : elementInfo.getNamespaceDeclarations()) {
                if (d.getPrefix().equals(prefix)) {
                    return d.getNamespace();
                }
            }
        }
        if (parent != null) {
            return parent.getNamespaceURIForPrefix(prefix);
        }
        // Reached only when the root has no declaration for the prefix: xml is bound to the
        // namespace fixed by the XML Namespaces standard, and any other unbound prefix gives null.
        return "xml".equals(prefix) ? "http://www.w3.org/XML/1998/namespace" : null;
    }

    public String getPrefixForNamespaceURI(String namespaceURI) {
        // Searches outward from this binding, but the scope check uses this binding rather than b.
        // Example: if the root declares p for A and this binding declares p for B, A finds no
        // prefix.
        for (Binding b = this; b != null; b = b.parent) {
            if (b.elementInfo != null) {
                for (BindingElementInfo.NamespaceDeclaration d : b.elementInfo.getNamespaceDeclarations()) {
                    // A prefix hidden by a nearer declaration of the same prefix does not count.
                    if (d.getNamespace().equals(namespaceURI) && namespaceURI.equals(getNamespaceURIForPrefix(d.getPrefix()))) {
                        return d.getPrefix();
                    }
                }
            }
        }
        return null;
    }

    public String getOrAddPrefixForNamespaceURI(String namespaceURI) {
        return getOrAddPrefixForNamespaceURI(namespaceURI, null);
    }

    /**
     * The prefix in scope for the URI; when there is none, a new declaration is added on the root
     * binding with the given prefix (else the usual prefix of a well-known namespace, such as xsd,
     * else "ns"), with 1, 2... appended when that is taken.
     */
    public String getOrAddPrefixForNamespaceURI(String namespaceURI, String prefix) {
        String existing = getPrefixForNamespaceURI(namespaceURI);
        if (existing != null) {
            return existing;
        }
        // New declarations go on the root so the prefix is in scope for every binding in the tree.
        Binding root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        int special = IXDataConsts.XSpecialNamespaces.indexOf(namespaceURI);
        String base = prefix != null ? prefix : special >= 0 ? IXDataConsts.XSpecialPrefixes.get(special) : "ns";
        String candidate = base;
        // Taken prefixes are judged from this binding's scope, which includes xml at the root.
        // Example: base ns, with ns and ns1 already bound, gives ns2.
        for (int i = 1; getNamespaceURIForPrefix(candidate) != null; i++) {
            candidate = base + i;
        }
        // The root's declarations are copied into a new list, and a new BindingElementInfo that
        // keeps the old extra attributes replaces the old one; the old object is not changed.
        ArrayList<BindingElementInfo.NamespaceDeclaration> decls = new ArrayList<BindingElementInfo.NamespaceDeclaration>();
        BindingElementInfo.Attribute[] extra = BindingElementInfo.EMPTY_ATTRIBUTES;
        if (root.elementInfo != null) {
            for (BindingElementInfo.NamespaceDeclaration d : root.elementInfo.getNamespaceDeclarations()) {
                decls.add(d);
            }
            extra = root.elementInfo.getExtraAttributes();
        }
        decls.add(new BindingElementInfo.NamespaceDeclaration(candidate, namespaceURI));
        root.elementInfo = new BindingElementInfo(decls, extra);
        return candidate;
    }

    /** Makes the declarations of this binding that bind oldURI bind newURI instead. */
    public void replaceNamespaceDeclaration(String oldURI, String newURI) {
        // Without element info this binding has no declarations and nothing changes; ancestors are
        // never touched.
        if (elementInfo != null) {
            ArrayList<BindingElementInfo.NamespaceDeclaration> decls = new ArrayList<BindingElementInfo.NamespaceDeclaration>();
            for (BindingElementInfo.NamespaceDeclaration d : elementInfo.getNamespaceDeclarations()) {
                decls.add(d.getNamespace().equals(oldURI) ? new BindingElementInfo.NamespaceDeclaration(d.getPrefix(), newURI) : d);
            }
            elementInfo = new BindingElementInfo(decls, elementInfo.getExtraAttributes());
        }
    }

    /** Writes this binding's own namespace declarations. */
    public void issueNamespaceDeclarations(XsltSerializer out) throws SAXException {
        if (elementInfo != null) {
            for (BindingElementInfo.NamespaceDeclaration d : elementInfo.getNamespaceDeclarations()) {
                out.prefixMapping(d.getPrefix(), d.getNamespace());
            }
        }
    }

    // ---- writing ----

    /** Writes the binding and its children as XSLT. */
    public void serialize(XsltSerializer out) throws SAXException {
        // Prefix mappings go out before startElement, as SAX expects, so the element and its
        // attributes can use them.
        issueNamespaceDeclarations(out);
        MyExpandedName element = getElementName();
        out.startElement(element);
        writeAttributes(out);
        String formulaAttribute = getFormulaAttributeName();
        // No formula means no formula attribute at all, not an empty one.
        if (formulaAttribute != null && formula != null) {
            out.attribute(MyExpandedName.makeName(null, formulaAttribute), formula);
        }
        // Extra attributes come after the known ones and the formula, and all attributes come
        // before the content.
        if (elementInfo != null) {
            for (BindingElementInfo.Attribute a : elementInfo.getExtraAttributes()) {
                out.attribute(a.getName(), a.getValue());
            }
        }
        serializeContent(out);
        out.endElement(element);
    }

    /** Writes the content: the children, or the formula when it is the element's text. */
    protected void serializeContent(XsltSerializer out) throws SAXException {
        // A formula kept as text is written only when there are no children, and never when it
        // lives in an attribute.
        if (getFormulaAttributeName() == null && formula != null && children.isEmpty()) {
            out.text(formula);
        }
        for (Binding child : children) {
            child.serialize(out);
        }
    }

    public String serializeWithIndentOption(boolean indent) {
        StringWriter writer = new StringWriter();
        XsltSerializer out = new XsltSerializer(writer, indent);
        out.startDocument();
        // A SAXException is rethrown unchecked so callers get a plain string result; endDocument
        // is then skipped.
        try {
            serialize(out);
        } catch (SAXException e) {
            throw new RuntimeException(e);
        }
        out.endDocument();
        return writer.toString();
    }

    // ---- copies ----

    /** A copy without parent or children. */
    public Binding cloneShallow() {
        try {
            // super.clone copies the fields, so the copy shares formula, elementInfo and version
            // with the original. parent and children are then reset so the copy starts detached
            // and empty.
            Binding copy = (Binding) super.clone();
            copy.parent = null;
            copy.children = new ArrayList<Binding>();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /** A deep copy, without parent. */
    public Binding clone() {
        // Deep, unlike Object.clone's field copy, so a clone gets its own subtree.
        return cloneDeep();
    }

    public Binding cloneDeep() {
        Binding copy = cloneShallow();
        for (Binding child : children) {
            // addChild sets each copied child's parent to the copy.
            copy.addChild(child.cloneDeep());
        }
        return copy;
    }

    public String toString() {
        return getClass().getSimpleName() + (formula == null ? "" : "[" + formula + "]");
    }
}
