/*
 * Clears the mapping on the target node by turning it back into a marker while preserving tree
 * expansion. For a repeatable node the new marker carries the node's full occurrence range and
 * absorbs a trailing marker of the same run. Otherwise the node is reset to its expected-type
 * marker. After the operation, pings are rebuilt when the node still has children.
 */
package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.VocalRuntimeException;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.virt.MarkerBinding;
import com.tibco.xml.xmodel.xpath.type.RepeatsXType;
import com.tibco.xml.xmodel.xpath.type.XType;

import java.util.ArrayList;

public class RemoveMappingOperation extends PreserveExpansionBaseOperation {

	public RemoveMappingOperation(IOperationContext opContext) {
		super(opContext, UiMessages.UndoRemoveMapping_menu);
		// Ping nodes may lack an expected type; any other node without one is rejected at
		// construction.
		if (!mTargetNode.isPing()) {
			// must have expectedType for non pings.
			if (mTargetNode.getExpectedType() == null) {
				throw new VocalRuntimeException();
			}
		}
	}

	@Override
    public void doExecute() {
		super.doExecute();
		changeTargetNodeToMarker();
        mOpContext.refreshTargetTreeWithStateSave();
    }
	
	@Override
	protected void doPostOp() {
		if (mTargetNode.getChildCount() > 0) {
			mModel.initTargetPings();
		}
	}
		
    protected void changeTargetNodeToMarker() {
    	XType oldXType = mTargetNode.getExpectedType();
    	if (mTargetNode.isRepeatPossible2() && oldXType != null && oldXType.getTypeCode() != 11) {
    		// scan parent's children for last marker.
    		ArrayList list = mTargetNode.getParent().getChildArray();
    		int lastMarkerIndex = mTargetNode.getIndexOfLastSameTypeSequenceSibling();
    		TargetNode lastMarker = (TargetNode) list.get(lastMarkerIndex);
    		// For a run X, Y, marker, clearing Y's mapping drops the trailing marker and Y takes
    		// its place. A real node or index 0 at the end of the run keeps everything in place.
    		if (!((TargetNode) list.get(lastMarkerIndex)).isMarker() || lastMarkerIndex == 0) {
    			// just change current node  to marker.
    		} else {
    			// remove the trailing marker; the current node becomes the repeatable marker.
    			replaceInParent(lastMarker, null);
    			lastMarkerIndex--;
    			lastMarker = (TargetNode) list.get(lastMarkerIndex);
    		}
    		// The old type's occurrence is reused unchanged, so 0..unbounded stays 0..unbounded;
    		// the shallow clone only supplies the binding version.
    		XType repMarkerType = RepeatsXType.create(oldXType.getContext(), oldXType.getFirstChildComponent(), oldXType.getOccurrence());
    		Binding binding = mTargetNode.getBinding().cloneShallow();
    		MarkerBinding mTargetMarkerBinding = new MarkerBinding(repMarkerType, binding.getVersion());
    		replaceBinding(mTargetNode, mTargetMarkerBinding);
    		replaceTargetChildrenBasedOnBinding(mTargetNode, true);
    	} else {
    		resetToExpectedTypeMarker(mTargetNode);
    	}
    }
	
}
