/*
 * Keeps one static table from symbol codes to display names, filled once by the static
 * initializer, and answers both YapGrammarDecoder lookups from it, so grammar and lexical always
 * return the same text. The class is a stateless singleton whose lookups can also be called
 * statically through decode and isAxis.
 */
package com.tibco.xml.xquery.parse;

import com.tibco.yap.YapGrammarDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * Names the symbol codes of the XQuery grammar for messages. Codes 159 to 171 are the axes; the
 * operator and punctuation codes are named by their spelling. A code without a name is shown as
 * its number.
 */
public final class Grammar implements YapGrammarDecoder
{
    /**
     * Inclusive bounds shared by the axis table and isAxis. The table holds exactly LAST_AXIS -
     * FIRST_AXIS + 1 = 13 names, one for each code in the range.
     */
    private static final int FIRST_AXIS = 159;
    private static final int LAST_AXIS = 171;

    /**
     * Static fields initialize in order, so INSTANCE is built while NAMES is still null. The
     * constructor must not read the table.
     */
    private static final Grammar INSTANCE = new Grammar();

    private static final Map NAMES = new HashMap();

    static
    {
        String[] axes = {"ancestor", "ancestor-or-self", "attribute", "child", "descendant",
                "descendant-or-self", "following", "following-sibling", "namespace", "parent",
                "preceding", "preceding-sibling", "self"};
        for (int i = 0; i < axes.length; i++)
        {
            // Axes are numbered by their position in the array; for example, i = 3 gives code 162
            // for "child".
            NAMES.put(Integer.valueOf(FIRST_AXIS + i), axes[i]);
        }
        // The spellings of the lexer rules (com.tibco.xml.xquery.lexer.LexerRules).
        Object[][] tokens = {{172, "or"}, {173, "and"}, {174, "xor"}, {175, "@"}, {176, "*"},
                {177, "div"}, {179, "mod"}, {180, "in"}, {181, "satisfies"}, {182, "return"},
                {183, "then"}, {184, "else"}, {185, "to"}, {186, "intersect"}, {187, "union"},
                {188, "except"}, {199, "*"}, {205, "/"}, {206, "//"}, {207, "="}, {208, "!="},
                {209, "<"}, {210, "<="}, {211, ">"}, {212, ">="}, {214, "eq"}, {215, "ne"},
                {216, "lt"}, {217, "le"}, {218, "gt"}, {219, "ge"}, {220, "is"}, {222, "<<"},
                {223, ">>"}, {224, "-"}, {225, "-"}, {226, "+"}, {227, "+"}, {228, "?"},
                {229, "|"}, {230, "("}, {231, "["}, {232, ")"}, {233, "]"}, {260, ","},
                {261, "."}, {262, ".."}, {273, "$"}};
        for (int i = 0; i < tokens.length; i++)
        {
            // A repeated code would overwrite the earlier spelling. Several codes share one
            // spelling (176 and 199 are both "*"), so a decoded name cannot be mapped back to a
            // single code.
            NAMES.put(tokens[i][0], tokens[i][1]);
        }
    }

    private Grammar()
    {
    }

    public static Grammar getInstance()
    {
        return INSTANCE;
    }

    public static String decode(int symbolCode)
    {
        String name = (String) NAMES.get(Integer.valueOf(symbolCode));
        // Unnamed codes fall back to their number; for example, decode(300) gives "#300".
        return name != null ? name : "#" + symbolCode;
    }

    public static boolean isAxis(int symbolCode)
    {
        // This is a pure range test that ignores the table; isAxis(171) is true, while isAxis(172)
        // is false even though 172 has a name.
        return symbolCode >= FIRST_AXIS && symbolCode <= LAST_AXIS;
    }

    public String grammar(int symbolCode)
    {
        return decode(symbolCode);
    }

    public String lexical(int symbolCode)
    {
        return decode(symbolCode);
    }
}
