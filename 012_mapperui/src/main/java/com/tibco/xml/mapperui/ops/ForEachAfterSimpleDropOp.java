package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.bind.ForEachBinding;

/**
 * Surrounds the target node with a forEach over the given XPath and maps the
 * target node to the current item.
 */
public class ForEachAfterSimpleDropOp
		extends PreserveExpansionBaseOperation
{

	private String xPath;
	
	public ForEachAfterSimpleDropOp(IOperationContext opContext, String xPath)
	{
		super(opContext, UiMessages.UndoForEach_menu);
		this.xPath = xPath;
	}

	@Override
	public void doExecute()
	{
		super.doExecute();
		
		surroundWith(new ForEachBinding(null, xPath, mTargetNode.getBinding().getVersion()), mTargetNode);
		addToExpandList(mTargetNode.getParent());
		
		// Reports are redone before the XPath is set. The "." then resolves against the new
		// for-each context, meaning its current item.
		mModel.redoReports();
		doSetXPathForMarker(mTargetNode, ".");
	}
		
}
