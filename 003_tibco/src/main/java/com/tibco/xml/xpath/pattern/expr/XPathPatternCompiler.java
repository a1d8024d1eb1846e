/*
 * Turns a tree of parsed pattern nodes into a tree of pattern expressions; compile dispatches on
 * the node's concrete type and recurses into relative steps and unions. A relative step becomes a
 * predicated or axis-linked expression, and its link to the next pattern uses the reverse of the
 * step's axis. Predicates are compiled without linking through the shared DefaultQmExprCompiler.
 * Simple steps map either to fixed singletons or to name, local-name, namespace, star or
 * processing-instruction expressions, whose node kind comes from the axis's principal node kind.
 */
package com.tibco.xml.xpath.pattern.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.xpath.expr.DefaultQmExprCompiler;
import com.tibco.xml.xpath.expr.iter.IterableAxisLookup;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xpath.pattern.XPathPatternNode;
import com.tibco.xml.xpath.pattern.model.AnyNodeKindStepXPathPattern;
import com.tibco.xml.xpath.pattern.model.CommentNodeStepXPathPattern;
import com.tibco.xml.xpath.pattern.model.DocumentNodeStepXPathPattern;
import com.tibco.xml.xpath.pattern.model.LocalNameStepXPathPattern;
import com.tibco.xml.xpath.pattern.model.NameStepXPathPattern;
import com.tibco.xml.xpath.pattern.model.NamespaceStepXPathPattern;
import com.tibco.xml.xpath.pattern.model.NoMatchXPathPattern;
import com.tibco.xml.xpath.pattern.model.ProcessingInstructionNodeStepXPathPattern;
import com.tibco.xml.xpath.pattern.model.RelativeXPathPattern;
import com.tibco.xml.xpath.pattern.model.StarStepXPathPattern;
import com.tibco.xml.xpath.pattern.model.TextNodeStepXPathPattern;
import com.tibco.xml.xpath.pattern.model.UnionXPathPattern;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;

public class XPathPatternCompiler {
    
    /**
     * Converts a XPath pattern node tree to a XPath pattern expression tree.
     * 
     * @param pattern The root of the XPath pattern node tree.
     * @return The root of the XPath pattern expression tree.
     * @throws ExprException
     */
    public static XPathPatternExpr compile(XPathPatternNode pattern, QmExprContext scope) throws ExprException {
        // The first matching instanceof branch wins. A type not listed here reaches the final
        // branch, and a null pattern fails every test and then throws NullPointerException at
        // getClass.
        if (pattern instanceof RelativeXPathPattern) {
            return compileRelative((RelativeXPathPattern)pattern, scope);
        } else if (pattern instanceof DocumentNodeStepXPathPattern) {
            return documentNodeExpr();
        } else if (pattern instanceof AnyNodeKindStepXPathPattern) {
            return anyNodeKindExpr((AnyNodeKindStepXPathPattern)pattern);
        } else if (pattern instanceof NameStepXPathPattern) {
            return nameStepExpr((NameStepXPathPattern)pattern);
        } else if (pattern instanceof LocalNameStepXPathPattern) {
            return localNameStepExpr((LocalNameStepXPathPattern)pattern);
        } else if (pattern instanceof NamespaceStepXPathPattern) {
            return namespaceStepExpr((NamespaceStepXPathPattern)pattern);
        } else if (pattern instanceof StarStepXPathPattern) {
            return starStepExpr((StarStepXPathPattern)pattern);
        } else if (pattern instanceof TextNodeStepXPathPattern) {
            return textNodeExpr();
        } else if (pattern instanceof CommentNodeStepXPathPattern) {
            return commentNodeExpr();
        } else if (pattern instanceof ProcessingInstructionNodeStepXPathPattern) {
            return processingInstructionExpr((ProcessingInstructionNodeStepXPathPattern)pattern);
        } else if (pattern instanceof UnionXPathPattern) {
            return unionExpr((UnionXPathPattern)pattern, scope);
        } else if (pattern instanceof NoMatchXPathPattern) {
            return new NoMatchPatternExpr();
        } else {
            throw new UnsupportedOperationException(pattern.getClass().getName());
        }
    }

    /**
     * Chooses among four shapes depending on whether the step has predicates and whether a next
     * pattern follows: predicated and linked, predicated only, axis-linked, or the bare step
     * compiled directly.
     */
    private static XPathPatternExpr compileRelative(RelativeXPathPattern pattern, QmExprContext scope) throws ExprException {
        QmExpr[] predsToCompile = pattern.getPredicates();

        // An empty predicate array skips all predicate work. getPredicates must return an array
        // here, because its length is read without a null check.
        if (predsToCompile.length > 0) {
            Expr[] preds = new Expr[predsToCompile.length];
            for (int i=0; i < predsToCompile.length; i++) {
                // Predicates are compiled in array order with the same scope, so preds[i]
                // corresponds to predsToCompile[i].
                preds[i] = DefaultQmExprCompiler.getInstance().compileNoLink(predsToCompile[i], scope);   
            }
            
            if (pattern.getNextPattern() != null) {
                // The step's own axis is reversed and then resolved to an iterable axis. The
                // resulting expression receives that axis for reaching the nodes the next pattern
                // tests.
                Axis reverseAxis = Axis.getReverseAxis(pattern.getThisPattern().getAxis());
                // Both this step and the next pattern are compiled recursively, so a chain of
                // relative patterns becomes a nested chain of expressions.
                return new PredicatedPatternExpr(compile(pattern.getThisPattern(), scope),
                             preds,
                             IterableAxisLookup.lookupAxis(reverseAxis),
                             compile(pattern.getNextPattern(), scope));
            } else {
                return new PredicatedPattern(compile(pattern.getThisPattern(), scope),preds);
            }
        } else {
            if (pattern.getNextPattern() != null) {
                Axis reverseAxis = Axis.getReverseAxis(pattern.getThisPattern().getAxis());
                return new AxisRelativePattern(compile(pattern.getThisPattern(), scope),
                             IterableAxisLookup.lookupAxis(reverseAxis),
                             compile(pattern.getNextPattern(), scope));
            } else {
                // With no predicates and no next pattern, the relative wrapper adds nothing and is
                // dropped.
                return compile(pattern.getThisPattern(), scope);
            }
        }
    }

    private static XPathPatternExpr documentNodeExpr() {
        return NodeKindPatternExpr.document;
    }

    /**
     * Maps node() by axis. The child, attribute and namespace axes get their own singletons, while
     * descendant-or-self and self share the any-kind singleton. Any other axis throws a
     * RuntimeException carrying the axis name.
     */
    private static XPathPatternExpr anyNodeKindExpr(AnyNodeKindStepXPathPattern pattern) {
        Axis axis = pattern.getAxis();
        if (Axis.CHILD == axis) {
            return ChildAxisPatternExpr.getInstance();
        } else if (Axis.ATTRIBUTE == axis) {
            return AttributeAxisPatternExpr.getInstance();
        } else if (Axis.NAMESPACE == axis) {
            return NamespaceAxisPatternExpr.getInstance();
        } else if (Axis.DESCENDANT_OR_SELF == axis) {
            return AnyNodeKindPatternExpr.getInstance();
        } else if (Axis.SELF == axis) {
            return AnyNodeKindPatternExpr.getInstance();
        } else {
            throw new RuntimeException(axis.getName());
        }
    }

    private static XPathPatternExpr nameStepExpr(NameStepXPathPattern pattern) {
        ExpandedName name = pattern.getName();
        Axis axis = pattern.getAxis();
        // The node kind comes from the step's axis, not from the pattern node. The same name
        // therefore yields a different expression on axes whose principal node kind differs.
        XmlNodeKind nodeKind = axis.getPrincipalNodeKind();
        return new NamePatternExpr(name, nodeKind);
    }

    private static XPathPatternExpr localNameStepExpr(LocalNameStepXPathPattern pattern) {
        String localName = pattern.getLocalName();
        Axis axis = pattern.getAxis();
        XmlNodeKind nodeKind = axis.getPrincipalNodeKind();
        return new LocalNamePatternExpr(localName, nodeKind);
    }

    private static XPathPatternExpr namespaceStepExpr(NamespaceStepXPathPattern pattern) {
        String namespaceUri = pattern.getNamespace();
        Axis axis = pattern.getAxis();
        XmlNodeKind nodeKind = axis.getPrincipalNodeKind();
        return new NamespacePatternExpr(namespaceUri, nodeKind);
    }

    /**
     * A star step keeps only the axis's node kind; no name or namespace constraint is recorded.
     */
    private static XPathPatternExpr starStepExpr(StarStepXPathPattern pattern) {
        Axis axis = pattern.getAxis();
        XmlNodeKind nodeKind = axis.getPrincipalNodeKind();
        return new StarAndNodeKindPatternExpr(nodeKind);
    }

    private static XPathPatternExpr textNodeExpr() {
        return NodeKindPatternExpr.text;
    }

    private static XPathPatternExpr commentNodeExpr() {
        return NodeKindPatternExpr.comment;
    }

    private static XPathPatternExpr processingInstructionExpr(ProcessingInstructionNodeStepXPathPattern pattern) {
        return new ProcessingInstructionPatternExpr(pattern.getName(), pattern.getStringValue());
    }

    private static XPathPatternExpr unionExpr(UnionXPathPattern pattern, QmExprContext scope) throws ExprException {
        // The left side is compiled before the right, with the same scope. An exception from the
        // left side means the right side is never compiled.
        return new UnionPattern(compile(pattern.getLHS(), scope), compile(pattern.getRHS(), scope));
    }
}
