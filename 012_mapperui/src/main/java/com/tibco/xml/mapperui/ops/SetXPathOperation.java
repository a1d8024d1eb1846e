/*
 * Sets new XPath text on the selected target node as an undoable operation, choosing how by the
 * kind of node.
 */
package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.bind.CommentBinding;

public class SetXPathOperation extends BaseTreeChangeOperation {
	
	private String xPath;

	/**
	 * @param xPath the new xpath to set
	 */
	public SetXPathOperation(IOperationContext context, String xPath) {
		super(context, UiMessages.UndoSetXPath_menu);
		this.xPath = xPath;
	}

	protected void doExecute() {
		// Markers go through the marker path; comments get a fresh CommentBinding holding the text
		// at the same version; all other nodes have their XPath replaced.
		if (mTargetNode.isMarker()) {
			doSetXPathForMarker(mTargetNode, xPath);
		} else if (mTargetNode.isComment()) {
			CommentBinding cb = new CommentBinding(xPath, mTargetNode.getBinding().getVersion());
			replaceBinding(mTargetNode, cb);
		} else {
			doReplaceXPath(mTargetNode, xPath);
		}
	}

}
