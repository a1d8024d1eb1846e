/*
 * Wraps the selected target node in a choose construct with a given number of when branches and an
 * optional otherwise branch, as an undoable operation. After the base step and any marker
 * replacement, a new choose node is built and put in the target's place.
 */
package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.ChooseBinding;
import com.tibco.xml.xmodel.bind.OtherwiseBinding;
import com.tibco.xml.xmodel.bind.WhenBinding;


public class SurroundWithChooseOperation extends PreserveExpansionBaseOperation {
	/**
	 * Number of when branches to create; zero or less gives no when branches.
	 */
	private int count;
	private boolean addOtherwise;

	public SurroundWithChooseOperation(IOperationContext context, int nofWhens, boolean addOtherwise) {
		super(context, UiMessages.UndoChoose_menu);
		this.count = nofWhens;
		this.addOtherwise = addOtherwise;
	}

	public void doExecute() {
		super.doExecute();
		// Markers that are not choices have their own and their ancestors' bindings replaced
		// first, so the binding copied below is the replaced one.
		if (mTargetNode.isMarker() && !mTargetNode.isChoice()) {
			replaceMarkerAndAncestorBindings(mTargetNode);
		}
		final TargetNode chooseTarget = buildChooseNode();
		replaceInParent(mTargetNode, chooseTarget);
	}

	/**
	 * Builds a choose node whose when (and optional otherwise) branches each hold a deep copy of the target's binding.
	 */
	private TargetNode buildChooseNode() {
		final ChooseBinding chooseBinding = new ChooseBinding(null, mTargetNode.getBinding().getVersion());
		final Binding original = mTargetNode.getBinding();
		// Each branch gets its own deep copy, so branches can be edited apart: with two whens and
		// an otherwise, the choose holds three branches, each with a copy of the target's binding,
		// and the whens start with an empty test.
		for (int w = 0; w < count ; w++) {
			final WhenBinding whenBinding = new WhenBinding(null, "", mTargetNode.getBinding().getVersion());
			chooseBinding.addChild(whenBinding);
			whenBinding.addChild(original.cloneDeep());
		}
		if (addOtherwise) {
			final OtherwiseBinding otherWhenBinding = new OtherwiseBinding(null, mTargetNode.getBinding().getVersion());
			chooseBinding.addChild(otherWhenBinding);
			otherWhenBinding.addChild(original.cloneDeep());
		}
		final TargetNode newTargetParent = new TargetNode(chooseBinding, mModel);
		newTargetParent.buildChildrenFromExistingBindingTree();
		addToExpandList(newTargetParent);
		for (TargetNode child : newTargetParent.getChildArray()) {
			addToExpandList(child);
		}
		return newTargetParent;
	}

}
