/*
 * Moves a given node so it sits next to the operation's target node, then rebuilds any marker
 * bindings on its new ancestors.
 */
package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;

public class MoveTargetNodeOp
		extends BaseTreeChangeOperation
{

	private TargetNode targetNode;
	private boolean insertBefore;
	
	public MoveTargetNodeOp(IOperationContext opContext, TargetNode targetNode, boolean insertBefore)
	{
		super(opContext, UiMessages.UndoMoveNode_menu);
		this.targetNode = targetNode;
		this.insertBefore = insertBefore;
	}

	/**
	 * Moves targetNode next to mTargetNode: before it if insertBefore is set,
	 * otherwise after it.
	 */
	@Override
	protected void doExecute()
	{
		replaceInParent(targetNode, null);
		
		TargetNode parent = mTargetNode.getParent();
		// Read after removal, so an earlier sibling being moved cannot skew it: with A, B, C and A
		// moved after C, removal leaves B, C; C's index 1 plus one gives B, C, A.
		int insertionIndex = mTargetNode.getIndexInParent();
		if (!insertBefore) {
			insertionIndex++;
		}
		addChildAt(parent, targetNode, insertionIndex);
		replaceAncestorMarkerBindings(targetNode);
	}
}
