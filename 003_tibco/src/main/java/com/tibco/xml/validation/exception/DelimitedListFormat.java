/*
 * Renders a List as text: a prefix, then the items joined by a separator, then a suffix, each
 * looked up in a resource bundle by key. Items that are locale-independent messages are localized
 * to the bundle's locale, and other items are appended through their string form. Parsing is not
 * supported.
 */
package com.tibco.xml.validation.exception;

import com.tibco.util.localization.LocaleIndependentMessage;
import com.tibco.util.localization.LocalizedMessageFormatter;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Formats a List as a delimited string, with prefix, separator and suffix taken from a resource bundle.
 */
public class DelimitedListFormat extends Format {

    
    /**
     * Resource bundle keys; a null or empty key leaves that part out.
     */
    private final String m_separatorKey;
    private final String m_prefixKey;
    private final String m_suffixKey;
    private final ResourceBundle m_bundle;

    /**
     * @param prefixKey
     * @param separatorKey
     * @param suffixKey
     * @param bundle
     */
    public DelimitedListFormat(String prefixKey, String separatorKey, String suffixKey, ResourceBundle bundle) {
        super();
        m_prefixKey = prefixKey;
        m_separatorKey = separatorKey;
        m_suffixKey = suffixKey;
        m_bundle = bundle;
    }
    
    /**
     @param source
     @param pos
     @return null
     */
    public Object parseObject(String source, ParsePosition pos) {
        return null;
    }

    /**
     @param obj
     @param toAppendTo
     @param pos
     @return toAppendTo
     */
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        List list = (List)obj;
        int sz = list.size();
        // An empty list appends nothing, not even the prefix or the suffix.
        if (sz == 0) return toAppendTo;
        toAppendTo.append(getBundleString(m_prefixKey));
        
        String separator = getBundleString(m_separatorKey);
        int index = 0;
        // A separator follows every item except the last. For items a, b, c the output is prefix,
        // a, sep, b, sep, c, suffix; a single item gets no separator.
        int last = sz-1;
        for (Iterator i = list.iterator(); i.hasNext(); ) {
            Object next = i.next();
            if (next instanceof LocaleIndependentMessage) {
                LocaleIndependentMessage lim = (LocaleIndependentMessage) next;
                // The message's own bundle base name is used, and only the locale comes from this
                // format's bundle.
                String localizedMsg = LocalizedMessageFormatter.formatMessage(lim, m_bundle.getLocale(), lim.getResourceBundleBaseName());
                toAppendTo.append(localizedMsg);
            } else {
                toAppendTo.append(next);
            }
            
            if (index < last) {
                toAppendTo.append(separator);
            }
            index++;
        }
        toAppendTo.append(getBundleString(m_suffixKey));
        return toAppendTo;
    }
    
    private String getBundleString(String key) {
        if (key == null) {
            return "";
        }
        
        if (key.length() == 0) {
            return "";
        }
        
        // A key that is missing from the bundle throws MissingResourceException.
        return m_bundle.getString(key);
        
    }

}
