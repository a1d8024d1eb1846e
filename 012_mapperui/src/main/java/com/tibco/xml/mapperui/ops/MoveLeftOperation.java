/*
 * Moves the target node out of its parent into the grandparent, placing it immediately after its
 * former parent.
 */
package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.tabs.IOperationContext;

public class MoveLeftOperation
		extends BaseTreeChangeOperation
{

	public MoveLeftOperation(IOperationContext opContext)
	{
		super(opContext, "move left");
	}

	@Override
	public void doExecute()
	{
		TargetNode parent = mTargetNode.getParent();
		TargetNode grandParent = parent.getParent();
		// no grandparent to move into
		if (grandParent == null) {
			return;
		}
		// Taken before removal, which leaves the parent's own index unchanged; a parent at index 2
		// puts the node at 3.
		int insertionIndex = parent.getIndexInParent() + 1;
		replaceInParent(mTargetNode, null);
		addChildAt(grandParent, mTargetNode, insertionIndex);
	}
}
