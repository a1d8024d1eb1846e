/*
 * Undoable tree operation labelled "move right" whose execute step leaves the tree unchanged.
 */
package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mapperui.tabs.IOperationContext;

public class MoveRightOperation extends BaseTreeChangeOperation {

	public MoveRightOperation(IOperationContext opContext) {
		super(opContext, "move right");
	}

	// XXX TBD
	@Override
	public void doExecute() {

	}
}
