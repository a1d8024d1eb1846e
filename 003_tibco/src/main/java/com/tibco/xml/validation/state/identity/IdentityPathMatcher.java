package com.tibco.xml.validation.state.identity;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.helpers.NoNamespace;

/**
 * Match child's against a path.
 */
class IdentityPathMatcher {

    /**
     * Create a path matcher.
     * 
     * Path matching has a number of interesting traits which typically handoff the match listener.
     * These are basically element matches (where the QNames have been matched in the specified order)
     * or attributes (latest QName only) or text.
     * 
     * @param path The path to match
     * @param listener The path match listener.
     */
    public IdentityPathMatcher(SmIdentityConstraint.Path path, IdentityMatchListener listener) {
        // Each term of the nextTerm chain is tracked on its own in parallel arrays indexed by
        // pathIx.
        this.listener = listener;
        int pathCount = 0;
        SmIdentityConstraint.Path p = path;
        while (p != null) {
            pathCount++;
            p = p.nextTerm();
        }

        relocatable = new boolean[pathCount];
        paths = new SmIdentityConstraint.Path[pathCount];
        stepCounts = new int[pathCount];

        // The first term goes to the highest index. The event loops run downward, so terms are
        // handled in chain order. Example: A, B, C is stored as [C, B, A].
        p = path;
        // Save all the paths in REVERSE SEQUENCE.
        for (int i = pathCount - 1; i >= 0; i--) {
            paths[i] = p;
            stepCounts[i] = p.size();
            relocatable[i] = p.isRelocatable();
            p = p.nextTerm();
        }

        depths = new int[pathCount];
        matchedSteps = new int[pathCount];
        textValues = new XmlTypedValue[pathCount];
    }

    /**
     * Dispatch an access start event.
     * 
     * @param qname The expanded element name
     * @param elem The element being started.
     */
    public void onStartElement(ExpandedName qname, SmElement elem) {
        for (int pathIx = depths.length - 1; pathIx >= 0; --pathIx) {
            // If past the relevant section of tree, move closer.
            int depth = depths[pathIx];
            // Inside a subtree this term cannot match, only nesting is counted so onEndElement can
            // unwind back to 0.
            if (depth > 0) {
                depths[pathIx] = depth + 1;
                continue;
            }
            // Test for move start position.
            if (isFullyMatched(pathIx)) {
                // A fully matched term ignores everything below its target, so the match ends
                // with the target.
                depths[pathIx] = 1;
                continue;
            }
            if (elem == null) {
                // We are currently on some simple content child (no elements allowed).
                if (!relocatable[pathIx] || matchedSteps[pathIx] != 0)
                    depths[pathIx] = 1;
                continue;
            }

            // We now have to match the current step
            int stepCount = matchedSteps[pathIx];
            if (matchesStep(paths[pathIx], stepCount, qname, false)) {
                ++stepCount;
                matchedSteps[pathIx] = stepCount;

                // This level matches, so check if we're there yet.
                if (isFullyMatched(pathIx)) {
                    // We've arrived at where we wanted to be.
                    // Is this something we can return stuff from now?
                    if (SmSupport.isTextOnlyContent(elem)) {
                        // Yes, so prepare to store characters.
                        textValues[pathIx] = EMPTY_VALUE;
                    }
                    listener.startElementMatch();
                }
            } else if (!relocatable[pathIx] || stepCount != 0) {
                // This level does not match.
                // The path is no longer relevant (The first step is OK).
                depths[pathIx] = 1;
            }
        }
    }

    public void onEndElement() {
        for (int pathIx = depths.length - 1; pathIx >= 0; --pathIx) {
            // If past the relevant section of tree, move closer.
            int depth = depths[pathIx];
            // Reaching 0 here means matching resumes at this level.
            if (depth > 0) {
                // Still have more to move before we've get to the current element. 
                depths[pathIx] = depth - 1;
                continue;
            }
            // At the element which has just ended.
            // If the last matched to the end, dispatch it.
            if (isFullyMatched(pathIx)) {
                // A text-only target with no text still holds EMPTY_VALUE and dispatches it as the
                // value.
                XmlTypedValue text = textValues[pathIx];
                if (text == null) {
                    // Dispatch complete match
                    listener.endElementMatch();
                } else {
                    // Dispatch value matched.
                    listener.endElementMatch(text);
                    textValues[pathIx] = null;
                }
            }

            // At the parent of the element just ended.
            depth = matchedSteps[pathIx];
            // Leaving a matched element steps back one level, so siblings are tested against the
            // same step.
            if (depth > 0) {
                // Unmatch if we'd gone too deep.
                matchedSteps[pathIx] = depth - 1;
            }
            // We are now in an expected state.
            // Start processing content at this depth.
        }
    }

    public void onAttribute(ExpandedName qname, XmlTypedValue value) {
        for (int pathIx = depths.length - 1; pathIx >= 0; --pathIx) {
            // If past the relevant section of tree, move closer.
            if (depths[pathIx] > 0)
                continue;
            // Is this the matching attribute, then launch the value?
            if (matchesStep(paths[pathIx], matchedSteps[pathIx], qname, true)) {
                listener.attributeMatched(value);
            }
        }
    }

    /**
     * Comparison is by identity with the marker, so only the first text block after the start is
     * stored and later blocks are ignored.
     */
    public void onText(XmlTypedValue value) {
        for (int pathIx = textValues.length - 1; pathIx >= 0; --pathIx) {
            // Only store the first character block after a start element.
            XmlTypedValue store = textValues[pathIx];
            if (EMPTY_VALUE == store) {
                textValues[pathIx] = value;
            }
        }
    }

    private boolean isFullyMatched(int pathIx) {
        // Equality is enough, and steps never exceed stepCounts because onStartElement skips a
        // fully matched term before matching again.
        return matchedSteps[pathIx] >= stepCounts[pathIx];
    }

    private boolean matchesStep(SmIdentityConstraint.Path path, int stepNo, ExpandedName qname, boolean attributeOnly) {
        // Are we attribute axis or childAxis?
        if ((path.isAttribute() && stepNo == path.size() - 1) != attributeOnly)
            return false;

        String target = path.getStepName(stepNo);
        String targetNS = NoNamespace.normalizeNamespaceURI(path.getStepNamespace(stepNo));
        // A "*" name matches any local name in the step's namespace, or in any namespace when that
        // is "*" as well.
        if (target == "*" && (targetNS == "*" || SmSupport.equalStrings(targetNS, qname.getNamespaceURI())))
            return true;
        ExpandedName name = ExpandedName.makeName(targetNS, target);
        if (name.equals(qname))
            return true;
        return false;
    }

    /**
     * Marks a text-only element that is still waiting for its first text value.
     */
    private static final XmlTypedValue EMPTY_VALUE = AtomSequence.EMPTY;

    private IdentityMatchListener listener;
    private SmIdentityConstraint.Path[] paths;

    // depths: the depth to skip when testing for a path match start
    // matchedSteps: the path step depth currently matched
    private int[] depths;
    private int[] matchedSteps;
    private int[] stepCounts;
    private boolean[] relocatable;
    private XmlTypedValue[] textValues;
}
