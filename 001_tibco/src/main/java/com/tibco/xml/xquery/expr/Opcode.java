/*
 * Defines the fixed set of expression operators as shared constants. Each carries the operator's
 * source text, which toString returns; for example, VALUE_EQUAL prints "eq" and POSITIONAL_FILTER
 * prints "[position]". equals is not overridden, so two Opcode objects with the same text are
 * still different.
 */
package com.tibco.xml.xquery.expr;

/**
 * The operator of an expression node. Each constant is one shared instance, so opcodes compare by
 * identity.
 */
public final class Opcode {

    public static final Opcode SEQUENCE = new Opcode(",");
    public static final Opcode OR = new Opcode("or");
    public static final Opcode AND = new Opcode("and");
    public static final Opcode VALUE_EQUAL = new Opcode("eq");
    public static final Opcode VALUE_NOT_EQUAL = new Opcode("ne");
    public static final Opcode VALUE_LESS = new Opcode("lt");
    public static final Opcode VALUE_LESS_OR_EQUAL = new Opcode("le");
    public static final Opcode VALUE_GREATER = new Opcode("gt");
    public static final Opcode VALUE_GREATER_OR_EQUAL = new Opcode("ge");
    public static final Opcode EQUAL = new Opcode("=");
    public static final Opcode NOT_EQUAL = new Opcode("!=");
    public static final Opcode LESS = new Opcode("<");
    public static final Opcode LESS_OR_EQUAL = new Opcode("<=");
    public static final Opcode GREATER = new Opcode(">");
    public static final Opcode GREATER_OR_EQUAL = new Opcode(">=");
    public static final Opcode RANGE = new Opcode("to");
    public static final Opcode ADD = new Opcode("+");
    public static final Opcode SUBTRACT = new Opcode("-");
    public static final Opcode MULTIPLY = new Opcode("*");
    public static final Opcode DIV = new Opcode("div");
    public static final Opcode MOD = new Opcode("mod");
    public static final Opcode UNION = new Opcode("union");
    public static final Opcode PIPE = new Opcode("|");
    public static final Opcode PATH = new Opcode("/");
    public static final Opcode FILTER = new Opcode("[]");
    public static final Opcode POSITIONAL_FILTER = new Opcode("[position]");
    public static final Opcode CONDITIONAL = new Opcode("if");
    /**
     * UNARY_PLUS and UNARY_MINUS use "+()" and "-()", so their text differs from the "+" of ADD
     * and the "-" of SUBTRACT.
     */
    public static final Opcode UNARY_PLUS = new Opcode("+()");
    public static final Opcode UNARY_MINUS = new Opcode("-()");
    public static final Opcode PASS_THROUGH = new Opcode("()");

    private final String name;

    /**
     * Package-private, so code in this package, such as OperatorKind, can create further opcodes
     * while other packages cannot.
     */
    Opcode(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
