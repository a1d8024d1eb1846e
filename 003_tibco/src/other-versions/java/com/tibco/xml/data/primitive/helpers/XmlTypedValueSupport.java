/*
 * Formats an XmlTypedValue for display. An empty value becomes "()", a single atom becomes
 * TypeName('text'), and several atoms become a comma-separated list of those forms in parentheses,
 * such as (T('x'), T('y')). Each atom is shown by its type's display QName, or its expanded form,
 * followed by its toString text in single quotes.
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xquery.XQuery;

public final class XmlTypedValueSupport {
    
    private XmlTypedValueSupport() {}
    
    public static String getDisplayString(XmlTypedValue atom) {
        if (atom.isEmpty()) {
            return "()";
        }
        if (atom.isSingleton()) {
            StringBuffer sb = new StringBuffer();
            append(atom.getAtom(0), sb);
            return sb.toString();
        }
        StringBuffer sb = new StringBuffer();
        sb.append('(');
        int n = atom.size();
        for (int i=0; i<n; i++) {
            XmlAtomicValue av = atom.getAtom(i);
            if (i>0) {
                sb.append(", ");
            }
            append(av, sb);
        }
        sb.append(')');
        return sb.toString();
    }

    public static void append(XmlAtomicValue av, StringBuffer sb) {
        sb.append(XQuery.getDisplayQNameElseExpandedForm(av.getTypeName()));
        sb.append("('");
        sb.append(av.toString());
        sb.append("')");
    }
    
}
