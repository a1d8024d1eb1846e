package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Node test that decides whether whitespace-only text nodes are kept, based on strip rules
 * by element name, by namespace and a default rule. The rule with the highest priority wins.
 */
public final class StripSpaceNodeTest implements XmlNodeTest {
    private PrioritizedItem defaultRule = null;

    private final Map namespaceRules = new HashMap();
    private final Map nameRules = new HashMap();

    /**
     * Returns the flag of the highest-priority rule that applies to this element name. The
     * default, namespace and exact-name rules are compared in that order, and a later one wins on
     * a tie (>= 0). So at equal priority a name rule beats a namespace rule, which beats the
     * default. With no rule at all, whitespace is kept.
     */
    private boolean shouldStripWhitespace(ExpandedName name) {
        PrioritizedItem match = this.defaultRule;

        if (namespaceRules != null) {
            // A name with no namespace URI can match only the default or a name rule.
            final String namespaceUri = name.getNamespaceURI();
            if (namespaceUri != null) {
                final PrioritizedItem m = (PrioritizedItem) namespaceRules.get(namespaceUri);
                if ((m != null) && ((match == null) || (m.compareTo(match) >= 0))) {
                    match = m;
                }
            }
        }

        if (nameRules != null) {
            final PrioritizedItem m = (PrioritizedItem) nameRules.get(name);
            if ((m != null) && ((match == null) || (m.compareTo(match) >= 0))) {
                match = m;
            }
        }

        return (match != null) ? match.getFlag() : false;
    }

    /////////////////////////////////////////////////////////////////////
    // Comment Matching
    /////////////////////////////////////////////////////////////////////

    private boolean matchesComment() {
        // Comment rules are not supported.
        return false;
    }

    // ///////////////////////////////////////////////////////////////////
    // Processing Instruction Matching
    // ///////////////////////////////////////////////////////////////////

    private boolean matchesProcessingInstruction() {
        // Processing instruction rules are not supported.
        return false;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlNodeTest#matches(com.tibco.xml.data.primitive.XmlTreeNode)
     */
    public boolean matches(XmlTreeNode node) {
        // Elements and attributes always pass; only text nodes are filtered by the strip rules.
        final XmlNodeKind kind = node.getNodeKind();
        if (kind == XmlNodeKind.ELEMENT) {
            return true;
        }

        if (kind == XmlNodeKind.TEXT) {
            // Text with any non-whitespace character, or marked to preserve whitespace, is always
            // kept.
            if (!node.getTypedValue().isWhitespace() || node.getPreserveWhitespace()) {
                return true;
            }
            //check if the first parent element node has a strip rule
            for (Iterator i = node.getParentAxis(); i.hasNext(); ) {
                XmlTreeNode parentNode = (XmlTreeNode) i.next();

                if (parentNode.getNodeKind() == XmlNodeKind.ELEMENT) {
                    return !shouldStripWhitespace(parentNode.getName());
                }
            }
            // A whitespace-only text node with no element ancestor is kept.
            return true;
        }

        if (kind == XmlNodeKind.ATTRIBUTE) {
            return true;
        }

        // Processing instructions and comments never pass this test.
        if (kind == XmlNodeKind.PROCESSING_INSTRUCTION) {
            return matchesProcessingInstruction();
        }

        if (kind == XmlNodeKind.COMMENT) {
            return matchesComment();
        }

        // Any other node kind passes.
        return true;
    }

    /**
     * The node test is a no-op when there are no name or namespace rules
     * and the default rule is missing or does not strip.
     *
     * @see com.tibco.xml.data.primitive.XmlNodeTest#isNoOp()
     */
    public boolean isNoOp() {
        // If we have any rules then we are not a NO-OP
        if (!(namespaceRules.isEmpty() && nameRules.isEmpty())) {
            return false;
        }

        // If we have no default rule, or it's false, then we are a NO-OP
        return (defaultRule == null) || !defaultRule.getFlag();
    }

    /**
     * Keeps one rule per name. A new rule replaces the stored one when its priority compares equal
     * or higher, so among equal priorities the last one added wins.
     */
    public void addNameRule(ExpandedName name, boolean flag, int priority) {
        final PrioritizedItem rule = new PrioritizedItem(flag, priority);

        final PrioritizedItem foundRule = (PrioritizedItem) nameRules.get(name);
        if ((foundRule == null) || (rule.compareTo(foundRule) >= 0)) {
            nameRules.put(name, rule);
        }
    }

    /**
     * Same replacement rule as for names, keyed by namespace URI.
     */
    public void addNamespaceRule(final String namespaceUri, boolean flag, int priority) {
        final PrioritizedItem rule = new PrioritizedItem(flag, priority);

        final PrioritizedItem foundRule = (PrioritizedItem) namespaceRules.get(namespaceUri);
        if ((foundRule == null) || (rule.compareTo(foundRule) >= 0)) {
            namespaceRules.put(namespaceUri, rule);
        }
    }

    /**
     * A later default replaces the current one only at equal or higher priority.
     */
    public void setDefaultRule(boolean flag, int priority) {
        final PrioritizedItem rule = new PrioritizedItem(flag, priority);

        if ((defaultRule == null) || (rule.compareTo(defaultRule) >= 0)) {
            defaultRule = rule;
        }
    }

}
