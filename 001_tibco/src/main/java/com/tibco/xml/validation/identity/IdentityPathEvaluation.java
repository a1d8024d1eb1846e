package com.tibco.xml.validation.identity;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.data.helpers.NullXMLStreamHandler;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.schema.SmSupport;

import org.xml.sax.SAXException;

/**
 * Class IdentityPathEvaluation.
 * <p>This is the superclass for classes that associate code with the matches for a particular path.
 */
public abstract class IdentityPathEvaluation extends NullXMLStreamHandler {
    protected final SmIdentityConstraint.Path xpath;
    protected final boolean relocatable;

    // Index into the XPath expression
    protected int xpathCursor;
    // Depth within a subtree that cannot match
    protected int nonMatchDepth;

    protected StringBuffer matchingText;
    public abstract void attributeMatched(XMLStreamCursor node, String text) throws SAXException;
    public abstract void startElementMatch(XMLStreamCursor node);
    public abstract void endElementMatch(XMLStreamCursor node, String text) throws SAXException;

    /**
     * Returns the path supplied with the constructor.
     */
    public SmIdentityConstraint.Path getPath() {
        return xpath;
    }

    // Checks whether the step at stepIndex of the path, or of any following term, matches the node.
    private boolean matchPath(SmIdentityConstraint.Path curPath, int stepIndex, XMLStreamCursor node) {
        // Tries the step against curPath, then against each following term at the same step index,
        // and returns true at the first whose kind, namespace and name all match.
        for (;;) {
            if ((curPath.isAttribute() && stepIndex == curPath.size() - 1) == node.isAttribute()) {
                String namespace = curPath.getStepNamespace(stepIndex);
                String n = node.getNamespace();
                // A null step namespace matches only nodes that have no namespace.
                // Don't match when namespaces are different.
                boolean sameNamespace = (namespace == null) ? (n == null) : namespace.equals(n);

                if (sameNamespace) {
                    String s = curPath.getStepName(stepIndex);
                    String name = node.getName();
                    if (s.equals(name) ||           // same name
                            (s == "*")) {           // wildcard step
                        return true;
                    }
                }
            }

            if ((curPath = curPath.nextTerm()) == null)
                return false;
        }
    }

    public void startElement(XMLStreamCursor node) throws SAXException {
        // Inside a subtree that cannot match, only depth is counted, so endElement knows when the
        // subtree is left.
        if (nonMatchDepth > 0) {
            nonMatchDepth++;
        }
        else if (matchIsComplete()) {
            // Once a match is complete the scope of the match is the node that matched.
            nonMatchDepth = 1;
        }
        else if (matchPath(xpath, xpathCursor, node)) {
            // Each matching element advances one step. endElement steps back when that element
            // ends.
            xpathCursor++;

            if (matchIsComplete()) {
                // Text is collected only for text-only content. Otherwise endElementMatch receives
                // null.
                if (SmSupport.isTextOnlyContent(node.getDeclaration())) {
                    matchingText = new StringBuffer();
                }
                startElementMatch(node);
            }
        }
        else {
            // Could relocate to a descendent node or match if already started.
            if (!relocatable || xpathCursor != 0) {
                // A relocatable path that has not matched its first step keeps trying on
                // descendants. Once partly matched, a miss rules out the whole subtree.
                nonMatchDepth = 1;  // Won't possibly match at this or child nodes.
            }
        }
    }

    public void endElement(XMLStreamCursor node) throws SAXException {
        if (nonMatchDepth > 0) {
            nonMatchDepth--;
        }
        else {
            if (matchIsComplete()) {
                if (matchingText != null) {
                    endElementMatch(node, matchingText.toString());
                    matchingText = null;
                }
                else {
                    endElementMatch(node, null);
                }
            }
            // The guard keeps the cursor at 0 when a relocatable path leaves an element it did not
            // match.
            if (xpathCursor > 0) xpathCursor--;
        }
    }

    public void attribute(XMLStreamCursor node, String text) throws SAXException {
        if (nonMatchDepth > 0) {
            return;
        }

        // Attributes are tried at the current step and never advance the cursor.
        if (matchPath(xpath, xpathCursor, node)) {
            attributeMatched(node, text);
        }
    }

    public void text(XMLStreamCursor node, String text) throws SAXException {
        // Text is gathered only between a complete match's start and end. Split text events are
        // concatenated.
        if (matchingText != null) {
            matchingText.append(text);
        }
    }

    /**
     * Finds whether the current path is complete.
     * @return true if it is complete. Otherwise false.
     */
    public boolean matchIsComplete() {
        // An empty path counts as complete from the start.
        int xpathSteps = xpath.size();
        return (xpathCursor >= xpathSteps);
    }

    /** Creates a selection path evaluator. */
    public IdentityPathEvaluation(SmIdentityConstraint.Path xpath) {
        this.xpath = xpath;
        this.relocatable = xpath.isRelocatable();
    }
}
