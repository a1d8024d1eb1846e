/*
 * Holds the two model nodes of one mapping and the tree items the line is drawn between, with
 * checks on whether those items still stand for the nodes.
 */
package com.tibco.xml.mapperui.lines;

import com.tibco.xml.mappermodel.leftside.SourceTreeNode;
import com.tibco.xml.mappermodel.primary.TargetNode;

import org.eclipse.swt.widgets.TreeItem;

/**
 * One line between a source node and a target node, drawn between the tree items it is anchored
 * to. An anchor is the nearest visible item, which is an ancestor's item when the node's branch
 * is collapsed. A mapping without a source node has no source anchor.
 */
class BindingLine {
    public SourceTreeNode mSourceTreeNode;
    public TargetNode mTargetNode;
    public TreeItem mSourceAnchorItem;
    public TreeItem mTargetAnchorItem;
    public boolean mSelected;
    public boolean mSkipTargetSide;

    /**
     * @return true if an end is anchored on an ancestor's item instead of the node's own item
     */
    public boolean hasCollapsedEndPoint() {
        // The item's data is compared by identity, so the anchor counts as the node's own row only
        // when that row's data is the node object itself.
        if (mSourceAnchorItem != null && mSourceAnchorItem.getData() != mSourceTreeNode) {
            return true;
        }
        return mTargetAnchorItem != null && mTargetAnchorItem.getData() != mTargetNode;
    }

    /**
     * @return false once an anchor item has been disposed, as the trees rebuild their items
     */
    public boolean isValid() {
        if (mSourceAnchorItem != null && mSourceAnchorItem.isDisposed()) {
            return false;
        }
        // A missing target anchor makes the line invalid, but a missing source anchor does not,
        // because a mapping may have no source node.
        return mTargetAnchorItem != null && !mTargetAnchorItem.isDisposed();
    }
}
