package com.tibco.xml.validation.state.contentmodel;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.impl.DefaultElement;
import com.tibco.xml.validation.exception.DuplicateElementInAllGroupException;
import com.tibco.xml.validation.exception.MissingElementsInAllGroupException;
import com.tibco.xml.validation.exception.UnexpectedElementException;
import com.tibco.xml.validation.exception.UnexpectedEndException;
import com.tibco.xml.validation.exception.ValidationException;

import java.util.ArrayList;

/**
 * Represents the current state of validation against a particle term (element,
 * wildcard or model group). Additionally, a reference to a parent state can be
 * included. This creates an ordered linked list of one or more of these states
 * against which the validation of element calls can be matched. The parent state
 * reference provides for 'pushing' of multiple state objects upon the existent
 * state. Element and wildcards provide the base terms against which validation
 * can be done.
 * 
 * 
 */
public final class ContentModelState implements Cloneable {
    /**
     * Single reusable child state. It is created on the first push and reset on every later push,
     * so pushing a new child overwrites the one handed out before.
     */
    private ContentModelState child;
    
    /**
     * The state to fall back to when this one returns null; matchInterleave walks this chain
     * upward.
     */
    public final ContentModelState parent;

    /**
     * There is no more element or wildcard validation to perform against this
     * term. Content elements could still be allowed, if for example, the
     * current term is a model group that is over its maxOccurs but still has
     * enough matches to satify the minOccurs.
     */
    public static final ContentModelState rejectState = new ContentModelState(
            null);
    public ContentModelNode node;
    /**
     * Times this term has matched. For a sequence it counts completed passes over its children.
     * All groups never raise it.
     */
    private int matchCount;
    /**
     * Sequence only: index of the next child to try. Zero means a pass has not started, and that
     * decides whether a missing required child is an error.
     */
    private int childIndex;
    /**
     * Zero until an all-group member is first seen, then the member count. A non-zero value marks
     * allMatched as initialised for this node.
     */
    private int allSeenCount;
    /**
     * Starts as the shared empty array and only ever grows; copy gives each copy its own array.
     */
    private boolean[] allMatched = EMPTY_FLAGS;
    private static final boolean[] EMPTY_FLAGS = new boolean[0];
    private ContentModelState[] interleaveStates;
    
    /**
     * Marks an interleave branch whose match threw; such a branch is never tried again.
     */
    private static ContentModelState failedState = new ContentModelState(null);
    public SmParticleTerm term;
    public boolean wildcard;
    /**
     * While true, falling short of minOccurs returns rejectState instead of throwing, so the
     * parent sequence decides whether it is an error.
     */
    public boolean probing;

    public ContentModelState(ContentModelState parent) {
        this.parent = parent;
    }

    /**
     * The node comes from ContentModelBuilder, which caches it on elements and model groups.
     */
    public void resetToTerm(SmParticleTerm term) {
        resetToNode(ContentModelBuilder.buildForTerm(term));
    }

    /**
     * Clears all per-match counters. allMatched is kept for reuse, and allSeenCount of zero marks
     * its contents as stale.
     */
    public void resetToNode(ContentModelNode node) {
        this.node = node;
        matchCount = 0;
        childIndex = 0;
        interleaveStates = null;
        allSeenCount = 0;
        // term is exposed only for element nodes; wildcard is set for wildcard and interleave
        // nodes.
        term = (node.kind == ContentModelNode.KIND_ELEMENT) ? node.term : null;
        wildcard = (node.kind == ContentModelNode.KIND_WILDCARD || node.kind == ContentModelNode.KIND_INTERLEAVE);
        probing = false;
    }

    public ContentModelState copy() {
        try {
            // Shallow clone: parent, child, node and interleaveStates stay shared with the
            // original. Only the all-group flags are duplicated, so matches on the copy cannot set
            // flags in the original.
            ContentModelState copy = (ContentModelState) super.clone();
            copy.allMatched = allMatched.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            // Unreachable, since this class implements Cloneable.
            throw new RuntimeException();
        }
    }

    /**
     * Match the next element of the incoming stream against this state.
     * 
     * @param element
     *            The xs element representing the next element in the incoming
     *            stream, or null at the end of the content.
     * @return ContentModelState - the next state
     * 
     * @throws com.tibco.xml.validation.exception.ValidationException -
     *             validation exception
     */
    public ContentModelState matchElement(DefaultElement element)
            throws ValidationException {

        ContentModelNode node = this.node;
        // A term already at maxOccurs cannot take more; null tells the caller to move on to the
        // parent state.
        if (this.matchCount >= node.maxOccurs) {
            return null;
        }

        switch (node.kind) {
        case ContentModelNode.KIND_ELEMENT: {
            if (element == null) {
                break; /* Get out and check minOccurs */
            }
            DefaultElement modelElem = (DefaultElement) node.term;
            // Identity is checked first. Otherwise names are compared along the substitution-group
            // chain, so a member of a group headed by the model element also matches.
            if (element == modelElem) {
                ++this.matchCount;
                return this;
            }
            DefaultElement subst = element;
            do {
                if (subst.getExpandedName().equals(modelElem.getExpandedName())) {
                    ++this.matchCount;
                    return this;
                }
                subst = (DefaultElement) subst.getSubstitutionGroup();
            } while (subst != null);
            break;
        }

        case ContentModelNode.KIND_SEQUENCE: {
            ContentModelState childState = matchSequence(element);
            if (childState != null) {
                return childState;
            }
            break;
        }

        case ContentModelNode.KIND_CHOICE: {
            if (element == null) {
                break; /* Get out and check minOccurs */
            }
            /* Find a child that matches, if any. */
            for (DefaultElement subst = element; subst != null; subst = (DefaultElement) subst
                    .getSubstitutionGroup()) {

                // The element's own name is tried first, then each substitution-group head in
                // turn.
                ContentModelNode childNode = (ContentModelNode) node.elementsByName
                        .get(subst.getExpandedName());
                if (childNode != null) {
                    // The choice counts one occurrence as soon as a branch is chosen; the branch's
                    // child state then consumes the element.
                    this.matchCount += 1;
                    return childState(childNode).matchElement(element);
                }
            }
            // Named alternatives take precedence. Otherwise the first wildcard in array order
            // whose namespace matches wins.
            SmWildcard[] wildcards = node.wildcards;
            if (wildcards != null) {
                for (int n = 0; n < wildcards.length; n++) {
                    if (SmSupport.matches(wildcards[n], element.getNamespace())) {
                        this.matchCount += 1;
                        return childState(node.wildcardChildren[n])
                                .matchElement(element);
                    }
                }
            }
            break;
        }

        case ContentModelNode.KIND_ALL: {
            if (element == null) {
                /* Check for unmatched elements */
                ContentModelNode.RequiredElement[] rects = node.requiredElements;
                ArrayList missingRequiredElements = null;
                for (int i = 0, len = rects.length; i < len; i++) {
                    int index = rects[i].index;
                    // With allSeenCount zero no member was seen, so every required member is
                    // reported even if stale flags remain from an earlier use.
                    if (allSeenCount == 0 || allMatched.length <= index
                            || !allMatched[index]) {
                        if (missingRequiredElements == null) {
                            missingRequiredElements = new ArrayList();
                        }
                        missingRequiredElements.add(rects[i].name);
                    }
                }
                if (missingRequiredElements != null) {
                    // Every missing required member is reported at once, not just the first.
                    throw new MissingElementsInAllGroupException(
                            new ArrayList(missingRequiredElements));
                }
                return null;
            }

            /* Find the appropriate member. */
            ExpandedName elemName = element.getExpandedName();
            // Members are found by name, falling back to substitution-group heads as for choices.
            Integer childIndex = (Integer) node.indexByName.get(elemName);
            if (childIndex == null) {
                DefaultElement subst = element;
                do {
                    subst = (DefaultElement) subst.getSubstitutionGroup();
                    if (subst != null) {
                        childIndex = (Integer) node.indexByName.get(subst
                                .getExpandedName());
                    }
                } while (childIndex == null && subst != null);
            }
            if (childIndex == null) {
                // Not a member, so it falls to the minOccurs check below. matchCount stays zero
                // for all groups, so with minOccurs above zero this is an error unless probing.
                break; /* See if it can be ignored. */
            }
            int idx = childIndex.intValue();

            /* Check if it has already been matched. */
            if (allSeenCount == 0) {
                /* First time for this state - initialise the matched flags. */
                int numElements = node.indexByName.size();
                // Flags are (re)initialised on the first member seen after a reset, not when the
                // state is reset.
                if (numElements > allMatched.length) {
                    /*
                     * Have to reallocate, since the clone needs them to be the
                     * same size as the original.
                     */
                    allMatched = new boolean[numElements];
                }
                for (int i = numElements - 1; i >= 0; i--) {
                    allMatched[i] = false;
                }
                allSeenCount = numElements;
            }
            // Each member may appear at most once per occurrence of the group.
            if (allMatched[idx]) {
                throw new DuplicateElementInAllGroupException(elemName);
            }
            allMatched[idx] = true;

            /* The element is a valid member. */
            return this;
        }

        // Wildcards match by the element's namespace only.
        case ContentModelNode.KIND_WILDCARD:
            /* Return on match. */
            if (element != null
                    && SmSupport.matches((SmWildcard) node.term, element
                            .getNamespace())) {
                ++this.matchCount;
                return this;
            }
            break;

        case ContentModelNode.KIND_INTERLEAVE:
            /* Special handling for interleave content models */
            return matchInterleave(element);

        default:
            throw new RuntimeException();
        }

        // Shared tail for a term that did not match. Below minOccurs it is an error, or
        // rejectState when probing; otherwise null hands the element to the parent.
        if (this.matchCount < node.minOccurs) {
            if (probing) {
                return rejectState;
            }
            reportError(element);
        }
        return null;
    }

    /**
     * Handle the sequence nodes of the content model graph. A child state that
     * is probing returns rejectState when it cannot match, so that this
     * sequence can decide whether to fail or to give up without error.
     * 
     * @param element
     *            The xs element representing the next element in the incoming
     *            stream.
     * @return ContentModelState - the next state.
     * 
     * @throws com.tibco.xml.validation.exception.ValidationException -
     *             validation exception
     */
    private ContentModelState matchSequence(DefaultElement element)
            throws ValidationException {
        // Allows at most one restart of the children per call, so an element no child accepts
        // cannot loop forever.
        boolean wrapped = false;
        ContentModelNode node = this.node;
        // Cleared so term is non-null only when an element child of this sequence matched
        // directly.
        term = null;
        int numChildren = node.children.length;

        /*
         * The loop is done repeatedly, against the children states of the
         * sequence node.
         */
        while (element != null || this.childIndex != 0
                || this.matchCount < node.minOccurs) {

            /* Scan state children for a possible state */
            for (int i = this.childIndex; i < numChildren; ++i) {
                ContentModelNode child = node.children[i];

                /* Skip to next child node if this one matches to nil */
                if (element == null && child.minOccurs == 0) {
                    continue;
                }

                /* If a local element reference, then just compare the term */
                if (child.kind == ContentModelNode.KIND_ELEMENT) {
                    boolean elementFound = false;
                    DefaultElement modelElem = (DefaultElement) child.term;

                    if (element != modelElem) {
                        for (DefaultElement subst = element; subst != null; subst = (DefaultElement) subst
                                .getSubstitutionGroup()) {
                            if (subst.getExpandedName().equals(
                                    modelElem.getExpandedName())) {
                                elementFound = true;
                                break;
                            }
                        }
                    } else {
                        elementFound = true;
                    }
                    if (!elementFound) {
                        /* Element doesn't match this term */
                        if (child.minOccurs > 0) {
                            // At the start of a pass with enough passes, the element is left to
                            // the parent rather than skipping this required term.
                            if (this.childIndex == 0 && this.matchCount >= node.minOccurs) {
                                return null;
                            }
                            if (probing) {
                                return rejectState;
                            }
                            reportError(element);
                        }
                        continue;
                    }
                    this.term = child.term;

                    /* See if we can skip on to the next one */
                    this.childIndex = i + 1;
                    if (child.maxOccurs == 1) {
                        return this;
                    }
                    ContentModelState childState = childState(child);
                    ++childState.matchCount;
                    return childState;
                }

                /* If it's a component of another state, then push it on */
                ContentModelState childState = childState(child);

                /*
                 * Probe if we might want to move on to the next particle if
                 * occuranceCount is zero.
                 */
                if (this.childIndex == 0) {
                    childState.probing = true;
                }

                ContentModelState s = childState.matchElement(element);
                childState.probing = false;
                // The child could not match while required content is outstanding. Finish if this
                // sequence has enough passes, pass rejectState up when probing, otherwise report.
                if (s == rejectState) {
                    if (this.matchCount >= node.minOccurs) {
                        return null; /* Even though a match failed */
                    }
                    if (probing) {
                    	/*Content Model State is probing*/
                        return rejectState;
                    }
                    reportError(element);
                }
                // Null means the child finished without taking the element, so the next child is
                // tried.
                if (s != null) {
                    this.childIndex = i + 1;
                    return s;
                }
            }

            /*
             * Reset for another pass through the group, if the max times hasn't
             * been done. The loop above will either find a match in one of the
             * branches, or will reach the end.
             */
            ++this.matchCount;
            // A full scan counts as one pass. Stop at maxOccurs or after the single restart
            // wrapped allows; otherwise begin again at child zero.
            if (this.matchCount >= node.maxOccurs || wrapped) {
            	return null;
            }
            wrapped = true;
            this.childIndex = 0;
        }

        /* Finished. no match */
        return null;
    }



	/**
     * Find the list of element names currently expected. This may not include
     * substitutions.
     * 
     * @return A list of ExpandedName.
     * 
     */
    public ArrayList getExpectedNames() {
        ArrayList list = new ArrayList();
        ContentModelNode node = this.node;
        // Interleave states report no names.
        switch (node.kind) {
        case ContentModelNode.KIND_INTERLEAVE:
            break;

        case ContentModelNode.KIND_ELEMENT:
            if (matchCount < node.maxOccurs) {
                list.add(node.term.getExpandedName());
            }
            break;

        case ContentModelNode.KIND_SEQUENCE: {
            ContentModelNode[] children = node.children;
            // Names run from the next child up to and including the first required one, since
            // nothing after it can come yet.
            for (int i = this.childIndex; i < children.length; ++i) {
                ContentModelNode child = children[i];
                if (child == null) {
                    break;
                }
                list.add(child.term.getExpandedName());
                if (child.minOccurs > 0) {
                    break;
                }
            }
            break;
        }

        case ContentModelNode.KIND_CHOICE:
            list.addAll(node.elementsByName.keySet());
            break;

        case ContentModelNode.KIND_ALL: {
            ContentModelNode.RequiredElement[] required = node.requiredElements;
            // Before any member is seen every required member is expected; afterwards only the
            // unmatched ones.
            boolean reportAll = (allSeenCount == 0);
            for (int i = 0, len = required.length; i < len; i++) {
                int index = required[i].index;
                if (reportAll || !allMatched[index]) {
                    list.add(required[i].name);
                }
            }
            break;
        }
        }

        return list;
    }

	/**
	 * Throws the error for an unexpected element, or for an unexpected end
	 * when the element is null.
	 * 
	 * @param element
	 *            - model element.
	 * 
	 * @throws ValidationException
	 */

	private void reportError(SmElement element) throws ValidationException {
		// A null element means the content ended early. Both exceptions carry the names this state
		// still expects.
		if (element == null) {
			throw new UnexpectedEndException(getExpectedNames());
		} else {
			throw new UnexpectedElementException(element
					.getExpandedName(), getExpectedNames());
		}
	}

    /**
     * Special interleave matching logic.
     * 
     * @param element
     *            the element to match.
     * 
     * @return the matching ContentState or <code>null</code>.
     * 
     * @throws ValidationException
     */
    private ContentModelState matchInterleave(DefaultElement element)
            throws ValidationException {
        ContentModelNode node = this.node;
        // Branch states are created on first use, one per interleave child, with no parent and
        // default counters.
        if (interleaveStates == null) {
            /* Create pointers to each of the interleave children */
            interleaveStates = new ContentModelState[node.interleaveChildren.length];
            for (int i = 0; i < interleaveStates.length; i++) {
                interleaveStates[i] = new ContentModelState(null);
                interleaveStates[i].node = node.interleaveChildren[i];
            }
        }
        boolean someBad = false;
        boolean someGood = false;
        for (int i = 0; i < interleaveStates.length; i++) {
            ContentModelState s = interleaveStates[i];
            // Null (finished) and failed branches are not tried again. A live branch tries the
            // element, climbing to parent states while each returns null.
            if (s != null && s != failedState) {
                try {
                    while (s != null) {
                        ContentModelState s2 = s.matchElement(element);
                        if (s2 != null) {
                            s = s2;
                            break;
                        }
                        s = s.parent;
                    }
                } catch (ValidationException e) {
                    // A branch that throws is dropped for the rest of this group instead of
                    // failing it.
                    s = failedState;
                }
                interleaveStates[i] = s;
            }
            if (s == null) {
                someBad = true;
            } else if (s != failedState) {
                someGood = true;
            }
        }
        // Any live branch keeps the group open. Otherwise a finished branch ends it quietly, and
        // only when every branch failed is an error thrown.
        if (someGood) {
            /* Something hasn't finished - this is fine */
            return this;
        }
        if (someBad) {
            /* Nothing can match now; there was an end, and we got a name */
            return null;
        }
        if (element == null) {
            throw new UnexpectedEndException(getExpectedNames());
        }
        throw new UnexpectedElementException(element
                .getExpandedName(), getExpectedNames());
    }

    /**
     * Get the <code>processContents</code> value of the next wildcard.
     * <p>
     * If this is an interleave group, then it returns 1 if any pending
     * wildcard has processContents 1. Else, it returns 0 if any pending
     * wildcard has processContents 0. Else, it returns 2.
     * </p>
     * <p>
     * Otherwise returns the processContents value of the wildcard, or
     * <code>-1</code> if the current state is neither a wildcard or an
     * interleave.
     * </p>
     * 
     * @return one of the SmWildcard processContents values, or <code>-1</code>
     * 
     */
    public int getProcessContents() {
        int processContents = -1;
        int kind = this.node.kind;

        /* Simple (non-interleave) case */
        if (kind == ContentModelNode.KIND_WILDCARD) {
            processContents = ((SmWildcard) this.node.term).getProcessContents();
        } else if (kind == ContentModelNode.KIND_INTERLEAVE) {
            processContents = getInterleaveProcessContents();
        }

        return processContents;
    }

	
	/**
	 * Get the <code>processContents</code> value of the pending wildcards of
	 * an interleave group.
	 * 
	 * @return - process-contents value, or -1 if no wildcard is pending.
	 */

	private int getInterleaveProcessContents() {
        // Strict (1) wins over skip (0), which wins over the rest; for example, pending wildcards
        // with 0 and 2 give 0. Only branches currently at a wildcard node count.
        boolean someStrict = false;
        boolean someSkip = false;
        boolean foundWildcard = false;
        for (int i = 0; i < interleaveStates.length; i++) {
            ContentModelState s = interleaveStates[i];
            /*
             * Only examine currently open interleaved children.
             */
            if (s != null && s != failedState
                    && s.node.kind == ContentModelNode.KIND_WILDCARD) {
                foundWildcard = true;
                int pc = ((SmWildcard) s.node.term).getProcessContents();
                if (pc == 1) {
                    someStrict = true;
                    // No other value can outrank strict, so scanning stops.
                    break;
                } else if (pc == 0) {
                    someSkip = true;
                }
            }
        }
        if (!foundWildcard) {
            return -1;
        }
        return (someStrict) ? 1 : ((someSkip) ? 0 : 2);
    }

    /**
     * Reuses this state's single child, reset to the new node; the child's parent is always this
     * state.
     */
    private ContentModelState childState(ContentModelNode childNode) {
        if (child == null) {
            child = new ContentModelState(this);
        }
        child.resetToNode(childNode);
        return child;
    }
}
