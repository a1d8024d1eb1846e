/*
 * Decides which nodes of an XML tree pass a whitespace-stripping test, using rules keyed by
 * element name, by namespace URI, plus a single default rule. Each rule is a SortKey built from a
 * flag and a rank. Adding a rule keeps it only if it compares greater than or equal to the one
 * already stored, so of two equal rules the later wins. For a whitespace-only text node, matches
 * finds the nearest element ancestor and negates isSpaceStripped for that element's name.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class WhitespaceNodeTest implements XmlNodeTest {

    /**
     * currently a null flag means the eval'd result should be "preserve"
     */
    private SortKey defaultRule = null;
    /**
     * Namespace URI to SortKey; at most one rule per URI, chosen as described for
     * addNamespaceRule.
     */
    private final Map namespaceRules = new HashMap();
    /**
     * ExpandedName to SortKey; at most one rule per name.
     */
    private final Map nameRules = new HashMap();

    private boolean isSpaceStripped( ExpandedName name ) {

        // The search starts from the default rule, which may be null, meaning no rule yet.
        SortKey sortKey = defaultRule;

        if ( namespaceRules != null ) {
            String nsUri = name.getNamespaceURI();
            if ( nsUri != null ) {
                SortKey nsSortKey = (SortKey) namespaceRules.get( nsUri );

                if ( nsSortKey != null ) {
                    // Because the test is >= 0, a namespace rule that compares equal to the
                    // default replaces it. Likewise a name rule below replaces an equal namespace
                    // rule, so on ties the more specific rule decides.
                    if ( sortKey == null || nsSortKey.compareTo( sortKey ) >= 0 ) {
                        sortKey = nsSortKey;
                    }
                }
            }

        }

        if ( nameRules != null ) {
            SortKey nameSortKey = (SortKey) nameRules.get( name );
            if ( nameSortKey != null ) {
                if ( sortKey == null || nameSortKey.compareTo( sortKey ) >= 0 ) {
                    sortKey = nameSortKey;
                }
            }
        }

        // With no default, namespace or name rule for this element, the answer is false, and
        // matches then returns true for the text node.
        return ( sortKey != null ) ? sortKey.getFlag() : false;
    }

    private boolean isCommentStripped() {
        return false;
    }

    private boolean isPiStripped() {
        return false;
    }

    /**
     * @see XmlNodeTest#matches(XmlTreeNode)
     */
    public boolean matches( XmlTreeNode node ) {
        // Elements, attributes and any node kind not listed always match. Processing instructions
        // and comments take their answer from the helpers, which return false.
        XmlNodeKind nodeKind = node.getNodeKind();
        if ( nodeKind == XmlNodeKind.ELEMENT ) {
            return true;
        } else if ( nodeKind == XmlNodeKind.TEXT ) {
            // Only whitespace-only text without the preserve-whitespace mark consults the rules;
            // all other text matches.
            if ( node.getTypedValue().isWhitespace() && !node.getPreserveWhitespace() ) {
                // The first element found going up decides. If the walk reaches the top without
                // finding one, the node matches.
                for ( Iterator i = node.getParentAxis(); i.hasNext(); ) {
                    XmlTreeNode parent = (XmlTreeNode) i.next();
                    if ( parent.getNodeKind() == XmlNodeKind.ELEMENT ) {
                        return !isSpaceStripped( parent.getName() );
                    }
                }
                // top of tree hit
                return true;
            } else {
                return true;
            }
        } else if ( nodeKind == XmlNodeKind.ATTRIBUTE ) {
            return true;
        } else if ( nodeKind == XmlNodeKind.PROCESSING_INSTRUCTION ) {
            return isPiStripped();
        } else if ( nodeKind == XmlNodeKind.COMMENT ) {
            return isCommentStripped();
        } else {
            return true;
        }
    }

    /**
     * @see XmlNodeTest#isNoOp()
     */
    public boolean isNoOp() {
        // True only when there are no name or namespace rules and the default rule is absent or
        // carries a false flag.
        return namespaceRules.isEmpty() && nameRules.isEmpty() && ( defaultRule == null || !defaultRule.getFlag() );

    }

    /**
     * The new key replaces an existing one for the same name only if it compares greater than or
     * equal to it, so the order of calls matters only between equal keys.
     */
    public void addNameRule( ExpandedName name, boolean preserve, int rank ) {
        SortKey sortKey = new SortKey( preserve, rank );
        SortKey prevSortKey = (SortKey) nameRules.get( name );
        if ( prevSortKey == null || sortKey.compareTo( prevSortKey ) >= 0 ) {
            nameRules.put( name, sortKey );
        }
    }

    public void addNamespaceRule( String nsUri, boolean preserve, int rank ) {
        SortKey sortKey = new SortKey( preserve, rank );
        SortKey prevSortKey = (SortKey) namespaceRules.get( nsUri );
        if ( prevSortKey == null || sortKey.compareTo( prevSortKey ) >= 0 ) {
            namespaceRules.put( nsUri, sortKey );
        }
    }

    /**
     * Same keep-if-not-lower rule as addNameRule and addNamespaceRule, applied to the single
     * default slot.
     */
    public void setDefaultRule( boolean preserve, int rank ) {
        SortKey sortKey = new SortKey( preserve, rank );
        if ( defaultRule == null || sortKey.compareTo( defaultRule ) >= 0 ) {
            defaultRule = sortKey;
        }
    }

}
