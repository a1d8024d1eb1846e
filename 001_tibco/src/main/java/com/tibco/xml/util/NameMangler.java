package com.tibco.xml.util;

import com.tibco.xml.schema.dtd.declparse.DtdCharacters;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

/**
 * Turns DTD names into XML names and back, and percent-escapes the characters of a namespace
 * string.
 */
public class NameMangler {

    /**
     * 
     * @param args The arguments passed into the JVM.
     */
    public static void main(String[] args) {
        if (args.length == 0) {
            System.out.println("you must specify at least one argument.  Specify -? for help.");
            return;
        }
        
        boolean mangle = true;
        int i = 0;
        String arg = args[0];
        
        // An unrecognised first argument is not a flag. i stays 0 so it is processed as input, and
        // mangling is the default.
        if (arg.equals("-help") || arg.equals("-?")) {
            printUsage();
            return;
        } else if (arg.equals("-m") || arg.equals("-M")) {
            i++;
        } else if (arg.equals("-u") || arg.equals("-U")) {
            mangle = false;
            i++;
        }
        
        
        while (i < args.length) {
            String p = args[i++];
            String r;
            
            if (mangle) {
                r = mangle(p);
            } else {
                // Decoding errors, including bad hex digits (NumberFormatException is an
                // IllegalArgumentException), print their message in place of the result.
                try {
                    r = unmangle(p);
                } catch (IllegalArgumentException e) {
                    r = e.getMessage();
                }
            }
            
            System.out.println("  " + p + " --> " + r);
        }
        
        return;
    }
    
    /**
     * Translates s and places the result in buffer.
     */
    public static StringBuffer mangle(String s, StringBuffer buffer) {
        buffer.append(mangle(s));
        return buffer;
    }
    
    /**
     * Translates the specified string of characters that make up a DTD element 
     * name into a sequence of characters that makes up a valid xml name.
     * 
     * @param name A DTD element name to be translated into a valid xml name.
     */
    public static String mangle (String name) {
        int nameLength = name.length();
        String result = name;
        // Empty input is returned as is; nameChars[0] below needs at least one character.
        if (nameLength == 0 ) {
            return name;
        }
        
        // buffer stays null until the first change, so a letter-initial name that needs no escapes
        // is returned without copying.
        StringBuffer buffer = null;
        // Contains the char array for name.
        char[] nameChars = name.toCharArray();

        if (!DtdCharacters.isLetter(nameChars[0])) {
            // The name does not start with a letter, so prefix it with '_'.
            buffer = new StringBuffer(nameLength + 1);
            buffer.append('_');
        }

        // Index just past the last index that was escaped (is used to track how much substring
        //   of the 'name' string, from startIdx to the current 'i', is eligible for appending to 'buffer').
        int startIdx = 0;

        for (int i = 0; i < nameLength; i++) {
            
            char c = nameChars[i];

            // Fits in the *special character* range?
            if( c >= 0x20 && c <= 0x7f) {
                // Is there a specific escaping for this character?
                String newText = null;                              
                // Table index is c - 0x20, 0 to 95. A null entry keeps the character without the
                // isNameChar check. Example: "a:b" becomes "a_colon_b", and '_' becomes "__".
                if ((newText = MANGLED_NAMES[c - 32]) != null) {
                    if (buffer == null) {
                        // This is only a starting capacity; the buffer grows as appends need.
                        buffer = new StringBuffer(newText.length());
                    }
                    
                    // Append any portion of the source 'name' string that has valid, unescaped characters.
                    buffer.append(nameChars, startIdx, i - startIdx);
                    // The escaped character is skipped so the next copy of unchanged text starts
                    // after it.
                    startIdx=i+1;
                    
                    // Append our escaping for this character. 
                    buffer.append(newText);
                }
            } else if (!DtdCharacters.isNameChar(c)) {
                // Not a valid name character: escape it numerically.
                if (buffer == null) {
                    // Seven characters is the longest hex escape, "_xFFFF_".
                    buffer = new StringBuffer(nameLength + 7);
                }
                
                // Append any portion of the source 'name' string that has valid, unescaped characters.
                buffer.append(nameChars, startIdx, i - startIdx);
                startIdx = i + 1;
                
                // Generate and append a numeric escape of the form "_xHHHH_".
                appendHexEscape(buffer, c);
            }
        }

        // Nothing was escaped?
        if (buffer == null) {
            // Return the original name string.
            return result;
        }        

        // Append any remaining, valid characters...
        if (nameLength - startIdx > 0) {
            buffer.append(nameChars, startIdx, nameLength - startIdx);
        }

        // The buffer string is what we want!
        result = buffer.toString();
        
        return result;

    }

    /**
     * Appends a hexadecimal escape of the form "_xHHHH_" for the char.
     * 
     * @param buffer The buffer to append the escape to
     * @param c The character
     */
    static void appendHexEscape(StringBuffer buffer, char c) {
        // Filled right to left from index 6, and the digits are not zero-padded. Example: 0xE9
        // fills indexes 2 to 6 with "_xE9_"; only 0x1000 and above use all seven slots.
        char[] outBuf = new char[7 /*_x0000_ */];
        
        int outIdx = 6;
        
        int val = c;
        
        outBuf[outIdx--] = '_';
        
        do {
            
            int digit = val & 0x0F;
            
            outBuf[outIdx--] = (char) ((digit - 10 < 0) ? ('0' + digit) : ('A' + digit - 10));
            
            val >>>= 4;
            
        } while (val != 0);
        
        outBuf[outIdx--] = 'x';
        outBuf[outIdx] = '_';
        
        // outIdx now points at the leading '_', so only the filled tail is appended.
        buffer.append(outBuf, outIdx, outBuf.length - outIdx);
    }
    
    
    //   MANGLING
    /**
     * Appends a percent escape of the form "%HH" for the char.
     * 
     * @param buffer The buffer to append the escape to
     * @param c The character
     */
    private static void appendPercentEscape(StringBuffer buffer, char c) {
        // Needs a character from 0x10 to 0xFF so both digit slots are filled and outIdx ends at 0.
        // mangleNS only passes its ten special characters, 0x22 to 0x7D.
        char[] outBuf = { '%', 0, 0 };
        
        int outIdx = 2;
        
        int val = c;
        
        do {
            
            int digit = val & 0x0F;
            
            outBuf[outIdx--] = (char) ((digit - 10 < 0) ? ('0' + digit) : ('A' + digit - 10));
            
            val >>>= 4;
            
        } while (val != 0);
        
        // Example: '<' (0x3C) writes 'C' then '3' and appends "%3C".
        buffer.append(outBuf, outIdx, outBuf.length - outIdx);
    }
    
    
    //   UN-MANGLING
    /**
     * Un-mangles a string into a sequence of characters that makes up a DTD Name.
     */
    public static StringBuffer unmangle (String s, StringBuffer buffer) {
        buffer.append(unmangle(s));
        return buffer;
    }
    
    /**
     * Takes an encoded string and returns the string it represents, decoded.
     * 
     * @return the decoded string.
     */
    public static String unmangle(String encodingStr) {
        // With no '_' there are no escapes, and the input string itself is returned.
        int escapePos = encodingStr.indexOf(ESCAPE_SEPARATOR);
        
        if (escapePos < 0) {
            return encodingStr;
        }
        
        // Decoded text is never longer than the input, so this capacity is enough unless the input
        // is empty.
        StringBuffer buffer = new StringBuffer(encodingStr.length() - 1);
        int startPos = 0;
        
        // A leading '_' marks a name that did not start with a letter; skip it.
        if (escapePos == 0) {
            // Any input starting with '_' loses that first '_' as the prefix mangle adds to names
            // not starting with a letter. Example: "__colon_a" decodes to ":a".
            startPos = 1;
            escapePos = encodingStr.indexOf(ESCAPE_SEPARATOR, startPos);
            
            // A lone "_" is illegal.
            if (encodingStr.length() == 1) {
                throw new IllegalArgumentException("The encoding \"_\" is illegal ");
            }
        }
        
        // startPos always sits just past the last consumed escape, so the text between escapes is
        // copied unchanged.
        while (escapePos >= 0) {
            // Process the substring before the escape.
            buffer.append(encodingStr.substring(startPos, escapePos));
            // Read the escape, starting just past the last read ESCAPE_SEPARATOR
            startPos = decodeEscape(encodingStr, escapePos, buffer);

            // Check for the next escape.
            escapePos = encodingStr.indexOf(ESCAPE_SEPARATOR, startPos);                
        }
        
        buffer.append(encodingStr.substring(startPos));
        
        return buffer.toString();
    }
    
    /**
     * Decodes the escape starting at escapePos and appends the decoded character to the buffer.
     * 
     * @param encodingStr The encoding string
     * @param escapePos The position of the first {@link #ESCAPE_SEPARATOR}
     * @param buffer The buffer to fill
     * @return The position right after the end of the decoded characters
     */
    private static int decodeEscape(String encodingStr, int escapePos, StringBuffer buffer) {
        
        int start = escapePos + 1;
        // The escape runs to the next '_'; with none left the input is malformed and an
        // IllegalArgumentException is thrown.
        int end = encodingStr.indexOf(ESCAPE_SEPARATOR, start);
        
        if (end < 0) {
            throw new IllegalArgumentException("Expected a terminating '_' while unmanglig \""+encodingStr+"\" at "
                    + "index "+start+"."); 
        }
        
        // An sequential "__" means an escaped "_".  Pass a single "_".
        if (end == start) {
            // "__" decodes to a single '_', matching the "__" that mangle writes for '_'.
            buffer.append('_');
        } else if (encodingStr.charAt(start) == 'x' || encodingStr.charAt(start) == 'X') {
            // Expected format = "_xhhhh_", with hhhh as hex digits.
            char c = (char) Integer.parseInt(encodingStr.substring(start + 1, end), 16);
            
            // The hex digits need not be padded: "_xE9_" and "_x00E9_" both give 0xE9. An empty or
            // non-hex digit string throws NumberFormatException.
            buffer.append(c);
        } else {
            // Read a canned entity "_name_".
            String key = encodingStr.substring(start, end).toLowerCase();
            
            int index;
            
            // Names match after lowercasing, so "_SP_" is accepted. ENTITY_CHARS must stay
            // index-aligned with ENTITY_NAMES for this lookup.
            if ((index = ENTITY_NAME_LIST.indexOf(key)) >= 0) {
              
                buffer.append(ENTITY_CHARS[index]);
            } else {
                throw new IllegalArgumentException("The encoding '" + key + "' was not expected in "
                        + "\"" + encodingStr + "\".");
            }
        }
        
        return end + 1;
    }
    
    /**
     * Must list the same characters as the string literal in the mangleNS loop.
     */
    private static final char[] SPECIAL_CHAR_ARRAY = {'%', '<', '>', '"', '{', '}', '|', '\\', '^', '`'};
    
    /**
     * Encodes a namespace by replacing each of the characters
     * %, &lt;, &gt;, ", {, }, |, \, ^ and ` with %xx.
     * 
     * This method doesn't throw an exception, doesn't care about
     * legal combinations of special characters and just does a simple escape on
     * any occurance of these characters.
     * @param namespace
     * @return String
     */
    public static String mangleNS(String namespace) {
        int nsLength = namespace.length();

        // For longer strings, first test if any of the special chars are
        // present.
        if (SPECIAL_CHAR_ARRAY.length * 2 < nsLength) {
            // The pre-scan runs only for strings longer than 20 characters. It returns a string
            // containing none of the ten characters without entering the per-character loop.
            boolean charPresent = false;
            for (int i = 0; i < SPECIAL_CHAR_ARRAY.length; i++) {
                if (-1 != namespace.indexOf(SPECIAL_CHAR_ARRAY[i])) {
                    charPresent = true;
                    break;
                }// if
            }// for
            if (!charPresent) {
                return namespace;
            }// if
        }// if

        StringBuffer outBuf = null;

        int startIndex = 0;

        for (int i = 0; i < nsLength; i++) {
            char c = namespace.charAt(i);

            // '%' is itself escaped so unmangleNS can tell escapes from literal percent signs.
            // Example: "a{b}" becomes "a%7Bb%7D".
            if (-1 != "%<>\"{}|\\^`".indexOf(c)) {
                if (outBuf == null) {
                    // This is only a starting capacity; each escape adds two characters and the
                    // buffer grows as needed.
                    outBuf = new StringBuffer(nsLength + 2);
                }
                // copy over and encode this char
                outBuf.append(namespace.substring(startIndex, i));
                NameMangler.appendPercentEscape(outBuf, namespace.charAt(i));
                startIndex = i + 1;
            }// if
        }// for

        if (null == outBuf) {
            // no special changes made, so return the unchanged value.
            return namespace;
        }// if

        // filling out the namespace after the last special char found if
        // there were any.
        outBuf.append(namespace.substring(startIndex, nsLength));
        return outBuf.toString();
    }// mangleNS()

    /**
     * Decode a namespace encoded by mangleNS().
     * @param mangledNS
     * @return String
     */
    public static String unmangleNS(String mangledNS) {
        // With no '%' there is nothing to decode, and the input string itself is returned.
        if (-1 == mangledNS.indexOf('%')) {
            return mangledNS;
        }// if

        int nsLength = mangledNS.length();
        StringBuffer outBuf = new StringBuffer(nsLength);
        for (int i = 0; i < nsLength; i++) {
            char c = mangledNS.charAt(i);
            if ('%' == c) {
                // didn't get the expected two escape chars
                if (nsLength - i < 3) {
                    // A '%' within the last two characters is dropped, and the characters after it
                    // are copied as they are.
                    continue;
                }// if
                // Exactly two characters are read as hex; non-hex digits throw
                // NumberFormatException. Example: "a%7Bb" decodes to "a{b".
                int numVal = Integer.parseInt(mangledNS.substring(i + 1, i + 3), 16);
                outBuf.append((char) numVal);
                i += 2;// peeking at two additional chars.
            } else {
                outBuf.append(mangledNS.charAt(i));
            }// if-else
        }// for
        return outBuf.toString();
    }// unmangleNS()



    /**
     * Prints out the usage statements.
     *
     */
    private static void printUsage() {
        PrintStream out = System.out;
        out.println("Arguments: [-m | -M | -u | -U | -help | -? ] str1 str2 ...");
        out.println("  -m or -M : mangle the parameters (the default if not specified)");
        out.println("  -u or -U : unmangle the parameters");
        out.println("  -help or -? : this help");
    }

    
    
    // ENCODE (Mangle)
    /**
     * Entity names of the escapable ASCII characters.
     */
    private static final String[] ENTITY_NAMES = { "sp", "excl", "quot", "num",
        "dollar", "percnt", "amp", "apos", "lpar", "rpar", "ast", "plus",
        "comma", "sol", "colon", "semi", "lt", "equals", "gt", "quest",
        "commat", "lsqb", "bsol", "rsqb", "caret", "grave", "lcub", "verbar",
        "rcub", "tilde", };
    
    /**
     * A list view of the entity names, so decodeEscape can find a name's index with indexOf.
     */
    private static final List ENTITY_NAME_LIST = Arrays.asList(ENTITY_NAMES);

    /**
     * The characters of the entity names (order matches above name array)
     */
    private static final char[] ENTITY_CHARS = { 0x20, 0x21, 0x22, 0x23, 0x24,
        0x25, 0x26, 0x27, 0x28, 0x29, 0x2A, 0x2B, 0x2C, 0x2F, 0x3A, 0x3B,
        0x3C, 0x3D, 0x3E, 0x3F, 0x40, 0x5B, 0x5C, 0x5D, 0x5E, 0x60, 0x7B,
        0x7C, 0x7D, 0x7E, };
    
    /**
     * The escapes for the characters from "space" (20 hex) to "delete" (7F hex),
     * indexed by the character minus 0x20; null where the character needs no escape.
     */
    private static final String[] MANGLED_NAMES = {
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
        null,
        null,
        "_sol_",
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        "_colon_",
        "_semi_",
        "_lt_",
        "_equals_",
        "_gt_",
        "_quest_",
        "_commat_",
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        "_lsqb_",
        "_bsol_",
        "_rsqb_",
        "_caret_",
        "__",
        "_grave_",
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        "_lcub_",
        "_verbar_",
        "_rcub_",
        "_tilde_",
        "_x007F_"
    };
    
    // UN-MANGLING
    private static final char ESCAPE_SEPARATOR = '_';
}
