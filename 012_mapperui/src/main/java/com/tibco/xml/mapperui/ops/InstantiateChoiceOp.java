/*
 * Replaces the target node's binding with chosen choice bindings and rebuilds its child nodes from
 * the new binding. One constructor fills in a single binding with an optional formula. The other
 * takes a list whose first entry replaces the target and whose remaining entries become following
 * siblings.
 */
package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.bind.Binding;

import java.util.ArrayList;

public class InstantiateChoiceOp
		extends BaseTreeChangeOperation
{

	private String formula;
	
	private Binding binding;
	
	private ArrayList<Binding> bindings;

	/**
	 * Instantiate a single choice
	 */
	public InstantiateChoiceOp(IOperationContext opContext, Binding binding, String formula)
	{
		super(opContext, UiMessages.UndoInstantiateChoice_menu);
		this.formula = formula;
		this.binding = binding;
	}
	/**
	 * Instantiate multiple choices
	 */
	public InstantiateChoiceOp(IOperationContext opContext, ArrayList<Binding> bindings)
	{
		super(opContext, UiMessages.UndoInstantiateChoice_menu);
		this.bindings = bindings;
	}
	
	@Override
	protected void doExecute()
	{
		// A null single binding selects list mode.
		if (binding == null) {
			TargetNode node = mTargetNode.getParent();
			int insertionIndex = mTargetNode.getIndexInParent() + 1;
			for (Binding b : bindings) {
				// Identity test against the first entry; an empty list changes nothing. With three
				// bindings, entries two and three go at the target's index plus one and plus two.
				if (b == bindings.get(0)) {
					replaceBinding(mTargetNode, b);
					replaceTargetChildrenBasedOnBinding(mTargetNode, true);
				} else {
					addChildAt(node, b, insertionIndex++);
				}
			}
		} else {
			replaceBinding(mTargetNode, binding);
			replaceTargetChildrenBasedOnBinding(mTargetNode, true);
			if (formula != null) {
				binding.setFormula(formula);
			}
			mTargetNode.checkForXmlnsPrefix();
		}
	}
	
}
