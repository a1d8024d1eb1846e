/*
 * Acts as the drag source for the source tree. On drag start it decides whether the selected
 * element may be dragged, records it (or null) in the shared LocalMapperTransfer singleton and
 * tells the operation context a drag began. dragSetData hands the same element to SWT.
 * dragFinished always clears the context's drag-source node and refreshes the binding lines when
 * nothing was dropped.
 */
package com.tibco.xml.mapperui.dnd;

import com.tibco.xml.mappermodel.func.FunctionOrConstantEntry;
import com.tibco.xml.mappermodel.leftside.DataTypeTreeNode;
import com.tibco.xml.mappermodel.leftside.PingTreeNode;
import com.tibco.xml.mappermodel.leftside.VariableDefinitionTreeNode;
import com.tibco.xml.mapperui.tabs.IOperationContext;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

public class SourceTreeDragListener extends DragSourceAdapter {

    /**
     * Set in dragStart from the selection's first element and read again in dragSetData; null when
     * the selection is empty.
     */
    private Object draggedItem;
    private IOperationContext operationContext;
    private TreeViewer viewer;

    public SourceTreeDragListener(TreeViewer v, IOperationContext context) {
        viewer = v;
        operationContext = context;
    }

    @Override
    public void dragFinished(DragSourceEvent e) {
        // DROP_NONE means no drop took place, so the binding lines drawn during the drag are
        // redrawn.
        if (e.detail == DND.DROP_NONE) {
            //The refresh will do the job.
            operationContext.doBindingLinesRefresh();
        }
        // Cleared after every drag, whether or not it ended in a drop.
        operationContext.setDragSourceNode(null);
    }

    @Override
    public void dragStart(DragSourceEvent e) {
        draggedItem = ((IStructuredSelection) viewer.getSelection()).getFirstElement();

        // An empty target tree or a read-only context refuses every drag before the node kind is
        // checked.
        if (operationContext.isTargetTreeEmpty() || operationContext.isReadOnly()) {
            e.doit = false;
        } else if (operationContext.isNearCrossBox(e.x)) {   //- if mouse is near tree handles
            e.doit = false;                                      //- drop will be interpreted as
        } else {                                                 //- expand/collapse not a drag.

                if (draggedItem instanceof VariableDefinitionTreeNode) {
                    VariableDefinitionTreeNode n = (VariableDefinitionTreeNode) draggedItem;
                    // Variables bound to a document drag only when not global; unbound variables
                    // always drag.
                    if (n.isBoundToDocument()) {
                        e.doit = !n.isGlobal();
                    } else {
                        e.doit = true;
                    }
                } else if (draggedItem instanceof DataTypeTreeNode) {
                    DataTypeTreeNode n = (DataTypeTreeNode) draggedItem;
                    if (n.isUnresolvedRef()) {
                        e.doit = false;
                    } else {
                        e.doit = true;
                    }
                } else if (draggedItem instanceof PingTreeNode) {
                    e.doit = true;
                } else if (draggedItem instanceof FunctionOrConstantEntry) {
                    e.doit = true;
                } else {
                    // Any other element kind, including null from an empty selection, is refused.
                    e.doit = false;
                }

        }

        // Clearing the object on refusal keeps drop listeners, which read this singleton, from
        // seeing an item left over from an earlier drag.
        LocalMapperTransfer.getInstance().setObjectBeingTransferred( e.doit? draggedItem : null);
        if (e.doit) {
            // Only data-type nodes are recorded as the drag-source node, but sourceDragStarted
            // runs for every accepted drag.
            if (draggedItem instanceof DataTypeTreeNode) {
                operationContext.setDragSourceNode((DataTypeTreeNode) draggedItem);
            }
            operationContext.sourceDragStarted();
        }
    }

    @Override
    public void dragSetData(DragSourceEvent e) {
          e.data = draggedItem;
    }

}
