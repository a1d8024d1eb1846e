/*
 * Matches an identity-constraint path, made of one or more chained terms, against a stream of
 * element, attribute and text events, keeping one state slot per term. Each slot records how many
 * steps have matched, how deep it sits inside a subtree it is ignoring, and a pending text value.
 * startElement advances or parks each slot, attribute tests the next step against the current
 * attribute, text fills values for fully matched slots, and endElement unwinds one level.
 * Subclasses react through the attributeMatched, startElementMatch and endElementMatch callbacks.
 * The cursor must be set before events arrive, because every test reads the current node from it.
 */
package com.tibco.xml.validation.constraint;

import com.tibco.util.Debug;
import com.tibco.util.coll.IntList;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.ArrayList;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.LocatorImpl;

public abstract class IdentityPathEvaluation implements XmlStreamHandler {

    public void setDocumentLocator (Locator locator) {
        m_locator = locator;
    }

    /**
     * stores the document cursor from this event and for the others to use.
     * @param cursor from the document where on the current element. 
     */
    public void setDocumentCursor (final XmlCursor cursor) {
        m_cursor = cursor;
    }
    public void startDocument() {
        throw new UnsupportedOperationException();
    }

    public void endDocument() {
        throw new UnsupportedOperationException();
    }
    public void processingInstruction() {
        throw new UnsupportedOperationException();
    }
    public void comment() throws SAXException {
        throw new UnsupportedOperationException();
    }

    /**
     * Walks the term chain once to size the parallel per-term lists. For example, a chain of two
     * terms gets two slots, each starting with zero matches, zero skip depth and no pending value.
     */
    public IdentityPathEvaluation( SmIdentityConstraint.Path path) {
        rootPath = path;
        currentTerm = path;

        SmIdentityConstraint.Path term = path;
        do {
            relocatableFlags.add(term.isRelocatable() ? 1 : 0);

            skipDepths.add(0);
            matchCounts.add(0);
            term = term.nextTerm();
        } while (term != null);

        this.pendingValues = new ArrayList(this.skipDepths.size());
        for (int i = this.skipDepths.size(); i > 0; i--) {
            this.pendingValues.add(null);
        }
    }

    public abstract void attributeMatched() throws SAXException;

    public abstract void startElementMatch();
    public abstract void endElementMatch(XmlTypedValue typedValue) throws SAXException;

    public void startElement() throws SAXException {
        // currentTerm advances in step with stepIndex and is reset to rootPath afterwards, so each
        // handler leaves it at the root for the next event.
        for (int stepIndex = 0; currentTerm != null; ++stepIndex) {
            do {
                // A positive skip depth counts the open elements inside an ignored subtree. Each
                // start deepens it and each end lowers it, so the slot resumes once that subtree
                // closes.
                if (skipDepths.get(stepIndex) > 0) {
                    // Not on our path
                    skipDepths.set(stepIndex, skipDepths.get(stepIndex) + 1);
                    break;
                }

                if (!isPastEnd(matchCounts.get(stepIndex))) {
                    // Have not reached end of path
                } else if (relocatableFlags.get(stepIndex) == 0) {
                    // Found a final-- ignore all subsequent elements
                    skipDepths.set(stepIndex, 1);
                    break;
                } else {
                    // Start over before first step.
                    matchCounts.set(stepIndex, 0);
                }

                // Undeclared elements never advance the slot; inside a partial match they skip it.
                SmDataComponent decl = m_cursor.getDeclaration();
                if (decl == null) {
                    // no declaration.
                    if (matchCounts.get(stepIndex) > 0) {
                        skipDepths.set(stepIndex, 1);
                    }
                } else {
                    int matchCount = matchCounts.get(stepIndex);
                    if (matchesStep(currentTerm, matchCount, m_cursor)) {
                        // Looks like it. Keep following the path.
                        matchCounts.set(stepIndex, ++matchCount);

                        // Reaching the full step count makes this element the target. For example,
                        // a two-step term fires on the second nested element that matches. A
                        // text-only declaration gets the empty marker so that text() knows to
                        // capture the value.
                        if (isPastEnd(matchCount)) {
                            if (SmSupport.isTextOnlyContent(decl)) {
                                pendingValues.set(stepIndex, emptyMarker);
                            }
                            startElementMatch();
                        }
                    } else if (0 == matchCount && 1 == relocatableFlags.get(stepIndex)) {
                        // Still before the first step of a relocatable path.
                        // Need to start again.
                    } else {
                        // Not on our path
                        skipDepths.set(stepIndex, 1);
                    }
                }
            } while (false);

            currentTerm = currentTerm.nextTerm();
        }
        currentTerm = rootPath;
    }

    public void endElement() throws SAXException {
        for (int stepIndex = 0; currentTerm != null; ++stepIndex) {
            // Mirrors startElement: a skipping slot only climbs out, while a live slot first
            // delivers the target's value if it had fully matched and then steps back one level.
            int skipDepth = skipDepths.get(stepIndex);
            if (skipDepth > 0) {
                skipDepths.set(stepIndex, skipDepth - 1);
            } else {
                if (isPastEnd(matchCounts.get(stepIndex))) {
                    Object pendingValue = this.pendingValues.get(stepIndex);
                    if (pendingValue != null) {
                        // since contains cdata or text, capture the pending value
                        XmlTypedValue typedValue = (XmlTypedValue) pendingValue;
                        this.endElementMatch(typedValue);
                        // Clearing the slot after delivery means a later match of the same term
                        // starts without a stale value.
                        this.pendingValues.set(stepIndex, null);
                    } else {
                        // since has no content
                        this.endElementMatch(null);
                    }
                }

                int matchCount = matchCounts.get(stepIndex);
                if (matchCount > 0) {
                    matchCounts.set(stepIndex, matchCount - 1);
                }
            }
            currentTerm = currentTerm.nextTerm();
        }
        currentTerm = rootPath;
    }

    /**
     * Attributes are tested against the step after those already matched, without changing any
     * counts. Only attribute terms can pass, because matchesStep rejects a node kind that differs
     * from the term's.
     */
    public void attribute() throws SAXException {
        for (int stepIndex = 0; currentTerm != null; ++stepIndex) {
            do {
                if (skipDepths.get(stepIndex) > 0) {
                    // Not on our path
                    break;
                }

                if (matchesStep(currentTerm, matchCounts.get(stepIndex), m_cursor)) {
                    // Looks like it. Keep following the path.
                    attributeMatched();
                } 
            } while (false);

            currentTerm = currentTerm.nextTerm();
        }
        currentTerm = rootPath;
    }
    
    public void text() throws SAXException {
        // Each slot holding the empty marker takes the cursor's typed value. Slots still holding
        // null are left waiting.
        for (int i = skipDepths.size() - 1; i >= 0; i--) {
            Object value = this.pendingValues.get(i);
            if ( emptyMarker == value ) {
                this.pendingValues.set(i, m_cursor.getTypedValue());
            } else if (null == value) {
                // Pending
            } else {
                // Not at end
                Debug.printStackTrace();
                System.out.println ("sb = " + value);
            }
        }
    }

    /**
     * Compares against the current term's step count, so callers must have currentTerm positioned
     * on the slot's term.
     */
    private boolean isPastEnd(int i) {
        return i >= currentTerm.size();
    }
    /**
     * An attribute term matches only attribute nodes, and an element term only non-attribute
     * nodes. A "*" name matches when the namespace is also "*" or equals the cursor's namespace.
     * Otherwise, the step's expanded name must equal the cursor's name.
     */
    private boolean matchesStep(SmIdentityConstraint.Path term, int stepIndex, XmlCursor cursor) {
        if (term.isAttribute() != (cursor.getNodeKind() == XmlNodeKind.ATTRIBUTE)) {
            return false;
        }

        String name = term.getStepName(stepIndex);
        String namespace = NoNamespace.normalizeNamespaceURI(term.getStepNamespace(stepIndex));

        if ("*" == name) {
            if ("*" == namespace || SmSupport.equalStrings(namespace, cursor.getName().getNamespaceURI())) {
                return true;
            }
        }

        // making the name by the expanded name as step name & namespace
        ExpandedName expandedName = ExpandedName.makeName( namespace, name );
        if( expandedName.equals( cursor.getName() ) ) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Per-term flag: 1 when the term is relocatable, 0 otherwise.
     */
    private IntList relocatableFlags = new IntList(1);
    private final SmIdentityConstraint.Path rootPath;
    private SmIdentityConstraint.Path currentTerm;
    private IntList matchCounts = new IntList(1);
    private IntList skipDepths = new IntList(1);
    /**
     * Per-term pending value: null, the empty marker, or a captured typed value. It is compared by
     * identity against emptyMarker.
     */
    private ArrayList pendingValues;
    private static final Object emptyMarker = AtomSequence.EMPTY;
    protected XmlCursor m_cursor;
    protected Locator m_locator;

    /**
     * @return a new LocatorImpl that is a copy of the current Locator. 
     */
    protected Locator getFrozenLocatorOrNull() {
        return (m_locator != null) ? new LocatorImpl( m_locator ) : null;
    }

}
