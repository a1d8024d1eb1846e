/*
 * Applies a list of binding repairs to the mapper target tree as one undoable operation. The
 * operation passes itself to the change list, which calls back into the fix methods; each method
 * looks up the TargetNode now showing the given binding and does nothing when none is found. The
 * edits go through the base operation's helpers such as replaceInParent and addChildAt. Coercion
 * changes are recorded as before and after list snapshots when the mapper handles undo.
 */
package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.ChooseBinding;
import com.tibco.xml.xmodel.bind.WhenBinding;
import com.tibco.xml.xmodel.bind.fix.BindingFixerChangeList;
import com.tibco.xml.xmodel.bind.fix.IOperationCallback;
import com.tibco.xml.xmodel.xpath.Coercion;

import java.util.ArrayList;

public class RepairOperation extends BaseTreeChangeOperation implements IOperationCallback {

	/**
	 * Repairs to apply; the constructor reads it to decide on a data source refresh, and doExecute
	 * runs it.
	 */
	private BindingFixerChangeList changeList;
	
	public RepairOperation(IOperationContext context, BindingFixerChangeList changeList) {
		super(context, UiMessages.UndoRepair_menu);
		this.changeList = changeList;
		// Redraw is batched because one repair list can make many tree edits in a row; a source
		// refresh is requested only when the change list reports that it needs one.
		mBatchRedraw = true;
		if (changeList.needsSourceRefresh()) {
			mDoDataSourceRefresh = true;
		}
	}

	protected void doExecute() {
		// Passing this operation as the callback means each change in the list arrives at one of
		// the fix methods below, in the order the list applies them.
		changeList.applyChanges(this);
	}

	/**
	 * @see com.tibco.xml.xmodel.bind.fix.IOperationCallback#fixReplaceMarkerBinding(com.tibco.xml.xmodel.bind.Binding)
	 */
	public void fixReplaceMarkerBinding(Binding newBinding) {
		TargetNode targetNode = mModel.getTargetForBinding(newBinding);
		// A binding with no target node cannot be edited through the tree, so the repair is
		// skipped rather than failing.
		if (targetNode == null) {
			return;
		}
		replaceMarkerBinding(targetNode);
	}

	/**
	 * @see com.tibco.xml.xmodel.bind.fix.IOperationCallback#fixReplaceXPathFormula(com.tibco.xml.xmodel.bind.Binding, java.lang.String)
	 */
	public void fixReplaceXPathFormula(Binding newBinding, String pathExpression) {
		TargetNode targetNode = mModel.getTargetForBinding(newBinding);
		if (targetNode == null) {
			return;
		}
		doReplaceXPath(targetNode, pathExpression, true);
	}
	/**
	 * @see com.tibco.xml.xmodel.bind.fix.IOperationCallback#fixAddChild(com.tibco.xml.xmodel.bind.Binding, com.tibco.xml.xmodel.bind.Binding)
	 */
	public void fixAddChild(Binding newParentBinding, Binding newChildBinding) {
		TargetNode targetNode = mModel.getTargetForBinding(newParentBinding);
		if (targetNode == null) {
			return;
		}
		// Using the child count as the position appends the child: with three existing children
		// the new one goes in at index 3, after the last.
		this.addChildAt(targetNode, newChildBinding, targetNode.getChildCount());
	}

	/**
	 * @see com.tibco.xml.xmodel.bind.fix.IOperationCallback#fixRemoveNode(com.tibco.xml.xmodel.bind.Binding)
	 */
	public void fixRemoveNode(Binding newBinding) {
		TargetNode targetNode = mModel.getTargetForBinding(newBinding);
		if (targetNode == null) {
			return;
		}
		// A null replacement is passed, so the node's place in its parent gets no successor.
		this.replaceInParent(targetNode, null);
	}

	/**
	 * @see com.tibco.xml.xmodel.bind.fix.IOperationCallback#fixRemoveChildNode(com.tibco.xml.xmodel.bind.Binding, com.tibco.xml.xmodel.bind.Binding)
	 */
	public void fixRemoveChildNode(Binding newParentBinding, Binding newChildBinding) {
		TargetNode parentTarget = mModel.getTargetForBinding(newParentBinding);
		if (parentTarget == null) {
			return;
		}	
		TargetNode childTarget = mModel.getTargetForBinding(newChildBinding);
		/*
		 * Only do the delete if the child is still a child of this parent.
		 * It might be the case that a subtree has been deleted of which the
		 * parent and child were a part of - this would mean that everything but the
		 * parent will have been deleted. So when the child gets to this method it
		 * has been deleted already so no action to take.
		 */
		if (childTarget != null && parentTarget.getIndexOfChild(childTarget) != -1) {
			replaceInParent(childTarget, null);
		}
	}

	/**
	 * @see com.tibco.xml.xmodel.bind.fix.IOperationCallback#fixAddChildAt(com.tibco.xml.xmodel.bind.Binding, com.tibco.xml.xmodel.bind.Binding, int)
	 */
	public void fixAddChildAt(Binding newParentBinding, Binding newChildBinding, int pos) {
		TargetNode targetNode = mModel.getTargetForBinding(newParentBinding);
		if (targetNode == null) {
			return;
		}
		this.addChildAt(targetNode, newChildBinding, pos);
	}

	/**
	 * @see com.tibco.xml.xmodel.bind.fix.IOperationCallback#fixAddOtherwise(com.tibco.xml.xmodel.bind.Binding, com.tibco.xml.xmodel.bind.Binding)
	 */
	public void fixAddOtherwise(Binding newParentBinding, Binding newChildBinding) {
		TargetNode targetNode = mModel.getTargetForBinding(newParentBinding);
		if (targetNode == null) {
			return;
		}
		// The original target is queued for expansion before it may be replaced.
		addToExpandList(targetNode); 
		// An otherwise branch belongs under a choose, so a non-choose parent is wrapped first: a
		// parent P with formula f becomes a choose whose first child is a when carrying f, filled
		// through adoptChildren from P, and whose second child is the new branch.
		if (!(newParentBinding instanceof ChooseBinding)	) {
			ChooseBinding newChoiceBinding = new ChooseBinding(newParentBinding.getElementInfo(), newParentBinding.getVersion());
			WhenBinding whenBinding = new WhenBinding(null, newParentBinding.getFormula(), newParentBinding.getVersion());
			adoptChildren(newParentBinding, whenBinding);
			newChoiceBinding.addChild(whenBinding);
			newChoiceBinding.addChild(newChildBinding);
			// The new node's child nodes are built from the finished binding tree; then it takes
			// the old node's place, and it and its branches are queued for expansion.
			TargetNode newTargetNode = new TargetNode(newChoiceBinding, mModel);
			newTargetNode.buildChildrenFromExistingBindingTree();			
			replaceInParent(targetNode, newTargetNode);
			addToExpandList(newTargetNode);
			for (TargetNode myChild : newTargetNode.getChildArray()) {
				addToExpandList(myChild);
			}
		} else {
			// When the parent is already a choose, the branch is simply appended after its
			// existing children.
			addChildAt(targetNode, newChildBinding, targetNode.getChildCount());
		}	
	}

	/**
	 * @see com.tibco.xml.xmodel.bind.fix.IOperationCallback#fixReplaceBinding(com.tibco.xml.xmodel.bind.Binding, com.tibco.xml.xmodel.bind.Binding)
	 */
	public void fixReplaceBinding(Binding newOldBinding, Binding newNewBinding) {
		TargetNode targetNode = mModel.getTargetForBinding(newOldBinding);
		if (targetNode == null) {
			return;
		}

		// replaceBindingAndAdopt gets the node found for the old binding together with the
		// replacement binding.
		replaceBindingAndAdopt(targetNode, newNewBinding);
	}

	/**
	 * @see com.tibco.xml.xmodel.bind.fix.IOperationCallback#fixRemoveCoercion(com.tibco.xml.xmodel.xpath.Coercion)
	 */
	public void fixRemoveCoercion(Coercion coercion) {
		// Both lists are copied so the before and after snapshots do not change when the model's
		// list is edited later.
		ArrayList oldCoercionList = new ArrayList(mModel.getCoercionList());
		mModel.removeCoercion(coercion);
		ArrayList newCoercionList = new ArrayList(mModel.getCoercionList());
		// A save entry is recorded only when the mapper handles undo; otherwise the removal is not
		// tracked here.
		if (mMapperDoesUndo) {
			mStateSaves.add(new CoercionsListSave(oldCoercionList, newCoercionList, mModel));
		}
	}

}
