package com.tibco.xml.validation.state.identity;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.helpers.NoNamespace;

/**
 * Matches a selection/field XPath, notifying its target listener when a path starts and ends
 * and when an attribute or value for it is found.
 */
class PathMatcher {
	/**
	 * Placed in a slot to mean "awaiting text". It is compared by reference, not by value.
	 */
	private final static XmlTypedValue EMPTY_VALUE = AtomSequence.EMPTY;
	
	/** Each alternative path term, stored from last to first. */
	private SmIdentityConstraint.Path[] paths;
	private int[] stepCounts;
	private boolean[] relocatable;

	/** 0 is matching, 1.. is missed. */
	private int[] depths;
	
	/** The number of steps matched so far for each path. */
	private int[] matchedSteps;
	private XmlTypedValue[] pendingValues;
	
	private FieldListener listener;

	/**
	 * Matches the given element name against each path.
	 */
	public void onElement(ExpandedName name, SmElement element) {
		for (int i = depths.length -1; i >= 0; i --) {
			if (depths[i] > 0) {
				++depths[i];
			} else {
				if (isStepSatisfied(i)) {
					// After a full match, a descendant is a miss for every path, so the match stays
					// open until its own element ends and onEnd is reported there.
					depths[i] = 1;
					continue;
				}
				// An element without a declaration advances no step.
				if (element != null) {
					int step = matchedSteps[i];
					if (matchesStep(paths[i], step, name, false)) {
						matchedSteps[i] = step + 1;
						if (isStepSatisfied(i)) {
							// Only text-only elements wait for their text. Other matches end
							// through onEnd.
							if (SmSupport.isTextOnlyContent(element)) {
								pendingValues[i] = EMPTY_VALUE;
							}
							listener.onStart();
						}
					} else if (!relocatable[i] || step != 0) {
						depths[i] = 1;
					}
				} else if (!relocatable[i] || matchedSteps[i] != 0) {
					depths[i] = 1;
				}
			}
		}
	}
	
	public void onElementEnd() {
		for (int i = depths.length -1; i >= 0; i --) {
			int depth = depths[i];
			if (depth > 0) {
				depths[i] = (depth - 1);
			} else {
				// The path matched at this element, so its end is reported. If no text arrived,
				// the value is the empty sequence.
				if (isStepSatisfied(i)) {
					XmlTypedValue value = pendingValues[i];
					if (value == null) {
						listener.onEnd();
					} else {
						listener.onEndValue(value);
						pendingValues[i] = null;
					}
				}
				int step = matchedSteps[i];
				if (step > 0) {
					matchedSteps[i] = (step - 1);
				}
			}
		}
	}
	
	/**
	 * Notifies the listener of the value of each attribute matching a path's current step.
	 * @param name
	 * @param value
	 */
	public void onAttribute(ExpandedName name, XmlTypedValue value) {
		for (int i = depths.length -1; i >= 0; i --) {
			if (depths[i] <= 0) {
				// An attribute is tested against the next unmatched step. Every matching attribute
				// is passed on to the listener.
				if (matchesStep(paths[i], matchedSteps[i], name, true)) {
					listener.onValue(value);
				}
			}
		}
	}

	/**
	 * Notify end of simple value on top of stack.
	 * @param value
	 */
	public void onValue(XmlTypedValue value) {
		for (int i = pendingValues.length -1; i >= 0; i --) {
			XmlTypedValue pending = pendingValues[i];
			// Only slots waiting for text are filled. A slot that already holds text is not
			// overwritten.
			if (EMPTY_VALUE == pending) {
				pendingValues[i] = value;
			}
		}
	}

	private boolean isStepSatisfied(int i) {
		return matchedSteps[i] >= stepCounts[i];
	}

	/**
	 * @param path
	 * @param step
	 * @param name
	 * @param attr
	 * @return whether the given step of the path matches name.
	 */
	private boolean matchesStep(SmIdentityConstraint.Path path, int step, ExpandedName name, boolean attr) {
		boolean attrStep = path.isAttribute() && step == path.size() - 1;
		if (attrStep != attr) {
			return false;
		}
		String s1 = path.getStepName(step);
		String s2 = NoNamespace.normalizeNamespaceURI(path.getStepNamespace(step));
		// The reference comparison requires the interned literal "*". A "*" name matches any local
		// name in the step's namespace, or in any namespace when that namespace is also "*".
		if (s1 == "*" && (s2 == "*" || SmSupport.equalStrings(s2, name.getNamespaceURI()))) {
			return true;
		} else if (ExpandedName.makeName(s2, s1).equals(name)) {
			return true;
		}
		return false;
	}

	/**
	 * @param path
	 * @param target
	 */
	public PathMatcher(SmIdentityConstraint.Path path, FieldListener target) {
		listener = target;
		
		int l = 0;
		// Counts the alternative terms chained through nextTerm. A null path gives empty arrays
		// that never match.
		for (SmIdentityConstraint.Path p = path; p != null; p = p.nextTerm()) {
			++l;
		}
		
		relocatable = new boolean[l];
		paths = new SmIdentityConstraint.Path[l];
		stepCounts = new int[l];
		{
			// filled backwards
			SmIdentityConstraint.Path p = path;
			for (int i = l -1; i >= 0; --i) {
				paths[i] = p;
				stepCounts[i] = p.size();
				relocatable[i] = p.isRelocatable();
				p = p.nextTerm();
			}
		}
		depths = new int[l];
		matchedSteps = new int[l];
		pendingValues = new XmlTypedValue[l];
	}
}
