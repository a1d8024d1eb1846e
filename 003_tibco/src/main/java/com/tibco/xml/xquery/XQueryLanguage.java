/*
 * Supplies the symbol tables that the parser and XQueryReduce consult, keyed by integer symbol
 * codes. The tables say which codes count as expressions, which are ignorable, which children pass
 * through, and how two operators rank by precedence and associativity. Most answers are fixed
 * switch tables; the major and minor version given at construction are only reported back. compare
 * combines precedence and leftAssociative so that, for two adjacent operators, the parser can
 * decide which one binds first.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.xquery.parse.Grammar;
import com.tibco.yap.YapLanguage;

/**
 * <code>XQueryLanguage</code> defines the symbols and regular lexical grammar rules for XPath/XQuery.
 */
public class XQueryLanguage
    implements YapLanguage
{

    /**
     * Construct an <code>XQueryLanguage</code>
     * @param major the major version of the grammar, e.g. 1
     * @param minor the minor version of the grammar, e.g. 0
     */
    public XQueryLanguage(int major, int minor)
    {
        // The versions are stored and reported, but no table below depends on them.
        this.major = major;
        this.minor = minor;
    }

    /** @see com.tibco.yap.YapLanguage#language() */
    public int language() {
        return 0;
    }

    public int dialect() {
        return 1;
    }

    /** @see com.tibco.yap.YapLanguage#majorVersion() */
    public int majorVersion() {
        return major;
    }

    /** @see com.tibco.yap.YapLanguage#minorVersion() */
    public int minorVersion() {
        return minor;
    }

    /** @see com.tibco.yap.YapLanguage#lookahead() */
    public int lookahead() {
        return 2;
    }

    /** @see com.tibco.yap.YapLanguage#collapse(int) */
    public boolean collapse(int localId) {
        return false;
    }

    /** @see com.tibco.yap.YapLanguage#expression(int) */
    public boolean expression(int localId) {
        // XQueryReduce counts nodes whose code is listed here as operands, and it stops once it
        // has moved two of them.
        switch (localId) {
        case 9:
        case 10:
        case 11:
        case 12:
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
        case 30:
        case 51:
        case 52:
        case 54:
        case 57:
        case 61:
        case 64:
        case 65:
        case 66:
        case 80:
        case 81:
        case 82:
        case 113:
        case 114:
        case 115:
        case 116:
        case 119:
        case 121:
        case 124:
        case 126:
        case 234:
            return true;
        default:
            return false;
        }
    }

    /** @see com.tibco.yap.YapLanguage#ignorable(int) */
    public boolean ignorable(int localId) {
        // XQueryReduce carries ignorable nodes along without counting them as operands.
        switch (localId) {
        case 6:
        case 24:
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
            return true;
        default:
            return false;
        }
    }

    /** @see com.tibco.yap.YapLanguage#passthru(int, int) */
    public boolean passthru(int localId, int childId) {
        // Only for these four parent codes does the answer depend on the child, and then only on
        // whether the child is an expression; e.g. passthru(113, 9) is true and passthru(113, 6)
        // is false.
        switch (localId) {
        case 113:
        case 114:
        case 117:
        case 118:
            return expression(childId);
        default:
            return false;
        }
    }

    public int getEndMarker() {
        return 2;
    }

    public int compare(int localA, int localB)
    {
        // Never returns 0: a higher-precedence localA wins outright, and on a tie only localA's
        // associativity decides. E.g. compare(14, 15) compares 1 with 10 and returns -1;
        // compare(15, 16) ties at 10 and returns 1 because 15 is left-associative; compare(65, 64)
        // ties at 12 and returns -1.
        int oa = precedence(localA);
        int ob = precedence(localB);
        if (oa > ob) {
            return 1;
        }
        if (oa < ob) {
            return -1;
        }
        if (leftAssociative(localA)) { // localA and localB have the same prec
            return 1;
        }
        // associate localA with localB on right
        return -1;
    }

    /* Return the precedence of this operator or token. Higher values
     * are higher precedence.
     */
    private static int precedence(int code) {
        // Any code not listed throws, so compare may only be called with codes that have a
        // precedence here.
        switch (code) {
        case 3:
            // Never match the sentinel, so that the front and end of an
            // expression can match.
            throw new RuntimeException("precedence(SENTINEL)");

        case 14:
            return 1;

        case 15:
        case 16:
            return 10;

        case 17:
        case 18:
        case 19:
        case 20:
            return 11;

        case 21:
        case 22:
            return 15;

        case 51:
        case 54:
        case 57:
            return 2;

        case 52:
            return 3;

        case 61:
            return 9;

        case 64:
        case 65:
            return 12;

        case 66:
            return 13;

        case 80:
        case 81:
        case 82:
            return 8;

        case 121:
            return 16;

        case 186:
        case 188:
            return 14;

        case 189:
            return 4;
        }

        throw new IllegalArgumentException("code=" + Grammar.decode(code));
    }

    private boolean leftAssociative(int code) {
        // Unlisted codes throw rather than defaulting to either side. Code 64 is left-associative
        // and 65 right-associative, although both have precedence 12.
        switch (code) {
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
        case 51:
        case 52:
        case 54:
        case 57:
        case 59:
        case 61:
        case 66:
        case 77:
        case 78:
        case 80:
        case 81:
        case 82:
        case 121:
        case 186:
        case 188:
        case 189:
        case 236:
        case 237:
            return true;
        case 64:
            return true;
        case 65:
            return false;

        default:
            throw new IllegalArgumentException("code=" + Grammar.decode(code));
        }
    }

    private final int minor;
    private final int major;

    public int getSentinel() {
        return 3;
    }

    public String grammar(int localId) {
        // Both text lookups delegate to the shared Grammar instance.
        return Grammar.getInstance().grammar(localId);
    }

    public String lexical(int localId) {
        return Grammar.getInstance().lexical(localId);
    }
}
