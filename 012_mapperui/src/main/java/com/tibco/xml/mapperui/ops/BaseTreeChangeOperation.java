package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.exports.MapperControlArgsExp;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.VocalRuntimeException;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.BindingUtils;
import com.tibco.xml.xmodel.bind.ForEachBinding;
import com.tibco.xml.xmodel.bind.ForEachGroupBinding;
import com.tibco.xml.xmodel.bind.PingMarkerBinding;
import com.tibco.xml.xmodel.bind.PingVirtualBinding;
import com.tibco.xml.xmodel.bind.TemplateBinding;
import com.tibco.xml.xmodel.bind.TextBinding;
import com.tibco.xml.xmodel.bind.virt.MarkerBinding;
import com.tibco.xml.xmodel.bind.virt.VirtualDataComponentBinding;
import com.tibco.xml.xmodel.bind.virt.VirtualDataComponentCopyMode;
import com.tibco.xml.xmodel.bind.virt.VirtualDataComponentSupport;
import com.tibco.xml.xmodel.bind.virt.VirtualElementBinding;
import com.tibco.xml.xmodel.xpath.EvalTypeInfo;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.Parser;
import com.tibco.xml.xmodel.xpath.type.XType;

import java.util.ArrayList;

import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.ui.PlatformUI;

/**
 * base class for operations that change the binding/target pair trees. Records undo/redo information,
 * and has methods used commonly.
 *
 */
public abstract class BaseTreeChangeOperation extends BaseOperation {

	/**
	 * Undo records in the order they were made. The list is only created when mMapperDoesUndo is
	 * set; otherwise it stays null and the save methods add nothing.
	 */
	protected ArrayList<IStateSave> mStateSaves;

	protected BaseTreeChangeOperation(IOperationContext oc, String label) {
		super(oc,label);
		if (mMapperDoesUndo) {
			mStateSaves = new ArrayList<>();
		}
	}

    /** Redo my operation.*/
    @Override
    protected void doRedo() {
    	// Redo replays the records in the order they were made, so each one starts from the state
    	// the one before it left.
    	for (IStateSave save : mStateSaves) {
			save.redo();
		}
    }

    /** Undo my operation.*/
    @Override
    protected void doUndo() {
        // Undo runs backwards so each record restores the state that existed just before it was
        // applied.
        for (int i = mStateSaves.size()-1; i >= 0; i--) {
        	mStateSaves.get(i).undo();
		}
    }

    /* **************** methods for record undo/redo informartion. ****************************************/


	protected void saveTargetBindingState(TargetNode targetNode, Binding oldBinding, Binding newBinding) {
		if (mMapperDoesUndo) {
			TargetBindingSave save = new TargetBindingSave(targetNode, oldBinding, newBinding);
			mStateSaves.add(save);
		}
	}


	protected void saveTargetChildrenState(TargetNode targetNode, ArrayList<TargetNode> originalTargetNodeArray, ArrayList<TargetNode> newTargetNodeArray) {
		// When both lists are null or empty there is nothing to restore, so no record is added.
		if ((originalTargetNodeArray == null || originalTargetNodeArray.size() == 0) &&
			(newTargetNodeArray == null      || newTargetNodeArray.size()      == 0)) {
			return;
		}
		if (mMapperDoesUndo) {
			TargetChildArraySave save = new TargetChildArraySave(targetNode, originalTargetNodeArray, newTargetNodeArray);
			mStateSaves.add(save);
		}
	}


	protected void saveBindingChildrenState(Binding binding, ArrayList<Binding> originalBindingArray, ArrayList<Binding> newBindingArray) {
		if ((originalBindingArray == null || originalBindingArray.size() == 0) &&
			(newBindingArray == null      || newBindingArray.size()      == 0)) {
			return;
		}
		if (mMapperDoesUndo) {
			BindingChildArraySave save = new BindingChildArraySave(binding, originalBindingArray, newBindingArray);
			mStateSaves.add(save);
		}
	}


	protected void saveXPathState(Binding binding, String oldXPath, String newXPath) {
		if (mMapperDoesUndo) {
			XPathSave save = new XPathSave(binding, oldXPath, newXPath);
			mStateSaves.add(save);
		}
	}


    /* ***************************** methods common to several operations. **********************************/

	  /** Replaces the marker bindings of the node's ancestors, and then the node's own marker binding,
	  *  with appropriate bindings.*/
	  protected void replaceMarkerAndAncestorBindings(TargetNode inTargetNode) {
		// Ancestors are replaced first, top down. By the time the node's own marker is replaced,
		// its parent binding is already the final one.
		replaceAncestorMarkerBindings(inTargetNode);
		replaceMarkerBinding(inTargetNode);
	  }


	  /**
	   * Walks up until a parent is bound to a VirtualElementBinding or TemplateBinding. Every node
	   * on the way must have a parent, so the chain has to reach such a binding.
	   */
	  protected void replaceAncestorMarkerBindings(TargetNode inTargetNode) {
		TargetNode parentNode = inTargetNode.getParent();
		Binding parentBinding = parentNode.getBinding();

		if ((parentBinding instanceof VirtualElementBinding) ||
			(parentBinding instanceof TemplateBinding)){

			return;
		} else {
			// Recursing before replacing means the topmost marker is replaced first, and each
			// lower marker then sees its current parent.
			replaceAncestorMarkerBindings(parentNode);
			if (parentNode.isMarker()) {
				replaceMarkerBinding(parentNode);
			}
		}
	  }


	protected void replaceMarkerBinding(TargetNode inTargetNode) {
		// The node's binding must be a MarkerBinding; the cast below throws otherwise.
		inTargetNode.checkForXmlnsPrefix();
		
		//first get a new binding
		MarkerBinding oldb = (MarkerBinding) inTargetNode.getBinding();
		Binding newBinding = BindingUtils.createAppropriateBinding(oldb, inTargetNode.getBinding().getVersion());
        // A ping marker always becomes a PingVirtualBinding, whatever createAppropriateBinding
        // returned.
        if (oldb instanceof PingMarkerBinding) {
            PingMarkerBinding pmb = (PingMarkerBinding)oldb;
            newBinding = new PingVirtualBinding(null, pmb.getName(),pmb.getTargetAliasMappingPlus(), null);
        }

		// With no replacement the node is left unchanged and nothing is recorded. The debug flag
		// only makes this visible.
		if (newBinding == null) {
			if (MapperControlArgsExp.MAPPER_DEBUG) {
				VocalRuntimeException.beVocalAndReturn("No appropiate binding");
			}
			return;
		}

		// Now move over any children.
		adoptChildren(oldb,newBinding);

		// Children are moved before the binding swap, so the new binding enters the tree with the
		// old one's children.
		saveTargetBindingState(inTargetNode, oldb, newBinding);
		inTargetNode.setBinding(newBinding);

		Binding parentBinding = oldb.getParent();
		// The parent's child list is copied before replaceInParentWith so undo can put the old
		// binding back in its slot.
		ArrayList bindingChildArrayCopy = null;
		if (mMapperDoesUndo) {
			bindingChildArrayCopy = parentBinding.getChildArrayCopy();
		}
		oldb.replaceInParentWith(newBinding);
		if (mMapperDoesUndo) {
			saveBindingChildrenState(parentBinding, bindingChildArrayCopy, parentBinding.getChildArrayCopy());
		}
	}

    /**
     * Records two entries, one for the binding losing its children and one for the binding gaining
     * them, so undo restores both. With no children both lists are empty and nothing is recorded.
     */
    protected void adoptChildren(Binding fromBinding, Binding toBinding){
        ArrayList bindingChildArrayCopy=null;
        if (mMapperDoesUndo) {
            bindingChildArrayCopy = fromBinding.getChildArrayCopy();
        }
        toBinding.setChildArrayFrom(fromBinding);
        if (mMapperDoesUndo) {
            saveBindingChildrenState(fromBinding, bindingChildArrayCopy, null);
            saveBindingChildrenState(toBinding, null, bindingChildArrayCopy);
        }
    }

	  /** surround targetNode with a new node and binding
	  * @param b. The binding for the new node.
	  * @param targetNode. The node to be surrounded. */
	  protected void surroundWith(Binding b, TargetNode targetNode){
		// The new node's children are built from b's binding tree before targetNode is added.
		TargetNode newTargetNode = new TargetNode(b, mModel);
		newTargetNode.buildChildrenFromExistingBindingTree();

		//replace in parent.
		replaceInParent(targetNode, newTargetNode);
		// move into the new node
		newTargetNode.addChild(targetNode);
		// put target node's binding tree into this new structure.
		b.addChild(targetNode.getBinding());

		// Undo leaves the new node and b with no children, which matches their state only if they
		// had none before surroundWith.
		if (mMapperDoesUndo) {
			saveTargetChildrenState(newTargetNode, TargetNode.smNoChildrenList, newTargetNode.getChildArrayCopy());
			saveBindingChildrenState(b, Binding.smNoChildrenList, b.getChildArrayCopy());
		}
	  }


	  /**
	   * replaces targetNode and its binding in their parents by replacementTargetNode and its binding,
	   * or removes them when replacementTargetNode is null.
	   */
	protected void replaceInParent(TargetNode targetNode, TargetNode replacementTargetNode) {
		// The parent child lists of both trees are copied before anything changes.
		TargetNode targetNodeParent = targetNode.getParent();
		ArrayList arrayCopy = null;
		if (mMapperDoesUndo) {
			arrayCopy = targetNodeParent.getChildArrayCopy();
		}
		Binding oldBinding = targetNode.getBinding();
		Binding oldParentBinding = oldBinding.getParent();
		ArrayList bindingChildArrayCopy = null;
		if (mMapperDoesUndo) {
			bindingChildArrayCopy = oldParentBinding.getChildArrayCopy();
		}
		// With a null replacement, the node and its binding are each removed at their own index,
		// looked up separately in each tree.
		if (replacementTargetNode == null) {
			targetNodeParent.removeChild(targetNode.getIndexInParent());
			oldParentBinding.removeChildAt(oldBinding.getIndexInParent());
		} else {
			oldBinding.replaceInParentWith(replacementTargetNode.getBinding());
			// When the replacement is the same node, only its binding is swapped; the node tree is
			// untouched and no node record is added.
			if (targetNode != replacementTargetNode) {
				targetNode.replaceInParentWith(replacementTargetNode);
			}
		}
		if (mMapperDoesUndo && targetNode != replacementTargetNode) {
			// if the node is different, then save state. If they
			// are the same, the parent trees will not have changed
			saveTargetChildrenState(targetNodeParent, arrayCopy, targetNodeParent.getChildArrayCopy());
		}
		if (mMapperDoesUndo) {
			saveBindingChildrenState(oldParentBinding, bindingChildArrayCopy, oldParentBinding.getChildArrayCopy());
		}
	}



	/**
	 * Replace the binding in targetNode with a new one.
	 */
	protected void replaceBinding(TargetNode inTargetNode, Binding newBinding){
		Binding oldBinding = inTargetNode.getBinding();
		// if the new node is not a marker, replace any ancestor markers.
		if (!(newBinding instanceof MarkerBinding)) {
			// This runs before the parent binding is read below, because replacing ancestor
			// markers can change which binding is oldBinding's parent. A marker replacement leaves
			// ancestor markers as they are.
			replaceAncestorMarkerBindings(inTargetNode);
		}

		// binding tree
		Binding parentBinding = oldBinding.getParent();
		ArrayList bindingChildArrayCopy = null;
		if (mMapperDoesUndo) {
			bindingChildArrayCopy = parentBinding.getChildArrayCopy();
		}
		oldBinding.replaceInParentWith(newBinding);

		// saveTargetBindingState checks mMapperDoesUndo itself.
		saveTargetBindingState( inTargetNode,  oldBinding,  newBinding);
		// window trees
		inTargetNode.setBinding(newBinding);

		if (mMapperDoesUndo) {
			saveBindingChildrenState(parentBinding, bindingChildArrayCopy, parentBinding.getChildArrayCopy());
		}
	 }

	/**
	 * Replaces target node's binding, adopting the children and replaces parent binding
	 * with the supplied binding parameter.
	 *  @param targetNode The Target node
	 * @param newBinding The new binding
	 */
	protected void replaceBindingAndAdopt(TargetNode targetNode, Binding newBinding){
		// The old binding is read before replaceBinding. Its children are adopted afterwards,
		// because replaceBinding swaps only the binding itself.
		Binding previousBinding = targetNode.getBinding();
		replaceBinding(targetNode, newBinding);
		adoptChildren(previousBinding, newBinding);
	}

	/**
	 * Replace the targetNode with an expected type marker. Marker may be repeating.
	 * @param targetNode. The node to be replaced with a marker.
	 */
	protected void resetToExpectedTypeMarker(TargetNode targetNode) {
        // A ping node's binding must be a PingVirtualBinding. Its children are not rebuilt, unlike
        // in the general path below.
        if (targetNode.isPing()) {
            PingVirtualBinding pvb = (PingVirtualBinding)targetNode.getBinding();
            Binding newBinding = new PingMarkerBinding(pvb.getName(), pvb.getTargetAliasMappingPlus());
            replaceBinding(targetNode, newBinding);
            return;
        }
		XType expectedType = targetNode.getExpectedType();
		MarkerBinding newBinding = new MarkerBinding(expectedType, targetNode.getBinding().getVersion());
		replaceBinding(targetNode, newBinding);
		replaceTargetChildrenBasedOnBinding(targetNode, true);
	}


	/** Add a child with a new, attached binding, created as a result of this operation happening.
	 * @param parent. the parent to which we want to add a child.
	 * @param addedBinding. the binding with which we want to construct the new child.
	 * @param destinationIndex. the index to put the new child. */
	protected TargetNode addChildAt(TargetNode parent, Binding addedBinding, int destinationIndex) {
		// construct and add the node
		TargetNode newTargetNode = new TargetNode(addedBinding, mModel);
		newTargetNode.buildChildrenBasedOnBinding();
		addChildAt(parent, newTargetNode, destinationIndex);
		return newTargetNode;
	}

	  /** Add a newTargetNode which has a new, attached binding, created as a result of this operation happening.
	 * @param parent. the parent to which we want to add a child.
	 * @param newTargetNode. the node we want to add.
	 * @param destinationIndex. the index to put the new child. */
	protected void addChildAt(TargetNode parent, TargetNode newTargetNode, int destinationIndex) {

		//save state
		ArrayList originalTargetNodeArray = null;
		// The parent's children are copied in both trees before the insert. The same
		// destinationIndex is used in both, so positions in the node tree and binding tree must
		// correspond.
		if (mMapperDoesUndo) {
			originalTargetNodeArray = parent.getChildArrayCopy();
		}
		Binding newBinding = newTargetNode.getBinding();
		Binding parentBinding = parent.getBinding();
		ArrayList originalBindingArray = null;
		if (mMapperDoesUndo) {
			originalBindingArray = parentBinding.getChildArrayCopy();
		}

		// add the windows in the tree
		parent.addChild(destinationIndex, newTargetNode);

		// add the binding in the tree
		parentBinding.addChildAt(destinationIndex, newBinding);

		//save state
		if (mMapperDoesUndo) {
			saveTargetChildrenState(parent, originalTargetNodeArray, parent.getChildArrayCopy());
			saveBindingChildrenState(parentBinding, originalBindingArray, parentBinding.getChildArrayCopy());
		}
	}


	/** Move this node up or down some number of positions in the binding and corresponding patterns, within the same parent.
	* @param offset. The number of places to move, up or down, depending on sign. */
	protected void moveUpDown(int offset) {
		TargetNode parent = mTargetNode.getParent();

		// window tree
		ArrayList originalTargetNodeArray = null;
		if (mMapperDoesUndo) {
			originalTargetNodeArray = parent.getChildArrayCopy();
		}

		// binding tree
		Binding binding = mTargetNode.getBinding();
		Binding parentBinding = parent.getBinding();
		ArrayList originalBindingArray = null;
		if (mMapperDoesUndo) {
			originalBindingArray = parentBinding.getChildArrayCopy();
		}


		int myIndex = mTargetNode.getIndexInParent();
		int newIndex = myIndex + offset;
		// An out-of-range target returns before any change and records nothing. For example, with
		// 3 children, index 2 and offset +1 gives 3, so the node does not move.
		if (newIndex < 0 || newIndex >= parent.getChildCount()) {
			return;
		}

		// make the windows tree reflect this change, and save state
		parent.removeChildAt(myIndex);
		// The insert is done after the removal, so index myIndex+offset lands on newIndex. For
		// example, [A,B,C] moving B by +1 gives [A,C], then [A,C,B].
		parent.addChild(myIndex + offset, mTargetNode);

		if (mMapperDoesUndo) {
			saveTargetChildrenState(parent, originalTargetNodeArray, parent.getChildArrayCopy());
		}

		// binding
		int bindingIndex = binding.getIndexInParent();
		parentBinding.removeChildAt(bindingIndex);
		parentBinding.addChildAt(bindingIndex + offset, binding);
		if (mMapperDoesUndo) {
			saveBindingChildrenState(parentBinding, originalBindingArray, parentBinding.getChildArrayCopy());
		}
	}

	/**
	 * Update formulas in nested structure of target nodes. The formula needs updating wrt target node's context
	 */
	protected void updateNestedFormula(TargetNode targetNode, ExprContext oldContext, ExprContext newContext, String formula) {
		String xpathExpr = targetNode.getXPathExpression();

		if( xpathExpr != null) {
			String newXPath = BindingUtils.updateFormula(oldContext, newContext, xpathExpr, formula);
			// The XPath is replaced only when the formula actually changed, so unchanged formulas
			// add no undo record.
			if(!newXPath.equals(xpathExpr)) {
				doReplaceXPath(targetNode, newXPath);
			}
		}
		Binding targetNodeBinding = targetNode.getBinding();
		// Children of ForEachBinding and ForEachGroupBinding nodes are not visited.
		if (!(targetNodeBinding instanceof ForEachBinding
				|| targetNodeBinding instanceof ForEachGroupBinding)){
			for (TargetNode child : (ArrayList<TargetNode>) (ArrayList) targetNode.getChildArray()) {
				updateNestedFormula(child, oldContext, newContext, formula);
			}
		}
	}

	protected void doSetXPathForMarker(TargetNode inTargetNode, String theexpression) {
		// Markers are replaced first, so the binding read below is the replacement, not the
		// marker.
		replaceMarkerAndAncestorBindings(inTargetNode);
		if (inTargetNode.isPing()) {
			// For ping nodes, the parent's first child gets the xmlns prefix check if it is still
			// a marker.
			TargetNode extractorNode = inTargetNode.getParent().getChild(0);
			if (extractorNode.isMarker()) {
				extractorNode.checkForXmlnsPrefix();
			}
		}
		Binding b = inTargetNode.getBinding();
		if (b instanceof VirtualDataComponentBinding) {
			setXPathInVdc(inTargetNode, (VirtualDataComponentBinding)b, theexpression);
		} else if (b instanceof TextBinding) {
			b.setFormula(theexpression);
		} else {
			// If the binding can take no formula, this operation is dropped from the history.
			clearFromOperationHistory();
		}
	}
	
	/**
	 * Removes this operation from the workbench operation history, when the mapper control
	 * arguments define an undo context.
	 */
	private void clearFromOperationHistory() {
		// Without an undo context the operation is not in the workbench history, so nothing is
		// done.
		if (mOpContext.getMapperControlArgs().mUndoContext == null) {
			return;
		}
		IOperationHistory history = PlatformUI.getWorkbench().getOperationSupport().getOperationHistory();
		// Replacing with an empty array removes the operation from the history.
		history.replaceOperation(this, new IUndoableOperation[0]);
	}
	
	protected void doReplaceXPath(TargetNode inTargetNode, String theexpression) {
		doReplaceXPath(inTargetNode, theexpression, false);
	}
	/**
	 * @param inTargetNode The target node.
	 * @param theexpression
	 * @param inPlace indicates whether the existing binding is changed in place instead of being replaced by a changed copy
	 * */
	protected void doReplaceXPath(TargetNode inTargetNode, String theexpression, boolean inPlace) {
		Binding oldBinding = inTargetNode.getBinding();
		if (oldBinding instanceof VirtualDataComponentBinding) {
			if (inPlace) {
				setXPathInVdc(inTargetNode, (VirtualDataComponentBinding)oldBinding, theexpression);
			}
			else {
				// The shallow clone receives the children and the formula and is then swapped in,
				// so undo can restore the untouched old binding.
				Binding newBinding = oldBinding.cloneShallow();
				if (oldBinding.hasChildren()) {
					adoptChildren(oldBinding, newBinding);
				}
				setXPathInVdc(inTargetNode, (VirtualDataComponentBinding)newBinding, theexpression);
				replaceBinding(inTargetNode, newBinding);
			}
		} else {
			Binding b = inTargetNode.getBinding();
			// For other bindings the formula changes in place, with the old formula recorded.
			saveXPathState(b, b.getFormula(), theexpression);
			b.setFormula(theexpression);
		}
	}


	protected void setXPathInVdc(TargetNode inTargetNode, VirtualDataComponentBinding newdi, String theexpression) {
		newdi.setHasInlineFormula(true);
		newdi.setInlineIsText(false);
		((Binding) newdi).setFormula(theexpression);
		// For a ping source the formula is set but the copy mode is left as it was.
		if (mSourceIsPing) {
			return;
		}
		// The copy mode comes from the node's computed type, the type the expression evaluates to
		// in the node's context, and the expected type.
		VirtualDataComponentCopyMode copyMode = VirtualDataComponentSupport.getCopyModeBasedOnMetaData(inTargetNode.getComputedType(),
				Parser.parse(theexpression).evalType(inTargetNode.getContext(), new EvalTypeInfo()),
				inTargetNode.getExpectedType());

		newdi.setCopyMode(copyMode);
	}


    protected void replaceTargetChildrenBasedOnBinding(TargetNode inTargetNode, boolean inRedoReports) {
        //save
        ArrayList assocOldTargetChildArrayCopy = null;
        if (mMapperDoesUndo) {
            assocOldTargetChildArrayCopy = inTargetNode.getChildArrayCopy();
        }

        //change
        inTargetNode.clearChildren();

        // When inRedoReports is true, model reports are redone after clearing and before the
        // children are rebuilt.
        if (inRedoReports) {
        	mModel.redoReports();
        }
        inTargetNode.buildChildrenBasedOnBinding();

        //save
        if (mMapperDoesUndo) {
            ArrayList assocNewTargetChildArrayCopy = inTargetNode.getChildArrayCopy();
            if (assocOldTargetChildArrayCopy.size() > 0 || assocNewTargetChildArrayCopy.size() > 0) {
                saveTargetChildrenState(inTargetNode, assocOldTargetChildArrayCopy, assocNewTargetChildArrayCopy);
            }
        }
    }
}
