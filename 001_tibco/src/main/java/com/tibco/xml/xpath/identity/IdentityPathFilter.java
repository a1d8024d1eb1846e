package com.tibco.xml.xpath.identity;

import com.tibco.xml.channel.stream.helpers.DefaultXmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.schema.SmSupport;

import java.util.BitSet;

import org.xml.sax.SAXException;

/**
 * Filter to match identity paths.
 */
public class IdentityPathFilter extends DefaultXmlStreamHandler {
    /**
     * Target to notify when path is matched.
     * */
    protected final IdentityMatchHandler m_handler;
    /**
     * True if component match is relocatable.
     * */
    protected final boolean relocatable;
    /**
     * Number of steps matched while descending into XML document.
     * */
    protected int matchedDepth = 0;
    /**
     * If >0 then skip this number more nodes.
     */
    protected int skipDepth = 0;
    /**
     * Buffers the text of a matched element with text-only content.
     */
    protected StringBuffer textBuffer;
    /**
     * Records, per open element that is not skipped, whether its start raised matchedDepth.
     */
    private final BitSet stepMatched = new BitSet();
    /**
     * Number of open elements that are not skipped.
     */
    private int openDepth = 0;

    /**
     * Get identity path.
     */
    public SmIdentityConstraint.Path getPath() {
        return m_handler.getPath();
    }

    public IdentityMatchHandler getHandler() {
        return m_handler;
    }

    /**
     * The handler gets the cursor before the superclass does.
     */
    public void setDocumentCursor(XmlCursor documentCursor) {
        m_handler.setDocumentCursor(documentCursor);
        super.setDocumentCursor(documentCursor);
    }

    /**
     * Tries the term and each alternative reached through nextTerm() at the same depth, returning
     * on the first match. Later terms are never tried once one matches.
     */
    private boolean matchesAnyTerm(SmIdentityConstraint.Path path, int depth, XmlCursor cursor) {
        SmIdentityConstraint.Path termPath = path;
        do {
            if (matchesStep(termPath, depth, cursor)) {
                return true;
            }
            termPath = termPath.nextTerm();
        } while (termPath != null);
        return false;
    }

    private boolean matchesStep(SmIdentityConstraint.Path path, int depth, XmlCursor cursor) {
        // A depth equal to the term's size marks the final step. There an attribute step matches
        // only an attribute node, and an element step matches only a non-attribute node.
        if (depth == path.size()) {
            // last step - check node kind (attribute step handled specially)
            boolean pathIsAttr = path.isAttribute();
            boolean cursorIsAttr = cursor.getNodeKind() == XmlNodeKind.ATTRIBUTE;
            if (pathIsAttr != cursorIsAttr) {
                return false;
            }
        }

        // check namespace
        String ns = path.getStepNamespace(depth);
        String cursorNS = cursor.getName().getNamespaceURI();
        // A step with no namespace matches only a node with no namespace. Otherwise the namespace
        // must be equal.
        if (ns == null) {
            if (cursorNS != null) {
                return false;
            }
        } else {
            if (!ns.equals(cursorNS)) {
                return false;
            }
        }

        // check name
        String name = path.getStepName(depth);
        if (name.equals(cursor.getName().getLocalName())) {
            return true;
        }
        if (name == "*") {
            return true;
        }
        return false;
    }

    /**
     * The superclass always sees the element. While skipDepth > 0 it counts the open elements in
     * the filtered subtree, so endElement can count back down to zero.
     */
    public void startElement() throws SAXException {
        super.startElement();
        if (skipDepth > 0) {
            skipDepth++;
            return;
        }

        // once the whole path has matched, don't allow additional children
        if (isPathComplete()) {
            // just filter out all children
            skipDepth = 1;
            return;
        }

        // elements without a declaration are neither matched nor filtered
        SmDataComponent declaration = m_cursor.getDeclaration();
        stepMatched.clear(openDepth);
        // Neither matchedDepth nor skipDepth changes here, so the children are tested against the same step.
        if (declaration == null) {
            openDepth++;
            return;
        }

        // On a miss, a relocatable path with no step matched yet keeps scanning descendants. Any
        // other miss filters the whole subtree.
        if (matchesAnyTerm(getPath(), matchedDepth, m_cursor)) {
            stepMatched.set(openDepth);
            matchedDepth++;
            if (isPathComplete()) {
                // Text is buffered only for text-only declarations. Otherwise onMatchedEnd
                // receives null.
                if (SmSupport.isTextOnlyContent(declaration)) {
                    textBuffer = new StringBuffer();
                }

                m_handler.onMatchedStart();
            }
        } else if (!relocatable || matchedDepth != 0) {
            // as soon as a subpath fails to match must filter this node
            // if relocatable then we can skip until first step matches
            skipDepth = 1;
            return;
        }
        openDepth++;
    }

    public void endElement() throws SAXException {
        // Mirrors startElement: a skipped element only lowers skipDepth, and matchedDepth is
        // untouched.
        if (skipDepth > 0) {
            // ignore content that does not match selector
            skipDepth--;
        } else {
            // if skipDepth == 0 then this element is part of match path
            if (isPathComplete()) {
                // Resetting to null stops text() from collecting once the match has ended.
                if (textBuffer != null) {
                    m_handler.onMatchedEnd(textBuffer.toString());
                    textBuffer = null;
                } else {
                    m_handler.onMatchedEnd(null);
                }
            }
            // Lowers matchedDepth only if this element's start raised it.
            openDepth--;
            if (stepMatched.get(openDepth)) {
                matchedDepth--;
            }
        }
        super.endElement();
    }


    public void attribute() throws SAXException {
        // Returns before super.attribute(), so attributes in a skipped subtree are not passed to
        // the superclass either.
        if (skipDepth > 0) {
            // ignore content that does not match selector
            return;
        }

        // if skipDepth == 0 then this node is part of match path
        if (matchesAnyTerm(getPath(), matchedDepth, m_cursor)) {
            m_handler.onAttribute();
        }
        super.attribute();
    }

    public void text() throws SAXException {
        // Text is appended only while a text-only match is open, and may arrive in several pieces.
        if (textBuffer != null) {
            // collect text for the matched handler
            textBuffer.append(m_cursor.getStringValue());
        }
        super.text();
    }

    /**
     * Compares with >= against the first term's size.
     */
    public boolean isPathComplete() {
        int pathSize = getPath().size();
        return (matchedDepth >= pathSize);
    }

    /**
     * Constructor that takes the target to notify when path matches nodes from this filter.
     * 
     * @param handler the target to call when path matches a sequence of nodes.
     */
    public IdentityPathFilter(IdentityMatchHandler handler) {
        this.m_handler = handler;
        // Read once, so the handler must already return its path when the filter is built.
        this.relocatable = m_handler.getPath().isRelocatable();
    }
}
