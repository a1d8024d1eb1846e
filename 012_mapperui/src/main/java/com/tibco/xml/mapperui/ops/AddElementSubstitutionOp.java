package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.bind.virt.VirtualElementBinding;
import com.tibco.xml.xmodel.schema.MyExpandedName;

/**
 * Operation used to add an element (at DOT node) underneath a substitution. The
 * user will add an element when they want to eventually use xsi:type to
 * explicitly specify the subclass of a type.
 */
public class AddElementSubstitutionOp extends BaseTreeChangeOperation {

	private MyExpandedName elementName;

	public AddElementSubstitutionOp(IOperationContext opContext,
			MyExpandedName name) {
		super(opContext, UiMessages.UndoSubstitution);
		this.elementName = name;
	}

	// Don't need to remove marker node before changing the binding, it will
	// turn into a Virtual element.
	protected void doExecute() {
		// The version comes from the binding being replaced, so the new element matches the rest
		// of the target tree.
		VirtualElementBinding newVEB = new VirtualElementBinding(null,
				elementName, mTargetNode.getBinding().getVersion());
		replaceBinding(mTargetNode, newVEB);
		// Children are rebuilt only after the swap, so they follow the new element binding.
		replaceTargetChildrenBasedOnBinding(mTargetNode, true);
		mTargetNode.checkForXmlnsPrefix();
	}

}
