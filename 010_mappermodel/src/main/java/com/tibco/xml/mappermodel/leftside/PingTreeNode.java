/*
 * Leaf node for an input ping that forwards its name, label, tooltip, error level and simplicity
 * to its AliasMappingPlus. Its XPath is taken from the source node the alias matches, not from its
 * own ancestors, so a ping and that source node report the same path. The alias mapping must be
 * set before any of these getters is used.
 */
package com.tibco.xml.mappermodel.leftside;

import com.tibco.xml.mappermodel.ping.AliasMappingPlus;
import com.tibco.xml.xmodel.ErrorLevel;
import com.tibco.xml.xmodel.IDataIconIds;
import com.tibco.xml.xmodel.INamespaceResolver;

/**
 * An input ping under a global variable: the alias mapping that reads the variable's data. Its
 * XPath is that of the source node the alias matches.
 */
public class PingTreeNode extends SourceTreeNode {

    private AliasMappingPlus aliasMappingPlus;

    public PingTreeNode(AliasMappingPlus aliasMappingPlus) {
        this.aliasMappingPlus = aliasMappingPlus;
    }

    public AliasMappingPlus getAliasMappingPlus() {
        return aliasMappingPlus;
    }

    /**
     * Nothing is cached, so every getter reports the new mapping from the next call on.
     */
    public void setAliasMappingPlus(AliasMappingPlus aliasMappingPlus) {
        this.aliasMappingPlus = aliasMappingPlus;
    }

    /** The ping's expanded name, as ping bindings give it. */
    public String getPingName() {
        return aliasMappingPlus.getPingName().getExpandedForm();
    }

    public String getAliasSourcePathIfDuplicate() {
        return aliasMappingPlus.getSourceAliasPathIfDuplicate();
    }

    public ErrorLevel getErrorLevel() {
        return aliasMappingPlus.getErrorLevel();
    }

    public boolean isSimple() {
        return aliasMappingPlus.isSimple();
    }

    @Override
    public boolean isPingNode() {
        return true;
    }

    @Override
    public boolean hasChildren() {
        // Always a leaf; buildChildren gives an empty array to match.
        return false;
    }

    @Override
    public SourceTreeNode[] buildChildren() {
        return new SourceTreeNode[0];
    }

    @Override
    public String getLocalName() {
        return aliasMappingPlus.getPingName().getLocalName();
    }

    @Override
    public String getDisplayNameMinusCard() {
        return aliasMappingPlus.getAliasDisplayName();
    }

    @Override
    public String getCardinalitySuffix() {
        return "";
    }

    @Override
    public String getToolTip() {
        return aliasMappingPlus.getMappingLabel();
    }

    @Override
    public Object getIdentityTerm() {
        // A null identity keeps isRecursiveNode false for this node.
        return null;
    }

    @Override
    public String getXStepName(boolean abbreviated, INamespaceResolver resolver) {
        return null;
    }

    @Override
    public String getXPath(INamespaceResolver resolver) {
        // Overrides the parent-chain path entirely, so the ping's position in the tree does not
        // affect it.
        return aliasMappingPlus.getMatchingSourceNode().getXPath(resolver);
    }

    @Override
    protected SourceTreeNode matchOnLocalName(String rawName) {
        // Step lookup never selects a ping.
        return null;
    }

    @Override
    public String getIconId() {
        return IDataIconIds.INPUT_ALIAS_ICON;
    }
}
