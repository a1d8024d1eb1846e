package com.tibco.xml.util;

import com.tibco.xml.schema.dtd.declparse.DtdCharacters;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

/**
 * A utility class used to mangle and unmangle strings for use as element, attribute, etc names.
 *
 */
public class NameMangler {

    /**
     * Same characters as NAMESPACE_UNSAFE_CHARS, kept as a string so mangleNS can test each char
     * with indexOf. The two must list the same set.
     */
    private static final String UNSAFE_CHARS = "%<>\"{}|\\^`";

    public static void main(String[] arg) {
        boolean mangle = true;
        int i = 0;
        if (arg.length == 0) {
            System.out.println("you must specify at least one argument.  Specify -? for help.");
            return;
        }
        String str;
        String ret;
        // Only the first argument can be a flag. Any other first argument is itself mangled, since
        // i stays 0.
        switch (arg[i]) {
        case "-help":
        case "-?":
            printUsage();
            return;
        case "-M":
        case "-m":
            i++;
            break;
        case "-U":
        case "-u":
            i++;
            mangle = false;
            break;
        default:
            break;
        }
        while (i < arg.length) {
            str = arg[i++];
            if (mangle) {
                ret = mangle(str);
            } else {
                try {
                    ret = unmangle(str);
                } catch (IllegalArgumentException ex) {
                    // A malformed escape prints the exception message in place of a result.
                    // parseInt's NumberFormatException is an IllegalArgumentException too, so bad
                    // hex digits also land here.
                    ret = ex.getMessage();
                }
            }
            System.out.println("  " + str + " --> " + ret);
        }
    }

    /**
     * See mangle(String)
     *
     * @param unmangled the name to mangle
     * @param ret the buffer to which the results should be appended
     * @return the stringbuffer that is passed in
     */
    public static StringBuffer mangle(String unmangled, StringBuffer ret) {
        ret.append(mangle(unmangled));
        return ret;
    }

    /**
     * Mangles an unmangled string and returns the mangled version.
     * If no mangling is required then the string itself is returned.
     * <BR><BR>In summary,
     * <OL><LI>If the first char is not a letter, an underscore is prepended.
     *     <LI>A printable ascii char that can be represented as an entity is replaced by "_entity_".
     *     <LI>An underscore is replaced by "__", and DEL by "_x007F_".
     *     <LI>Any other char that is not a valid name char is replaced by a hex escape, i.e. "_x[hexval]_".
     *</OL>
     * @param unmangled the string to mangle
     * @return the mangled version
     * @see #unmangle
     */
    public static String mangle(String unmangled) {
        int l = unmangled.length();
        // Empty input is returned unchanged, which also keeps uc[0] below in range.
        if (l == 0) {
            return unmangled;
        }
        StringBuffer mangled = null;
        char[] uc = unmangled.toCharArray();
        int offset = 0;

        // The output starts with '_' exactly when the input did not start with a letter. unmangle
        // relies on this and drops one leading '_'. For example, "1a" becomes "_1a".
        if (!DtdCharacters.isLetter(uc[0])) {
            // Room for the prefix plus the input. The buffer grows if escapes follow.
            mangled = new StringBuffer(l + 1);
            mangled.append('_');
        }

        for (int i = 0; i < l; i++) {
            char c = uc[i];
            String en;
            // Chars from space to DEL are mapped only by the table, indexed from space: '<' (0x3C)
            // is entry 28, "_lt_". A null entry keeps the char as is, without the isNameChar test.
            if (c >= ' ' && c <= '\u007F') {
                en = ENCODED_NAMES[c - ' '];
                //yes, this is odd...we'll encode it only if we need to...ie, if we get a hit...
                if (en != null) {
                    // The buffer is created lazily, so an input that needs no escape is returned
                    // as the same String.
                    if (mangled == null) {
                        mangled = new StringBuffer(en.length());
                    }
                    // Copy the run of unescaped chars since the last escape, then move offset past
                    // the escaped char.
                    mangled.append(uc, offset, i - offset);
                    mangled.append(en);
                    offset = i + 1;
                }
            } else if (!DtdCharacters.isNameChar(c)) {
                // Chars outside that range are escaped only when they are not name chars. For
                // example, a tab (0x09) becomes "_x9_".
                if (mangled == null) {
                    // 7 chars is the longest hex escape, "_xFFFF_".
                    mangled = new StringBuffer(l + 7); //we neeed at least 7....
                }
                mangled.append(uc, offset, i - offset);
                //_XXXX_ case...
                appendHexEscape(mangled, c);
                //prepare offset for next char...
                offset = i + 1;
            }
        }
        if (mangled == null) {
            return unmangled;
        } else {
            // Append the tail after the last escape, if any.
            if (l - offset > 0) {
                mangled.append(uc, offset, l - offset);
            }
            return mangled.toString();
        }
    }

    /**
     * append a hex escape, i.e. _xXXXX_, for the given char.
     */
    static void appendHexEscape(StringBuffer dest, char c) {
        //a char needs at most 4 hex digits: _xXXXX_
        char[] hex = new char[7];
        hex[6] = '_';
        // Digits are written right to left from hex[5], with no zero padding, and the escape is
        // copied from its first '_'. For example, DEL (0x7F) fills hex[2..6] with "_x7F_", which
        // decodes to the same char as the table's "_x007F_". 0xFFFF uses all seven slots.
        int n = 5;
        int v = c;
        do {
            //fill the hex digits from the right
            int digit = v & 0xf;
            // Values 10 to 15 become uppercase 'A' to 'F'.
            hex[n--] = (char)((digit - 10) < 0 ? '0' + digit : digit - 10 + 'A');
            v >>>= 4;
        } while (v != 0);
        hex[n--] = 'x';
        hex[n] = '_';
        dest.append(hex, n, 7 - n);
    }

    /**
     * Writes '%' and exactly two hex digits, so callers pass only chars from 0x10 to 0xFF, and
     * every char in UNSAFE_CHARS qualifies. For example, '<' (0x3C) gives "%3C".
     */
    private static void appendPercentEscape(StringBuffer dest, char c) {
        char[] hex = new char[] {'%', 0, 0};
        int n = 2;
        int v = c;
        do {
            //fill the hex digits from the right
            int digit = v & 0xf;
            hex[n--] = (char)((digit - 10) < 0 ? '0' + digit : digit - 10 + 'A');
            v >>>= 4;
        } while (v != 0);
        dest.append(hex, n, 3);
    }

    /**
     * Appends the unmangled version of the given string to a buffer.
     *
     * @param mangled the string to unmangle
     * @param ret the buffer in which to append the result
     * @return the result buffer
     * @see #mangle
     */
    public static StringBuffer unmangle(String mangled, StringBuffer ret) {
        ret.append(unmangle(mangled));
        return ret;
    }

    /**
     * Returns the unmangled version of the given string.
     *
     * @param mangled the string to unmangle
     * @return the unmangled version of the given string
     * @see #mangle
     */
    public static String unmangle(String mangled) {

        // No '_' means no escape, so the input is returned as is.
        int i = mangled.indexOf('_');
        if (i < 0) {
            return mangled;
        }

        StringBuffer unmangled = new StringBuffer(mangled.length() - 1);
        int offset = 0;

        // A leading '_' is the prefix mangle adds for a non-letter first char and stands for no
        // char itself, so "_1a" unmangles to "1a".
        if (i == 0) {
            //for special case with for example "_lt_"
            // i.e. discount preceding underscore
            offset = 1;
            i = mangled.indexOf('_', 1);
            // The lone prefix with nothing after it is rejected.
            if (mangled.length() == 1) {
                throw new IllegalArgumentException("The encoding \"_\" is illegal ");
            }
        }

        // Each '_' found outside an escape opens the next one. decodeEscape returns the index
        // after its closing '_', so the text between escapes is copied verbatim.
        while (i >= 0) {
            unmangled.append(mangled.substring(offset, i));
            offset = i;
            offset = decodeEscape(mangled, offset, unmangled);
            i = mangled.indexOf('_', offset);
        }
        //append the remaining bit after the last found _
        unmangled.append(mangled.substring(offset));
        return unmangled.toString();
    }

    /**
     * Decodes an unmangle escape, e.g. _x20_ ==> ' ', _GT_ ==> '>', __ ==> '_'.
     *
     * @param mangled the string
     * @param offset the offset into the string of the underscore starting the escape
     * @param unMangled the result of the unmangling
     * @return the offset of the character after the terminating underscore
     * @see #unmangle
     */
    private static int decodeEscape(String mangled, int offset, StringBuffer unMangled) {
        offset++;
        // The next '_' closes the escape. A missing one is an error, not literal text.
        int i = mangled.indexOf('_', offset);

        if (i < 0) {
            throw new IllegalArgumentException(
                    "Expected a terminating '_' while unmanglig \"" + mangled + "\" at index " + offset + '.');
        }
        if (i == offset) {
            //an escaped underscore, i.e. "__"
            unMangled.append('_');
            return i + 1;
        }

        char first = mangled.charAt(offset);
        // No entity name begins with 'x', so an x or X prefix always means a hex value. Both
        // "_x7F_" and "_x007F_" give DEL.
        if (first == 'x' || first == 'X') {
            //hex val
            unMangled.append((char)Integer.parseInt(mangled.substring(offset + 1, i), 16));
        } else {
            // Lookup is case-insensitive, so "_LT_" also decodes to '<'.
            String code = mangled.substring(offset, i).toLowerCase();
            int j = ENTITY_NAME_LIST.indexOf(code);
            if (j < 0) {
                throw new IllegalArgumentException(
                        "The encoding '" + code + "' was not expected in \"" + mangled + "\".");
            }
            unMangled.append(ENTITY_CHARS[j]);
        }
        return i + 1;
    }

    private static final char[] NAMESPACE_UNSAFE_CHARS = new char[] {
        '%', '<', '>', '\"', '{', '}', '|', '\\', '^', '`'
    };

    /**
     * Currently, all this does is escape the characters %, <, >, ", {, }, |, \, ^, `
     */
    public static String mangleNS(String unmangledNS) {
        int seqLen = unmangledNS.length();
        // Only strings longer than 20 chars (twice the unsafe set) get this pre-scan, which
        // returns the input when no unsafe char occurs. Shorter strings go straight to the loop,
        // which also returns the input unchanged when nothing matches.
        if (NAMESPACE_UNSAFE_CHARS.length * 2 < seqLen) {

            //I'm going to guess that it is cheaper to do the check...
            //not sure exactly how smart the jvm is about this sort of thing...
            boolean foundOne = false;
            for (int i = 0; i < NAMESPACE_UNSAFE_CHARS.length; i++) {
                if (-1 != unmangledNS.indexOf(NAMESPACE_UNSAFE_CHARS[i])) {
                    foundOne = true;
                    break;
                }
            }
            if (!foundOne) {
                return unmangledNS;
            }
        }
        int offset = 0;
        StringBuffer mangledNS = null;
        for (int i = 0; i < seqLen; i++) {
            if (-1 != UNSAFE_CHARS.indexOf(unmangledNS.charAt(i))) {
                if (mangledNS == null) {
                    // Each escape turns one char into three, so this fits a single escape without
                    // growing.
                    mangledNS = new StringBuffer(seqLen + 2);
                }
                mangledNS.append(unmangledNS.substring(offset, i));
                appendPercentEscape(mangledNS, unmangledNS.charAt(i));
                offset = i + 1;
            }
        }
        if (mangledNS == null) {
            return unmangledNS;
        }
        mangledNS.append(unmangledNS.substring(offset, seqLen));
        return mangledNS.toString();
    }

    /**
     * Decodes an unmangled mangled escape, e.g.
     * all % followed by another 2 digits is converted to the value of those 2 dgigits.
     *
     * @param mangledNS the ns
     * @return the unmangled ns
     * @see #mangleNS
     */
    public static String unmangleNS(String mangledNS) {
        // Without '%' the input is returned unchanged.
        if (-1 == mangledNS.indexOf('%')) {
            return mangledNS;
        }
        int seqLen = mangledNS.length();
        StringBuffer unmangledNS = new StringBuffer(seqLen);
        for (int i = 0; i < seqLen; i++) {
            if (mangledNS.charAt(i) == '%') {
                // Every '%' followed by two more chars is decoded, not only those mangleNS wrote,
                // and non-hex digits throw NumberFormatException. A '%' with fewer than two chars
                // after it is dropped and the rest kept: "a%4" gives "a4".
                if (seqLen - i >= 3) {
                    unmangledNS.append((char)Integer.parseInt(mangledNS.substring(i + 1, i + 3), 16));
                    // Skip the two digits; the loop's own increment passes the last one.
                    i += 2;
                }
            } else {
                unmangledNS.append(mangledNS.charAt(i));
            }
        }
        return unmangledNS.toString();
    }

    private static void printUsage() {
        PrintStream out = System.out;
        out.println("Arguments: [-m | -M | -u | -U | -help | -? ] str1 str2 ...");
        out.println("  -m or -M : mangle the parameters (the default if not specified)");
        out.println("  -u or -U : unmangle the parameters");
        out.println("  -help or -? : this help");
    }

    /**
     * The names
     */
    private static final String[] ENTITY_NAMES = {
        "sp",
        "excl",
        "quot",
        "num",
        "dollar",
        "percnt",
        "amp",
        "apos",
        "lpar",
        "rpar",
        "ast",
        "plus",
        "comma",
        "sol",
        "colon",
        "semi",
        "lt",
        "equals",
        "gt",
        "quest",
        "commat",
        "lsqb",
        "bsol",
        "rsqb",
        "caret",
        "grave",
        "lcub",
        "verbar",
        "rcub",
        "tilde"
    };

    /**
     * List view of ENTITY_NAMES, so decodeEscape can find an entity's index with indexOf.
     */
    private static final List ENTITY_NAME_LIST = Arrays.asList(ENTITY_NAMES);

    /**
     * Parallel to ENTITY_NAMES: ENTITY_CHARS[j] is the char named by ENTITY_NAMES[j], so both need
     * the same order and length (30).
     */
    private static final char[] ENTITY_CHARS = {
        ' ', '!', '"', '#', '$', '%',
        '&', '\'', '(', ')', '*', '+',
        ',', '/', ':', ';', '<', '=',
        '>', '?', '@', '[', '\\', ']',
        '^', '`', '{', '|', '}', '~'
    };

    /**
     * The escapes for the chars from ' ' to DEL, indexed by (char - ' ');
     * null where the char needs no escape.
     */
    private static final String[] ENCODED_NAMES = {
        "_sp_",
        "_excl_",
        "_quot_",
        "_num_",
        "_dollar_",
        "_percnt_",
        "_amp_",
        "_apos_",
        "_lpar_",
        "_rpar_",
        "_ast_",
        "_plus_",
        "_comma_",
        null, //  '-', this is perfectly valid as is...
        null, //  .
        "_sol_",
        null, //  0
        null, //  1
        null, //  2
        null, //  3
        null, //  4
        null, //  5
        null, //  6
        null, //  7
        null, //  8
        null, //  9
        "_colon_",
        "_semi_",
        "_lt_",
        "_equals_",
        "_gt_",
        "_quest_",
        "_commat_",
        null, //  'A'
        null, //  'B'
        null, //  'C'
        null, //  'D'
        null, //  'E'
        null, //  'F'
        null, //  'G'
        null, //  'H'
        null, //  'I'
        null, //  'J'
        null, //  'K'
        null, //  'L'
        null, //  'M'
        null, //  'N'
        null, //  'O'
        null, //  'P'
        null, //  'Q'
        null, //  'R'
        null, //  'S'
        null, //  'T'
        null, //  'U'
        null, //  'V'
        null, //  'W'
        null, //  'X'
        null, //  'Y'
        null, //  'Z'
        "_lsqb_",
        "_bsol_",
        "_rsqb_",
        "_caret_",
        "__", // '_'
        "_grave_",
        null, //  'a'
        null, //  'b'
        null, //  'c'
        null, //  'd'
        null, //  'e'
        null, //  'f'
        null, //  'g'
        null, //  'h'
        null, //  'i'
        null, //  'j'
        null, //  'k'
        null, //  'l'
        null, //  'm'
        null, //  'n'
        null, //  'o'
        null, //  'p'
        null, //  'q'
        null, //  'r'
        null, //  's'
        null, //  't'
        null, //  'u'
        null, //  'v'
        null, //  'w'
        null, //  'x'
        null, //  'y'
        null, //  'z'
        "_lcub_",
        "_verbar_",
        "_rcub_",
        "_tilde_",
        "_x007F_"
    };

}
