/*
 * Returns the century of a dateTime: the year divided by 100, as an XsDouble. The single argument
 * is evaluated, and any failure is wrapped as DynamicArgumentError with index 0. The result is
 * then atomized with TypedValues2 using the context's load config and legacy flag. An empty
 * atomization gives the empty sequence. Otherwise the first atom is cast to a dateTime.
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
 * fn:get-century-from-dateTime(
 *    $arg as xs:dateTime?) as xs:double?
 *    
 * Returns the year of $arg divided by 100 (integer division) as an xs:double.
 * If $arg is the empty sequence, returns the empty sequence.
 */
class GetCenturyFromDateTimeFunction extends AbstractFunction {
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName expandedName, Expr[] args) {
                return new GetCenturyFromDateTimeFunction(expandedName, args);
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
        
        // Emptiness is tested on the atomized value rather than on the raw sequence, so anything
        // that atomizes to no atoms returns empty.
        XmlTypedValue arg0tv = TypedValues2.typedValue(arg0, context.getLoadConfig(), context.isLegacyMode());
        if (arg0tv.isEmpty()) {
            return AtomSequence.EMPTY;
        }
        // Only the first atom is used. Additional atoms are silently ignored.
        XmlAtomicValue arg0atv = arg0tv.getAtom(0);
        try {
            // The year is divided before conversion to double, so the fractional part is lost. A
            // negative year truncates toward zero, so year -150 gives -1.0.
            return XsDouble.makeDouble(arg0atv.castAsDateTime().getYear() / 100);//1990 => 19
        }
        catch (XmlAtomicValueCastException e) {
            // A cast failure, for example from an atom that is not a dateTime, is reported as
            // IllegalArgumentError carrying this function's name.
            throw new IllegalArgumentError(m_name, e);
        }
    }
    
    private GetCenturyFromDateTimeFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }

}
