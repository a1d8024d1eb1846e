/*
 * Tracks an identity-constraint path against a stream of element, attribute and text events read
 * from a shared cursor, and raises startElementMatch, endElementMatch and attributeMatched for
 * subclasses to act on. The path is a chain of terms, each made of named steps. For every term it
 * keeps three parallel entries, indexed by the term's position in the chain: the steps matched so
 * far, the depth inside a subtree that cannot match, and whether the term may restart at any
 * depth. Each event handler walks the terms with currentPath and index in lockstep and then resets
 * currentPath to the first term. setDocumentCursor must be called before any event arrives,
 * because every step test reads m_cursor.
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

/**
 * Evaluates an identity constraint path (selector or field) against the
 * stream of cursor events, keeping per-term counters instead of a stack.
 */
public abstract class IdentityPathEvaluation implements XmlStreamHandler {
    /**
     * Only element, attribute and text events take part in path matching, so the other
     * document-level events are rejected.
     */
    public void processingInstruction() {
        throw new UnsupportedOperationException();
    }
    
    public void comment() throws SAXException {
        throw new UnsupportedOperationException();
    }
    
    public void startDocument() {
        throw new UnsupportedOperationException();
    }
    
    public void endDocument() {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Called when an attribute matches the path.
     */
    public abstract void attributeMatched() throws SAXException;
    /**
     * Called when an element matches the full path.
     */
    public abstract void startElementMatch();
    /**
     * Called when a matched element ends, with its text value if any.
     */
    public abstract void endElementMatch(XmlTypedValue value) throws SAXException;

    /**
     * Marks a text-only match whose value has not been read yet.
     */
    private static final Object emptyMarker = AtomSequence.EMPTY;

    /**
     * Creates the evaluation of the given path and of all its following terms.
     * @param path the first term of the path
     */ 
    public IdentityPathEvaluation(SmIdentityConstraint.Path path) {
        initialPath = path; 
        currentPath = initialPath;
        SmIdentityConstraint.Path p = initialPath;
        // The do-while gives at least one entry even for a single-term path, and each list gets
        // exactly one entry per term, which the event handlers rely on when they index by term
        // position.
        do {
            relocatableFlags.add(p.isRelocatable() ? 1 : 0);
            depthCounters.add(0);
            matchCounts.add(0); // one entry per term in each list
            p = p.nextTerm();    
        } while (p != null);
        matchedValues = new ArrayList(depthCounters.size());
        
        // Filled with nulls so that set(index) works for every term, because an ArrayList created
        // with a capacity is still empty.
        for (int i = depthCounters.size(); i > 0; i--)
            matchedValues.add(null);
    } 
    
    public void setDocumentLocator(Locator locator) {
        m_locator = locator;
    }
    
    public void setDocumentCursor(XmlCursor cursor) {
        m_cursor = cursor;
    }    
    
    public void startElement() throws SAXException {
        for(int index=0; null!=currentPath; index++ ) {
            l1: {
                // A positive counter means the element lies inside a subtree this term has given
                // up on, so only the depth is tracked and no step is tested.
                if (0 < depthCounters.get(index)) {
                    depthCounters.set(index, depthCounters.get(index)+1);
                }
                else {
                    // The term already matched an ancestor: a non-relocatable term ignores the
                    // whole subtree, while a relocatable one starts again from its first step so
                    // that deeper descendants can match too.
                    if (isPastLastStep(matchCounts.get(index))) {
                        if (0 == relocatableFlags.get(index)) {
                            depthCounters.set(index, 1);
                            break l1;
                        }
                        else{
                            matchCounts.set(index,0); // Re-start matching from
                                                      // the root
                        }
                    }

                    // Without a declaration the element neither advances the term nor starts a
                    // skip.
                    final SmDataComponent decl = m_cursor.getDeclaration();
                    if(null != decl) {
                        int matchCount = matchCounts.get(index);
                        if (matchesStep(currentPath, matchCount, m_cursor)) {
                            matchCounts.set(index,++matchCount);
                            // Example: for a term of two steps, matchCount goes from 0 to 1 on the
                            // first matching element and from 1 to 2 on the second, which equals
                            // size() and so signals a full match.
                            if (isPastLastStep(matchCount)) {
                                // We are at the end of a matching selector or
                                // field path.
                                if ( SmSupport.isTextOnlyContent(decl) )
                                    matchedValues.set(index, emptyMarker); // AtomSequence.EMPTY;
                                startElementMatch();
                            }
                        } else {
                            // A mismatch after partial progress, or any mismatch on a
                            // non-relocatable term, rules out the whole subtree; a relocatable
                            // term still at step zero keeps testing deeper elements instead.
                            if ((0 == relocatableFlags.get(index)) || (0 != matchCount)) {
                                depthCounters.set(index, 1);
                            }
                        }
                    }
                }
            }
              
            currentPath = currentPath.nextTerm();
      
        }
        currentPath = initialPath;
    }
    
    
    
    public void endElement() throws SAXException {
        for(int index=0; null!=currentPath; index++ ) {
            int depthCount = depthCounters.get(index);
            // Inside a skipped subtree only the depth unwinds, and the matched-step count is left
            // alone because these elements never advanced it.
            if (0 < depthCount) {
                depthCounters.set(index, depthCount-1);
            }
            else {
                // The element ending here is the one that completed the term, so its captured
                // value, or null, is delivered and the slot is cleared for the next match.
                if (isPastLastStep(matchCounts.get(index))) {
                    final Object value = matchedValues.get(index);
                    if(null != value) {
                        endElementMatch((XmlTypedValue)value);
                        matchedValues.set(index, null);
                    }
                    else
                        endElementMatch(null);
                }
                // Undoing the step taken at this element's start keeps matchCount equal to the
                // number of open matched ancestors; the guard stops it going below zero.
                int matchCount = matchCounts.get(index);
                if (matchCount > 0) {
                    matchCounts.set(index,--matchCount);
                }
            }
              
            currentPath = currentPath.nextTerm();
        }
        currentPath = initialPath;
    }
    
    public void attribute() throws SAXException {
        for(int index=0; null!=currentPath; index++) {
            // Attributes are tested against the next unmatched step without advancing any counter,
            // because an attribute never has children.
            if ( 0 >= depthCounters.get(index)) {
                int i = matchCounts.get(index);
                if (matchesStep(currentPath, i, m_cursor)) {
                    attributeMatched();
                }
            } 
            currentPath = currentPath.nextTerm();
        }
        currentPath = initialPath;
    }
    
    public void text() throws SAXException {
        // Only slots holding the marker take the cursor's typed value, so only the first text
        // event after a text-only match is kept.
        for(int index=depthCounters.size()-1; index >= 0; index-- ) {
            final Object text = matchedValues.get(index);
            if(emptyMarker == text) {
                matchedValues.set(index, m_cursor.getTypedValue());
            }
            else {
                if(null != text) {
                    Debug.printStackTrace();
                    System.out.println("sb = "+text);
                }
            }
        }
    }
        

    /**
     * True once every step of the current term has matched; it reads currentPath, so callers must
     * have it positioned on the term they are examining.
     */
    private boolean isPastLastStep(int matchCount) {
        return (matchCount >= currentPath.size());
    }

    /**
     * Tests whether the cursor's node matches the given step of the path.
     */
    private boolean matchesStep ( SmIdentityConstraint.Path path
            , int stepIndex
            , XmlCursor eh) {
        // An attribute path can only match attribute nodes, and an element path can only match
        // elements.
        if( path.isAttribute() !=
            (eh.getNodeKind() == XmlNodeKind.ATTRIBUTE) ) {
            return false;
        }
        {
            final String stepLocalpart = path.getStepName(stepIndex);
            final String stepNs = NoNamespace.normalizeNamespaceURI(path.getStepNamespace(stepIndex));
            
            // A local part of "*" matches any name when the step namespace is "*" or equals the
            // node's namespace; the step namespace goes through NoNamespace.normalizeNamespaceURI
            // before either comparison.
            if ("*" == stepLocalpart && ("*"==stepNs || SmSupport.equalStrings(stepNs , eh.getName().getNamespaceURI()))) {
                return true; /// Wildcard local-part
            }
            if (ExpandedName.makeName(stepNs, stepLocalpart).equals(eh.getName())) {
                return true;
            }
            return false;
        }
        
        
    }
    
    /**
     * @return a copy of the {@link Locator} (or null if it's null)
     */
    protected Locator getFrozenLocatorOrNull() {
        // A copy is taken so that a reported error keeps the position where it was found after the
        // shared locator moves on.
        return (m_locator != null)?new LocatorImpl(m_locator):null;
    }
    
    /**
     * Per term: 1 if the term is relocatable, else 0.
     */
    private IntList relocatableFlags = new IntList(1);
    /**
     * First term of the path, restored after each pass over the terms.
     */
    private final SmIdentityConstraint.Path initialPath;
    /**
     * The path iterator
     */
    private SmIdentityConstraint.Path currentPath;
    /**
     * Per term: number of steps matched so far.
     */
    private IntList matchCounts = new IntList(1);
    /**
     * Per term: depth inside an element that can no longer match.
     */
    private IntList depthCounters = new IntList(1);

    /**
     * The TypeValue for the pertinent Path
     */
    private ArrayList matchedValues;

    /**
     * the current document cursor
     */
    protected XmlCursor m_cursor;
    
    /**
     * the current document locator
     */
    protected Locator m_locator;

}
