/*
 * Wraps the selected target node in a for-each-group binding that already holds a grouping child,
 * as an undoable operation.
 */
package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.virt.VirtualForEachGroupBinding;
import com.tibco.xml.xmodel.bind.virt.VirtualGroupingBinding;

public class SurroundWithForEachGroupOperation extends PreserveExpansionBaseOperation {

	public SurroundWithForEachGroupOperation(IOperationContext context) {
		super(context, UiMessages.UndoForEachGroup_menu);
	}

	public void doExecute() {
		super.doExecute();
		// Markers that are not choices are replaced together with their ancestors first, so the
		// wrapper is built around the replaced binding.
		if (mTargetNode.isMarker() && !mTargetNode.isChoice()) {
			replaceMarkerAndAncestorBindings(mTargetNode);
		}		
		// Build a binding to surround the given binding with:
		Binding newParentBinding = new VirtualForEachGroupBinding(null, mTargetNode.getBinding().getVersion());
		newParentBinding.addChild(new VirtualGroupingBinding(null, mTargetNode.getBinding().getVersion()));
		surroundWith(newParentBinding, mTargetNode);
		// The target's parent, read after surroundWith, is queued for expansion so the wrapped
		// node is shown.
		addToExpandList(mTargetNode.getParent());
	}


}
