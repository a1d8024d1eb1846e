/*
 * Reads and writes transport context fields whose value is either one String or a String[] of
 * several values, and copies colon-named synthetic fields from one context to another. getList and
 * setList convert between that stored form and a List. getStringValue returns the first value of a
 * field looked up under its lower-case name.
 */
package com.tibco.xml.soap.helpers;

import com.tibco.xml.soap.api.transport.TransportContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Utility functions for processing TransportContext objects.
 *
 */
public class TransportContextHelper
{

    /** 
     * Gets the List of Strings for the given field.
     */
    public static List getList(TransportContext context, String fieldName)
    {
        List result = new ArrayList();
        // The name is used as given, unlike getStringValue, which lower-cases it first. A value
        // that is neither null nor a String is cast to String[], so any other type fails with
        // ClassCastException.
        Object val = context.getFieldMap().get(fieldName);
        
        if (val == null) {
            return result;
        }
        if (!(val instanceof String)) {
            String[] strings = (String[]) val;  
            for (int i = 0; i < strings.length; i++) {
                result.add(strings[i]);
            }
        } else {
            result.add(val);
        }
        return result;         
    }

    /** 
     * Sets the field in the transport's field map. 
     * If the list is empty, sets an empty String; if there is only one,
     * sets that value; otherwise sets a String[] of the multiple values.
     * 
     * @param fieldName the name of a transport field to be set
     */
    public static void setList(TransportContext context, String fieldName, List value)
    {
        Object string = null;
        // An empty list is stored as the empty string, so a later getList on the field returns a
        // one-element list holding "" rather than an empty list. For ["a"] the field holds "a";
        // for ["a", "b"] it holds a two-element String[]. Non-String elements in a longer list
        // fail with ArrayStoreException.
        if (value.size() == 0) {
            string = "";
        } 
        else if (value.size() == 1) {
            string = value.get(0);
        } 
        else {
            string = value.toArray(new String[value.size()]);
        }
        context.getFieldMap().put(fieldName, string);   
    }

    /**
     * Gets the first String value for the given transport field, ignoring case.
     * 
     * @param fieldName the name, converted to lower case before the lookup
     * @return null if the transport field was not found.
     */
    public static String getStringValue(TransportContext context, String fieldName)
    {
        fieldName = fieldName.toLowerCase();
        Object val = context.getFieldMap().get(fieldName);
        if (val == null)
            return null;
        if (val instanceof String)
            return (String)val;
        String[] strings = (String[]) val;  
        // An empty array counts as missing and gives null, the same as an absent field.
        if (strings.length == 0)
            return null;
        return strings[0];
    }
    
    /**
     * Test if the given name is one of the following types of field names that are "synthetic", not normal http headers
     * (transport fields):
     * <pre>
     * NormalHeaderField: Value (CRLF [LWS Value])*
     * :aNameField: Value
     * aName:aField: Value
     * </pre>
     * Or, just put another way, will it contain ":".
     * @return true if this is a field name contain a colon.
     */
    public static boolean isSyntheticName(String fieldName)
    {
        // For example, Content-Type gives false, while :status and a:b both give true.
        return fieldName.indexOf(":") >= 0;
    }

    /**
     * Copies all synthetic entries from the source to the destination.
     * @param source
     * @param dest
     */
    public static void copySyntheticFields(TransportContext source, TransportContext dest)
    {
        Map sourceMap = source.getFieldMap();
        Map destMap = dest.getFieldMap();
        Iterator iter = sourceMap.keySet().iterator();
        while (iter.hasNext()) {
            String fieldName = (String)iter.next();
            if (isSyntheticName(fieldName)) {
                // Entries with the same name in dest are overwritten, and the value object is
                // shared rather than copied. Non-synthetic fields in either map are left alone.
                destMap.put(fieldName, sourceMap.get(fieldName));
            }
        }
        
    }
    
}
