/*
 * Groups a list of variable definitions under one named node in the source tree. The constructor
 * wraps each definition in a VariableDefinitionTreeNode whose type node is created with
 * exactly-one occurrence. buildChildren hands out those same wrapper nodes, and local-name
 * matching is delegated to them in list order. The group itself reports no tooltip, step name or
 * identity term.
 */
package com.tibco.xml.mappermodel.leftside;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.xpath.VariableDefinition;
import com.tibco.xml.xmodel.xpath.type.XOccurrence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VarGroupTreeNode extends SourceTreeNode {

    private String groupName;
    private List<VariableDefinitionTreeNode> children;

    @Override
    protected SourceTreeNode matchOnLocalName(String rawName) {
        // Returns the first child that reports a match, so later children are not consulted. Each
        // child compares against its "$"-prefixed name, so rawName must include the dollar sign.
        for (Iterator<VariableDefinitionTreeNode> iter = children.iterator(); iter.hasNext();) {
            VariableDefinitionTreeNode child = iter.next();
            SourceTreeNode matchNode = child.matchOnLocalName(rawName);
            if (matchNode != null) {
                return matchNode;
            }
        }
        return null;
    }
    
    public VarGroupTreeNode(String name, List<VariableDefinition> list) {
        this.groupName = name;
        this.children = new ArrayList<VariableDefinitionTreeNode>();
        // The list must not be null. An empty list yields a group with no children, although
        // hasChildren still answers true.
        for (Iterator<VariableDefinition> iter = list.iterator(); iter.hasNext();) {
            VariableDefinition varDef = iter.next();
            DataTypeTreeNode typeNode = DataTypeTreeNode.createNodeForXType(varDef.getType(),XOccurrence.EXACTLY_ONE);
            children.add(new VariableDefinitionTreeNode(varDef,typeNode));
        }
    }

    @Override
    public String getCardinalitySuffix() {
        return "";
    }

    @Override
    public String getLocalName() {
        return groupName;
    }

    @Override
    public String getToolTip() {
        return null;
    }

    @Override
    public Object getIdentityTerm() {
        return null;
    }

    @Override
    public String getDisplayNameMinusCard() {
        return groupName;
    }

    @Override
    public boolean hasChildren() {
        return true;
    }

    @Override
    public SourceTreeNode[] buildChildren() {
        // Each call returns a new array holding the same child instances built once in the
        // constructor.
        return children.toArray(new SourceTreeNode[children.size()]);
    }

    @Override
    public String getXStepName(boolean abbreviated, INamespaceResolver resolver) {
        return null;
    }

}
