/*
 * Pairs one source node with one target node; auto-mapping lists hold these and read both public
 * fields directly.
 */
package com.tibco.xml.mappermodel.primary;

import com.tibco.xml.mappermodel.leftside.SourceTreeNode;

/**
 * Class to store a single node mapping
 */
public class NodeMapping {

	public SourceTreeNode mSourceTreeNode;
	public TargetNode mRightTreeNode;

	public NodeMapping(SourceTreeNode pSourceNode, TargetNode pRightNode) {
		mSourceTreeNode = pSourceNode;
		mRightTreeNode = pRightNode;
	}
}
