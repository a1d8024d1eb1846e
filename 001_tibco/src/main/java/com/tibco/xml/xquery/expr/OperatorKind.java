/*
 * Maps operator token codes to Opcode instances. Most fields alias an existing Opcode constant and
 * are the very same object. A few create a fresh Opcode whose text appears in no Opcode constant.
 */
package com.tibco.xml.xquery.expr;

/**
 * The opcode of each operator token, named by the token's code in the lexer rules. The operators
 * that have no expression node of their own get an opcode that the expression factory rejects.
 */
public final class OperatorKind {

    /**
     * PREDICATE is the same instance as Opcode.FILTER, so an identity test against either one
     * matches.
     */
    public static final Opcode PREDICATE = Opcode.FILTER;
    public static final Opcode OP_172 = Opcode.OR;
    public static final Opcode OP_173 = Opcode.AND;
    public static final Opcode OP_176 = Opcode.MULTIPLY;
    public static final Opcode OP_177 = Opcode.DIV;
    /**
     * Created here and found in no Opcode constant, so only a comparison against this field
     * matches it.
     */
    public static final Opcode OP_178 = new Opcode("idiv");
    public static final Opcode OP_179 = Opcode.MOD;
    public static final Opcode OP_185 = Opcode.RANGE;
    public static final Opcode OP_186 = new Opcode("intersect");
    public static final Opcode OP_187 = Opcode.UNION;
    public static final Opcode OP_188 = new Opcode("except");
    public static final Opcode PATH = Opcode.PATH;
    /**
     * DESCENDANT_PATH is a distinct instance with the text "//", not an alias of PATH.
     */
    public static final Opcode DESCENDANT_PATH = new Opcode("//");
    public static final Opcode OP_207 = Opcode.EQUAL;
    public static final Opcode OP_208 = Opcode.NOT_EQUAL;
    public static final Opcode OP_209 = Opcode.LESS;
    public static final Opcode OP_210 = Opcode.LESS_OR_EQUAL;
    public static final Opcode OP_211 = Opcode.GREATER;
    public static final Opcode OP_212 = Opcode.GREATER_OR_EQUAL;
    public static final Opcode OP_214 = Opcode.VALUE_EQUAL;
    public static final Opcode OP_215 = Opcode.VALUE_NOT_EQUAL;
    public static final Opcode OP_216 = Opcode.VALUE_LESS;
    public static final Opcode OP_217 = Opcode.VALUE_LESS_OR_EQUAL;
    public static final Opcode OP_218 = Opcode.VALUE_GREATER;
    public static final Opcode OP_219 = Opcode.VALUE_GREATER_OR_EQUAL;
    /**
     * The is, << and >> opcodes are likewise fresh instances held only in this class.
     */
    public static final Opcode OP_220 = new Opcode("is");
    public static final Opcode OP_222 = new Opcode("<<");
    public static final Opcode OP_223 = new Opcode(">>");
    public static final Opcode OP_224 = Opcode.SUBTRACT;
    public static final Opcode OP_225 = Opcode.UNARY_MINUS;
    public static final Opcode OP_226 = Opcode.ADD;
    public static final Opcode OP_227 = Opcode.UNARY_PLUS;
    public static final Opcode OP_229 = Opcode.PIPE;
    public static final Opcode COMMA = Opcode.SEQUENCE;

    /**
     * Private and never called, so the class is never instantiated; its fields are read
     * statically.
     */
    private OperatorKind() {
    }
}
