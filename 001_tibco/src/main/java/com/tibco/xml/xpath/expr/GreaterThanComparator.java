/*
 * Implements greater-than for each pairing of operand kinds the comparison framework dispatches
 * on. Typed atomics use compareTo, numbers use the > operator, and untyped strings are parsed as
 * doubles before comparing. Booleans take part as 0 or 1, and nodes are first reduced to their
 * string value. Whenever a string fails to parse as a double, the comparison answers false instead
 * of raising an error.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;

class GreaterThanComparator extends ValueComparator {

    /**
     * Holds no state, so one shared instance is handed out by getInstance, and the private
     * constructor stops others from being created.
     */
    private static final ComparisonOperator INSTANCE = new GreaterThanComparator();
    
    public static ComparisonOperator getInstance() {
        return INSTANCE;
    }

    private GreaterThanComparator() {}


    public boolean constantResult(boolean xpath1) {
        return !xpath1;
    }
    
    public boolean mapBooleanLeft(boolean xpath1) {
        return false;
    }

    /**
     * A ClassCastException from compareTo means the two types are incompatible; it becomes an
     * ExprException naming value2 and value1's type name. An UnsupportedOperationException means
     * the values have no ordering, and the answer is false. type1 and type2 are not consulted.
     */
    public boolean compareAtomic(
            XmlUberType type1,
            XmlAtomicValue value1,
            XmlUberType type2,
            XmlAtomicValue value2, 
            ExprContext context
        ) throws ExprException {
        try {            
            return value1.compareTo(value2) > 0;
        }
        catch (ClassCastException ex) {
            throw new ExprException(new XmlAtomicValueCastException(value2, value1.getTypeName()));
        }
        catch (UnsupportedOperationException ex) {
            // values can't be compared.
            return false;
        }
    }

    public boolean compareNumbers(double lhs, double rhs) {
        return lhs > rhs;
    }
    

    //
    // Untyped String/Untyped String comparison.
    //

    public boolean compareStrings(String lhs, String rhs) {
        // Both sides are compared as numbers, so "10" against "9" gives true even though "10"
        // sorts before "9" as text. If either side fails to parse, the result is false.
        try {
            return XsDouble.parseDouble(lhs) > XsDouble.parseDouble(rhs);
        } catch (XmlAtomicValueParseException ex) {
            // invalid values can't be compared.
            return false;
        }
    }


    //
    // Boolean/Boolean comparison.
    //

    public boolean compareBooleans(boolean lhs, boolean rhs) {
        // Only true > false holds: when rhs is true the answer is false, otherwise the answer is
        // lhs.
        if (rhs) return false;
        return lhs;
    }


    //
    // Untyped string/Number support.
    // Convert string to number then compare.
    //

    public boolean compareNumberToString(double lhs, String rhs) {
        try {
            return lhs > XsDouble.parseDouble(rhs);
        } catch (XmlAtomicValueParseException ex) {
            // invalid values can't be compared.
            return false;
        }
    }

    public boolean compareStringToNumber(String lhs, double rhs) {
        try {
            return XsDouble.parseDouble(lhs) > rhs;
        } catch (XmlAtomicValueParseException ex) {
            // invalid values can't be compared.
            return false;
        }
    }

    

    //
    // Boolean/Untyped String comparison.
    // Convert booleans to 0-1 then compare with string.
    //

    public boolean compareBooleanToString(boolean lhs, String rhs) {
        try {
            // Example: true against "0.5" compares 1.0 > 0.5 and gives true, while false against
            // "abc" gives false because the parse fails.
            return (lhs ? 1.0d : 0.0d) > XsDouble.parseDouble(rhs);
        }
        catch (XmlAtomicValueParseException ex) {
            // invalid values can't be compared 
            return false;
        }
    }

    public boolean compareStringToBoolean(String lhs, boolean rhs) {
        try {
            return XsDouble.parseDouble(lhs) > (rhs ? 1.0d : 0.0d);
        }
        catch (XmlAtomicValueParseException ex) {
            return false;
        }
    }
    

    //
    // Number/Boolean support.
    // Booleans converted to 0-1
    //

    public boolean compareNumberToBoolean(double lhs, boolean rhs) {
        // A NaN on the left makes the result false, since any > test involving NaN is false.
        return lhs > (rhs ? 1.0d : 0.0d);
    }

    public boolean compareBooleanToNumber(boolean lhs, double rhs) {
        return (lhs ? 1.0d : 0.0d) > rhs;
    }

    
    //
    // Node/Boolean support.
    //

    public boolean compareNodeToBoolean(XmlTreeNode lhs, boolean rhs) {
        // The node's string value is taken through XmlTreeNodeSupport and then compared as an
        // untyped string against the boolean.
        return compareStringToBoolean(XmlTreeNodeSupport.getStringValue(lhs, null, true), rhs);
    }

    public boolean compareBooleanToNode(boolean lhs, XmlTreeNode rhs) {
        return compareBooleanToString(lhs, XmlTreeNodeSupport.getStringValue(rhs, null, true));
    }

    public boolean mapBooleanRight(boolean xpath1) {
        return false;
    }
    
    /**
     * A lone boolean is returned unchanged.
     */
    public boolean compareSingleBoolean(boolean lhs) {
        return lhs;
    }

}
