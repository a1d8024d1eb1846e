/*
 * Supplies the xs:time form of the time-zone getter. The shared base class evaluates the argument
 * and formats its GMT offset. This class only picks castAsTime, and its private constructor leaves
 * the constructor() factory as the only way to create it.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;

/**
 * Returns the time zone of an xs:time value.
 */
class TibcoGetTimeZoneFromTimeFunction extends TibcoGetTimeZoneFromGregorianFunction
{
    /**
     * @param args  Must not be null.
     */
    private TibcoGetTimeZoneFromTimeFunction(ExpandedName name, Expr[] args)
    {
        super(name, args);
    }

    protected XsGregorian cast(XmlAtomicValue v) throws XmlAtomicValueCastException {
        // A value that cannot be read as a time raises the cast exception, which the base class
        // turns into IllegalArgumentError.
        return v.castAsTime();
    }

    /**
     * @return Function constructor.
     */
    public static FunctionCallExprConstructor constructor()
    {
        return new FunctionCallExprConstructor()
        {
            public Expr newInstance(ExpandedName name, Expr[] args)
            {
                return new TibcoGetTimeZoneFromTimeFunction(name, args);
            }
        };
    }
}
