/*
 * Sets a new XPath on the selected target node as the plain XPath operation does, then optionally
 * records alias source and target paths on the node's binding.
 */
package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.bind.DataComponentBinding;

public class SetXPathToPingOp extends BaseTreeChangeOperation {
	
	private String xPath;
	private String aliasSourcePath;
	private String aliasTargetPath;

	/**
	 * @param xPath the new xpath to set
	 */
	public SetXPathToPingOp(IOperationContext context, String xPath, String aliasSourcePath, String aliasTargetPath) {
		super(context, UiMessages.UndoSetXPath_menu);
		this.xPath = xPath;
		this.aliasSourcePath = aliasSourcePath;
		this.aliasTargetPath = aliasTargetPath;
	}

	protected void doExecute() {
		if (mTargetNode.isMarker()) {
			doSetXPathForMarker(mTargetNode, xPath);
		} else {
			doReplaceXPath(mTargetNode, xPath);
		}

		// This runs after the XPath step, so it reads the binding the node holds afterwards; each
		// alias is set only when non-null, and setting either requires that binding to be a
		// DataComponentBinding.
		if (aliasSourcePath != null) {
			((DataComponentBinding) mTargetNode.getBinding()).setAliasSourcePathWhenMapped(aliasSourcePath);
		}
		if (aliasTargetPath != null) {
			((DataComponentBinding) mTargetNode.getBinding()).setAliasTargetPathWhenMapped(aliasTargetPath);
		}
	}

}
