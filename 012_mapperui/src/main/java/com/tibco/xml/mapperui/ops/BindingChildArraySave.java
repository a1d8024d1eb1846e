/*
 * Records a binding's child list before and after a tree change, so that undo and redo can put
 * either list back. For a template binding with more than one child, only the first child is
 * swapped and the later children are kept as they are; in every other case the whole stored list
 * is set.
 */
package com.tibco.xml.mapperui.ops;

import com.tibco.xml.xmodel.bind.Binding;

import java.util.ArrayList;

/** records previous state of a child array which is a array.*/
class BindingChildArraySave implements IStateSave {
	public Binding mBinding;
	public ArrayList<Binding> mOldChildList;
	public ArrayList<Binding> mNewChildList;

	public BindingChildArraySave(Binding binding, ArrayList<Binding> old, ArrayList<Binding> newChildList) {
		mBinding = binding;
		mOldChildList = old;
		mNewChildList = newChildList;
	}
	@Override
	public void undo() {
		// For example, a template binding that now has three children, undone to a saved list of
		// one, ends up with the old first child followed by its current second and third children.
		if (mBinding.isTemplateBinding() && mOldChildList != null && !mOldChildList.isEmpty() && (mBinding.getChildCount() > 1 || mOldChildList.size() > 1)) {
			replaceFirstChild(mOldChildList.get(0));
		} else {
			mBinding.setChildArray(mOldChildList);
		}
	}
	@Override
	public void redo() {
		if (mBinding.isTemplateBinding() && (mBinding.getChildCount() > 1 || (mNewChildList != null && mNewChildList.size() > 1))) {
			replaceFirstChild(mNewChildList.get(0));
		} else {
			mBinding.setChildArray(mNewChildList);
		}
	}
	
	/**
	 * Builds a new list of template followed by the binding's current children from index 1 on, so
	 * a current list of zero or one child yields template alone.
	 */
	private void replaceFirstChild(Binding template) {
		ArrayList<Binding> children = new ArrayList<>();
		children.add(template);
		ArrayList<Binding> childArray = mBinding.getChildArray();
		for( int i = 1; i < childArray.size(); i++) {
			children.add(childArray.get(i));
		}
		mBinding.setChildArray(children);
	}
}
