/*
 * Duplicates the selected target node as a deep copy placed right after it. An unmaterialized
 * marker is first turned into real bindings. Before the copy goes in, the node that ends the run
 * of same-type sequence siblings is adjusted so the run still fits its occurrence range. For a
 * single-occurrence type that end marker is removed; otherwise a marker with shrunk bounds takes
 * its place or follows it.
 */
package com.tibco.xml.mapperui.ops;

import com.tibco.xml.mappermodel.primary.TargetNode;
import com.tibco.xml.mapperui.resources.UiMessages;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.virt.MarkerBinding;
import com.tibco.xml.xmodel.xpath.type.RepeatsXType;
import com.tibco.xml.xmodel.xpath.type.XOccurrence;
import com.tibco.xml.xmodel.xpath.type.XType;

public class DuplicateOperation
		extends BaseTreeChangeOperation
{

	public DuplicateOperation(IOperationContext opContext)
	{
		super(opContext, UiMessages.UndoDuplicate_menu);
	}

	@Override
	public void doExecute()
	{
		// Sequence and choice markers are cloned as they stand; other markers are materialized
		// first so the copy is a real binding.
		if (mTargetNode.isMarker() && !mTargetNode.isSequence() && !mTargetNode.isChoice()) {
			replaceMarkerAndAncestorBindings(mTargetNode);
		}
		// Runs before the copy is inserted, so the last-sibling index it looks up still describes
		// the run before duplication.
		updateMarkerNodeAtTheEnd();
		Binding binding = mTargetNode.getBinding().cloneDeep();
		addChildAt(mTargetNode.getParent(), binding, mTargetNode.getIndexInParent() + 1);
	}

	protected void updateMarkerNodeAtTheEnd()
	{
		TargetNode marker = mTargetNode.getParent().getChild(mTargetNode.getIndexOfLastSameTypeSequenceSibling());
		// Nothing is adjusted when the end node has no expected type, or for the target type code
		// tested here.
		if (marker.getExpectedType() != null && mTargetNode.getExpectedType().getTypeCode() != 11) {
			XType markerType = marker.getExpectedType();
			int oldMax = markerType.getOccurrence().getMaxOccurs();
			int oldMin = markerType.getOccurrence().getMinOccurs();
			// The 0..1 and 1..1 ranges allow no further copies, so a trailing marker is simply
			// dropped.
			if ((oldMin == 0 && oldMax == 1) || (oldMin == 1 && oldMax == 1)) {
				// optional node, don't need/want to repeat last marker.
				if (marker.isMarker()) {
					replaceInParent(marker, null);
				}
			} else {
				Binding binding = mTargetNode.getBinding().cloneShallow();
				TargetNode parent = mTargetNode.getParent();
				int insertionIndex = mTargetNode.getIndexOfLastSameTypeSequenceSibling();
				if (marker.isMarker()) {
					// Bounds shrink by one, with 0 and Integer.MAX_VALUE kept as they are; for
					// example 2..5 becomes 1..4 and 0..unbounded stays 0..unbounded.
					int newMin;
					if (oldMin == 0) {
						newMin = 0;
					} else if (oldMin == Integer.MAX_VALUE) {
						newMin = Integer.MAX_VALUE;
					} else {
						newMin = oldMin - 1;
					}
					int newMax = oldMax == Integer.MAX_VALUE ? Integer.MAX_VALUE : oldMax - 1;
					XType newMarkerType = RepeatsXType.create(markerType.getContext(),
							markerType.getFirstChildComponent(), XOccurrence.create(newMin, newMax));
					// The clone goes into the marker's slot, pushing the old marker one place on
					// before it is removed; the clone then becomes the new marker.
					addChildAt(parent, binding, insertionIndex);
					replaceInParent(marker, null);
					marker = parent.getChild(insertionIndex);
					replaceBinding(marker, new MarkerBinding(newMarkerType, binding.getVersion()));
					replaceTargetChildrenBasedOnBinding(marker, true);
				} else {
					// When the run ends in a real node, a new marker is appended after it with
					// bounds shrunk by two, 1 mapping to 0; for example 0..4 gives 0..2, while
					// 0..2 gives a max of 0 and no marker is added.
					int newMin;
					if (oldMin == 0) {
						newMin = 0;
					} else if (oldMin == Integer.MAX_VALUE) {
						newMin = Integer.MAX_VALUE;
					} else if (oldMin == 1) {
						newMin = 0;
					} else {
						newMin = oldMin - 2;
					}
					int newMax = oldMax == Integer.MAX_VALUE ? Integer.MAX_VALUE : (oldMax == 1 ? 0 : oldMax - 2);
					if (newMin < 0 || newMax <= 0) {
						return;
					}
					XType newMarkerType = RepeatsXType.create(markerType.getContext(),
							markerType.getFirstChildComponent(), XOccurrence.create(newMin, newMax));
					addChildAt(parent, binding, insertionIndex + 1);
					marker = parent.getChild(insertionIndex + 1);
					replaceBinding(marker, new MarkerBinding(newMarkerType, binding.getVersion()));
					replaceTargetChildrenBasedOnBinding(marker, true);
				}
			}
		}
	}
}
