package com.tibco.xml.data.primitive.helpers;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xquery.XQuery;

/**
 * A set of functions for working with a XmlTypedValue.
 */
public final class XmlTypedValueSupport{

	/**
	 * Return a representable display string for the specified value.
	 * 
	 * @param value A value for which a display string is required.
	 * @return A string for display purposes.
	 */
	public static String getDisplayString(XmlTypedValue value)
	{
		// No atoms shows as "()", and one atom shows without parentheses. Several atoms are
		// comma-separated in parentheses, e.g. "(T('a'), T('b'))".
		if(value.isEmpty()){
			return "()";
		}else if(value.isSingleton()){
			StringBuffer sb = new StringBuffer();
			XmlTypedValueSupport.append(value.getAtom(0), sb);
			return sb.toString();
		}else{
			StringBuffer sb = new StringBuffer();
			sb.append('(');
			for(int j = 0, c = value.size(); j < c; j++){
				XmlAtomicValue av = value.getAtom(j);
				if(j > 0){
					sb.append(", ");
				}
				XmlTypedValueSupport.append(av, sb);
			}
			sb.append(')');
			return sb.toString();
		}
	}

	/**
	 * Each atom is written as its type's display name followed by its value in quotes and
	 * parentheses.
	 */
	public static void append(XmlAtomicValue av, StringBuffer sb)
	{
		sb.append(XQuery.getDisplayQNameElseExpandedForm(av.getTypeName()));
		sb.append("('");
		sb.append(av.toString());
		sb.append("')");
	}

	private XmlTypedValueSupport()
	{
		super();
	}
}
