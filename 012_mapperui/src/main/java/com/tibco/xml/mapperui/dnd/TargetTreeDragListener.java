/*
 * Acts as the drag source for the target tree: dragStart checks the first selected TargetNode
 * against the operation context and stores it, or null when refused, in the LocalMapperTransfer
 * singleton, and dragSetData hands it to SWT. Advanced user mode allows any node that passes the
 * earlier checks; other modes allow only non-wildcard markers.
 */
package com.tibco.xml.mapperui.dnd;

import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.tabs.IOperationContext;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

public class TargetTreeDragListener extends DragSourceAdapter {

    private StructuredViewer viewer; //The tree viewer.
    private IOperationContext operationContext;
    
    /** The node dragged from the target tree. */
    private TargetNode draggedNode;

    public TargetTreeDragListener(StructuredViewer v, IOperationContext context) {
        viewer = v;
        operationContext = context;
    }

    @Override
    public void dragStart(DragSourceEvent e) {
        // Assumes the first selected element is a TargetNode. With an empty selection, draggedNode
        // is null and the drag is refused.
        draggedNode = (TargetNode) ((IStructuredSelection)viewer.getSelection()).getFirstElement();
        if (draggedNode == null || draggedNode.isPingStuff()) {
            e.doit = false;
        } else if (draggedNode.isUnresolvedRef()) {
            e.doit = false;
        } else if (operationContext.isTargetTreeEmpty() || operationContext.isReadOnly()) {
            e.doit = false;
        } else if (operationContext.getUserMode().isAdvanced()) {
            e.doit = true;
        } else {
            e.doit =
                (draggedNode.isMarker() && !draggedNode.isWildcard());
        }

        // Clearing on refusal stops drop listeners from seeing a node left from an earlier drag.
        LocalMapperTransfer.getInstance().setObjectBeingTransferred( e.doit? draggedNode : null);
    }

    @Override
    public void dragSetData(DragSourceEvent e) {
          e.data = draggedNode;
    }

}
