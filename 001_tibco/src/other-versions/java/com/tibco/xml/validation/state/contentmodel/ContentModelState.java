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
import com.tibco.xml.validation.exception.ValidationExceptionBase;

import java.util.ArrayList;

/** Used for walking through an element's contentModelNode. */
public final class ContentModelState {
	/**
	 * Shared zero-length array, so states that never enter an all group allocate nothing; it is
	 * replaced on first use.
	 */
	private static final boolean[] EMPTY_SEEN = new boolean[0];

	/** A child state that will not accept any input. */
	private static ContentModelState FAILED_STATE = new ContentModelState(null);

	/** Parent state for handling nested contentModelNodes.  <code>null</code> if this
	 * is the top-level contentModelNode. */
	public final ContentModelState parent;
	/** Cache of the child state.  If not null, should be reused by transition()
	 * calls. */
	private ContentModelState nested;
	/** The expectation being validated */
	public ContentModelNode node;
	/** Number of times the current node has been validated. */
	private int position;
	/** Used by TYPE_SEQUENCE to track the next term to match. */
	private int groupIndex;
	/**
	 * Number of valid entries in seen; 0 means the current all group has not started and seen
	 * holds stale data.
	 */
	private int allSize;
	/** Used by TYPE_ALL to record which of the entries have
	 * been seen. */
	private boolean[] seen = EMPTY_SEEN;
	/** Used by TYPE_UNION to record the children state. */
	private ContentModelState[] children;
	/** If non-null, the term that was matched. */
	public SmParticleTerm matchedTerm;
	/** True if the node is a TYPE_WILDCARD or TYPE_UNION. */
	public boolean wildcard;

	public void init(SmParticleTerm root) {
		reset(ContentModelFactory.forTerm(root));
	}

	/**
	 * Clears progress but keeps seen and nested so their storage is reused; allSize = 0 marks seen
	 * as stale.
	 */
	public void reset(ContentModelNode newNode) {
		node = newNode;
		position = 0;
		groupIndex = 0;
		children = null;
		allSize = 0;
		matchedTerm = newNode.type == ContentModelNode.TYPE_ELEMENT ? newNode.term : null;
		wildcard = newNode.type == ContentModelNode.TYPE_WILDCARD || newNode.type == ContentModelNode.TYPE_UNION;
	}

	/**
	 * Feeds one child element, or null for end of content. Returns the state that consumed it
	 * (this or a nested child), or null when this node is finished and the caller should try its
	 * parent. Throws when required occurrences are unmet.
	 */
	public ContentModelState transition(DefaultElement elem)
		throws ValidationExceptionBase
	{
		ContentModelNode check = node;
		// Once maxOccurs occurrences are used, this node accepts nothing more.
		if (position >= check.maxOccurs) {
			return null;
		} else {
			switch (check.type) {
			case ContentModelNode.TYPE_ELEMENT:
				if (elem != null) {
					DefaultElement checkElem = (DefaultElement) check.term;
					if (elem == checkElem) {
						position++;
						return this;
					} else {
						// Walks the substitution group chain, so a substitute matches its head by
						// name.
						for (DefaultElement cur = elem; cur != null; cur = (DefaultElement) cur.getSubstitutionGroup()) {
							if (cur.getExpandedName().equals(checkElem.getExpandedName())) {
								position++;
								return this;
							}
						}
					}
				}
				break;

			case ContentModelNode.TYPE_SEQUENCE: {
				ContentModelState ret = matchSequence(elem);
				if (ret != null) {
					return ret;
				}
			} break;

			case ContentModelNode.TYPE_CHOICE:
				if (elem != null) {
					for (DefaultElement cur = elem; cur != null; cur = (DefaultElement) cur.getSubstitutionGroup()) {
						ContentModelNode child = (ContentModelNode) check.elementMap.get(cur.getExpandedName());
						if (child != null) {
							position++;
							ContentModelState state = stateFor(child);
							// stateFor reuses one child object, so any child state returned
							// earlier is overwritten here.
							return state.transition(elem);
						}
					}
					// Wildcards are tried only after named branches, so a named element wins over
					// an overlapping wildcard.
					SmWildcard[] wcs = check.wildcards;
					if (wcs != null) {
						for (int i = 0; i < wcs.length; i++) {
							if (SmSupport.matches(wcs[i],elem.getNamespace())) {
								position++;
								return stateFor(check.wildcardNodes[i]).transition(elem);
							}
						}
					}
				}
				break;

			case ContentModelNode.TYPE_ALL:
				// At end of content every required member not yet seen is reported in one
				// exception.
				if (elem == null) {
					ArrayList bad = null;
					ContentModelNode.RequiredEntry [] entries = check.requiredEntries;
					for (int i = 0, len = entries.length; i < len; i++) {
						// Before the first element nothing has been seen.
						if (allSize == 0 || !seen[entries[i].index]) {
							if (bad == null) {
								bad = new ArrayList();
							}
							bad.add(entries[i].name);
						}
					}
					if (bad != null) {
						throw new MissingElementsInAllGroupException(new ArrayList(bad));
					}
					return null;
				} else {
					ExpandedName en = elem.getExpandedName();
					Integer indexObj = (Integer) check.indexMap.get(en);
					if (indexObj != null) {
						int index = indexObj.intValue();
						// seen is reset on the first member of each all group. The array only
						// grows, so its length may exceed allSize.
						if (allSize == 0) {
							// We haven't started yet -- init.
							int len = check.indexMap.size();
							if (len > seen.length) {
								// Grow, no need to re-clear right now.
								seen = new boolean[len];
							}
							for (int i = len - 1; i >= 0; i--) {
								seen[i] = false;
							}
							allSize = len;
						}
						// Each member of an all group may occur at most once.
						if (seen[index]) {
							throw new DuplicateElementInAllGroupException(en);
						} else {
							seen[index] = true;
							return this;
						}
					}
				}
				break;

			case ContentModelNode.TYPE_WILDCARD:
				if (elem != null && SmSupport.matches((SmWildcard) check.term, elem.getNamespace())) {
					position++;
					return this;
				}
			    break;

			case ContentModelNode.TYPE_UNION:
				return matchUnion(elem);

			default:
			    throw new RuntimeException();
			}

			// Nothing matched; this is an error only while minOccurs is unmet, otherwise null
			// hands the element to the parent.
			if (position < check.minOccurs) {
				throwUnexpected((SmElement) elem);
			}
		}

		return null;
	}

	/** Handle TYPE_SEQUENCE for transition. */
	private ContentModelState matchSequence(DefaultElement elem)
		throws ValidationExceptionBase
	{
		ContentModelNode check = node;
		matchedTerm = null;
		boolean repeated = false;
		int len = check.sequenceNodes.length;
		// scan through and see if any of the terms in the sequence
		// match, or if the current element clears all the required slots
		while (elem != null ||
				 this.groupIndex != 0 ||
				 position < check.minOccurs) {
			// Resumes after the last matched slot. With elem == null the scan only visits required
			// slots to check them.
			for (int j = groupIndex; j < len; j++) {
				ContentModelNode val = check.sequenceNodes[j];
				// At the end of the children, only the required terms
				// are checked.
				if (elem == null && val.minOccurs == 0) {
					continue;
				}
				if (val.type == ContentModelNode.TYPE_ELEMENT) {
					boolean match = false;
					DefaultElement checkElem = (DefaultElement) val.term;
					if (elem == checkElem) {
						match = true;
					} else {
						for (DefaultElement cur = elem; cur != null; cur = (DefaultElement) cur.getSubstitutionGroup()) {
							if (cur.getExpandedName().equals(checkElem.getExpandedName()))
							{
								match = true;
								break;
							}
						}
					}
					if (match) {
						matchedTerm = val.term;
						this.groupIndex = j+1;
						// A single-occurrence slot is consumed here; a repeatable slot gets a
						// child state that already counts this occurrence.
						if (val.maxOccurs == 1) {
							return this;
						} else {
							ContentModelState ret = stateFor(val);
							ret.position++;
							return ret;
						}
					} else {
						// Optional slots may be skipped; once the sequence's minimum is met, an
						// unmatched required slot at the start of a pass leaves the element to the
						// parent.
						if (val.minOccurs <= 0) {
							continue;
						} else if (this.groupIndex == 0 && position >= check.minOccurs) {
							return null;
						} else {
							// This node still needs occurrences, but the
							// element doesn't match a required term, so
							// immediately throw.
							throwUnexpected((SmElement) elem);
						}
					}
				} else {
					// Groups and wildcards delegate to a child state; null means the slot took
					// nothing and the scan goes on.
					ContentModelState child = stateFor(val);
					ContentModelState ret = child.transition(elem);
					if (ret != null) {
						this.groupIndex = j+1;
						return ret;
					}
				}
			}

			// Running off the end completes one pass. At most one wrap-around per call, so an
			// element matching no slot cannot loop forever.
			position++;
			if (position >= check.maxOccurs || repeated) {
				return null;
			}
			// Start once more at the first term of the sequence.
			repeated = true;
			this.groupIndex = 0;
		}

		return null;
	}

	/**
	 * Names that could come next, used for the exception messages built here.
	 */
	public ArrayList expectedNames() {
		ArrayList ret = new ArrayList();
		switch (node.type) {
		case ContentModelNode.TYPE_ELEMENT:
			if (position < node.maxOccurs) {
				ret.add(node.term.getExpandedName());
			}
			break;

		case ContentModelNode.TYPE_SEQUENCE: {
			ContentModelNode[] terms = node.sequenceNodes;
			// Lists optional slots up to and including the first required one.
			for (int i = groupIndex; i < terms.length; i++) {
				ContentModelNode term = terms[i];
				if (term == null) {
					break;
				}
				ret.add(term.term.getExpandedName());
				if (term.minOccurs >  0) {
					// We have to stop when we run into a term that
					// requires at least one occurrence.
					break;
				}
			}
		} break;

		case ContentModelNode.TYPE_CHOICE: {
			ret.add(node.elementMap.keySet());
		} break;

		case ContentModelNode.TYPE_ALL: {
			ContentModelNode.RequiredEntry [] entries = node.requiredEntries;
			for (int i = 0, len = entries.length; i < len; i++) {
				// Before the first element nothing has been seen.
				if (allSize == 0 || !seen[entries[i].index]) {
					ret.add(entries[i].name);
				}
			}
		} break;

		}
		return ret;
	}

	private void throwUnexpected(SmElement elem) throws ValidationExceptionBase {
		if (elem == null) {
			throw new UnexpectedEndException(expectedNames());
		} else {
			throw new UnexpectedElementException(elem.getExpandedName(),
											 expectedNames());
		}
	}

	private ContentModelState matchUnion(DefaultElement elem)
		throws ValidationExceptionBase
	{
		// Children are built lazily, one per union member, with no parent, so they stay
		// independent of nested.
		if (children == null) {
			children = new ContentModelState[node.unionNodes.length];
			for (int i = 0; i < children.length; i++) {
				children[i] = new ContentModelState(null);
				children[i].node = node.unionNodes[i];
			}
		}
		boolean gotNull = false;
		boolean gotMatch = false;

		for (int i = 0; i < children.length; i++) {
			ContentModelState cur = children[i];

			if (cur != null && cur != FAILED_STATE) {
				try {
					// Each alternative climbs its own parent chain until some state consumes the
					// element; running out of parents means that alternative has finished.
					do {
						ContentModelState next = cur.transition(elem);
						if (next != null) {
							cur = next;
							break;
						}
						cur = cur.parent;
					} while (cur != null);
				} catch (ValidationExceptionBase e) {
					// A failed alternative is kept as FAILED_STATE and skipped on every later
					// call.
					cur = FAILED_STATE;
				}

				children[i] = cur;
			}

			if (cur == null) {
				gotNull = true;
			} else if (cur != FAILED_STATE) {
				gotMatch = true;
			}
		}

		// Live if any alternative accepted; finished only if none accepted and one finished; an
		// error only if all failed.
		if (gotMatch) {
			return this;
		} else if (gotNull) {
			return null;
		} else if (elem == null) {
			throw new UnexpectedEndException(expectedNames());
		} else {
			throw new UnexpectedElementException(elem.getExpandedName(),
												 expectedNames());
		}
	}

	/** Return the process contents of a matched wildcard.  For nodes that are
	 * not wildcards or unions, will return -1. */
	public int getWildcardProcessContents() {
		int ret = -1;

		switch (node.type) {
		case ContentModelNode.TYPE_WILDCARD: {
			ret = ((SmWildcard) node.term).getProcessContents();
		} break;

		case ContentModelNode.TYPE_UNION: {
			ret = computeUnionProcessContents();
		} break;

		default:
		}

		return ret;
	}

	/** Used to determine process contents for disjoint wildcards. */
	private int computeUnionProcessContents() {
		// Among live wildcard alternatives, 1 wins at once, else 0 if seen, else 2; -1 when no
		// wildcard alternative remains.
		boolean sawZero = false;
		boolean sawWildcard = false;

		for (int i = 0; i < children.length; i++) {
			ContentModelState cur = children[i];
			if (cur == null || cur == FAILED_STATE) {
				continue;
			}

			if (cur.node.type == ContentModelNode.TYPE_WILDCARD) {
				SmWildcard wc = (SmWildcard) cur.node.term;
				sawWildcard = true;
				int processContents = wc.getProcessContents();
				if (processContents == 1) {
					return 1;
				}
				if (processContents == 0) {
					sawZero = true;
				}
			}
		}

		return !sawWildcard ? -1 :
			sawZero ? 0 :
				2;
	}

	/** Return a reusable child state. */
	private ContentModelState stateFor(ContentModelNode child) {
		// One cached child per state; each call resets and returns the same object.
		if (nested == null) {
			nested = new ContentModelState(this);
		}
		nested.reset(child);
		return nested;
	}

	/**
	 * A null parent marks the top-level state.
	 */
	public ContentModelState(ContentModelState parent) {
		this.parent = parent;
	}
}
