package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.virt.MarkerBinding;
import com.tibco.xml.xmodel.xpath.type.RepeatsXType;
import com.tibco.xml.xmodel.xpath.type.XOccurrence;
import com.tibco.xml.xmodel.xpath.type.XType;

/**
 * delete operation.*/
public class DeleteTargetOperation extends PreserveExpansionBaseOperation {

    public DeleteTargetOperation(IOperationContext oc){
        super(oc, UiMessages.UndoDeleteSelection_menu);
    }

    /** delete my targetnode.*/
    @Override
    public void doExecute() {
    	super.doExecute();
    	
        if(mTargetNode.canDelete()){
            //If is a RBE for RepeatsXType, we will need to update the last marker to be able to repeat too.
            if (mTargetNode.isRepeatPossible2()) {
                // This runs before the removal, while mTargetNode is still in its parent, so the
                // sibling indices are still valid.
                updateMarkerNodeAtTheEnd();
            }
            replaceInParent(mTargetNode, null);
        }else{
            resetToExpectedTypeMarker(mTargetNode);
        }
    }

    /** If the RBE we delete is a part of sequence of RBE's,
     * we need to find the last RBE of that sequence;
     * from the type information there a new marker is added at the end of the sequence */
    protected void updateMarkerNodeAtTheEnd(){
        TargetNode lastMarker = mTargetNode.getParent().getChild(mTargetNode
                .getIndexOfLastSameTypeSequenceSibling());
        // Without an expected type on the last sibling there is no marker to update.
        if (lastMarker.getExpectedType() == null) {
            return;//nothing to do--the marker is not set;
        }

        TargetNode parent = mTargetNode.getParent();
        int lastPositionIndex = mTargetNode
                .getIndexOfLastSameTypeSequenceSibling();

        int firstPositionIndex = mTargetNode
                .getIndexOfFirstSameTypeSequenceSibling();

        // For a one-member sequence this is that member; otherwise it is the one before the last.
        // For example, first 2 and last 5 gives child 4.
        TargetNode markerNode =
            (lastPositionIndex
                        == firstPositionIndex) ? parent
                .getChild(firstPositionIndex)
                : parent.getChild(lastPositionIndex - 1);

        XType markerType = markerNode.getExpectedType();
        
        // markers of type code 11 are left unchanged
        if (markerType.getTypeCode() == 11) {
        	return;
        }
        
        int maxOccursFromRepeats = markerType.getOccurrence().getMaxOccurs();
        int minOccursFromRepeats = markerType.getOccurrence().getMinOccurs();

        Binding clonedBinding = markerNode.getBinding().cloneShallow();
        
        // When the last sibling is a marker other than the deleted node, a new repeating marker is
        // inserted at its index. That shifts the old marker one place down, and it is then
        // removed.
        if(lastMarker.isMarker()) {
            if(!lastMarker.equals(mTargetNode)) {
                markerType = RepeatsXType.create(
                        markerType.getContext(),
                        markerType.getFirstChildComponent(),
                        XOccurrence.create(minOccursFromRepeats, maxOccursFromRepeats));
                // The clone is inserted first and then replaced by a marker, so both steps are
                // recorded for undo.
                addChildAt(parent,clonedBinding,lastPositionIndex);
                TargetNode newChild = parent.getChild(lastPositionIndex);
                //we are setting explicitly the expected type on the newly added node to a different type
                //then the one associated with the clonedBinding
                replaceBinding(newChild,new MarkerBinding(markerType,clonedBinding.getVersion()));

                replaceTargetChildrenBasedOnBinding(newChild, true);
                replaceInParent(lastMarker, null);
             }
        } else {
            // When the last sibling holds a value, a new marker is added after it. Its occurrence
            // is copied from that sibling's expected type.
            XType lastValidChildType = lastMarker.getExpectedType();
            int maxOccursFromLastValidChild = lastValidChildType.getOccurrence().getMaxOccurs();
            int minOccursFromLastValidChild = lastValidChildType.getOccurrence().getMinOccurs();
            markerType = RepeatsXType.create(
                    lastValidChildType.getContext(),
                    lastValidChildType.getFirstChildComponent(),
                    XOccurrence.create(minOccursFromLastValidChild, maxOccursFromLastValidChild));
            addChildAt(parent,clonedBinding, lastPositionIndex + 1);
            TargetNode newChild = parent.getChild(lastPositionIndex + 1);

            replaceBinding(newChild, new MarkerBinding(markerType, clonedBinding.getVersion()));
            replaceTargetChildrenBasedOnBinding(newChild, true);

        }
    }
}
