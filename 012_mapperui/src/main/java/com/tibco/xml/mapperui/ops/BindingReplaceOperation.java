/*
 * Replaces the selected target node's binding with one that has no children, and then empties the
 * node's own child list. Both changes are recorded for undo when the mapper keeps undo state.
 */
package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.VocalRuntimeException;
import com.tibco.xml.xmodel.bind.Binding;

import java.util.ArrayList;

/**
 * Replace one binding with another */
public class BindingReplaceOperation extends BaseTreeChangeOperation {
	private Binding newBinding;

	public BindingReplaceOperation(IOperationContext oc, Binding newBinding){
		super(oc, UiMessages.UndoReplaceBinding_menu);
		this.newBinding = newBinding;
	}

	@Override
	public void doExecute(){
		// A new binding that already has children is rejected with an exception, before any tree
		// has changed.
		if (newBinding.getChildCount() > 0){
			throw new VocalRuntimeException();
		}

		replaceBinding(mTargetNode, newBinding);
		if (mTargetNode.getChildCount() > 0){
			if (mMapperDoesUndo) {
				saveTargetChildrenState(mTargetNode, mTargetNode.getChildArrayCopy(), new ArrayList<>());
			}
			mTargetNode.clearChildren();
		}
	}
}
