/*
 * Wraps the selected target node in an if binding as an undoable operation, first replacing marker
 * bindings with their ancestors when the node is a marker but not a choice, then queuing the
 * target's parent for expansion.
 */
package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.IfBinding;

public class SurroundWithIfOperation extends PreserveExpansionBaseOperation {

	public SurroundWithIfOperation(IOperationContext context) {
		super(context, UiMessages.UndoIf_menu);
	}

	public void doExecute() {
		super.doExecute();
		if (mTargetNode.isMarker() && !mTargetNode.isChoice()) {
			replaceMarkerAndAncestorBindings(mTargetNode);
		}		
		// Build a binding to surround the given binding with:
		Binding newParentBinding = new IfBinding(null, mTargetNode.getBinding().getVersion());
		surroundWith(newParentBinding, mTargetNode);
		addToExpandList(mTargetNode.getParent());
	}

}
