package com.tibco.xml.mapperui.dnd;

import com.tibco.xml.mappermodel.func.FunctionOrConstantEntry;
import com.tibco.xml.mappermodel.leftside.AttributeTreeNode;
import com.tibco.xml.mappermodel.leftside.DataTypeTreeNode;
import com.tibco.xml.mappermodel.leftside.PingTreeNode;
import com.tibco.xml.mappermodel.leftside.SourceTreeNode;
import com.tibco.xml.mappermodel.ping.AliasMappingPlus;
import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.ops.BaseTreeChangeOperation;
import com.tibco.xml.mapperui.ops.MoveTargetNodeOp;
import com.tibco.xml.mapperui.ops.SetXPathOperation;
import com.tibco.xml.mapperui.ops.SetXPathToPingOp;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.mapperui.tabs.TimeOutTimer;
import com.tibco.xml.mapperui.wizards.BaseWizardPage;
import com.tibco.xml.mapperui.wizards.WizardDude;
import com.tibco.xml.mapperui.wizards.WizardFactory;
import com.tibco.xml.xmodel.VocalRuntimeException;
import com.tibco.xml.xmodel.bind.IPingThingBinding;
import com.tibco.xml.xmodel.xpath.TextRange;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Handles three kinds of drops on the target tree: source nodes (binding), functions and constants
 * (expression edits), and target nodes (reordering). While dragging, it also opens the inline
 * editor after a hover pause.
 */
public class TargetTreeDropListener extends ViewerDropAdapter {

    /** Undo/redo context. */
    private IOperationContext operationContext;
    /**
     * Hover delay, in milliseconds, before the expression editor opens under the pointer.
     */
    private static final int TIMER_MILLIS = 1000;
    private TimeOutTimer hoverTimer;
    private int hoverX;
    private int hoverY;
    private boolean insertBefore;

    /**
     * Constructor.
     * @param viewer The viewer to decorate with drop functionality.
     * @param opCx The undo-redo context.
     */
    public TargetTreeDropListener(TreeViewer viewer, IOperationContext opCx) {
        super(viewer);
        operationContext = opCx;
        this.setFeedbackEnabled(false);
    }

    /** Update the feed-back, mouse cursor.
     * @see org.eclipse.jface.viewers.ViewerDropAdapter#dragEnter(org.eclipse.swt.dnd.DropTargetEvent)
     */
    @Override
    public void dragEnter(DropTargetEvent event) {
        event.detail = DND.DROP_LINK;
        super.dragEnter(event);
    }

    @Override
    public void dragOver(DropTargetEvent event) {
        // The timer is created on the first dragOver. performDrop calls hoverTimer directly, so it
        // depends on dragOver having run at least once.
        if (hoverTimer == null) {
            hoverTimer = new TimeOutTimer(TIMER_MILLIS) {
                @Override
                public void doThis() {
                    showEditorAt(hoverX, hoverY);
                }
            };
        }

        Object toDrop = LocalMapperTransfer.getInstance().getObjectBeingTransferred();
        if (toDrop instanceof TargetNode) {
            //Determine whether or not to accept...
            if (operationContext.getUserMode().isAdvanced()) {
                /** True if the user inserts the moved node *before* the current drop target. */
                insertBefore = determineLocation(event) == ViewerDropAdapter.LOCATION_BEFORE;
                // Insert feedback is shown only for a move that isValidMove accepts.
                if (isValidMove((TargetNode) toDrop, (TargetNode) getCurrentTarget())) {
                    if (insertBefore) {
                        event.feedback = DND.FEEDBACK_INSERT_BEFORE;
                    } else {
                        event.feedback = DND.FEEDBACK_INSERT_AFTER;
                    }
                }
            }
        } else {
            // For any non-TargetNode drag, pausing over an editable expression cell opens the
            // editor. Nothing happens if the editor is already visible.
            if (findEditableItemAt(event.x, event.y) != null
                    && operationContext.isTargetTreeEditorVisible() == false) {
                // The timer restarts only when the pointer moves, so holding still lets it fire
                // after TIMER_MILLIS.
                if (event.x != hoverX || event.y != hoverY) {
                    hoverX = event.x;
                    hoverY = event.y;
                    hoverTimer.startOrRestart();
                }
            } else {
                // Clearing the stored position means the next hover over an editable cell restarts
                // the timer.
                hoverTimer.removeTimer();
                hoverX = 0;
                hoverY = 0;
            }
        }
        super.dragOver(event);
    }

    /** Allow the user to move the node indicated by the dragged node, before or
     * after the drop target node.
     *
     * @param dragTarget The dragged node.
     * @param node The drop target node.
     * @return True if the indicated move is valid.
     */
    private boolean isValidMove(TargetNode dragTarget, TargetNode node) {
        //Disallow moving marker, template and root nodes.
        if (dragTarget.isMarker() || dragTarget.isTemplate() || dragTarget.isRoot()) {
            return false;
        }
        //Disallow target == source
        if (node == null || node == dragTarget || node.isTemplate() || node.isRoot()) {
            return false;
        }
        // Moves that leave the order unchanged are refused. For example, with the drop node at
        // index 2, dropping index 3 after it or index 1 before it changes nothing. Indexes are
        // compared without checking that the parents match.
        if ((dragTarget.getIndexInParent() == node.getIndexInParent() + 1) &&
                insertBefore == false) {
            return false;
        }
        if ((dragTarget.getIndexInParent() == node.getIndexInParent() - 1) &&
                insertBefore == true) {
            return false;
        }
        return true;
    }

    private void showEditorAt(int x, int y) {
        TreeItem item = findEditableItemAt(x, y);
        if (item != null) {
            operationContext.showTargetTreeEditor(item);
        }
    }

    /**
     * x and y are display coordinates. Only a hit inside column 1 of a node with an editable
     * expression counts.
     */
    private TreeItem findEditableItemAt(int x, int y) {
        Tree tree = operationContext.getTargetTreeViewer().getTree();
        Point pt = tree.toControl(x, y);
        TreeItem item = tree.getItem(pt);
        if (item != null) {
            Rectangle rect = item.getBounds(1);
            if (rect.contains(pt) == false) {
                return null;
            }
            TargetNode target = (TargetNode) item.getData();
            if (target != null && target.isEditableExpr()) {
                return item;
            }
        }
        return null;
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

        /** Allow only drop targets. */
        if ( !(target instanceof TargetNode)) {
            return false;
        }

        /** The very current target node under the mouse. */
        TargetNode targetNode = (TargetNode) target;

        /** The object being dragged. */
        Object toDrop = transfer.getObjectBeingTransferred();

        /** Source tree node being dragged. */
        if ( toDrop instanceof SourceTreeNode) {
            SourceTreeNode node = (SourceTreeNode) toDrop;

            boolean isMixed = false;
            // Text nodes accept a source drop only under a parent whose computed type allows mixed
            // content.
            if (targetNode.isText() && targetNode.getParent() != null &&
            		targetNode.getParent().getActualComputedType().isMixed()) {
            	isMixed = true;
            }
            if (targetNode.isUnresolvedRef() || (targetNode.isText() && !isMixed)) {
                return false;
            }
            // An element wildcard accepts element nodes, or variable nodes whose type code is 3.
            // Any other wildcard accepts only attribute nodes.
            if (targetNode.isWildcard()) {
            	if (XTypeSupport.isWildcardElement(targetNode.getExpectedType())) {
					if (node.isElementNode()) {
						return true;
					} else if (node.isVariableNode()
							&& node.getXType() != null
							&& node.getXType().getTypeCode() == 3) {
						return true;
					} else {
						return false;
					}
				} else {
					//wildcard type
					return node instanceof AttributeTreeNode;
				}
            }
            // A ping source on a ping target must have an alias mapping and the same ping name. It
            // then falls through to the isSetableExpr check at the end.
            if (targetNode.isPingStuff() && node.isPingNode()) {
                PingTreeNode pnode = (PingTreeNode) node;
                IPingThingBinding binding = (IPingThingBinding)targetNode.getBinding();
                if (binding.getTargetAliasMappingPlus() == null){
                    return false;
                }
                String pingName = binding.getPingName();
                String sourceName = pnode.getPingName();
                if (!pingName.equals(sourceName)) {
                    return false;
                }
                //fall-through...
            } else if (node.isPingNode()) {
                if (((PingTreeNode)node).isSimple() && targetNode.isSimple()){
                    return true;
                }
                return false;
            } else if (targetNode.isPingStuff()){
                if (((IPingThingBinding)targetNode.getBinding()).isSimple() &&
                    !XTypeSupport.isComplex(node.getXType())){
                    return true;
                }
                return false;
            } else if (targetNode.isAnyType()) {
                //ok... drop in any case...
                return true;
            } else if (XTypeSupport.isAny(node.getXType())) {
                //Don't allow any on the source side
                return false;
            } else if (targetNode.isListType() || XTypeSupport.isListType(node.getXType())) {
                //It's either a list type or the source xtype is a list...
                if (targetNode.isListType()) {
                    //If target is list type check for source list also;
                    return XTypeSupport.isListType(node.getXType());
                }
                //Target is not a list type, so it must be simple...
                return XTypeSupport.isAnySimpleType(targetNode.getComputedType());
            } else if (XTypeSupport.isAnySimpleType(targetNode.getComputedType())) {
                //Just match simples.
                return XTypeSupport.isEqualOrDerivedFromAnySimpleType(node.getXType());
            } else if (XTypeSupport.isAnySimpleType(node.getXType())) {
                //Not derived from anySimpleType so must be a complex type.
                return false;
            } else if (targetNode.isDataComponent()) {
                // An explicitly nil data component refuses every drop. Otherwise the source and
                // target must agree on being complex.
                if (targetNode.isExplicitNill()) {
                    return false;
                }
                boolean targetIsComplex = XTypeSupport.isComplex(node.getXType());
                if (targetNode.isComplex() == targetIsComplex) {
                    return true;
                }
                return false;
            } else if (targetNode.isChoice()) {
              return true;
            }
            // The fallback when no type rule applied, including after a ping match.
            return targetNode.isSetableExpr();
            
            /** Constant or function being dragged. */
        } else if (toDrop instanceof FunctionOrConstantEntry) {
            // Functions and constants can be dropped only where the expression is editable.
            return targetNode.isEditableExpr();

        /** Target tree node being dragged. */
        } else if (toDrop instanceof TargetNode) {
        	return isValidMove((TargetNode) toDrop, targetNode);
        }

        return false;
    }

    @Override
    public boolean performDrop(final Object data) {

        //Ensure hover-timer-able effects gone.
        hoverTimer.removeTimer();
        operationContext.hideTargetTreeEditor();

        Object toDrop = LocalMapperTransfer.getInstance().getObjectBeingTransferred();
        TargetNode target = (TargetNode) this.getCurrentTarget();

        //Store handles to part of model that will be changed.
        operationContext.setTargetNode(target, false);

        try {
            // Ping targets are checked before the dragged object's kind. Any source node dropped
            // on one is set as a ping path.
            if (toDrop instanceof PingTreeNode
                    || (target.isPingStuff() && toDrop instanceof SourceTreeNode)) { //  data drop
                setXPathToPing((SourceTreeNode) toDrop, target);
            }
            else if (toDrop instanceof SourceTreeNode) { //  data drop    
                // Assumes every source node that is not a ping node is a DataTypeTreeNode.
                bindDataType((DataTypeTreeNode) toDrop, target);
            }
            else if (toDrop instanceof FunctionOrConstantEntry) { // constant drop
                applyFunctionOrConstant((FunctionOrConstantEntry) toDrop, target);
            }
            else if (toDrop instanceof TargetNode) {  // moving
                TargetNode tn = (TargetNode) toDrop;
                moveTargetNode(tn, insertBefore);
            }
            
            //Make sure it is visible (especially inserted nodes)
            operationContext.setTargetNode(target, true);
            
        } catch (Throwable t) {
        	VocalRuntimeException.handleException(t);
        }

        return true;
    }

    private void setXPathToPing(SourceTreeNode sourceNode, TargetNode target){
        // Runs before the relative path is computed.
        target.checkForXmlnsPrefix();
        String xpath = sourceNode.getRelativeXPath( target, false, null );
        String oldevalPath = null;

        
        // The old alias path exists only for ping targets, and the new one only for ping sources.
        // Otherwise each stays null.
        if ( target.isPingStuff()) {
            IPingThingBinding binding = (IPingThingBinding) target.getBinding();
            AliasMappingPlus plus = (AliasMappingPlus) binding.getTargetAliasMappingPlus();
            oldevalPath = plus.getTargetAliasPathIfDuplicate();
        }
        String newevalPath = sourceNode.isPingNode() ? ((PingTreeNode)sourceNode).getAliasSourcePathIfDuplicate() : null;

        BaseTreeChangeOperation op = new SetXPathToPingOp(operationContext, xpath, newevalPath, oldevalPath);
        op.setSourceIsPing();
        operationContext.doOperation(op);
    }

    /** Move a TargetNode to the user indicated location, before or after the
     * current drop target node.
     *
     * @param mover The target node to be moved.
     * @param insertBefore True if we want to move the node before the drop target node.
     */
    private void moveTargetNode(TargetNode mover, boolean insertBefore) {
        //Defer operations.
        MoveTargetNodeOp op = new MoveTargetNodeOp(operationContext, mover, insertBefore);
        operationContext.doOperation(op);
    }

    /**
     * When WizardFactory supplies a page, the user finishes the binding in a wizard. Otherwise a
     * relative path is set directly as an undoable operation.
     */
    private void bindDataType(DataTypeTreeNode toDrop, TargetNode target) {
        BaseWizardPage p;
        p = WizardFactory.createPage(operationContext);
        if (p==null) {
            boolean terminalText = true;
            // For-each and for-each-group targets get the relative path with terminalText false.
            // All other targets get it with true.
            if(target.isForEach() || target.isForEachGroup()){
                terminalText = false;
            }

            //Normal behavior.
            String xpath = toDrop.getRelativeXPath(target, terminalText, null);
            SetXPathOperation op = new SetXPathOperation(operationContext, xpath);
            operationContext.doOperation(op);
        } else {
            //Otherwise wizard it.
            WizardDude i = new WizardDude(p,operationContext);
            WizardDialog dialog = new WizardDialog(null,i);
            dialog.open();
        }
    }



    /** Create an operation that applies the dragged string value, to the selected target node.
     *
     * @param entry The FunctionOrConstantEntry being dragged.
     * @param target The target drop node.
     */
    private void applyFunctionOrConstant(FunctionOrConstantEntry entry, TargetNode target) {
        String oldExpr = target.getXPathExpression();
        // A target without an expression is treated as an empty one.
        if (oldExpr == null) {
            oldExpr = "";
        }
        String newExpr = null;
        // Constants replace the whole expression, quoted if the entry asks for it, and no
        // namespace prefix is added.
        if (entry.isConstant()) {
            if (entry.isPutInQuotes()) {
                newExpr = '"' + entry.getDragString() + '"';
            } else {
                newExpr = entry.getDragString();
            }
        } else {
            // The range covers the whole old expression, so a function wraps it. For example, "$x"
            // with "upper-case(s)" gives "upper-case($x)". An empty old expression gives just the
            // prefixed function text.
            newExpr = FunctionOrConstantDrop.handleFunctionOrConstantDrop(oldExpr,
                    new TextRange(0, oldExpr.length()), entry, target.getNamespaceResolver());
        }
        if (newExpr != null) {
            SetXPathOperation op = new SetXPathOperation(operationContext, newExpr);
            operationContext.doOperation(op);
        }
    }

}
