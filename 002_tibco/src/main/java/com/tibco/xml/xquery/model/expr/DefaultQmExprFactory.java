/*
 * Builds the concrete expression-model nodes and hands them back as Qm interface types.
 * Operator-driven methods compare the given QmOperator against each known constant in turn, pick
 * the node class for the first match, and reject anything unmatched. The remaining methods wrap
 * their arguments directly. The name-test methods first validate their input, so each wildcard
 * form can only be built through its own dedicated method. One eagerly created shared instance
 * serves every caller.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.model.QmAnyItemTestExpr;
import com.tibco.xml.xquery.model.QmAnyNodeTestExpr;
import com.tibco.xml.xquery.model.QmBinaryExpr;
import com.tibco.xml.xquery.model.QmCommentNodeTestExpr;
import com.tibco.xml.xquery.model.QmEmptySequenceExpr;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprFactory;
import com.tibco.xml.xquery.model.QmForExpr;
import com.tibco.xml.xquery.model.QmFunctionCallExpr;
import com.tibco.xml.xquery.model.QmIfExpr;
import com.tibco.xml.xquery.model.QmIntegerLiteralExpr;
import com.tibco.xml.xquery.model.QmItemTestExpr;
import com.tibco.xml.xquery.model.QmLocalNameTestExpr;
import com.tibco.xml.xquery.model.QmMarkerExpr;
import com.tibco.xml.xquery.model.QmNameTestExpr;
import com.tibco.xml.xquery.model.QmNamespaceTestExpr;
import com.tibco.xml.xquery.model.QmOperator;
import com.tibco.xml.xquery.model.QmParenthesizedExpr;
import com.tibco.xml.xquery.model.QmProcessingInstructionNodeTestExpr;
import com.tibco.xml.xquery.model.QmRelativePathExpr;
import com.tibco.xml.xquery.model.QmStepExpr;
import com.tibco.xml.xquery.model.QmStringLiteralExpr;
import com.tibco.xml.xquery.model.QmTextNodeTestExpr;
import com.tibco.xml.xquery.model.QmUnaryExpr;
import com.tibco.xml.xquery.model.QmVariableReferenceExpr;
import com.tibco.xml.xquery.model.QmWildcardNameTestExpr;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * There are no instance fields, so one shared instance does the work of many, and the private
 * constructor keeps it the only one.
 */
public final class DefaultQmExprFactory implements QmExprFactory {

    /**
     * Created when the class is initialized, before the first call to getInstance.
     */
    private final static QmExprFactory instance = new DefaultQmExprFactory();
    private DefaultQmExprFactory() {
    }
    
    /**
     * Return the shared instance of the default QmExprFactory.
     * @return An instance of a default QmExprFactory.
     */
    public static QmExprFactory getInstance() {
        return instance;
    }

    /**
     * Only unary plus and unary minus are accepted. A null op matches neither constant and fails
     * at op.toString() with NullPointerException.
     */
    public QmUnaryExpr createUnaryExpr(QmExpr unaryExpr, QmOperator op) {
        if (QmOperator.UnaryPlus==op) {
            return new UnaryPlusExpr(unaryExpr);
        } else if (QmOperator.UnaryMinus==op) {
            return new UnaryMinusExpr(unaryExpr);
        }
        
        // For example, passing QmOperator.Comma here ends on this line with an
        // IllegalArgumentException whose message is the operator's text.
        throw new IllegalArgumentException(op.toString());
    }
    
    /**
     * The chain uses reference comparisons in a fixed order, and the first match decides the node
     * class. lhs and rhs are passed to the node unchanged, with no null checks.
     */
    public QmBinaryExpr createBinaryExpr(QmExpr lhs, QmExpr rhs, QmOperator op) {
        if (QmOperator.Comma==op) {
            return new CommaExpr(lhs, rhs);
        } else if (QmOperator.Or==op) {
            return new OrExpr(lhs, rhs);
        } else if (QmOperator.And==op) {
            return new AndExpr(lhs, rhs);
        } else if (QmOperator.FortranEq==op) {
            // All six Fortran-style comparison operators are recognized but refused with
            // UnsupportedOperationException. Operators that are not listed at all get
            // IllegalArgumentException instead.
            throw new UnsupportedOperationException(op.toString());
        } else if (QmOperator.FortranNe==op) {
            throw new UnsupportedOperationException(op.toString());
        } else if (QmOperator.FortranLt==op) {
            throw new UnsupportedOperationException(op.toString());
        } else if (QmOperator.FortranLe==op) {
            throw new UnsupportedOperationException(op.toString());
        } else if (QmOperator.FortranGt==op) {
            throw new UnsupportedOperationException(op.toString());
        } else if (QmOperator.FortranGe==op) {
            throw new UnsupportedOperationException(op.toString());
        } else if (QmOperator.Equals==op) {
            return new EqualsExpr(lhs, rhs);
        } else if (QmOperator.NotEquals==op) {
            return new NotEqualsExpr(lhs, rhs);
        } else if (QmOperator.Lt==op) {
            return new LessThanExpr(lhs, rhs);
        } else if (QmOperator.LtEquals==op) {
            return new LessThanOrEqualExpr(lhs, rhs);
        } else if (QmOperator.Gt==op) {
            return new GreaterThanExpr(lhs, rhs);
        } else if (QmOperator.GtEquals==op) {
            return new GreaterThanOrEqualExpr(lhs, rhs);
        } else if (QmOperator.To==op) {
            return new RangeExpr(lhs, rhs);
        } else if (QmOperator.Plus==op) {
            return new PlusExpr(lhs, rhs);
        } else if (QmOperator.Minus==op) {
            return new MinusExpr(lhs, rhs);
        } else if (QmOperator.Multiply==op) {
            return new MultiplyExpr(lhs, rhs);
        } else if (QmOperator.Div==op) {
            return new DivExpr(lhs, rhs);
        } else if (QmOperator.Mod==op) {
            return new ModExpr(lhs, rhs);
        } else if (QmOperator.Union==op) {
            // Union and Vbar both build a UnionExpr. It is the only binary node here that is also
            // handed the operator itself.
            return new UnionExpr(lhs, rhs, op);
        } else if (QmOperator.Vbar==op) {
            return new UnionExpr(lhs, rhs, op);
        } else if (QmOperator.Slash==op) {
            // Slash builds the same RelativePathExpr type that createRelativePathExpr builds.
            return new RelativePathExpr(lhs, rhs);
        } else if (QmOperator.Predicate==op) {
            return new PredicateExpr(lhs, rhs);
        } 

        // Reached for any operator that is absent from the chain, for example QmOperator.If or
        // QmOperator.UnaryPlus.
        throw new IllegalArgumentException(op.toString());
    }
    
    public QmIfExpr createIfExpr(QmExpr testExpr, QmExpr thenExpr, QmExpr elseExpr) {
        // Nothing is checked here. The condition's convertibility to boolean is only checked when
        // IfExpr.evalType runs.
        return new IfExpr(testExpr, thenExpr, elseExpr);
    }

    public QmForExpr createForExpr(ExpandedName varName, QmExpr varExpr, QmExpr returnExpr) {
        return new ForExpr(varName, varExpr, returnExpr);
    }

    public QmFunctionCallExpr createFunctionCallExpr(ExpandedName funcName,
            QmExpr[] funcArgs) {
        return new FunctionCallExpr(funcName, funcArgs);
    }

    public QmVariableReferenceExpr createVariableReferenceExpr(
            ExpandedName var) {
        return new VariableReferenceExpr(var);
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExprFactory#createStringLiteralExpr(java.lang.String)
     */
    public QmStringLiteralExpr createStringLiteralExpr(String trim) {
        return new StringLiteralExpr(trim);
    }

    public QmIntegerLiteralExpr createIntegerLiteralExpr(BigInteger bi) {
        return new IntegerLiteralExpr(bi);
    }

    public QmExpr createDecimalLiteralExpr(BigDecimal bd) {
        return new DecimalLiteralExpr(bd);
    }

    public QmExpr createDoubleLiteralExpr(Double d) {
        return new DoubleLiteralExpr(d);
    }

    public QmStepExpr createStepExpr(Axis axis, QmItemTestExpr nodeTestExpr) {
        // Any QmItemTestExpr is accepted as the test, not only node tests.
        return new AxisStepExpr(axis, nodeTestExpr);
    }

    /**
     * Only fully specified names are accepted. A null name throws NullPointerException with the
     * ExpandedName class name as message, and a "*" in either part throws
     * IllegalArgumentException.
     */
    public QmNameTestExpr createNameTestExpr(ExpandedName name) {
        if (name==null)
            throw new NullPointerException(ExpandedName.class.getName());
        // For example, a name with namespace "*" and local part "a" is refused here. That *:a test
        // is built with createLocalNameTestExpr("a") instead.
        if ("*".equals(name.getNamespaceURI()))
            throw new IllegalArgumentException(name.toString());
        // Likewise a "*" local part is refused here. A namespace-only test goes through
        // createNamespaceTestExpr.
        if ("*".equals(name.getLocalName()))
            throw new IllegalArgumentException(name.toString());
        return new NameTestExpr(name);
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExprFactory#createNamespaceTestExpr(java.lang.String)
     */
    public QmNamespaceTestExpr createNamespaceTestExpr(String namespaceUri) {
        // The URI must be concrete: null and the literal "*" are rejected, and any other string is
        // passed on unchecked.
        if (namespaceUri==null)
            throw new NullPointerException(String.class.getName());
        if ("*".equals(namespaceUri))
            throw new IllegalArgumentException(namespaceUri);
        return new NamespaceTestExpr(namespaceUri);
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExprFactory#createLocalNameTestExpr(java.lang.String)
     */
    public QmLocalNameTestExpr createLocalNameTestExpr(String localName) {
        // Same guards as createNamespaceTestExpr: null throws NullPointerException, and "*" throws
        // IllegalArgumentException with the rejected text as message.
        if (localName==null)
            throw new NullPointerException(String.class.getName());
        if ("*".equals(localName))
            throw new IllegalArgumentException(localName);
        return new LocalNameTestExpr(localName);
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExprFactory#createWildcardNameTestExpr()
     */
    public QmWildcardNameTestExpr createWildcardNameTestExpr() {
        // Takes no arguments because the fully wildcarded test carries no name.
        return new WildcardNameTestExpr();
    }

    public QmAnyItemTestExpr createAnyItemTestExpr() {
        return new AnyItemTestExpr();
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExprFactory#createAnyNodeTestExpr()
     */
    public QmAnyNodeTestExpr createAnyNodeTestExpr() {
        return new AnyNodeTestExpr();
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExprFactory#createCommentNodeTestExpr()
     */
    public QmCommentNodeTestExpr createCommentNodeTestExpr() {
        return new CommentNodeTestExpr();
    }

    public QmProcessingInstructionNodeTestExpr createProcessingInstructionNodeTestExpr(ExpandedName name, QmStringLiteralExpr literal) {
        // Neither the name nor the literal is checked here; both go to the node as given.
        return new ProcessingInstructionNodeTestExpr(name, literal);
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExprFactory#createRelativePathExpr(com.tibco.xml.xquery.model.QmExpr, com.tibco.xml.xquery.model.QmExpr)
     */
    public QmRelativePathExpr createRelativePathExpr(QmExpr lhs, QmExpr rhs) {
        // Produces the same node type as createBinaryExpr with QmOperator.Slash.
        return new RelativePathExpr(lhs, rhs);
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExprFactory#createTextNodeTestExpr()
     */
    public QmTextNodeTestExpr createTextNodeTestExpr() {
        return new TextNodeTestExpr();
    }

    public QmParenthesizedExpr createParenthesizedExpr(QmExpr qmExpr) {
        // The parentheses stay as a node of their own around qmExpr instead of qmExpr being
        // returned directly.
        return new ParenthesizedExpr(qmExpr);
    }

    public QmEmptySequenceExpr createEmptySequenceExpr() {
        // A new node is built on every call rather than reusing a shared empty-sequence instance.
        return new EmptySequenceExpr();
    }

    /**
     * @see com.tibco.xml.xquery.model.QmExprFactory#createMarkerExpr(java.lang.String)
     */
    public QmMarkerExpr createMarkerExpr(String msg) {
        // msg is stored unchanged, and the resulting node always types as PREVIOUS_ERROR.
        return new MarkerExpr(msg);
    }

}
