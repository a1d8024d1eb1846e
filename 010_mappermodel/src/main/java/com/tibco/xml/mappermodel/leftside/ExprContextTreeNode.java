/*
 * Root of the source tree, built from an ExprContext. The children are a node per variable wrapped
 * around its type's node, then one group node per variable group name, then the context input's
 * node. The root holds the coercion set that data type nodes read by walking up to it. It takes no
 * step, so each child's XPath starts with its own step.
 */
package com.tibco.xml.mappermodel.leftside;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.xpath.CoercionSet;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.VariableDefinition;
import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;
import com.tibco.xml.xmodel.xpath.type.XOccurrence;
import com.tibco.xml.xmodel.xpath.type.XType;

import java.util.ArrayList;
import java.util.List;

/**
 * The root of the source tree: the variables in scope of an expression context, then its groups
 * of variables, then the content of its context item when it has one.
 */
public class ExprContextTreeNode extends SourceTreeNode {

    /**
     * Not final, because setContext swaps it; the cached children must then be dropped.
     */
    private ExprContext context;

    private final CoercionSet coercions;

    public ExprContextTreeNode(ExprContext context, CoercionSet coercions) {
        this.context = context;
        this.coercions = coercions;
    }

    public ExprContext getContext() {
        return context;
    }

    /** Replaces the context; the children are rebuilt on the next request. */
    public void setContext(ExprContext context) {
        this.context = context;
        // Without this the old context's children would stay cached and keep being returned.
        clearChildren();
    }

    public CoercionSet getCoercionSet() {
        return coercions;
    }

    @Override
    public boolean hasChildren() {
        return getChildArray().length > 0;
    }

    @Override
    public SourceTreeNode[] buildChildren() {
        ArrayList<SourceTreeNode> nodes = new ArrayList<SourceTreeNode>();
        for (VariableDefinition var : context.getVariables().getDefinitions()) {
            // Each variable's type node starts from EXACTLY_ONE.
            nodes.add(new VariableDefinitionTreeNode(var, DataTypeTreeNode.createNodeForXType(var.getType(), XOccurrence.EXACTLY_ONE)));
        }
        List<String> groupNames = context.getVariables().getVarGroupNames();
        if (groupNames != null) {
            List<List<VariableDefinition>> groups = context.getVariables().getVarGroups();
            // Names and groups are paired by index, so the group list must be at least as long as
            // the name list.
            for (int i = 0; i < groupNames.size(); i++) {
                nodes.add(new VarGroupTreeNode(groupNames.get(i), groups.get(i)));
            }
        }
        XType input = context.getInput();
        // The generic ITEM input is compared by identity and adds no node, since it has no
        // structure to show.
        if (input != null && input != SimpleXTypes.ITEM) {
            nodes.add(DataTypeTreeNode.createNodeForXType(input, XOccurrence.EXACTLY_ONE));
        }
        return nodes.toArray(new SourceTreeNode[nodes.size()]);
    }

    @Override
    public String getLocalName() {
        return null;
    }

    @Override
    public String getDisplayNameMinusCard() {
        return "";
    }

    @Override
    public String getCardinalitySuffix() {
        return "";
    }

    @Override
    public String getToolTip() {
        return null;
    }

    @Override
    public Object getIdentityTerm() {
        return null;
    }

    /**
     * No step, so child paths begin at the child's own step.
     */
    @Override
    public String getXStepName(boolean abbreviated, INamespaceResolver resolver) {
        return null;
    }

    @Override
    protected SourceTreeNode matchOnLocalName(String rawName) {
        return null;
    }
}
