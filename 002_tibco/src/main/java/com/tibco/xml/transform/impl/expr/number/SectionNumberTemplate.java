package com.tibco.xml.transform.impl.expr.number;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.xquery.SectionNumberFormatter;
import com.tibco.xml.xquery.SectionNumberFormatterFactory;

import java.util.ArrayList;

/**
 * A template for generating section numbers.
 */
public class SectionNumberTemplate {
    /**
     * The SectionNumberFormatter objects, one per number token in the
     * template.
     */
    private final ArrayList formatters;

    /**
     * List of separators between section numbers in the output.
     */
    private final ArrayList separators;

    /**
     * True if the template starts with a separator.
     */
    private final boolean startsWithSeparator;

    /**
     * Class constructor.
     * 
     * @param template
     *            section number template
     */
    public SectionNumberTemplate(String template, String lang,
            String letterValue, String groupingSep, String groupingToFollow,
            int groupingSize, SectionNumberFormatterFactory factory) {

        // A null or empty template falls back to "1", so there is always at least one token to
        // parse.
        if ((template == null) || (template.length() == 0)) {
            template = "1";
        }
        formatters = new ArrayList();
        separators = new ArrayList();

        int pos = 0;
        int end = template.length();
        int startAt;
        char c;
        boolean isFirst = true; // nothing seen yet
        boolean startsWithSep = true; // cleared when a number precedes any separator
        while (pos < end) {
            startAt = pos;
            c = template.charAt(pos);
            // A run of letters or digits is one format token; the loop stops at the end of the
            // string without reading past it.
            while (Character.isLetterOrDigit(c)) {
                pos++;
                if (pos == end)
                    break;
                c = template.charAt(pos);
            }
            if (pos > startAt) {
                String format = template.substring(startAt, pos);
                SectionNumberFormatter formatter = factory
                        .getSectionNumberFormatter(format, lang, letterValue,
                                groupingSep, groupingToFollow, groupingSize);
                if (formatter != null) {
                    formatters.add(formatter);
                } else {
                    formatters.add(PlainSectionNumberFormatter.getInstance());
                }
                // A template that opens with a number gets an implicit "." at separator index 0.
                // So with template "1", the values 3 and 4 print as "3.4".
                if (isFirst) {
                    isFirst = false;
                    separators.add(".");
                    startsWithSep = false;
                }
            }
            if (pos == end) {
                break;
            }
            startAt = pos;
            c = template.charAt(pos);
            // Any run of other characters is a separator. Clearing isFirst here stops a template
            // that opens with a separator from also getting the implicit ".".
            while (!Character.isLetterOrDigit(c)) {
                isFirst = false;
                pos++;
                if (pos == end)
                    break;
                c = template.charAt(pos);
            }
            if (pos > startAt) {
                String sep = template.substring(startAt, pos);
                separators.add(sep);
            }
        }
        // A template with no number token formats with "1".
        if (formatters.isEmpty()) {
            SectionNumberFormatter formatter = factory.getSectionNumberFormatter("1", lang, letterValue,
                    groupingSep, groupingToFollow, groupingSize);
            formatters.add(formatter != null ? formatter : PlainSectionNumberFormatter.getInstance());
        }
        // Stays true only when the first character is not a letter or digit.
        startsWithSeparator = startsWithSep;
    }

    /**
     * Format a number (or string, in the degenerate case) according to the
     * template.
     */
    public XmlTypedValue format2(XmlTypedValue value)
    {
        StringBuffer sb = new StringBuffer();
        // the same index selects both the formatter and the separator
        int num = 0;
        // The leading separator is printed once, before the first value.
        if (startsWithSeparator) {
            sb.append((String) separators.get(num));
        }
        for (int i = 0; i < value.size(); i++) {
            // Between values, use the separator at the same index as the formatter about to be
            // used, or "." when a leading separator is followed by a single number token.
            if (i > 0) {
                sb.append(startsWithSeparator && formatters.size() == 1 ? "." : (String) separators.get(num));
            }
            XmlAtomicValue atom = value.getAtom(i);
            XmlUberType ut = atom.getUberType();
            // Integers go through the current formatter. Strings are copied as they are. Any other
            // type fails with the type name.
            if (ut.isA(UT.INTEGER)) {
                int n;
                try {
                    n = atom.castAsInt();
                    sb.append(((SectionNumberFormatter) formatters.get(num))
                            .format(n));
                } catch (XmlAtomicValueCastException e) {
                    throw new RuntimeException();
                }
            } else if (ut.isA(UT.STRING)) {
                String str = atom.castAsString();
                sb.append(str);
            } else {
                throw new RuntimeException(ut.getName());
            }
            // Past the last formatter, the index sticks at the last one, so its formatter and
            // separator repeat. For example, "1.a" with values 1, 2, 3 gives "1.b.c".
            if (++num == formatters.size()) {
                --num;
            }
        }
        // A template ending in a separator holds one more separator than formatters; the last one
        // is trailing text. For example, "(1)" with value 4 gives "(4)".
        if (separators.size() > formatters.size()) {
            sb.append((String) separators.get(separators.size() - 1));
        }
        return new XmlUntypedAtomicValue(sb.toString());
    }
}
