/*
 * Renders a List argument of a validation message as one localized string: the bundle value for
 * the prefix key, then each element in iteration order with the separator value between
 * neighbours, then the suffix value. Elements that are LocaleIndependentMessage are formatted in
 * the bundle's locale with their own bundle base name, and any other element is appended as an
 * object. Parsing returns null.
 */
package com.tibco.xml.validation.exception;

import com.tibco.util.localization.LocaleIndependentMessage;
import com.tibco.util.localization.LocalizedMessageFormatter;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Formats a list as its elements joined by a localized separator, between a localized prefix and suffix.
 */
public class ListMessageFormat extends Format {

    /**
     * Bundle keys, not literal text; a null or empty key adds nothing.
     */
    private final String separator;
    private final String prefix;
    private final String suffix;

    /**
     * Supplies both the key lookups and the locale for nested messages.
     */
    private final ResourceBundle bundle;

    public Object parseObject(String source, ParsePosition pos) {
        return null; // not supported
    }

    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        List l = (List) obj;
        final int size = l.size();
        // An empty list appends nothing, not even the prefix or suffix; obj must be a List, or the
        // cast above throws ClassCastException.
        if (size == 0) {
            return toAppendTo;
        }

        toAppendTo.append(localize(prefix));

        // Looked up once, outside the loop.
        String sep = localize(separator);
        int count = 0;
        int highIdx = size - 1;
        for (Object element : l) {
            if (element instanceof LocaleIndependentMessage) {
                LocaleIndependentMessage liMsg = (LocaleIndependentMessage) element;
                toAppendTo.append(LocalizedMessageFormatter.formatMessage(liMsg, bundle.getLocale(),
                        liMsg.getResourceBundleBaseName()));
            } else {
                toAppendTo.append(element);
            }
            // With three elements, count 0 and 1 are followed by the separator and count 2 is not,
            // giving a pattern such as "a, b, c".
            if (count < highIdx) {
                toAppendTo.append(sep);
            }
            count++;
        }

        toAppendTo.append(localize(suffix));

        return toAppendTo;
    }

    private String localize(String key) {
        // A null or empty key skips the lookup; an absent key makes ResourceBundle.getString throw
        // MissingResourceException.
        return key == null || key.length() == 0 ? "" : bundle.getString(key);
    }

    public ListMessageFormat(String prefix, String separator, String suffix, ResourceBundle bundle) {
        this.prefix = prefix;
        this.separator = separator;
        this.suffix = suffix;
        this.bundle = bundle;
    }
}
