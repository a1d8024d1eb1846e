package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mappermodel.primary.NodeMapping;
import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.bind.CopyOfBinding;
import com.tibco.xml.xmodel.bind.ForEachBinding;
import com.tibco.xml.xmodel.bind.virt.VirtualDataComponentBinding;
import com.tibco.xml.xmodel.xpath.ExprContext;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Automap operation. Create a Set of forEach nodes, a set of
 * nodeMappings and a set of copy-of nodes
 */
public class AutoMapOperation extends BaseTreeChangeOperation {
    private ArrayList<NodeMapping> forEachMappings;
    private ArrayList<NodeMapping> nodeMappings;
    private ArrayList<NodeMapping> copyOfMappings;
    /**
     * The node whose mappings are shown after execute and redo. The loop locals of the same name
     * shadow this field.
     */
    private TargetNode targetNode;

    public AutoMapOperation(TargetNode targetNode, IOperationContext opContext,
    		ArrayList<NodeMapping> mappings, ArrayList<NodeMapping> copyOfMappings, ArrayList<NodeMapping> forEachMappings) {
    	super(opContext, UiMessages.UndoAutoMap_menu);
        this.nodeMappings = mappings;
        this.copyOfMappings = copyOfMappings;
        this.forEachMappings = forEachMappings;
        this.targetNode = targetNode;
    }

    protected void doExecute() {
        // The order is fixed: for-each wraps first, then plain mappings, then copy-of. A null or
        // empty list is skipped.
        if (forEachMappings != null && forEachMappings.size() > 0) {
            wrapInForEach();
        }
        if (nodeMappings != null && nodeMappings.size() > 0) {
            setXPathForMarkers();
        }
        if (copyOfMappings != null && copyOfMappings.size() > 0) {
            replaceWithCopyOf();
        }
    }

    protected void doPostOp() {
        doShowMappings();
    }

    /**
     * Public so the mappings can also be shown outside doPostOp.
     */
    public void doShowMappings() {
        mOpContext.doShowMappings(targetNode);
    }

    /**
     * Wraps each mapped target node in a for-each over its source node.
     */
    private void wrapInForEach() {
        Iterator<NodeMapping> it = forEachMappings.iterator();

        while (it.hasNext()) {
            NodeMapping nodeMapping = it.next();
            TargetNode targetNode = nodeMapping.mRightTreeNode;

            // XPath relative = "." since we are wrapping with a for-each
            String relativePath = nodeMapping.mSourceTreeNode.getRelativeXPath(
            		targetNode, false, null);

            // Markers become real bindings first, so there is a binding to take the version from
            // and a node to wrap.
            replaceMarkerAndAncestorBindings(targetNode);
            // Create ForEach with the xpath which I will be mapped with
            ForEachBinding forEachB = new ForEachBinding(
            		null, relativePath, targetNode.getBinding().getVersion());
            // Do the wrap
            surroundWith(forEachB, targetNode);

            // A complex node needs its nested formulas rewritten against the new context. A leaf
            // only needs "." because the for-each already selects the source node.
            if (targetNode.isComplex()) {
                ExprContext oldContext = targetNode.getContext();
                // ForEach can't change it's nested complex parts until the
                // pipeline is run. So force the reports to be redone. The
                // reports needed to produce the XPath for it's nested complexes.
                mOpContext.getModel().redoReports();
                // Read after redoReports. Without the redo this would still be the pre-wrap
                // context.
                ExprContext newContext = targetNode.getContext();
                // Complexes require nested mappings
                updateNestedFormula(targetNode, oldContext, newContext,
                		relativePath);
            } else {
                // Assumes every non-complex wrapped node has a VirtualDataComponentBinding.
                VirtualDataComponentBinding vdcb =
                	(VirtualDataComponentBinding) targetNode.getBinding();
                setXPathInVdc(targetNode, vdcb, ".");
            }
        }
    }

    /**
     * For each mapping, sets the XPath from the source node on the marker
     */
    private void setXPathForMarkers() {
        Iterator<NodeMapping> it = nodeMappings.iterator();

        while (it.hasNext()) {
        	NodeMapping nodeMapping = it.next();
            TargetNode targetNode = nodeMapping.mRightTreeNode;

            // Create the rule
            String relativePath = nodeMapping.mSourceTreeNode.getRelativeXPath(targetNode);
            doSetXPathForMarker(targetNode, relativePath);
            
        }
    }

    /**
     * Replaces each mapped target node's binding with a copy-of of its source node
     */
    private void replaceWithCopyOf() {
        Iterator<NodeMapping> it = copyOfMappings.iterator();

        while (it.hasNext()) {
            NodeMapping nodeMapping = it.next();
            TargetNode targetNode = nodeMapping.mRightTreeNode;
            String relativePath = nodeMapping.mSourceTreeNode.getRelativeXPath(targetNode, false, null);

            // Copy-of brings the whole source node, so the target's existing children are removed
            // below.
            CopyOfBinding newB = new CopyOfBinding(null, relativePath, targetNode.getBinding().getVersion());
            replaceBinding(targetNode, newB);

            // Remove children and save state for undo.
            if (targetNode.getChildCount() > 0) {
                // Children are saved only when the mapper does its own undo. Otherwise
                // clearChildren discards them with no record.
                if (mMapperDoesUndo) {
                    // Save state of target children for undo
                    saveTargetChildrenState(targetNode, targetNode.getChildArrayCopy(), new ArrayList<TargetNode>());
                }
                // Now delete children
                targetNode.clearChildren();
            }
        }
    }

}
