/*
 * Builds a character-to-entity-name table from space-separated lists: the Latin list takes
 * consecutive code points from 160, each Greek list a consecutive run from a given start, and the
 * name=number lists give each code point explicitly. Callers choose sets by calling the add
 * methods in any order; records keeps each character's first-insertion position for index access
 * while names maps it to its current name. getEntityString and getComment then read a character's
 * reference and its Unicode name.
 */
package com.tibco.xml.mappermodel.func;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Characters and their XHTML entity names (the Latin-1, special and symbol sets), in the order
 * added. The comment of a character is its Unicode name.
 */
public class CharacterEntityMap {
    /**
     * Names in code-point order: the name at position n goes to 160 + n, so a missing or extra
     * name shifts every later character.
     */
    private static final String LATIN = "nbsp iexcl cent pound curren yen brvbar sect uml copy ordf laquo not shy reg macr "
            + "deg plusmn sup2 sup3 acute micro para middot cedil sup1 ordm raquo frac14 frac12 frac34 iquest "
            + "Agrave Aacute Acirc Atilde Auml Aring AElig Ccedil Egrave Eacute Ecirc Euml Igrave Iacute Icirc Iuml "
            + "ETH Ntilde Ograve Oacute Ocirc Otilde Ouml times Oslash Ugrave Uacute Ucirc Uuml Yacute THORN szlig "
            + "agrave aacute acirc atilde auml aring aelig ccedil egrave eacute ecirc euml igrave iacute icirc iuml "
            + "eth ntilde ograve oacute ocirc otilde ouml divide oslash ugrave uacute ucirc uuml yacute thorn yuml";
    /**
     * Entries are name=decimal code point, split on single spaces; an empty entry from a doubled
     * space would throw in parseInt.
     */
    private static final String SPECIAL = "quot=34 amp=38 apos=39 lt=60 gt=62 OElig=338 oelig=339 Scaron=352 scaron=353 "
            + "Yuml=376 circ=710 tilde=732 ensp=8194 emsp=8195 thinsp=8201 zwnj=8204 zwj=8205 lrm=8206 rlm=8207 "
            + "ndash=8211 mdash=8212 lsquo=8216 rsquo=8217 sbquo=8218 ldquo=8220 rdquo=8221 bdquo=8222 dagger=8224 "
            + "Dagger=8225 permil=8240 lsaquo=8249 rsaquo=8250 euro=8364";
    /**
     * Also used lowercased for the small letters, so the order must hold in both cases.
     */
    private static final String GREEK_ALPHA_TO_RHO = "Alpha Beta Gamma Delta Epsilon Zeta Eta Theta Iota Kappa Lambda Mu Nu Xi Omicron Pi Rho";
    private static final String GREEK_SIGMA_TO_OMEGA = "Sigma Tau Upsilon Phi Chi Psi Omega";
    private static final String SYMBOL = "fnof=402 thetasym=977 upsih=978 piv=982 bull=8226 hellip=8230 prime=8242 "
            + "Prime=8243 oline=8254 frasl=8260 weierp=8472 image=8465 real=8476 trade=8482 alefsym=8501 larr=8592 "
            + "uarr=8593 rarr=8594 darr=8595 harr=8596 crarr=8629 lArr=8656 uArr=8657 rArr=8658 dArr=8659 hArr=8660 "
            + "forall=8704 part=8706 exist=8707 empty=8709 nabla=8711 isin=8712 notin=8713 ni=8715 prod=8719 sum=8721 "
            + "minus=8722 lowast=8727 radic=8730 prop=8733 infin=8734 ang=8736 and=8743 or=8744 cap=8745 cup=8746 "
            + "int=8747 there4=8756 sim=8764 cong=8773 asymp=8776 ne=8800 equiv=8801 le=8804 ge=8805 sub=8834 "
            + "sup=8835 nsub=8836 sube=8838 supe=8839 oplus=8853 otimes=8855 perp=8869 sdot=8901 lceil=8968 "
            + "rceil=8969 lfloor=8970 rfloor=8971 lang=9001 rang=9002 loz=9674 spades=9824 clubs=9827 hearts=9829 diams=9830";

    /**
     * Characters in first-added order, giving getRecord its indexes; names holds each character's
     * entity name.
     */
    private final ArrayList<Character> records = new ArrayList<Character>();
    private final HashMap<Character, String> names = new HashMap<Character, String>();

    public void addXHTMLLatin() {
        // Example: nbsp lands on 160, iexcl on 161, and each later name one above the one before.
        char c = 160;
        for (String name : LATIN.split(" ")) {
            add(c++, name);
        }
    }

    public void addXHTMLSpecial() {
        addPairs(SPECIAL);
    }

    public void addXHTMLSymbol() {
        // Greek capitals run from 913 with a gap at 930; small letters from 945, with final sigma
        // at 962.
        addGreek(GREEK_ALPHA_TO_RHO, 913);
        addGreek(GREEK_SIGMA_TO_OMEGA, 931);
        addGreek(GREEK_ALPHA_TO_RHO.toLowerCase(), 945);
        // Final sigma lies between the two small-letter runs, so it is added on its own.
        add((char) 962, "sigmaf");
        addGreek(GREEK_SIGMA_TO_OMEGA.toLowerCase(), 963);
        addPairs(SYMBOL);
    }

    private void addGreek(String list, int first) {
        char c = (char) first;
        for (String name : list.split(" ")) {
            add(c++, name);
        }
    }

    private void addPairs(String pairs) {
        for (String pair : pairs.split(" ")) {
            int eq = pair.indexOf('=');
            // The code point is cast to char, so values must lie below 65536.
            add((char) Integer.parseInt(pair.substring(eq + 1)), pair.substring(0, eq));
        }
    }

    private void add(char c, String name) {
        // put returns the old name, so a repeated character takes the new name but keeps its
        // single record at its first position.
        if (names.put(c, name) == null) {
            records.add(c);
        }
    }

    public int getRecordCount() {
        return records.size();
    }

    public char getRecord(int index) {
        // Valid indexes run from 0 to getRecordCount() - 1; any other index makes the list throw.
        return records.get(index);
    }

    /** The entity reference, such as "&amp;nbsp;" for the no-break space; null if not held. */
    public String getEntityString(char c) {
        String name = names.get(c);
        return name == null ? null : "&" + name + ";";
    }

    public String getComment(char c) {
        // Works for any char, held or not: Character.getName gives the Unicode name, or null if
        // unassigned, so 160 gives "no-break space".
        String name = Character.getName(c);
        return name == null ? null : name.toLowerCase();
    }
}
