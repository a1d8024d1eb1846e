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
 * Streams XPath expression matching to subclasses handling matched node events.
 */
public abstract class IdentityPathEvaluation implements XmlStreamHandler {
    // Whether each path term is relocatable (1) or not (0).
    private IntList relocatableFlags = new IntList(1);
    
    // The compiled path.
    private final SmIdentityConstraint.Path rootPath;
    // The currently matching field path.
    private SmIdentityConstraint.Path currentPath;
    // Number of path steps matched so far.
    private IntList matchCounts = new IntList(1);
    // Depth of skipped descendants for each path term.
    private IntList skipDepths = new IntList(1);
    // Pending typed values of selected elements.
    private ArrayList pendingValues;

    /**
     * Shared with the caller and read at event time, so these always reflect the node currently
     * being streamed.
     */
    protected XmlCursor m_cursor;
    protected Locator m_locator;
    
	/**
	 * Put in pendingValues when a text-only element matches, so that text() captures the next text
	 * value. It is compared by identity.
	 */
	private static final Object emptyMarker = AtomSequence.EMPTY;
	
	public abstract void attributeMatched() throws SAXException;
	
	public abstract void startElementMatch();
	
	public abstract void endElementMatch(XmlTypedValue typedValue) throws  SAXException;

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.context.XmlContextHandler#setDocumentLocator(org.xml.sax.Locator)
	 */
	public void setDocumentLocator(Locator locator) {
		this.m_locator=locator;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.context.XmlContextHandler#setDocumentCursor(com.tibco.xml.data.cursor.XmlCursor)
	 */
	public void setDocumentCursor(XmlCursor cursor) {
		this.m_cursor=cursor;
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#startDocument()
	 */
	public void startDocument() {
		// Path evaluators only take element, attribute and text events. Document-level and
		// processing-instruction events are rejected.
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#endDocument()
	 */
	public void endDocument() {
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#processingInstruction()
	 */
	public void processingInstruction() {
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#startElement()
	 */
    public void startElement() throws SAXException {
        // Walks the terms linked by nextTerm, keeping the counters for term i at index i.
        // currentPath serves as the loop variable and is reset to rootPath afterwards, so every
        // event starts at the first term.
        for(int i = 0; currentPath != null; i++, currentPath = currentPath.nextTerm()) {
            // A positive skip depth counts the open elements below a failed match. While it is
            // positive the term ignores elements, and endElement brings it back to zero.
            if (skipDepths.get(i) <= 0) {
            	// Not yet skipping this match.
				if (isBeyondPath(matchCounts.get(i))) {
					// The term has fully matched and now meets a child element. It skips the
					// subtree, so its match ends with the element that matched.
					skipDepths.set(i, 1);
					continue;
				}

                SmDataComponent decl=m_cursor.getDeclaration();
				// Elements without a declaration match no step, so they are treated like a failed match.
				if (decl != null) {
					int idx = matchCounts.get(i);
					// Example: for path a/b with a count of 1, a start of b raises the count to 2.
					// That equals the path length, so the match is complete.
					if (matchesStep(currentPath, idx, m_cursor)) {
						matchCounts.set(i, ++idx);
						if (isBeyondPath(idx)) {
							// Record value for end
							if (SmSupport.isTextOnlyContent(decl)) {
								pendingValues.set(i, emptyMarker);
							}
							
							// New value for close to process.
							startElementMatch();
						}
					}
					else if (relocatableFlags.get(i) != 0 && idx == 0) {
						// Can be relocated, don't skip just yet.
					}
					else {
						// Doesnt match, skip remaining decendents for chain.
						skipDepths.set(i, 1);
					}
				}
				else if (relocatableFlags.get(i) == 0 || matchCounts.get(i) != 0) {
					skipDepths.set(i, 1);
				}
            } else {
                skipDepths.set(i, skipDepths.get(i) + 1);
            }
        }
        currentPath = rootPath;
    }
    
	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#endElement()
	 */
    public void endElement() throws SAXException {
        for(int i = 0; currentPath != null; i++){
            // Mirrors startElement. An active skip depth is unwound first. Only a term that is not
            // skipping reports a completed match and steps its count back.
            int count = skipDepths.get(i);
            if (count > 0) {
                skipDepths.set(i, count - 1);
            } else {
                if (isBeyondPath(matchCounts.get(i))) {
					Object pendingValue = pendingValues.get(i);
					if (pendingValue != null) {
						// The value captured by text() is handed over and then cleared, so it is
						// reported only once.
						endElementMatch((XmlTypedValue)pendingValue);
						pendingValues.set(i, null);
					}
					else {
						endElementMatch(null);
					}
                }
                // Counts never drop below 0.
                count = matchCounts.get(i);
                if (count > 0) {
                    matchCounts.set(i, count - 1);
                }
            }
            currentPath = currentPath.nextTerm();
        }
        currentPath = rootPath;
    }

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#attribute()
	 */
    public void attribute() throws SAXException {
        // Attributes never change the counters. The test uses the step after the matched elements.
        // For example, path a/@id with a count of 1 tests step 1.
        for(int i = 0; currentPath != null; i++) {
            int skipDepth = skipDepths.get(i);
            // not already skipped
            if (skipDepth <= 0) {
                int pathIndex = matchCounts.get(i);
				if (matchesStep(currentPath, pathIndex, m_cursor)) {
                    // match on the attribute test
                    attributeMatched();
                }
            }
            currentPath = currentPath.nextTerm();
        }
        currentPath = rootPath;
    }

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#text()
	 */
    public void text() throws SAXException {
        // Visits every term by index, without checking skip depths. Only terms holding the empty
        // marker take the text value.
        for(int i = skipDepths.size() - 1; i >= 0; i--) {
            // Store value for end match.
            Object pendingValue = pendingValues.get(i);
            if (emptyMarker == pendingValue) {
				pendingValues.set(i, m_cursor.getTypedValue());
			} else if (pendingValue != null) {
				Debug.printStackTrace();
				System.out.println("sb = " + pendingValue);
            }
        }
    }

    /**
	 * @param i number of matched steps
	 * @return true if the count is beyond the length of the current path.
     */
	private boolean isBeyondPath(int i) {
		// Example: for a path of 2 steps, a count of 2 or more is beyond the path.
		return i >= currentPath.size();
	}
    
	/**
	 * @param match Path match term
	 * @param offset Index of the step to test
	 * @param cursor Cursor on the current node
	 * @return boolean
	 */
	private boolean matchesStep(SmIdentityConstraint.Path match, int offset, XmlCursor cursor) {
		// Attribute steps match only attribute nodes, and element steps only non-attribute nodes.
		if (match.isAttribute() && offset == match.size() - 1) {
			if (cursor.getNodeKind() != XmlNodeKind.ATTRIBUTE) {
				return false;
			}
		}
		else if (cursor.getNodeKind() == XmlNodeKind.ATTRIBUTE) {
			return false;
		}
        String localName = match.getStepName(offset);
        String namespace = match.getStepNamespace(offset);
        namespace = NoNamespace.normalizeNamespaceURI(namespace);
        		
		// Compare namespace and local name (wildcard for local name allowed)
        if (localName == "*") {
        	if (namespace == "*" || SmSupport.equalStrings(namespace, cursor.getName().getNamespaceURI())) {
        		return true;
        	}
        }

        if (ExpandedName.makeName(namespace, localName).equals(cursor.getName())) {
        	return true;
        }

        return false;
	}
	
	protected Locator getFrozenLocatorOrNull() {
		// Copies the locator, so a stored error keeps its position as the shared locator advances.
		return (m_locator != null ? new LocatorImpl(m_locator) : null);
	}
	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#comment()
	 */
	public void comment() throws SAXException {
		throw new UnsupportedOperationException();
	}

	public IdentityPathEvaluation(SmIdentityConstraint.Path path){
        rootPath=path;
        currentPath=rootPath;

        // Prime relocatable and Internal tracking arrays.
        SmIdentityConstraint.Path p=rootPath;
        // Adds one entry per term to each tracking list, all indexed alike. A path always has at
        // least one term.
        do {
        	relocatableFlags.add(p.isRelocatable() ? 1 : 0);
        	skipDepths.add(0);
        	matchCounts.add(0);
        	p=p.nextTerm();
        } while (p != null);
                
        // Starts with one null per term, so set(i) works without growing the list.
        pendingValues = new ArrayList(skipDepths.size());
        for(int i = skipDepths.size(); i > 0; i--) {
            pendingValues.add(null);
        }
	}
}
