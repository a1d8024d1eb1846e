/*
 * Source node for a choice group. Its children are the alternatives, each flattened as content
 * that occurs exactly once. It has no name and no step, so XPaths and step matching pass through
 * it to its alternatives.
 */
package com.tibco.xml.mappermodel.leftside;

import com.tibco.xml.mappermodel.primary.ICoercionCodes;
import com.tibco.xml.mappermodel.primary.IMapperModelForUI;
import com.tibco.xml.xmodel.IDataIconIds;
import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.xpath.type.XOccurrence;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

import java.util.ArrayList;

/**
 * A choice between particles. It takes no step of its own: its alternatives are selected from
 * the choice's parent, so a step is matched against them.
 */
public class ChoiceTreeNode extends DataTypeTreeNode {

    public ChoiceTreeNode(XType xtype, XOccurrence occurrence) {
        super(xtype, occurrence);
    }

    @Override
    public SourceTreeNode[] buildChildren() {
        ArrayList<SourceTreeNode> nodes = new ArrayList<SourceTreeNode>();
        // Each alternative starts from EXACTLY_ONE, so the choice's own occurrence is not folded
        // into its children. An alternative that is a sequence adds one node per particle.
        for (XType alternative : XTypeSupport.getAllChoices(getXType())) {
            addNodesForContent(alternative, XOccurrence.EXACTLY_ONE, nodes);
        }
        return nodes.toArray(new SourceTreeNode[nodes.size()]);
    }

    @Override
    public String getLocalName() {
        return null;
    }

    @Override
    public String getDisplayNameMinusCard() {
        return "<choice>";
    }

    /**
     * A null step makes getXPath return the parent's path unchanged, so the alternatives' paths
     * skip the choice.
     */
    @Override
    public String getXStepName(boolean abbreviated, INamespaceResolver resolver) {
        return null;
    }

    @Override
    protected SourceTreeNode matchOnLocalName(String rawName) {
        // Children are tried in order and the first match wins; a nested choice recurses the same
        // way.
        for (SourceTreeNode child : getChildArray()) {
            SourceTreeNode match = child.matchOnLocalName(rawName);
            if (match != null) {
                return match;
            }
        }
        return null;
    }

    @Override
    public boolean isGroup() {
        return true;
    }

    @Override
    public int getCoercionCode(IMapperModelForUI model) {
        // A choice always offers element model group coercions, whatever its alternatives are.
        return ICoercionCodes.COERCION_ELEMENT_MG;
    }

    @Override
    public String getIconId() {
        return IDataIconIds.CHOICE_ICON;
    }
}
