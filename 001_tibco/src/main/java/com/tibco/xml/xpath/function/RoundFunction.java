package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.data.primitive.values.XsNumber;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.conversion.NumberConverter;
import com.tibco.xml.xquery.error.ArgumentCountException;
import com.tibco.xml.xquery.error.DynamicArgumentError;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * fn:round with exactly one argument. It returns an integer item for finite input.
 */
class RoundFunction extends AbstractFunction {

public static FunctionCallExprConstructor constructor() {
    return new FunctionCallExprConstructor() {
        {initialize();}
        public Expr newInstance(ExpandedName funcName, Expr[] args) {
            return new RoundFunction(funcName, args);
        }
        private final void initialize() {
        }
    };
}

public XmlSequence execute(ExprFocus focus, ExprContext runEnv) throws ExprException {
    if (m_args.length == 1) { // "fn:round($arg)"
        XmlSequence seq;
        try {
            seq = m_args[0].execute(focus, runEnv);
        } catch (ExprException xre) {
            // An error in the argument is reported as an argument error for position 0.
            throw new DynamicArgumentError(0, m_name, xre);
        }
        return roundToInteger(seq, runEnv);
    } else {
        throw new ArgumentCountException(m_name);
    }
}

/**
 * Core rounding algorithm for returning integers
 * @param seq the sequence to be operated upon
 * @param environment the evaluation context
 * @return a rounded value
 * if seq is empty, return an empty sequence.
 * the value is converted to a number first.
 * if the number is NaN or infinity, return it as a double.
 * otherwise the rounded value is converted through BigDecimal to an integer.
 */
private static XmlSequence roundToInteger(XmlSequence seq, ExprContext environment) {
    if (seq.isEmpty()) {
        return AtomSequence.EMPTY;
    }
    final XsNumber num = NumberConverter.toNumber(seq, environment.getLoadConfig(),
            environment.isLegacyMode());
    double d = num.castAsDouble();
    if (Double.isNaN(d)) {
        return XsDouble.NaN;
    } else if (Double.isInfinite(d)) {
        return XsDouble.makeDouble(d);
    } else {
        // Math.round rounds halves toward positive infinity: 2.5 becomes 3, -2.5 becomes -2, and
        // -2.6 becomes -3.
        d = Math.round(d);
        // The value is already whole here, so converting through BigDecimal drops no fraction.
        final BigInteger bigInt = new BigDecimal(d).toBigInteger();
        return new XsInteger(bigInt);
    }
}



private RoundFunction(ExpandedName fcnName, Expr[] args) {
    super(fcnName, args);
}

}
