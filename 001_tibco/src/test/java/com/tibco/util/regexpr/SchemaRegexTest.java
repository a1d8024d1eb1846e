/*
 * Runs each XML Schema pattern through two paths, the pattern-facet factory giving a RegExPattern
 * and the compiler factory giving a RegExpr2. Both must agree with the expected whole-input
 * results in CASES. Further tests check that malformed expressions throw IllegalArgumentException,
 * that nested quantifiers keep their bounds, and how determinism is reported.
 */
package com.tibco.util.regexpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.tibco.util.regexpr.c.DefaultCompilerFactory;
import com.tibco.util.regexpr.defaultfactory.DefaultRegExFactory;
import com.tibco.util.regexpr.impl.MatcherFactory;

import org.junit.Test;

/**
 * XML Schema regular expressions, through the pattern-facet factory and the validation compiler.
 */
public class SchemaRegexTest {

    /** Each row: expression, then inputs, each prefixed with + (matches) or - (does not). */
    private static final String[][] CASES = {
        {"\\d{3}-[A-Z]{2}", "+123-AB", "-12-AB", "-123-ab", "-x123-AB"},
        {"[a-z-[aeiou]]+", "+xyz", "-xaz", "-"},
        {"\\p{Lu}\\p{Ll}*", "+Hello", "-hello", "-HeLLo"},
        {"\\i\\c*", "+_a1.b", "-1ab", "-a b"},
        {"(ab|cd)?e{2,3}", "+ee", "+cdeee", "-abeeee"},
        {"[^0-9]\\s\\S", "+a b", "-1 b"},
        {".*\\.xml", "+a.xml", "-axml", "-a.xml\n"},
    };

    @Test
    public void matchesWholeInputBothWays() {
        for (String[] row : CASES) {
            RegExPattern facet = RegExpr.newParsedPattern(row[0], DefaultRegExFactory.getInstance());
            RegExpr2 compiled = RegExpr.newParsedPattern(row[0], DefaultCompilerFactory.create());
            for (int i = 1; i < row.length; i++) {
                // The leading sign gives the expected result and the rest is the input. A lone "-"
                // stands for the empty string, which must not match a + pattern.
                boolean expected = row[i].charAt(0) == '+';
                String input = row[i].substring(1);
                // Matching covers the whole input: "x123-AB" fails because of the leading x, and
                // ".*\.xml" rejects "a.xml\n" because . does not match a newline.
                assertEquals(row[0] + " on '" + input + "'", expected, facet.matches(input));
                assertEquals(row[0] + " compiled, on '" + input + "'", expected, compiled.matches(input));
            }
        }
    }

    @Test
    public void rejectsMalformedExpressions() {
        // In order: an unclosed class, reversed bounds, an unclosed group, an unknown property, a
        // doubled quantifier and an unknown escape.
        for (String bad : new String[] {"[a-", "a{3,2}", "(ab", "\\p{Foo}", "a**", "\\q"}) {
            try {
                RegExpr.newParsedPattern(bad, DefaultRegExFactory.getInstance());
                fail("parsed " + bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void nestedRepeatsKeepTheirBounds() {
        // Accepts lengths that are 0 or sums of 2s and 3s. "a" is rejected, while 5 = 2 + 3 is
        // accepted.
        RegExpr2 compiled = new MatcherFactory().createRegEx(RegExpr.parse("(a{2,3})*"));
        assertEquals(true, compiled.matches(""));
        assertEquals(false, compiled.matches("a"));
        assertEquals(true, compiled.matches("aa"));
        assertEquals(true, compiled.matches("aaaaa"));
        // Accepts only lengths 0, 3 and 6, so 1 and 4 are rejected.
        RegExpr2 repeated = new MatcherFactory().createRegEx(RegExpr.parse("(a{3}){0,2}"));
        assertEquals(false, repeated.matches("a"));
        assertEquals(true, repeated.matches("aaa"));
        assertEquals(false, repeated.matches("aaaa"));
        assertEquals(true, repeated.matches("aaaaaa"));
    }

    @Test
    public void termFollowedByAnAmbiguousChoiceIsNotDeterministic() {
        assertEquals(true, new Pattern("a(b|c)").isDeterministic());
        // After the a, both branches start with b, so the next character cannot choose between
        // them.
        assertEquals(false, new Pattern("a(b|bc)").isDeterministic());
    }
}
