/*
 * Builds expression tree nodes for the ExpressionFactory interface through one shared instance
 * from getInstance. Each create method returns a new node. The unary and binary methods choose the
 * node class by comparing the opcode against Opcode constants by reference in a fixed chain, and
 * throw for opcodes they do not map. The name-test methods check their arguments first; for a null
 * argument they build the exception message from a Class loaded once through loadClass and kept in
 * a static field.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.data.primitive.ExpandedName;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * An implementation of the Expression Factories API.
 */
public final class ExprFactory
        implements com.tibco.xml.xquery.expr.ExpressionFactory {

    /**
     * The only instance, created when the class initialises; the private constructor keeps other
     * code from making more.
     */
    private static final com.tibco.xml.xquery.expr.ExpressionFactory INSTANCE = new ExprFactory();

    /**
     * Filled on first use by createElementTest and then reused; read only to name the type in a
     * NullPointerException message.
     */
    private static Class expandedNameClass;

    /**
     * Shared by createLocalNameTest and createNamespaceTest in the same way, loaded once for their
     * null-argument messages.
     */
    private static Class stringClass;

    /**
     * Callers all share this object, which keeps no state apart from the two class caches.
     */
    public static com.tibco.xml.xquery.expr.ExpressionFactory getInstance() {
        return INSTANCE;
    }

    public com.tibco.xml.xquery.expr.UnaryExpr createUnaryExpr(com.tibco.xml.xquery.expr.Expr operand,
                                                     com.tibco.xml.xquery.expr.Opcode opcode) {
        // Unary plus maps to a PassThroughExpr over the operand, and unary minus to a
        // UnaryMinusExpr.
        if (com.tibco.xml.xquery.expr.Opcode.UNARY_PLUS == opcode) {
            return new PassThroughExpr(operand);
        }
        if (com.tibco.xml.xquery.expr.Opcode.UNARY_MINUS == opcode) {
            return new UnaryMinusExpr(operand);
        }
        // Any other opcode is rejected with its name as the message; a null opcode fails sooner,
        // with a NullPointerException from toString.
        throw new IllegalArgumentException(opcode.toString());
    }

    /**
     * Opcodes are compared by reference one after another, so the first matching constant decides
     * the node class.
     */
    public com.tibco.xml.xquery.expr.BinaryExpr createBinaryExpr(com.tibco.xml.xquery.expr.Expr left,
                                                   com.tibco.xml.xquery.expr.Expr right,
                                                   com.tibco.xml.xquery.expr.Opcode opcode) {
        if (com.tibco.xml.xquery.expr.Opcode.SEQUENCE == opcode) {
            return new SequenceExpr(left, right);
        }
        if (com.tibco.xml.xquery.expr.Opcode.OR == opcode) {
            return new OrExpression(left, right);
        }
        if (com.tibco.xml.xquery.expr.Opcode.AND == opcode) {
            return new AndExpression(left, right);
        }
        // The six value comparisons are recognised but refused with UnsupportedOperationException,
        // while each general comparison that follows maps to its own node class.
        if (com.tibco.xml.xquery.expr.Opcode.VALUE_EQUAL == opcode) {
            throw new UnsupportedOperationException(opcode.toString());
        }
        if (com.tibco.xml.xquery.expr.Opcode.VALUE_NOT_EQUAL == opcode) {
            throw new UnsupportedOperationException(opcode.toString());
        }
        if (com.tibco.xml.xquery.expr.Opcode.VALUE_LESS == opcode) {
            throw new UnsupportedOperationException(opcode.toString());
        }
        if (com.tibco.xml.xquery.expr.Opcode.VALUE_LESS_OR_EQUAL == opcode) {
            throw new UnsupportedOperationException(opcode.toString());
        }
        if (com.tibco.xml.xquery.expr.Opcode.VALUE_GREATER == opcode) {
            throw new UnsupportedOperationException(opcode.toString());
        }
        if (com.tibco.xml.xquery.expr.Opcode.VALUE_GREATER_OR_EQUAL == opcode) {
            throw new UnsupportedOperationException(opcode.toString());
        }
        if (com.tibco.xml.xquery.expr.Opcode.EQUAL == opcode) {
            return new EqualExpression(left, right);
        }
        if (com.tibco.xml.xquery.expr.Opcode.NOT_EQUAL == opcode) {
            return new NotEqualExpression(left, right);
        }
        if (com.tibco.xml.xquery.expr.Opcode.LESS == opcode) {
            return new LessExpression(left, right);
        }
        if (com.tibco.xml.xquery.expr.Opcode.LESS_OR_EQUAL == opcode) {
            return new LessOrEqualExpression(left, right);
        }
        if (com.tibco.xml.xquery.expr.Opcode.GREATER == opcode) {
            return new GreaterExpression(left, right);
        }
        if (com.tibco.xml.xquery.expr.Opcode.GREATER_OR_EQUAL == opcode) {
            return new GreaterOrEqualExpression(left, right);
        }
        if (com.tibco.xml.xquery.expr.Opcode.RANGE == opcode) {
            return new RangeExpression(left, right);
        }
        if (com.tibco.xml.xquery.expr.Opcode.ADD == opcode) {
            return new AddOp(left, right);
        }
        if (com.tibco.xml.xquery.expr.Opcode.SUBTRACT == opcode) {
            return new SubtractOp(left, right);
        }
        if (com.tibco.xml.xquery.expr.Opcode.MULTIPLY == opcode) {
            return new MultiplyOp(left, right);
        }
        if (com.tibco.xml.xquery.expr.Opcode.DIV == opcode) {
            return new DivExpression(left, right);
        }
        if (com.tibco.xml.xquery.expr.Opcode.MOD == opcode) {
            return new ModExpression(left, right);
        }
        // UNION and PIPE both build a UnionExpression.
        if (com.tibco.xml.xquery.expr.Opcode.UNION == opcode) {
            return new UnionExpression(left, right);
        }
        if (com.tibco.xml.xquery.expr.Opcode.PIPE == opcode) {
            return new UnionExpression(left, right);
        }
        // PATH builds a PathExpression, the same class createPairExpr returns.
        if (com.tibco.xml.xquery.expr.Opcode.PATH == opcode) {
            return new PathExpression(left, right);
        }
        if (com.tibco.xml.xquery.expr.Opcode.FILTER == opcode) {
            return new PositionalFilter(left, right);
        }
        // Reached by any opcode not matched above, including the unary ones.
        throw new IllegalArgumentException(opcode.toString());
    }

    /**
     * The first argument becomes the condition, the second the then branch and the third the else
     * branch of a ConditionalExpr.
     */
    public com.tibco.xml.xquery.expr.ExprMarker createTernaryExpr(com.tibco.xml.xquery.expr.Expr first,
                                                                  com.tibco.xml.xquery.expr.Expr second,
                                                                  com.tibco.xml.xquery.expr.Expr third) {
        return new ConditionalExpr(first, second, third);
    }

    /**
     * The name and the two expressions go to ForClause in that order.
     */
    public com.tibco.xml.xquery.expr.ExpandedNameExpr createNamedBinaryExpr(ExpandedName aName,
                                                                       com.tibco.xml.xquery.expr.Expr first,
                                                                       com.tibco.xml.xquery.expr.Expr second) {
        return new ForClause(aName, first, second);
    }

    public com.tibco.xml.xquery.expr.FunctionCallExpr createFunctionCall(ExpandedName functionName,
                                                      com.tibco.xml.xquery.expr.Expr[] operands) {
        return new FunctionCall(functionName, operands);
    }

    public com.tibco.xml.xquery.expr.QNameExpr createQName(ExpandedName aName) {
        return new VariableRef(aName);
    }

    /**
     * Two string entry points build different classes: StringLiteral here, and StringLiteral2 in
     * createTextLiteral.
     */
    public com.tibco.xml.xquery.expr.StringExpr createStringExpr(String str) {
        return new StringLiteral(str);
    }

    /**
     * The numeric literal methods pass their value straight to the node and do no checks of their
     * own.
     */
    public com.tibco.xml.xquery.expr.IntegerLiteralExpr createIntegerLiteral(BigInteger integer) {
        return new IntegerLiteral(integer);
    }

    public com.tibco.xml.xquery.expr.Expr createDecimalLiteral(BigDecimal decimal) {
        return new DecimalLiteral(decimal);
    }

    public com.tibco.xml.xquery.expr.Expr createDoubleLiteral(Double d) {
        return new DoubleLiteral(d);
    }

    /**
     * The axis and node go to an AxisStep; SingleTypeExpr builds the same kind of step with a
     * DefaultStepNode.
     */
    public com.tibco.xml.xquery.expr.ExprCarrier createTypedExpr(com.tibco.xml.xquery.XPathAxis axis,
                                                             com.tibco.xml.xquery.expr.ExprNode node) {
        return new AxisStep(axis, node);
    }

    /**
     * Accepts only a fully given name: null throws NullPointerException naming ExpandedName, and a
     * namespace URI or local name equal to "*" throws IllegalArgumentException with the name as
     * the message.
     */
    public com.tibco.xml.xquery.expr.ElementTestExpr createElementTest(ExpandedName name) {
        if (name == null) {
            throw new NullPointerException(
                    (expandedNameClass != null ? expandedNameClass :
                            (expandedNameClass = loadClass("com.tibco.xml.data.primitive.ExpandedName"))).getName());
        }
        if ("*".equals(name.getNamespaceURI())) {
            throw new IllegalArgumentException(name.toString());
        }
        if ("*".equals(name.getLocalName())) {
            throw new IllegalArgumentException(name.toString());
        }
        return new NameTestStep(name);
    }

    /**
     * Same checks as createElementTest for a lone local name: null and "*" are refused before a
     * NameStep is built.
     */
    public com.tibco.xml.xquery.expr.LocalNameTestExpr createLocalNameTest(String localName) {
        if (localName == null) {
            throw new NullPointerException(
                    (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))).getName());
        }
        if ("*".equals(localName)) {
            throw new IllegalArgumentException(localName);
        }
        return new NameStep(localName);
    }

    /**
     * The namespace URI goes into a LocalWildcardNameTest after the same null and "*" checks.
     */
    public com.tibco.xml.xquery.expr.TextExpr createNamespaceTest(String namespaceURI) {
        if (namespaceURI == null) {
            throw new NullPointerException(
                    (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))).getName());
        }
        if ("*".equals(namespaceURI)) {
            throw new IllegalArgumentException(namespaceURI);
        }
        return new LocalWildcardNameTest(namespaceURI);
    }

    /**
     * Takes no argument and returns a new WildcardNameTest on each call.
     */
    public com.tibco.xml.xquery.expr.ExprModifier createEmptySequence() {
        return new WildcardNameTest();
    }

    public com.tibco.xml.xquery.expr.ItemTypeTestExpr createItemTypeTest() {
        return new ItemTypeTest();
    }

    public com.tibco.xml.xquery.expr.AnyNodeTestExpr createAnyNodeTest() {
        return new NodeTestStep();
    }

    public com.tibco.xml.xquery.expr.ExprOperator createNodeTest() {
        return new KindNodeTest();
    }

    public com.tibco.xml.xquery.expr.ExprFunctionMarker createNodeSeqTest() {
        return new TextNodeTest();
    }

    public com.tibco.xml.xquery.expr.NamedStringExpr createAttributeTest(ExpandedName expandedName,
                                                                   com.tibco.xml.xquery.expr.StringExpr attrTypeName) {
        return new ProcessingInstructionTest(expandedName, attrTypeName);
    }

    /**
     * Builds the same PathExpression as the PATH opcode in createBinaryExpr.
     */
    public com.tibco.xml.xquery.expr.ExprTypeTag createPairExpr(com.tibco.xml.xquery.expr.Expr e1, com.tibco.xml.xquery.expr.Expr e2) {
        return new PathExpression(e1, e2);
    }

    public com.tibco.xml.xquery.expr.ExprVariant createWrapperExpr(com.tibco.xml.xquery.expr.Expr e) {
        return new OperandWrapper(e);
    }

    public com.tibco.xml.xquery.expr.ExprLeafImpl createDefaultExpr() {
        return new EmptySequenceExpr();
    }

    public com.tibco.xml.xquery.expr.TextLiteralExpr createTextLiteral(String str) {
        return new StringLiteral2(str);
    }

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError with the same message, so callers
     * need not handle a checked exception.
     */
    static Class loadClass(String str) {
        try {
            return Class.forName(str);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Private, so INSTANCE stays the only object made from this class.
     */
    private ExprFactory() {
    }

}
