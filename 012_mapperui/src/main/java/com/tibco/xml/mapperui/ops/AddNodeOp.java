package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.OtherwiseBinding;

/**
 * Add node operation. For a given location, create target node and associated
 * bindings for a given binding type.
 */
public class AddNodeOp extends BaseTreeChangeOperation {
	private Binding binding;
	private boolean addAsFirstChild;
	private TargetNode addedNode;

	/**
	 * Constructor
	 * 
	 * @param opContext
	 *            The operation context
	 * @param label
	 *            Label for operation
	 * @param binding
	 *            the binding to add
	 * @param asFirstChild
	 *            whether to add as first child.
	 */
	public AddNodeOp(IOperationContext opContext, String label, Binding binding,
			boolean asFirstChild) {
		super(opContext, label);
		this.binding = binding;
		this.addAsFirstChild = asFirstChild;
	}

	protected void doExecute() {

		// An Otherwise is always appended as the last child of the target and ignores
		// addAsFirstChild.
		if (binding instanceof OtherwiseBinding) {
			addedNode = addChildAt(mTargetNode, binding, mTargetNode
					.getChildCount());
			// add to the expanded nodes list so that node will be expanded on
			// screen (only for Otherwise)
			addToExpandList(addedNode);
		} else if (addAsFirstChild) {
			addedNode = addChildAt(mTargetNode, binding, 0);
		} else {
			// Otherwise the node goes in as the next sibling: a target at index 2 puts the new
			// node at index 3. This needs a parent; a root target gives a NullPointerException.
			TargetNode parent = mTargetNode.getParent();
			int i = parent.getIndexOfChild(mTargetNode) + 1;
			addedNode = addChildAt(parent, binding, i);
		}

		// Runs after the insert because the walk starts from addedNode, which must already be in
		// the tree.
		replaceAncestorMarkerBindings(addedNode);

		addedNode.checkForXmlnsPrefix();

	}

	@Override
	protected void doPostOp() {
		// Selects the node added by the last doExecute after execute and redo.
		mOpContext.setTargetNode(addedNode, false);
	}
}
