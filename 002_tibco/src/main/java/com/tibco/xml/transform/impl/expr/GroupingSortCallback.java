package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xpath.helpers.XmlSortCallback;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprContext3;

import java.util.Map;

/**
 * Makes a group and its grouping key current while the sorter works on it. Only one earlier state
 * is saved, so each begin must be followed by its end before the next begin.
 */
class GroupingSortCallback implements XmlSortCallback {

	private final Map				groupingKeys;	// map of group to grouping key

	private final ExprContext3		context;

	private XmlSequence		previousGroup;	// saved state

	private XmlTypedValue	previousGroupingKey; // saved state

	public GroupingSortCallback(Map groupingKeys, ExprContext context) {
		this.groupingKeys = groupingKeys;
		// Only ExprContext3 can set the current group, so any other context is rejected.
		if (context instanceof ExprContext3) {
			this.context = (ExprContext3) context;
		} else {
			throw new IllegalArgumentException();
		}
	}

	public void begin(Object key, XmlItem xmlItem) {
		//
		// Save the current group and grouping key,
		// then make the given group current together
		// with its grouping key.
		//
		previousGroup = this.context.getCurrentGroup();
		previousGroupingKey = this.context.getCurrentGroupingKey();
		// The key must be an XmlSequence, and values in the map must be XmlAtomicValue, or the
		// cast throws.
		this.context.setCurrentGroup((XmlSequence) key);
		if (groupingKeys != null) {
			this.context.setCurrentGroupingKey((XmlAtomicValue) groupingKeys.get(key));
		} else {
			// With no key map, the grouping key is the empty sequence.
			this.context.setCurrentGroupingKey(AtomSequence.EMPTY);
		}
	}

	public void end() {
		//
		// Restore state of current group and
		// current grouping key.
		//
		this.context.setCurrentGroup(previousGroup);
		this.context.setCurrentGroupingKey(previousGroupingKey);
	}

}
