/*
 * Returns the century of a date: the year divided by 100, as an XsDouble. The single argument is
 * evaluated, and any failure is wrapped as DynamicArgumentError with index 0. The result is then
 * atomized with TypedValues2 using the context's load config and legacy flag. An empty atomization
 * gives the empty sequence. Otherwise the first atom is cast to a date.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.conversion.TypedValues2;
import com.tibco.xml.xquery.error.ArgumentCountException;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.IllegalArgumentError;

/**
 * fn:get-century-from-date(
 *    $arg as xs:date?) as xs:double?
 *    
 * Returns the year of $arg divided by 100 (integer division) as an xs:double.
 * If $arg is the empty sequence, returns the empty sequence.
 */
class GetCenturyFromDateFunction extends AbstractFunction {
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName expandedName, Expr[] args) {
                return new GetCenturyFromDateFunction(expandedName, args);
            }
        };
    }
    
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (m_args.length != 1) throw new ArgumentCountException(m_name);
        
        XmlSequence arg0;
        try {
            arg0 = m_args[0].execute(focus, context);
        }
        catch (ExprException e) {
            throw new DynamicArgumentError(0, m_name, e);
        }
        
        // There is no emptiness check on the raw sequence. Emptiness is decided after atomization,
        // so a sequence that atomizes to nothing also returns empty.
        XmlTypedValue arg0tv = TypedValues2.typedValue(arg0, context.getLoadConfig(), context.isLegacyMode());
        if (arg0tv.isEmpty()) {
            return AtomSequence.EMPTY;
        }
        // Only the first atom is read. Any extra atoms from a longer sequence are ignored.
        XmlAtomicValue arg0atv = arg0tv.getAtom(0);
        try {
            // The division is done before makeDouble, so the fraction is dropped: year 2024 gives
            // 20.0. Java division truncates toward zero, so year -150 gives -1.0.
            return XsDouble.makeDouble(arg0atv.castAsDate().getYear() / 100);
        }
        catch (XmlAtomicValueCastException e) {
            // An atom that cannot be cast to a date, such as a plain string that is not a date,
            // becomes an IllegalArgumentError under this function's name.
            throw new IllegalArgumentError(m_name, e);
        }
    }
    
    private GetCenturyFromDateFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }

}
