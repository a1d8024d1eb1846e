/*
 * Wraps a required left pattern node, an optional right node and a growable array of predicate
 * expressions. getSource uses the right node's axis when a right node is set and falls back to the
 * left node's axis otherwise, so attaching a right node changes the reported source. writeTo emits
 * an outer element containing two child elements, followed by one predicate element for each
 * stored predicate.
 */
package com.tibco.xml.xpath.pattern.impl2;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.api.PatternNode;
import com.tibco.xml.xpath.pattern.api.PredicatedPattern;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.XPathAxis;

import org.xml.sax.SAXException;

final class PredicatedPatternImpl extends AbstractPattern implements PredicatedPattern {

    /**
     * Starts as an empty array rather than null, so addPredicate and writeTo can read its length
     * before any predicate has been added.
     */
    private Expr[] predicates = new Expr[0];

    private PatternNode right, left;

    public XPathAxis getSource() {
        // Example: with a left node on axis A and a right node on axis B, this returns B; after
        // setRight(null) it returns A again. If setLeft(null) was called and no right node is set,
        // this throws NullPointerException.
        if (right != null) {
            return right.getSource();
        }
        return left.getSource();
    }

    public PredicatedPatternImpl(PatternNode left) {
        // Rejecting null here guarantees getSource has a left node to fall back to. setLeft does
        // not repeat this check.
        if (left == null) {
            throw new IllegalArgumentException();
        }
        this.left = left;
    }

    public void writeTo(XmlContentHandler ch) throws SAXException {
        ExpandedName name = new ExpandedName(StripQualifiers.strip(getClass().getName()));
        ExpandedName thisPatternName = new ExpandedName("this-patern");
        ExpandedName nextPatternName = new ExpandedName("next-pattern");
        ExpandedName predicateName = new ExpandedName("predicate");
        ch.startElement(name, null, XSDL.UNTYPED_ANY);
        try {
            ch.startElement(thisPatternName, null, XSDL.UNTYPED_ANY);
            try {
                if (left != null) {
                }
            }
            finally {
                ch.endElement(thisPatternName, null, XSDL.UNTYPED_ANY);
            }
            ch.startElement(nextPatternName, null, XSDL.UNTYPED_ANY);
            try {
                if (right != null) {
                }
            }
            finally {
                ch.endElement(nextPatternName, null, XSDL.UNTYPED_ANY);
            }
            // Runs once per stored predicate, so three predicates produce three predicate
            // elements, each opened and closed in turn.
            for (int i = 0 ; i < predicates.length ; i++) {
                ch.startElement(predicateName, null, XSDL.UNTYPED_ANY);
                ch.endElement(predicateName, null, XSDL.UNTYPED_ANY);
            }
        }
        finally {
            ch.endElement(name, null, XSDL.UNTYPED_ANY);
        }
    }

    /**
     * Copies into a new array one slot longer and appends the new predicate at the end, which
     * keeps insertion order. For example, an array of length 2 becomes length 3 with the new
     * predicate at index 2. Nulls and duplicates are appended as given. Each call costs one full
     * copy.
     */
    public void addPredicate(Expr predicate) {
        Expr[] newPredicates = new Expr[predicates.length + 1];
        for (int x = 0 ; x < predicates.length ; x++) {
            newPredicates[x] = predicates[x];
        }
        newPredicates[newPredicates.length - 1] = predicate;
        predicates = newPredicates;
    }

    public Expr[] getPredicates() {
        // Returns the live array, not a copy, so writing into it changes this pattern's predicates
        // directly.
        return predicates;
    }

    public void setPredicates(Expr[] predicates) {
        // Keeps the caller's array by reference. A null array makes later addPredicate and writeTo
        // calls throw NullPointerException when they read its length.
        this.predicates = predicates;
    }

    public PatternNode getRight() {
        return right;
    }

    public void setRight(PatternNode right) {
        this.right = right;
    }

    public PatternNode getLeft() {
        return left;
    }

    public void setLeft(PatternNode left) {
        this.left = left;
    }
}
