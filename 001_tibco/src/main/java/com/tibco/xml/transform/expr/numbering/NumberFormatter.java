package com.tibco.xml.transform.expr.numbering;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.xquery.ErrorMessageFactory;
import com.tibco.xml.xquery.TokenNameLookup;

import java.util.ArrayList;

/**
 * Splits a format string into format tokens (runs of letters or digits) and separators (runs of
 * anything else), then applies them to a sequence of numbers.
 */
public class NumberFormatter {
    private final ArrayList formatters;
    private final ArrayList separators;
    private final boolean leadingSeparator;

    /**
     * Before each value after the first, the separator at the current formatter index is written,
     * or "." after a leading separator and a single token. For format "1", the values 1, 2, 3 give
     * "1.2.3" through the implicit "." separator.
     */
    public XmlTypedValue format(XmlTypedValue value) {
        final StringBuffer sb = new StringBuffer();

        int idx=0;
        // Prefix a separator before the first value, if there is no format token before the first separator:
        if (leadingSeparator) {
            sb.append((String) separators.get(idx));
        }

        // An empty value yields only the leading and trailing separators, if there are any.
        for (int s=0; s < value.size(); s++) { // foreach number
            if (s > 0) {
                sb.append(leadingSeparator && formatters.size() == 1 ? "." : (String) separators.get(idx));
            }

            final XmlAtomicValue atom = value.getAtom(s);
            final XmlUberType uberType = atom.getUberType();

            if (uberType.isA(UT.INTEGER)) {
                try {
                    // Only integer atoms go through a formatter. Strings are copied verbatim, and
                    // any other type fails.
                    final TokenNameLookup tokenNameLookup = (TokenNameLookup)formatters.get(idx);
                    final String numberStr = tokenNameLookup.tokenName(atom.castAsInt());
                    sb.append(numberStr);
                } catch (XmlAtomicValueCastException e) {
                    throw new RuntimeException();
                }
            } else if (uberType.isA(UT.STRING)) {
                final String textVal = atom.castAsString();
                sb.append(textVal);
            } else {
                throw new RuntimeException(uberType.getName());
            }

            idx++;
            // Clamping makes values beyond the number of tokens reuse the last formatter and its
            // separator.
            if (idx == formatters.size()) {
                idx--;
            }
        }

        // Suffix a separator onto the last value, if the separator list is bigger than the formatter list
        if (separators.size() > formatters.size()) {
            sb.append((String) separators.get(separators.size()-1));
        }

        return new XmlUntypedAtomicValue((sb.toString()));
    }

    public NumberFormatter(String formatStr, String langStr, String letterValue, String groupingSepStr, String ordinalStr, int groupingSizeVal, ErrorMessageFactory errorMessageFactory) {
        /*
        If the format string is empty, it is treated as if it were "1".
        */
        if (formatStr == null || formatStr.length() == 0) {
            formatStr = "1";
        }

        formatters = new ArrayList();
        separators = new ArrayList();
        final int strLen = formatStr.length();

        char ch;
        boolean firstToken = true;
        boolean addLeadingSep = true;

        int idx = 0;
        while (idx < strLen) { // Scan through each token:

            ch = formatStr.charAt(idx);
            // Collect the formatter - everything up until the first non-alphanumeric, or the end of string:
            final int formatStart = idx;
            // Letters and digits in any script count as token characters.
            while(Character.isLetterOrDigit(ch)) {
                if (++idx == strLen) {
                    break;
                } else {
                    ch = formatStr.charAt(idx);
                }
            }

            if (idx > formatStart) { // Got a format
                final String subStr = formatStr.substring(formatStart, idx);
                // If the factory returns no lookup, plain decimal output is used instead.
                final TokenNameLookup tokenNameLookup = errorMessageFactory.createErrorMessage(subStr, langStr, letterValue, groupingSepStr, ordinalStr, groupingSizeVal);
                if (null != tokenNameLookup) {
                    formatters.add(tokenNameLookup);
                } else {
                    formatters.add(PlainIntFormatter.getInstance());
                }
                // When the string starts with a token, "." goes in at index 0 as the separator
                // between the first and second values, and the leading flag stays off.
                if (firstToken) {
                    // a format token comes first: use "." as the first separator
                    separators.add(".");
                    addLeadingSep = false;
                    firstToken = false;
                }
            }

            if (idx == strLen) {
                break;
            }

            // Collect the separator:
            final int sepStart = idx;
            ch = formatStr.charAt(idx);
            while(!Character.isLetterOrDigit(ch)) {
                // After any separator run, a later token is no longer first, so no "." is inserted
                // for it.
                firstToken = false;
                if (++idx == strLen) {
                    break;
                } else {
                    ch = formatStr.charAt(idx);
                }
            }
            if (idx > sepStart) {// Got a separator
                final String sep = formatStr.substring(sepStart, idx);
                separators.add(sep);
            }
        }

        if (formatters.isEmpty()) {
            final TokenNameLookup defaultLookup = errorMessageFactory.createErrorMessage("1", langStr, letterValue, groupingSepStr, ordinalStr, groupingSizeVal);
            formatters.add(null != defaultLookup ? defaultLookup : PlainIntFormatter.getInstance());
        }

        // The format string starts with a separator rather than a format token.
        this.leadingSeparator = addLeadingSep;

    }

}
