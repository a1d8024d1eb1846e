/*
 * Turns XType structure into source tree nodes. createNodeForXType unwraps repeats and parentheses
 * and picks the element, attribute, choice or plain class by type code. addNodesForContent
 * flattens sequences and interleaves into a list of nodes and folds repeat occurrences into the
 * occurrence passed down. buildChildren runs both on the attribute axis and the child axis, and
 * SourceTreeNode caches the result. Coercion codes, icons and local-name matching are then decided
 * from the type and the node's kind.
 */
package com.tibco.xml.mappermodel.leftside;

import com.tibco.xml.mappermodel.primary.ICoercionCodes;
import com.tibco.xml.mappermodel.primary.IMapperModelForUI;
import com.tibco.xml.xmodel.IDataIconIds;
import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.schema.IType;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.schema.NativeType;
import com.tibco.xml.xmodel.xpath.type.XOccurrence;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * A source tree node for a data type: a document, an atomic value, or (in the subclasses) an
 * element, attribute or choice. Its children are the attributes (less the xsi attributes every
 * element may take) and then the content of the type, with sequences and interleaves flattened
 * and repeats turned into occurrences.
 */
public class DataTypeTreeNode extends SourceTreeNode {

    /**
     * May be null, as in the occurrence-only constructor; such a node has no children, no step and
     * an empty display name.
     */
    private final XType xtype;

    protected final XOccurrence occurrence;

    protected DataTypeTreeNode(XOccurrence occurrence) {
        this(null, occurrence);
    }

    protected DataTypeTreeNode(XType xtype, XOccurrence occurrence) {
        this.xtype = xtype;
        // A null occurrence becomes EXACTLY_ONE, so getCardinalitySuffix and getMax never see
        // null.
        this.occurrence = occurrence == null ? XOccurrence.EXACTLY_ONE : occurrence;
    }

    public static DataTypeTreeNode createNodeForXType(XType type, XOccurrence occurrence) {
        switch (type.getTypeCode()) {
        case 13: // repeats
            // The repeat's occurrence is multiplied into the one passed in, so nested repeats
            // reach the node as one combined occurrence.
            return createNodeForXType(type.getFirstChildComponent(), occurrence.multiplyBy(type.getOccurrence()));
        case 15: // parentheses
            // Parentheses only group, so the inner type keeps the same occurrence.
            return createNodeForXType(type.getFirstChildComponent(), occurrence);
        case 3:
            return new ElementTreeNode(type, occurrence);
        case 4:
            return new AttributeTreeNode(type, occurrence);
        case 11:
            return new ChoiceTreeNode(type, occurrence);
        default:
            return new DataTypeTreeNode(type, occurrence);
        }
    }

    /** Adds the nodes for the particles of a content type; empty, text and atomic content adds none. */
    static void addNodesForContent(XType content, XOccurrence occurrence, List<SourceTreeNode> nodes) {
        // A null component, such as an absent half of a sequence, adds nothing.
        if (content == null) {
            return;
        }
        switch (content.getTypeCode()) {
        case 10: // sequence
        case 12: // interleave
            // Both halves get the same outer occurrence and are added first then second, so the
            // children keep schema order.
            addNodesForContent(content.getFirstChildComponent(), occurrence, nodes);
            addNodesForContent(content.getSecondChildComponent(), occurrence, nodes);
            break;
        case 13:
            addNodesForContent(content.getFirstChildComponent(), occurrence.multiplyBy(content.getOccurrence()), nodes);
            break;
        case 15:
            addNodesForContent(content.getFirstChildComponent(), occurrence, nodes);
            break;
        case 1: // previous error
        case 2: // empty
        case 6: // text
        case 14: // atomic
            break;
        default:
            // Any other code becomes a single node, and createNodeForXType picks its class.
            nodes.add(createNodeForXType(content, occurrence));
        }
    }

    @Override
    public XType getXType() {
        return xtype;
    }

    public boolean isDocumentNode() {
        XType type = getXType();
        return type != null && type.getTypeCode() == 5;
    }

    @Override
    public boolean hasChildren() {
        // Answering builds and caches the children on the first call.
        return getChildArray().length > 0;
    }

    @Override
    public SourceTreeNode[] buildChildren() {
        ArrayList<SourceTreeNode> nodes = new ArrayList<SourceTreeNode>();
        XType type = getXType();
        // Code 14 has no attributes or children to show. Attributes are added before child
        // content, so they come first in the tree.
        if (type != null && type.getTypeCode() != 14) {
            addNodesForContent(XTypeSupport.stripXsiAttributes(type.attributeAxis()), XOccurrence.EXACTLY_ONE, nodes);
            addNodesForContent(type.childAxis(), XOccurrence.EXACTLY_ONE, nodes);
        }
        return nodes.toArray(new SourceTreeNode[nodes.size()]);
    }

    @Override
    public String getLocalName() {
        XType type = getXType();
        return type == null ? null : type.getLocalName();
    }

    @Override
    public String getDisplayNameMinusCard() {
        XType type = getXType();
        if (type == null) {
            return "";
        }
        String name = getLocalName();
        // A type with no local name is shown by XTypeSupport's display name instead.
        return name != null ? name : XTypeSupport.getDisplayName(type);
    }

    @Override
    public String getCardinalitySuffix() {
        return occurrence.toString();
    }

    @Override
    public int getMax() {
        return occurrence.getMaxOccurs();
    }

    @Override
    public String getToolTip() {
        XType type = getXType();
        return type == null ? null : XTypeSupport.getSimpleTypeString(type);
    }

    @Override
    public Object getIdentityTerm() {
        XType type = getXType();
        return type == null ? null : type.getIdentityTerm();
    }

    @Override
    public MyExpandedName getTypeNameInSchema() {
        XType type = getXType();
        IType actual = type == null ? null : type.getActualType();
        // A type with no actual type, or with an unnamed one, has no schema type name.
        if (actual == null || actual.getLocalName() == null) {
            return null;
        }
        return MyExpandedName.makeName(actual.getNamespace(), actual.getLocalName());
    }

    @Override
    public String getXStepName(boolean abbreviated, INamespaceResolver resolver) {
        XType type = getXType();
        return type == null ? null : type.getNodeStepElement(resolver);
    }

    /** Matches the step's local name, ignoring its prefix. */
    @Override
    protected SourceTreeNode matchOnLocalName(String rawName) {
        // The name is kept only when the "@" agrees with the node's kind. "@a:id" on an attribute
        // gives "a:id", "id" on an attribute gives null, and "@x" on an element gives null.
        String name = rawName.startsWith("@") == isAttributeNode() ? rawName.substring(isAttributeNode() ? 1 : 0) : null;
        if (name == null) {
            return null;
        }
        // When there is no colon, indexOf returns -1 and the substring starts at 0, so "a:id"
        // gives "id" and "id" stays "id".
        String local = name.substring(name.indexOf(':') + 1);
        return local.equals(getLocalName()) ? this : null;
    }

    /** True when a coercion of the source tree applies at this node's XPath. */
    @Override
    public boolean isCoerionIconNeeded() {
        // The coercion set is held by the root, so a node that is not under an ExprContextTreeNode
        // never shows the icon.
        SourceTreeNode root = this;
        while (root.getParent() != null) {
            root = root.getParent();
        }
        if (!(root instanceof ExprContextTreeNode)) {
            return false;
        }
        ExprContextTreeNode contextRoot = (ExprContextTreeNode) root;
        String path = getXPath(contextRoot.getContext().getNamespaceResolver());
        // A node whose path is null has no coercion to look up.
        return path != null && !contextRoot.getCoercionSet().getCoercionForXPath(path).isEmpty();
    }

    /**
     * Attributes take attribute coercions; a wildcard element any element; a complex element an
     * element or complex type, one with simple content also a native type; a simple element a
     * native type.
     */
    @Override
    public int getCoercionCode(IMapperModelForUI model) {
        XType type = getXType();
        // Document nodes and typeless nodes are never coerced. The checks below run in order, so
        // an attribute is classed before the wildcard and content tests.
        if (type == null || isDocumentNode()) {
            return ICoercionCodes.COERCION_NO_COERCION;
        }
        if (isAttributeNode()) {
            return ICoercionCodes.COERCION_ATTRIBUTE;
        }
        if (type.isWildcard()) {
            return ICoercionCodes.COERCION_ELEMENT;
        }
        // Checked before isComplex, so it takes precedence whenever both would hold.
        if (XTypeSupport.isComplexTypeWithSimpleContent(type)) {
            return ICoercionCodes.COERCION_COMPLEX_SIMPLE_NATIVE;
        }
        if (XTypeSupport.isComplex(type)) {
            return ICoercionCodes.COERCION_ELEMENT_COMPLEX;
        }
        return ICoercionCodes.COERCION_SIMPLE_NATIVE;
    }

    @Override
    public String getIconId() {
        XType type = getXType();
        if (type == null) {
            return null;
        }
        if (type.isWildcard()) {
            return IDataIconIds.WILDCARD_ICON;
        }
        IType actual = type.getActualType();
        // && binds tighter than ||, so this holds for an atomic actual type or for code 14. Code
        // 14 with no actual type gets the generic icon.
        if (actual != null && actual.isAnyAtomicType() || type.getTypeCode() == 14) {
            return actual == null ? IDataIconIds.ANY_CAT_ICON : NativeType.getIconId(actual.getNativeTypeName());
        }
        return IDataIconIds.COMPLEX_ICON;
    }
}
