/*
 * Decides which nodes of a tree survive boundary-whitespace handling. matches returns false for
 * comments and processing instructions. It also returns false for a whitespace-only text node that
 * is not flagged to preserve whitespace when a strip rule covers its nearest element ancestor.
 * Every other node gets true. Rules come in three tiers: one default, one per namespace URI and
 * one per expanded name. Each is stored as a SortKey built from a strip flag and a position, and
 * the add methods keep the higher-comparing key for each slot. At match time isStripped picks the
 * highest-comparing rule that applies to the ancestor's name and reads its getAscending flag.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Represents a set of whitespace strip/preserve rules.<br>
 * A whitespace-only text node is tested against its nearest element ancestor;
 * of the rules that apply to that ancestor, the highest ranked one decides.
 */
public final class BoundaryWhitespaceTest implements XmlNodeTest {
    /**
     * Used when neither a namespace nor a name rule outranks it; null means no default rule.
     */
    private SortKey defaultRule = null;
    /**
     * Keyed by namespace URI string, holding at most one SortKey per URI.
     */
    private final Map namespaceRules = new HashMap();
    /**
     * Keyed by ExpandedName, at most one SortKey per name; these are compared last, so on a tie
     * they beat the namespace and default rules.
     */
    private final Map nameRules = new HashMap();
    
    /**
     * Calculate if a node name is stripped
     * @param name the expanded name
     * @return '<code>true</code>' if the name is stripped
     */
    private boolean isStripped(ExpandedName name) {
        // Starts from the default, and each more specific rule replaces the current choice when it
        // compares equal or higher. With default D, namespace rule N above D and name rule M equal
        // to N, the result is M.
        SortKey rule = defaultRule;
        if (namespaceRules != null) {
            String ns = name.getNamespaceURI();
            if (ns != null) {
                SortKey nsRule = (SortKey) namespaceRules.get(ns);
                if (nsRule != null) {
                    if (rule == null || nsRule.compareTo(rule) >= 0) {
                        rule = nsRule;
                    }
                }
            }
        }
        if (nameRules != null) {
            SortKey nameRule = (SortKey) nameRules.get(name);
            if (nameRule != null) {
                if (rule == null || nameRule.compareTo(rule) >= 0) {
                    rule = nameRule;
                }
            }
        }
        // With no applicable rule at all the name counts as not stripped, so its whitespace is
        // kept.
        return rule == null ? false : rule.getAscending();
    }
    
    
    /**
     * Always false, so matches drops every comment and processing-instruction node whatever the
     * rules say.
     */
    private boolean matchesComment() {return false;}
    private boolean matchesProcessingInstruction() {return false;}
    
    public boolean matches(XmlTreeNode node) {
        XmlNodeKind nodeType = node.getNodeKind();
        if (nodeType == XmlNodeKind.ELEMENT) {
            return true;
        }
        if (nodeType == XmlNodeKind.TEXT) {
            // Only whitespace-only text is subject to the rules; any other text falls through to
            // true.
            if (node.getTypedValue().isWhitespace()) {
                // A node flagged to preserve whitespace is kept before any rule is consulted.
                if (node.getPreserveWhitespace()) {
                    return true;
                }
                // Only the first element on the parent axis decides; if the axis yields no
                // element, the loop ends and the node is kept.
                for (Iterator i = node.getParentAxis() ; i.hasNext() ; ) {
                    XmlNode node2 = (XmlTreeNode) i.next();
                    if (node2.getNodeKind() == XmlNodeKind.ELEMENT) {
                        return !isStripped(node2.getName());
                    }
                }
            }
            return true;
        }
        if (nodeType == XmlNodeKind.ATTRIBUTE) {
            return true;
        }
        if (nodeType == XmlNodeKind.PROCESSING_INSTRUCTION) {
            return matchesProcessingInstruction();
        }
        if (nodeType == XmlNodeKind.COMMENT) {
            return matchesComment();
        }
        // Any other node kind, such as a document node, matches.
        return true;
    }
    
    /**
     * True only when there are no namespace or name rules and the default is absent or not
     * stripping, so no whitespace text node would be dropped; comments and processing instructions
     * are still rejected by matches.
     */
    public boolean isNoOp() {
        if (namespaceRules.isEmpty() && nameRules.isEmpty()) {
            if (defaultRule == null) {
                return true;
            }
            return !defaultRule.getAscending();
        }
        return false;
    }
    
    /**
     * A new rule replaces an existing one for the same name when it compares equal or higher, so
     * of two equal-ranked rules the later call wins and a lower-ranked one is discarded.
     */
    public void addNameRule(ExpandedName name, boolean strip, int position) {
        SortKey newRule = new SortKey(strip, position);
        Object o = nameRules.get(name);
        if (o == null) {
            nameRules.put(name, newRule);
        } else {
            SortKey oldRule = (SortKey) o;
            if (newRule.compareTo(oldRule) >= 0) {
                nameRules.put(name, newRule);
            }
        }
    }
    
    /**
     * Same replacement rule as addNameRule, keyed by namespace URI instead of expanded name.
     */
    public void addNamespaceRule(String ns, boolean strip, int position) {
        SortKey oldRule;
        SortKey newRule = new SortKey(strip, position);
        Object o = namespaceRules.get(ns);
        if (o == null) {
            namespaceRules.put(ns, newRule);
        } else {
            oldRule = (SortKey) o;
            if (newRule.compareTo(oldRule) >= 0) {
                namespaceRules.put(ns, newRule);
            }
        }
    }

    /**
     * Repeated calls keep the highest-comparing default, and the later one on a tie.
     */
    public void setDefaultRule(boolean strip, int position) {
        SortKey newRule = new SortKey(strip, position);
        if (defaultRule == null || newRule.compareTo(defaultRule) >= 0) {
            defaultRule = newRule;
        }
    }
}
