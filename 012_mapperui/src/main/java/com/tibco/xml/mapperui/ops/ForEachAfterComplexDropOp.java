/*
 * Wraps the target node in a for-each over a dropped source XPath and rewrites the formulas
 * beneath it for the new context. It can chain an auto-map step that is undone, redone and shown
 * together with this operation.
 */
package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.bind.ForEachBinding;
import com.tibco.xml.xmodel.xpath.ExprContext;

public class ForEachAfterComplexDropOp
		extends PreserveExpansionBaseOperation
{

	private String xPath;
	
	/**
	 * Optional; null means only the for-each is added.
	 */
	private AutoMapOperation autoMapOperation;
	
	public ForEachAfterComplexDropOp(IOperationContext opContext, String xPath, AutoMapOperation autoMapOperation)
	{
		super(opContext, UiMessages.UndoForEach_menu);
		this.xPath = xPath;
		this.autoMapOperation = autoMapOperation;
	}
	
	@Override
	public void doExecute()
	{
		super.doExecute();
		if (mTargetNode.isMarker()) {
			replaceMarkerAndAncestorBindings(mTargetNode);
		}
		ForEachBinding forEachBinding = new ForEachBinding(null, xPath,
				mTargetNode.getBinding().getVersion());
		surroundWith(forEachBinding, mTargetNode);
		addToExpandList(mTargetNode.getParent());
		// Read before redoReports recomputes contexts for the new for-each; the old and new
		// contexts let updateNestedFormula rebase nested paths.
		ExprContext oldContext = mTargetNode.getContext(); // old signature
		mOpContext.getModel().redoReports();
		ExprContext newContext = mTargetNode.getContext(); // new signature
		updateNestedFormula(mTargetNode, oldContext, newContext, xPath);
		if (autoMapOperation != null) {
			autoMapOperation.doExecute();
		}
	}
	
	@Override
	protected void doRedo()
	{
		super.doRedo();
		if (autoMapOperation != null) {
			autoMapOperation.doRedo();
		}
	}
	
	@Override
	protected void doUndo()
	{
		// Undone before the base class, reversing the order used in doExecute.
		if (autoMapOperation != null) {
			autoMapOperation.doUndo();
		}
		super.doUndo();
	}
	
	@Override
	protected void doPostOp()
	{
		if (autoMapOperation != null) {
			autoMapOperation.doShowMappings();
		}
	}
}
