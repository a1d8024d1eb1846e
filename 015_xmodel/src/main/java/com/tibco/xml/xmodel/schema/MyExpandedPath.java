/*
 * List of expanded names leading from a binding down to a leaf, plus a flag for whether that leaf
 * is an attribute. Only data-component bindings contribute a name. A binding of any other kind
 * yields an empty path at construction and leaves a path unchanged in getChildPath.
 */
package com.tibco.xml.xmodel.schema;

import com.tibco.xml.xmodel.IBinding;

import java.util.ArrayList;

public class MyExpandedPath extends ArrayList<MyExpandedName> 

	{
	private boolean mIsAttr;

	/**
	 * @param bindingTerm
	 */
	public MyExpandedPath(IBinding bindingTerm) {
		// A binding that is not a data component gives an empty path, and getLeafName on it
		// returns null.
		if (bindingTerm.isDataComponent()) {
			append(bindingTerm.getDataComponentName(bindingTerm));
		}
	}

	/**
	 * Returns this same path when the child is not a data component or repeats the leaf name.
	 * Otherwise it returns a shallow clone with the child's name appended and the attribute flag
	 * taken from the child, leaving this path untouched. For example, [a,b] with child b gives
	 * back the same [a,b], and with child c gives a new [a,b,c].
	 */
	public MyExpandedPath getChildPath(IBinding childBinding) {
		if (!childBinding.isDataComponent()) {
			return this;
		}
		MyExpandedName childName = childBinding.getDataComponentName(childBinding);
		if (childName.equals(getLeafName())) {
			return this;
		} else {
			MyExpandedPath clone = (MyExpandedPath)this.clone();
			clone.append(childName);
			clone.setIsAttr(childBinding.isAttributeBinding());
			return clone;
		}
	}

	public MyExpandedName getLeafName() {
		return (isEmpty()) ? null : get(size()-1);
	}
	
	public MyExpandedPath() {
		super(0);
	}

	public void append(MyExpandedName pathName) {
		super.add(pathName);
	}

	public void setIsAttr(boolean attr) {
		mIsAttr = attr;
	}

	public boolean isAttr() { return mIsAttr;}
	
	} // end MyExpandedPath
