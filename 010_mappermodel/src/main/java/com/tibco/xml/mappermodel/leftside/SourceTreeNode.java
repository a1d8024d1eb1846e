/*
 * Base of the mapper's source tree nodes. It caches children, sets parent links when they are
 * built, and composes XPaths by walking those links upward. It also resolves path steps to
 * children, searches subtrees by identity term and cuts a node's XPath relative to a target's
 * context. Parent links exist only for nodes reached through getChildArray, so getXPath,
 * getPingSupport and coercion lookups depend on nodes being obtained that way.
 */
package com.tibco.xml.mappermodel.leftside;

import com.tibco.xml.mappermodel.ping.PingSupport;
import com.tibco.xml.mappermodel.primary.ICoercionCodes;
import com.tibco.xml.mappermodel.primary.IMapperModelForUI;
import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.schema.IParticleTerm;
import com.tibco.xml.xmodel.schema.MessagePartName;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.XType;

import java.util.ArrayList;

/**
 * A node of the mapper's source tree. Children are built on first request by buildChildren and
 * kept until clearChildren. The XPath of a node is the XStep names of its ancestors and itself,
 * joined by "/"; nodes without a step (the root, groups, choices) add nothing to it.
 */
public abstract class SourceTreeNode {

    /**
     * Set by the parent's getChildArray; null for the root or a node built but not yet attached.
     */
    protected SourceTreeNode mParent;

    /**
     * Null means not built yet or cleared.
     */
    protected SourceTreeNode[] mChildren;

    /**
     * Display state only; no tree logic reads it.
     */
    private boolean hilighted;

    public abstract boolean hasChildren();

    public abstract SourceTreeNode[] buildChildren();

    public abstract String getLocalName();

    public abstract String getDisplayNameMinusCard();

    public abstract String getCardinalitySuffix();

    public abstract String getToolTip();

    public abstract Object getIdentityTerm();

    /**
     * The step that selects this node from its parent's context, or null when the node takes no
     * step of its own.
     */
    public abstract String getXStepName(boolean abbreviated, INamespaceResolver resolver);

    /**
     * This node, or a node below it that takes no step of its own, when the raw step names it;
     * otherwise null.
     */
    protected abstract SourceTreeNode matchOnLocalName(String rawName);

    public SourceTreeNode getParent() {
        return mParent;
    }

    public void setParent(SourceTreeNode parent) {
        mParent = parent;
    }

    public SourceTreeNode[] getChildArray() {
        // Built once and returned as the same array until clearChildren. Each child's parent is
        // set here, which getXPath and getPingSupport rely on.
        if (mChildren == null) {
            mChildren = buildChildren();
            for (SourceTreeNode child : mChildren) {
                child.setParent(this);
            }
        }
        return mChildren;
    }

    public void clearChildren() {
        // Only this node's cache is dropped; the old children keep their parent link and any
        // subtrees they built.
        mChildren = null;
    }

    public SourceTreeNode getFirstChild() {
        SourceTreeNode[] children = getChildArray();
        return children.length > 0 ? children[0] : null;
    }

    public XType getXType() {
        return null;
    }

    public XType getAsXType() {
        return getXType();
    }

    public MyExpandedName getExpandedName() {
        XType type = getXType();
        return type == null ? null : type.getName();
    }

    public MyExpandedName getTypeNameInSchema() {
        return null;
    }

    public MessagePartName getMessagePartName() {
        return null;
    }

    public IParticleTerm getParticleTerm() {
        XType type = getXType();
        return type == null ? null : type.getParticleTerm();
    }

    public boolean isPart() {
        XType type = getXType();
        return type != null && type.isPart();
    }

    public boolean isMessage() {
        XType type = getXType();
        return type != null && type.isMessage();
    }

    /** The maximum number of times the node occurs in its parent. */
    public int getMax() {
        return 1;
    }

    public String getVarName() {
        return null;
    }

    public boolean isVariableNode() {
        return false;
    }

    public boolean isPingNode() {
        return false;
    }

    public boolean isElementNode() {
        return false;
    }

    public boolean isAttributeNode() {
        return false;
    }

    /** True when an ancestor stands for the same schema component, so the tree could go on forever. */
    public boolean isRecursiveNode() {
        Object identity = getIdentityTerm();
        if (identity == null) {
            return false;
        }
        // Ancestors are compared with equals all the way to the root.
        for (SourceTreeNode p = mParent; p != null; p = p.mParent) {
            if (identity.equals(p.getIdentityTerm())) {
                return true;
            }
        }
        return false;
    }

    public boolean isCoerionIconNeeded() {
        return false;
    }

    /** A model group, shown without cardinality. */
    public boolean isGroup() {
        return false;
    }

    public boolean isUnresolvedRef() {
        XType type = getXType();
        return type != null && type.isUnresolvedRef();
    }

    public boolean isHilighted() {
        return hilighted;
    }

    public void setHilight(boolean hilite) {
        hilighted = hilite;
    }

    /** "substituted" when a coercion changes this node's type, else no overlay. */
    public String getOverlayIconId() {
        return isCoerionIconNeeded() ? "substituted" : null;
    }

    /** The kind of coercion the node's type allows, one of ICoercionCodes; none by default. */
    public int getCoercionCode(IMapperModelForUI model) {
        return ICoercionCodes.COERCION_NO_COERCION;
    }

    public String getIconId() {
        return null;
    }

    /** The ping support of the variable this node lies under, if any. */
    public PingSupport getPingSupport() {
        // Climbs the parents, so the answer comes from the nearest ancestor that overrides this; a
        // plain root gives null.
        return mParent == null ? null : mParent.getPingSupport();
    }

    public String getXPath(INamespaceResolver resolver) {
        // Recursion runs up to the root first, so steps are appended from the top down.
        String parentPath = mParent == null ? null : mParent.getXPath(resolver);
        String step = getXStepName(false, resolver);
        if (step == null) {
            return parentPath;
        }
        // A parent path of "$in/order" and step "id" give "$in/order/id"; a null or empty parent
        // path gives just "id".
        return parentPath == null || parentPath.length() == 0 ? step : parentPath + '/' + step;
    }

    /** The XPath without type substitutions, which this tree does not make. */
    public String getUnsubXPath(INamespaceResolver resolver) {
        return getXPath(resolver);
    }

    /**
     * The steps that select this node: its own step, then the wildcard forms for a named element
     * ("*:name", "*") or attribute ("@*:name", "@*").
     */
    public String[] getAllPossibleXStepName(boolean abbreviated, INamespaceResolver resolver) {
        ArrayList<String> names = new ArrayList<String>();
        String step = getXStepName(abbreviated, resolver);
        if (step != null) {
            names.add(step);
            String local = getLocalName();
            String axis = isAttributeNode() ? "@" : "";
            // Only element or attribute nodes with a local name get the wildcard forms; an
            // attribute "id" gives its own step, then "@*:id" and "@*".
            if (local != null && (isElementNode() || isAttributeNode())) {
                names.add(axis + "*:" + local);
                names.add(axis + "*");
            }
        }
        return names.toArray(new String[names.size()]);
    }

    /**
     * The child that the step selects. A step with a prefix is matched on its local name unless
     * giveSourceElementItsPrefix asks for the exact qualified step. When several children match,
     * a leaf is preferred for the last step and a node with children otherwise.
     */
    public SourceTreeNode getNodeForXStep(String step, boolean isLast, INamespaceResolver resolver, boolean giveSourceElementItsPrefix) {
        SourceTreeNode found = null;
        for (SourceTreeNode child : getChildArray()) {
            SourceTreeNode match;
            if (giveSourceElementItsPrefix) {
                // Compared against the unabbreviated step, whatever form the caller's step is in.
                match = step.equals(child.getXStepName(false, resolver)) ? child : null;
            } else {
                match = child.matchOnLocalName(step);
            }
            if (match != null) {
                // For the last step a leaf returns at once, and for an inner step a node with
                // children does. Otherwise the first match is kept as a fallback. So a last step
                // "id" matching both an element with children and an attribute leaf returns the
                // leaf.
                if (match.hasChildren() != isLast) {
                    return match;
                }
                if (found == null) {
                    found = match;
                }
            }
        }
        return found;
    }

    /**
     * The first node, depth first, in this node's subtree whose identity term is the given one.
     * Recursive nodes are not searched below, so the search ends.
     */
    public SourceTreeNode findSourceWithIdentity(Object identityTerm) {
        // Compared by reference, unlike isRecursiveNode's equals, so only the very same term
        // object matches.
        if (identityTerm == getIdentityTerm()) {
            return this;
        }
        // A recursive node can still match itself, but its children are not built or searched.
        if (isRecursiveNode()) {
            return null;
        }
        for (SourceTreeNode child : getChildArray()) {
            SourceTreeNode result = child.findSourceWithIdentity(identityTerm);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public String getRelativeXPath(TargetNode target) {
        return getRelativeXPath(target, true, null);
    }

    /**
     * The XPath of this node relative to the context the target's formula is evaluated in. With
     * terminalText false the formula selects the target's own nodes (a for-each), so it is
     * evaluated in the context of the target's parent. The resolver defaults to the context's.
     * A node outside the context keeps its full XPath; the context node itself is ".".
     */
    public String getRelativeXPath(TargetNode target, boolean terminalText, INamespaceResolver resolver) {
        // With terminalText false and a target that has a parent, the parent's context is used; a
        // root target uses its own.
        TargetNode contextNode = !terminalText && target.getParent() != null ? target.getParent() : target;
        ExprContext context = contextNode.getContext();
        // An explicit resolver wins over the context's.
        if (resolver == null && context != null) {
            resolver = context.getNamespaceResolver();
        }
        String path = getXPath(resolver);
        XType input = context == null ? null : context.getInput();
        String[] contextPath = input == null ? null : input.getNodePath(resolver);
        // Without a path or a non-empty context path, the full path is returned.
        if (path == null || contextPath == null || contextPath.length == 0) {
            return path;
        }
        String[] steps = path.split("/");
        // A context path that does not start at a variable is a path within the variable's
        // document, so it is matched after the variable step.
        int first = steps[0].startsWith("$") && !contextPath[0].startsWith("$") ? 1 : 0;
        // A context path longer than the remaining steps cannot be a prefix.
        if (first + contextPath.length > steps.length) {
            return path;
        }
        for (int i = 0; i < contextPath.length; i++) {
            if (!steps[first + i].equals(contextPath[i])) {
                return path;
            }
        }
        StringBuilder rel = new StringBuilder();
        // The remaining steps are joined again, so "$in/order/id" with context ["$in","order"]
        // gives "id". A path equal to the context path gives ".".
        for (int i = first + contextPath.length; i < steps.length; i++) {
            rel.append(rel.length() > 0 ? "/" : "").append(steps[i]);
        }
        return rel.length() == 0 ? "." : rel.toString();
    }

    public String toString() {
        // Display name followed by the cardinality suffix, which is empty for roots and pings.
        return getDisplayNameMinusCard() + getCardinalitySuffix();
    }
}
