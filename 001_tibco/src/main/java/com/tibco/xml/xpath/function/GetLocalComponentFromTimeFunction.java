/*
 * Provides the shared execute logic for one-argument functions that read a component of an
 * xs:time. execute evaluates the argument and looks only at its first item. An atomic value is
 * cast directly, while a node contributes the first atom of its typed value. The resulting XsTime
 * is passed to the subclass's getComponent, whose return value becomes the result. Empty input at
 * either level yields the empty sequence.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.IllegalArgumentError;

/**
 * Base for functions that extract a component from a single xs:time argument.
 */
abstract class GetLocalComponentFromTimeFunction extends AbstractFunction {

    public XmlSequence execute(ExprFocus focus, ExprContext context)
            throws ExprException {
        // Any argument count other than one raises ArgumentCountException.
        if (m_args.length == 1) {
            XmlSequence seq;
            try {
                seq = m_args[0].execute(focus, context);
            } catch (ExprException e) {
                // Evaluation failures are rewrapped with index 0 and this function's name.
                throw new DynamicArgumentError(0, m_name, e);
            }
            if (seq.isEmpty()) {
                return AtomSequence.EMPTY;
            }
            // Only item 0 is examined; for a sequence of two times, the second is ignored.
            XmlItem item = seq.getItem(0);
            if (item instanceof XmlAtomicValue) {
                XmlAtomicValue atom = (XmlAtomicValue) item;
                try {
                    return getComponent(atom.castAsTime());
                } catch (XmlAtomicValueCastException e) {
                    // A value that cannot be cast to a time becomes an IllegalArgumentError, and
                    // getComponent is not called.
                    throw new IllegalArgumentError(m_name, e);
                }
            } else if (item instanceof XmlTreeNode) {
                XmlTreeNode node = (XmlTreeNode) item;
                // A node is read through its typed value, so an element holding a time string
                // still reaches the cast.
                XmlTypedValue typeValue = node.getTypedValue();
                if (typeValue.isEmpty()) {
                    return AtomSequence.EMPTY;
                }
                // Only the first atom of the typed value is used.
                XmlAtomicValue atom = typeValue.getAtom(0);
                try {
                    return getComponent(atom.castAsTime());
                } catch (XmlAtomicValueCastException e) {
                    throw new IllegalArgumentError(m_name, e);
                }
            } else {
                // Reached only for items that are neither atomic values nor tree nodes.
                throw new RuntimeException();
            }
        } else {
            throw new ArgumentCountException(m_name);
        }
    }

    /**
     * Stores the function name and argument expressions in AbstractFunction, which execute reads
     * as m_name and m_args.
     */
    public GetLocalComponentFromTimeFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }
    
    /**
     * Extracts the component from the specified XsTime.
     * @param time the time value
     * @return The XmlAtomicValue holding the component
     */
    protected abstract XmlAtomicValue getComponent(XsTime time);
}
