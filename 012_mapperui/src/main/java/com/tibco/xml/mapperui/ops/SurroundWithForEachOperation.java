/*
 * Wraps the selected target node in a for-each binding as an undoable operation, presetting its
 * formula when the node sits inside a for-each-group.
 */
package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.ForEachBinding;

public class SurroundWithForEachOperation extends PreserveExpansionBaseOperation {

	public SurroundWithForEachOperation(IOperationContext context) {
		super(context, UiMessages.UndoForEach_menu);
	}

	public void doExecute() {
		super.doExecute();
		if (mTargetNode.isMarker() && !mTargetNode.isChoice()) {
			replaceMarkerAndAncestorBindings(mTargetNode);
		}
		// Build a binding to surround the given binding with:
		Binding newParentBinding = new ForEachBinding(null, mTargetNode.getBinding().getVersion());
		// The walk climbs from the target's parent toward the root; the first for-each-group
		// ancestor found sets the formula and stops the search, and with none found the formula
		// stays as constructed.
		TargetNode parent = mTargetNode.getParent(); 
		while (parent != null) {
			if (parent.isForEachGroup()) {
				newParentBinding.setFormula(UiMessages.TargetSurroundWithForEach_addCurrentGroup);
				break;
			}
			parent = parent.getParent();
		}
		surroundWith(newParentBinding, mTargetNode);
		addToExpandList(mTargetNode.getParent());
	}

}
