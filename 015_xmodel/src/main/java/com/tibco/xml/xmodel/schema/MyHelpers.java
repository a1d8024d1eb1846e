/*
 * Null-tolerant equality that is true for the same reference or two nulls and otherwise defers to
 * lhs.equals(rhs).
 */
package com.tibco.xml.xmodel.schema;

public class MyHelpers {

	public static boolean safeEquals(Object lhs, Object rhs) {
		if(lhs != rhs){
			if((lhs == null) || (!lhs.equals(rhs)))
				return false;
		}
		return true;
	}


}
