/*
 * Bundles operations into one undo-history entry. Execute runs each operation's doExecute in the
 * order added, redo replays them all, and undo reverts them in reverse order. A runtime exception
 * goes to VocalRuntimeException.handleException, which skips the remaining operations of that
 * pass, and each method still returns OK status. The operation context is refreshed after every
 * executed step, but only once per redo or undo.
 */
package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.VocalRuntimeException;

import java.util.ArrayList;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * This class batches up multiple undoable operations and runs them
 * as a single operation.
 *
 */
public class MultiOperation extends AbstractOperation {

	/**
	 * Kept in the order added; undo walks it backwards.
	 */
	private ArrayList<BaseOperation> operations;
	private IOperationContext opContext;
		
	public MultiOperation(IOperationContext opUiContext, String name) {
		super(name);
		opContext = opUiContext;
		operations = new ArrayList<BaseOperation>();
	}
	
	public void add(BaseOperation op) {
		operations.add(op);
	}
	
	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			for (BaseOperation op : operations) {
				op.doExecute();
				opContext.doRefresh(false, true);
			}
		} catch (RuntimeException e) {
			VocalRuntimeException.handleException(e);
		}
		return Status.OK_STATUS;
	}
	
	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			for (BaseOperation op : operations) {
				op.doRedo();
			}
			opContext.doRefresh(false, true);
		} catch (RuntimeException e) {
			VocalRuntimeException.handleException(e);
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			doUndo();
		} catch (RuntimeException e) {
			VocalRuntimeException.handleException(e);
		}
		return Status.OK_STATUS;
	}
	
	public void doUndo() {
		// Reverse order, so each operation is undone against the state it left; for A then B, B is
		// undone before A.
		for (int i = operations.size() - 1; i >= 0; i--) {
			BaseOperation op = operations.get(i);
			op.doUndo();
		}
		opContext.doRefresh(false, true);
	}
}
