/*
 * Acts as the drop target on the source tree and accepts only target-tree marker nodes that are
 * not wildcards. validateDrop reads the dragged object from the LocalMapperTransfer singleton
 * rather than from event data, and ignores the source node under the mouse. performDrop opens a
 * wizard for choice or sequence nodes and otherwise runs an undoable tree-change operation through
 * the operation context.
 */
package com.tibco.xml.mapperui.dnd;

import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.ops.BaseTreeChangeOperation;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.mapperui.wizards.DragChoiceToLeftPage;
import com.tibco.xml.mapperui.wizards.WizardDude;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;

public class SourceTreeDropListener extends ViewerDropAdapter {

    /** Undo/redo context. */
    private IOperationContext operationContext;

    /**
     * Constructor.
     *
     * @param viewer The viewer to decorate with drop support.
     * @param opCx The undo/redo context.
     */
    public SourceTreeDropListener(TreeViewer viewer, IOperationContext opCx) {
        super(viewer);
        operationContext = opCx;
        // Feedback, selection feedback and scroll-expand are all off, since neither check nor drop
        // depends on which source node is under the mouse.
        this.setFeedbackEnabled(false);
        this.setSelectionFeedbackEnabled(false);
        this.setScrollExpandEnabled(false);
    }

    /** Update the feed-back, mouse cursor.
     * @see org.eclipse.jface.viewers.ViewerDropAdapter#dragEnter(org.eclipse.swt.dnd.DropTargetEvent)
     */
    @Override
    public void dragEnter(DropTargetEvent event) {
        // Set before calling super so the adapter starts from a link operation.
        event.detail = DND.DROP_LINK;
        super.dragEnter(event);
    }

    /**
     * @see org.eclipse.jface.viewers.ViewerDropAdapter#validateDrop(java.lang.Object, int, org.eclipse.swt.dnd.TransferData)
     */
    @Override
    public boolean validateDrop(Object target, int operation, TransferData transferType) {
        LocalMapperTransfer transfer = LocalMapperTransfer.getInstance();
        if(! transfer.isSupportedType(transferType)) {
            return false;
        }

        /** The object being dragged. */
        Object toDrop = transfer.getObjectBeingTransferred();

        // Advanced mode in the target drag listener can offer other target nodes; only
        // non-wildcard markers pass here.
        if ( toDrop instanceof TargetNode &&
            ( ((TargetNode)toDrop).isMarker() && ((TargetNode)toDrop).isWildcard() == false)) {
              return true;
        }
        return false;
    }

    /**
     * Handle a target tree node dropped onto the source tree.
     * 
     * @see org.eclipse.jface.viewers.ViewerDropAdapter#performDrop(java.lang.Object)
     */
    @Override
    public boolean performDrop(final Object data) {
        // The cast relies on validateDrop having accepted only TargetNode objects.
        TargetNode node = (TargetNode) data;
        if (node.isChoice() || node.isSequence()) {
            //Otherwise wizard it.
            DragChoiceToLeftPage page = new DragChoiceToLeftPage(operationContext);
            WizardDude i = new WizardDude(page, operationContext);
            WizardDialog dialog = new WizardDialog(null, i);
            dialog.open();
        } else {
            // mTargetNode is inherited from BaseTreeChangeOperation; the dropped node is not
            // passed to it here.
            BaseTreeChangeOperation op = new BaseTreeChangeOperation(operationContext, UiMessages.UndoInstantiate_menu) {
                @Override
                protected void doExecute() {
                    replaceMarkerAndAncestorBindings(mTargetNode);
                }
            };
            // Running through the context makes the change undoable.
            operationContext.doOperation(op);
        }
        // Reports success in both branches, including when the wizard dialog is cancelled.
        return true;
    }
}
