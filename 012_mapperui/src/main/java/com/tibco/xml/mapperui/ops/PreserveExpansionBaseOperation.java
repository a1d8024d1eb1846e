/*
 * Base for operations that keep the tree's expansion state. The constructor turns on batched
 * redraw, and doExecute queues every currently expanded node for re-expansion.
 */
package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.tabs.IOperationContext;

public abstract class PreserveExpansionBaseOperation
		extends BaseTreeChangeOperation
{

	public PreserveExpansionBaseOperation(IOperationContext opContext, String text)
	{
		super(opContext, text);
		// redraw in one batch at the end of the operation
		mBatchRedraw = true;
	}

	@Override
	protected void doExecute()
	{
		Object[] targetNodes = mOpContext.getExpandedElements();
		for (Object n : targetNodes) {
			// Each expanded element must be a TargetNode, or this cast fails.
			addToExpandList((TargetNode) n);
		}
	}
}
