/*
 * A recursive-descent parser: parse descends through regExp, branch, piece and atom over one
 * shared cursor pos, and each step consumes what it recognizes and leaves pos at the first
 * character it cannot use. Alternatives become choice Groups and concatenations become sequence
 * Groups, while a quantifier only sets min and max on a Term, so the tree carries occurrence
 * bounds instead of repetition nodes. Classes and escapes become CharSet predicates built from
 * Range, Chars, Union, Not, Minus, Category and NameChars, and a CharTerm leaf wraps each one to
 * test a single input symbol. Error messages include the source and the cursor position where
 * parsing failed.
 */
package com.tibco.util.regexpr;

import com.tibco.io.xml.XMLStringUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * <B>INTERNAL ONLY.</B>
 *
 * Parses an XML Schema regular expression into a tree of {@link PatternTerm}s whose leaves match
 * one character each; the input symbols are one-character Strings (as CharPatternInput gives).
 * The whole input must match: the expression is implicitly anchored at both ends.
 * A syntax error is an IllegalArgumentException.
 */
public final class RegExpr {
    private final String source;
    private int pos;

    private RegExpr(String source) {
        this.source = source;
    }

    /**
     * Parses the expression into its pattern term.
     */
    public static PatternTerm parse(String pattern) {
        // A new instance for each call keeps the cursor private to this parse.
        RegExpr parser = new RegExpr(pattern);
        PatternTerm term = parser.regExp();
        // regExp stops at a ')' it cannot close, so leftover input is reported here; for "a)b" it
        // stops at 1 and throws unexpected ')'.
        if (parser.pos < pattern.length()) {
            throw parser.error("unexpected '" + pattern.charAt(parser.pos) + "'");
        }
        return term;
    }

    /**
     * Parses the expression and builds its pattern with the factory.
     */
    public static RegExPattern newParsedPattern(String pattern, RegExFactory factory) {
        return factory.newPattern(parse(pattern));
    }

    /**
     * Parses the expression and builds its pattern with the builder.
     */
    public static RegExpr2 newParsedPattern(String pattern, RegExBuilder builder) {
        return builder.createRegEx(parse(pattern));
    }

    // regExp ::= branch ( '|' branch )*
    private PatternTerm regExp() {
        // Each '|' starts another branch; a trailing '|', as in "a|", yields an empty sequence
        // Group as its last alternative.
        List branches = new ArrayList();
        branches.add(branch());
        while (more() && peek() == '|') {
            pos++;
            branches.add(branch());
        }
        // A lone branch is returned unwrapped, so "ab" gives the sequence Group itself rather than
        // a one-item choice.
        return branches.size() == 1 ? (PatternTerm) branches.get(0) : new Group(false, branches);
    }

    // branch ::= piece*
    private PatternTerm branch() {
        List pieces = new ArrayList();
        // Stops before '|' and ')' so that the caller that owns them, regExp or a parenthesized
        // atom, consumes them.
        while (more() && peek() != '|' && peek() != ')') {
            pieces.add(piece());
        }
        // Zero pieces, as in the empty pattern or "()", give an empty sequence Group.
        return pieces.size() == 1 ? (PatternTerm) pieces.get(0) : new Group(true, pieces);
    }

    // piece ::= atom quantifier?
    private PatternTerm piece() {
        Term atom = atom();
        if (!more()) {
            return atom;
        }
        // Only one quantifier is read; a second one, as in "a**", becomes the start of the next
        // piece and fails in atom as unexpected '*'.
        char c = peek();
        if (c == '?') {
            pos++;
            return atom.repeat(0, 1);
        } else if (c == '*') {
            pos++;
            return atom.repeat(0, Integer.MAX_VALUE);
        } else if (c == '+') {
            pos++;
            return atom.repeat(1, Integer.MAX_VALUE);
        } else if (c == '{') {
            pos++;
            // {n} sets both bounds to n, {n,} leaves max at Integer.MAX_VALUE, and {n,m} reads m;
            // so "a{3}" gives (3,3) and "a{2,}" gives (2, MAX_VALUE).
            int min = number();
            int max = min;
            if (more() && peek() == ',') {
                pos++;
                max = (more() && peek() == '}') ? Integer.MAX_VALUE : number();
            }
            expect('}');
            // The closing brace is already consumed, so for "a{3,1}" the reported position is just
            // past it.
            if (max < min) {
                throw error("quantifier {" + min + "," + max + "}");
            }
            return atom.repeat(min, max);
        }
        return atom;
    }

    private int number() {
        int start = pos;
        // Only ASCII digits are taken, so "{,5}" fails at once with number expected.
        while (more() && peek() >= '0' && peek() <= '9') {
            pos++;
        }
        if (start == pos) {
            throw error("number expected");
        }
        // A digit run too large for an int makes Integer.parseInt throw NumberFormatException, an
        // IllegalArgumentException that lacks the position text error adds.
        return Integer.parseInt(source.substring(start, pos));
    }

    // atom ::= normal char | charClass | '(' regExp ')'
    private Term atom() {
        if (!more()) {
            throw error("unexpected end");
        }
        // start marks the atom's first character, so class and escape terms keep their source text
        // for toString.
        int start = pos;
        char c = source.charAt(pos++);
        switch (c) {
        case '(': {
            PatternTerm inner = regExp();
            expect(')');
            // A parenthesized Term is returned as it is, so "(a)" is the same CharTerm as "a", and
            // a quantifier after it goes through repeat on that term.
            if (inner instanceof Term) {
                return (Term) inner;
            }
            return new Group(true, Collections.singletonList(inner));
        }
        case '[':
            return new CharTerm(charClassExpr(), source.substring(start, pos));
        case '.':
            // '.' is every character except newline and carriage return.
            return new CharTerm(new Not(new Chars("\n\r")), ".");
        case '\\':
            return new CharTerm(escape(false), source.substring(start, pos));
        // These cannot begin an atom; '^' and '$' are not in the list and fall to the default,
        // where they match themselves literally.
        case '?': case '*': case '+': case '{': case '}': case ')': case ']': case '|':
            throw error("unexpected '" + c + "'");
        default:
            return new CharTerm(new Range(c, c), String.valueOf(c));
        }
    }

    // charClassExpr ::= '^'? charRanges ('-' charClassExpr)? ']'   (the '[' is consumed)
    private CharSet charClassExpr() {
        // A leading '^' negates only the listed items and not a later subtraction, so "[^a-[b]]"
        // means (not a) minus b.
        boolean negated = false;
        if (more() && peek() == '^') {
            pos++;
            negated = true;
        }
        List items = new ArrayList();
        boolean first = true;
        while (true) {
            if (!more()) {
                throw error("']' expected");
            }
            char c = peek();
            // first makes a ']' at the very start a literal, so "[]a]" holds ']' and 'a', while
            // "[]" never finds its closing bracket and fails.
            if (c == ']' && !first) {
                pos++;
                break;
            }
            // '-' followed by '[' starts a subtraction, which must end the class: the inner
            // charClassExpr consumes its own ']' and expect consumes the outer one, as in
            // "[a-z-[aeiou]]".
            if (c == '-' && !first && pos + 1 < source.length() && source.charAt(pos + 1) == '[') {
                pos += 2;
                CharSet subtracted = charClassExpr();
                expect(']');
                CharSet set = union(items, negated);
                return new Minus(set, subtracted);
            }
            items.add(classItem());
            first = false;
        }
        return union(items, negated);
    }

    private static CharSet union(List items, boolean negated) {
        CharSet set = new Union(items);
        return negated ? new Not(set) : set;
    }

    // one range, one character or one escape inside a class
    private CharSet classItem() {
        // The loop has checked more() and ruled out the closing ']', so a character is available
        // here.
        char c = source.charAt(pos++);
        CharSet single;
        char from;
        if (c == '\\') {
            single = escape(true);
            // Escapes for several characters, such as \d or \p{L}, stand alone and cannot start a
            // range.
            if (!(single instanceof Range)) {
                return single;
            }
            from = ((Range) single).from;
        } else if (c == '[') {
            throw error("'[' must be escaped in a character class");
        } else {
            from = c;
            single = new Range(c, c);
        }
        // '-' forms a range only when a character other than ']' or '[' follows it; otherwise it
        // is left as the next item, so "[a-]" holds 'a' and '-'.
        if (more() && peek() == '-' && pos + 1 < source.length()
                && source.charAt(pos + 1) != ']' && source.charAt(pos + 1) != '[') {
            pos++;
            char to = source.charAt(pos++);
            if (to == '\\') {
                CharSet end = escape(true);
                if (!(end instanceof Range)) {
                    throw error("range to a class escape");
                }
                to = ((Range) end).from;
            }
            // Bounds compare as UTF-16 code units, so "[z-a]" is rejected.
            if (to < from) {
                throw error("range " + from + "-" + to);
            }
            return new Range(from, to);
        }
        return single;
    }

    // the '\\' is consumed
    private CharSet escape(boolean inClass) {
        if (!more()) {
            throw error("escape at end");
        }
        char c = source.charAt(pos++);
        switch (c) {
        case 'n': return new Range('\n', '\n');
        case 'r': return new Range('\r', '\r');
        case 't': return new Range('\t', '\t');
        case '\\': case '|': case '.': case '?': case '*': case '+': case '(': case ')':
        case '{': case '}': case '-': case '[': case ']': case '^':
            return new Range(c, c);
        // \s is exactly space, tab, newline and carriage return, and \S is their complement.
        case 's': return new Chars(" \t\n\r");
        case 'S': return new Not(new Chars(" \t\n\r"));
        // \d uses the Unicode decimal-digit category Nd, not only ASCII 0 to 9.
        case 'd': return new Category("Nd", false);
        case 'D': return new Not(new Category("Nd", false));
        // \w is everything outside the punctuation, separator and other categories, so letters,
        // marks, numbers and symbols count; \W is the union of those three.
        case 'w': return new Not(new Union(wordExcluded()));
        case 'W': return new Union(wordExcluded());
        case 'i': return new NameChars(true);
        case 'I': return new Not(new NameChars(true));
        case 'c': return new NameChars(false);
        case 'C': return new Not(new NameChars(false));
        case 'p': case 'P': {
            expect('{');
            // The name is read up to '}' without checking it, so an unterminated "\p{" reaches end
            // of input and fails in expect.
            int start = pos;
            while (more() && peek() != '}') {
                pos++;
            }
            String name = source.substring(start, pos);
            expect('}');
            // "\p{Lu}" names a category, "\p{IsBasicLatin}" drops "Is" and names a block, and \P
            // negates either one.
            CharSet set = name.startsWith("Is") ? new Category(name.substring(2), true) : new Category(name, false);
            return c == 'P' ? new Not(set) : set;
        }
        default:
            throw error("unknown escape \\" + c);
        }
    }

    private static List wordExcluded() {
        List excluded = new ArrayList();
        excluded.add(new Category("P", false));
        excluded.add(new Category("Z", false));
        excluded.add(new Category("C", false));
        return excluded;
    }

    private boolean more() {
        return pos < source.length();
    }

    private char peek() {
        return source.charAt(pos);
    }

    private void expect(char c) {
        if (!more() || peek() != c) {
            throw error("'" + c + "' expected");
        }
        pos++;
    }

    /**
     * It returns the exception instead of throwing it, so callers write throw error(...) and the
     * compiler sees that the branch ends.
     */
    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException("regular expression \"" + source + "\" at " + pos + ": " + message);
    }

    // ------------------------------------------------------------------ character sets

    private interface CharSet {
        boolean contains(char c);
    }

    private static final class Range implements CharSet {
        /**
         * from is also read by classItem when a single-character escape starts or ends a range.
         */
        final char from, to;

        Range(char from, char to) {
            this.from = from;
            this.to = to;
        }

        public boolean contains(char c) {
            return c >= from && c <= to;
        }
    }

    private static final class Chars implements CharSet {
        private final String chars;

        Chars(String chars) {
            this.chars = chars;
        }

        public boolean contains(char c) {
            return chars.indexOf(c) >= 0;
        }
    }

    private static final class Union implements CharSet {
        private final List items;

        Union(List items) {
            this.items = items;
        }

        /**
         * An empty item list contains nothing.
         */
        public boolean contains(char c) {
            for (int i = 0; i < items.size(); i++) {
                if (((CharSet) items.get(i)).contains(c)) {
                    return true;
                }
            }
            return false;
        }
    }

    private static final class Not implements CharSet {
        private final CharSet set;

        Not(CharSet set) {
            this.set = set;
        }

        public boolean contains(char c) {
            return !set.contains(c);
        }
    }

    private static final class Minus implements CharSet {
        private final CharSet set, subtracted;

        Minus(CharSet set, CharSet subtracted) {
            this.set = set;
            this.subtracted = subtracted;
        }

        public boolean contains(char c) {
            return set.contains(c) && !subtracted.contains(c);
        }
    }

    /**
     * A Unicode general category (L, Lu, Nd...) or, for "Is" names, a Unicode block, through the
     * categories and blocks of java.util.regex.
     */
    private static final class Category implements CharSet {
        private final java.util.regex.Pattern pattern;

        Category(String name, boolean block) {
            // A name that java.util.regex rejects comes out as an IllegalArgumentException naming
            // it, without the position error adds.
            try {
                pattern = java.util.regex.Pattern.compile(block ? "\\p{In" + name + "}" : "\\p{" + name + "}");
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("unknown " + (block ? "block Is" : "category ") + name);
            }
        }

        public boolean contains(char c) {
            return pattern.matcher(String.valueOf(c)).matches();
        }
    }

    /**
     * \i (name start characters) or \c (name characters).
     */
    private static final class NameChars implements CharSet {
        private final boolean start;

        NameChars(boolean start) {
            this.start = start;
        }

        public boolean contains(char c) {
            return start ? XMLStringUtilities.isNameStartChar(c) : XMLStringUtilities.isNameChar(c);
        }
    }

    // ------------------------------------------------------------------ pattern terms

    private abstract static class Term implements PatternTerm {
        /**
         * Every term starts as exactly one occurrence, and repeat is the only method that changes
         * these bounds.
         */
        int min = 1;
        int max = 1;

        /**
         * This term with the occurrence bounds; a term already bounded is wrapped in a sequence.
         */
        Term repeat(int newMin, int newMax) {
            // A term still at (1,1) takes the new bounds itself; one already quantified is wrapped
            // so both sets of bounds survive, so "(a*){2}" gives a sequence Group with (2,2)
            // around a term with (0, MAX_VALUE).
            Term t = (min == 1 && max == 1) ? this : new Group(true, Collections.singletonList(this));
            t.min = newMin;
            t.max = newMax;
            return t;
        }

        public boolean isAll() {
            return false;
        }

        public int getMinOccurrence() {
            return min;
        }

        public int getMaxOccurrence() {
            return max;
        }
    }

    /**
     * A sequence or a choice of terms.
     */
    private static final class Group extends Term {
        private final boolean sequence;
        private final List terms;

        Group(boolean sequence, List terms) {
            this.sequence = sequence;
            this.terms = terms;
        }

        public boolean isSeq() {
            return sequence;
        }

        public boolean isChoice() {
            return !sequence;
        }

        public Iterator getPatternTerms() {
            return terms.iterator();
        }

        /**
         * A Group tests no input symbol itself; only CharTerm leaves do.
         */
        public boolean matches(Object inp) {
            return false;
        }

        public boolean intersects(PatternTerm term) {
            return false;
        }

        public String toString() {
            StringBuffer b = new StringBuffer("(");
            for (int i = 0; i < terms.size(); i++) {
                // Choices are joined with '|' and sequences are simply concatenated, so "a|bc"
                // prints as "(a|(bc))"; occurrence bounds are not printed.
                if (i > 0 && !sequence) {
                    b.append('|');
                }
                b.append(terms.get(i));
            }
            return b.append(')').toString();
        }
    }

    /**
     * One character out of a set.
     */
    private static final class CharTerm extends Term {
        private final CharSet set;
        private final String text;

        CharTerm(CharSet set, String text) {
            this.set = set;
            this.text = text;
        }

        public boolean isSeq() {
            return false;
        }

        public boolean isChoice() {
            return false;
        }

        public Iterator getPatternTerms() {
            return Collections.EMPTY_LIST.iterator();
        }

        public boolean matches(Object inp) {
            if (inp instanceof Character) {
                return set.contains(((Character) inp).charValue());
            }
            // Input symbols are Characters or one-character Strings; anything else, including null
            // or a longer String, does not match.
            return inp instanceof String && ((String) inp).length() == 1 && set.contains(((String) inp).charAt(0));
        }

        /**
         * True when some character is in both sets.
         */
        public boolean intersects(PatternTerm term) {
            // Only two CharTerms can share characters; any other term reports no overlap.
            if (!(term instanceof CharTerm)) {
                return false;
            }
            CharSet other = ((CharTerm) term).set;
            // It tries every UTF-16 code unit because CharSet offers only membership tests; c is
            // an int so the loop can end after Character.MAX_VALUE, where a char counter would
            // wrap to 0.
            for (int c = 0; c <= Character.MAX_VALUE; c++) {
                if (set.contains((char) c) && other.contains((char) c)) {
                    return true;
                }
            }
            return false;
        }

        public String toString() {
            // The text is the source captured at parse time, such as "[a-z]" or "\d", without any
            // quantifier.
            return text;
        }
    }
}
