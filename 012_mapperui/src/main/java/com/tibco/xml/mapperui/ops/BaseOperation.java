package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mappermodel.primary.IMapperModelForUI;
import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.exports.MapperControlArgsExp;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.VocalRuntimeException;

import java.util.ArrayList;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Control;

/**
 * Template for undoable mapper edits. Subclasses supply doExecute, doUndo and doRedo. This class
 * handles redraw batching, viewer refresh, selection and exceptions. Any RuntimeException is
 * passed to handleException and OK_STATUS is still returned.
 */
public abstract class BaseOperation extends AbstractOperation {

    protected IMapperModelForUI mModel;
    protected TargetNode mTargetNode;
    protected IOperationContext mOpContext;
    protected boolean mBatchRedraw;
    protected boolean mDoDataSourceRefresh;
    // Nodes to expand after a refresh; null if there are none
    private ArrayList<TargetNode> expandedNodes;
    protected boolean mSourceIsPing;
    protected boolean mMapperDoesUndo;

    public BaseOperation(IOperationContext opContext, String label) {
        super(label);
        mModel = opContext.getModel();
        // Captured at construction. Undo and redo reselect this node.
        mTargetNode = opContext.getTargetNode();
        mOpContext = opContext;
        // Read once. Later changes to the context's setting do not affect this operation.
        mMapperDoesUndo = opContext.isMapperDoingUndo();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.commands.operations.IUndoableOperation#execute(org.eclipse.core.runtime.IProgressMonitor,
     *      org.eclipse.core.runtime.IAdaptable)
     */
    public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        try {
            // Repainting is suspended while the tree changes. The finally block turns it back on
            // even when doExecute throws.
            if (mBatchRedraw) {
                setRedraw2(false);
            }
            doExecute();
            doRefresh();
        } catch (RuntimeException e) {
            VocalRuntimeException.handleException(e);
        } finally {
            if (mBatchRedraw) {
                // Columns are packed only on execute, and only under QFT, before repainting
                // resumes.
                if (MapperControlArgsExp.QFT) {
                    mOpContext.packTheColumns();
                }
                setRedraw2(true);
            }
        }
        
        // Outside the try, so it runs even after a handled failure, and its own exceptions
        // propagate.
        doPostOp();

        return Status.OK_STATUS;
    }
    
    public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        try {
            if (mBatchRedraw) {
                setRedraw2(false);
            }
            doRedo();
            doRedoRefresh();
            mOpContext.setTargetNode(mTargetNode, false);
        } catch (RuntimeException e) {
            VocalRuntimeException.handleException(e);
        } finally {
            if (mBatchRedraw) {
                setRedraw2(true);
            }
        }
        doPostOp();

        return Status.OK_STATUS;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.commands.operations.IUndoableOperation#undo(org.eclipse.core.runtime.IProgressMonitor,
     *      org.eclipse.core.runtime.IAdaptable)
     */
    public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {

        try {
            if (mBatchRedraw) {
                setRedraw2(false);
            }
            doUndo();
            doUndoRefresh();
            // Undo reselects the original target but never calls doPostOp.
            mOpContext.setTargetNode(mTargetNode, false);
        } catch (RuntimeException e) {
            VocalRuntimeException.handleException(e);
        } finally {
            if (mBatchRedraw) {
                setRedraw2(true);
            }
        }

        return Status.OK_STATUS;
    }

    // Grab the tree control for the target tree, and use it to
    // set/unset redraw
    private void setRedraw2(boolean shouldRedraw) {
        Control c1 = mOpContext.getTargetTreeViewer().getControl();
        c1.setRedraw(shouldRedraw);
    }

    protected abstract void doExecute();

    protected abstract void doUndo();

    protected abstract void doRedo();

    /**
     * Do the refresh of the viewer after execute
     */
    protected void doRefresh() {
        refreshViewer();
    }

    /**
     * Do the refresh of the viewer after redo
     */
    protected void doRedoRefresh() {
        refreshViewer();
    }

    /**
     * Do the refresh of the viewer after undo
     */
    protected void doUndoRefresh() {
        refreshViewer();
    }

    /**
     * Refreshes the viewer, then expands the nodes in the expand list, if any.
     */
    private void refreshViewer() {
        mOpContext.doRefresh(mDoDataSourceRefresh, true);
        // The list is never cleared, so the same nodes are expanded again after every later
        // execute, undo or redo refresh.
        if (expandedNodes != null) {
            mOpContext.setExpandedElements(expandedNodes);
        }
    }

    /**
     * Adds a node to be expanded on screen after the refresh
     */
    protected void addToExpandList(TargetNode targetNode) {
        // Created lazily, so it stays null when no node was added.
        if (expandedNodes == null) {
            expandedNodes = new ArrayList<TargetNode>();
        }
        expandedNodes.add(targetNode);
    }

	public void setSourceIsPing() {
		// Only set here. This class never reads it.
		mSourceIsPing = true;
	}

    /**
     * Do any follow on work needed after the other operations have been completed
     * (in execute() and redo() only).
     */
    protected void doPostOp() {}
}
