/*
 * Implements dump(expr), which evaluates one argument and, when the result is a single atomic
 * value, returns a new atomic-value element that describes it. execute() checks the arity, runs
 * the argument through ArgExec, and returns empty results, multi-item results and single nodes
 * unchanged. For one atom, describeAtomicValue first adds the generic sequence facts from
 * describeSequence. It then adds atom-specific facts and the results of casting the atom to
 * string, float, double and decimal, each as a child element.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsFloat;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;

/**
 * Implementation of dump() undocumented function. 
 */
class UndocumentedDumpFunction extends AbstractFunction {
    /**
     * @return the FunctionCallExprConstructor for this function.
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            {
                initUndocumentedDumpFunction();
            }
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new UndocumentedDumpFunction(name, args);
            }

            private final void initUndocumentedDumpFunction() {
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (m_args.length != 1) {
            throw new ArgumentCountException(m_name);
        }

        // Because ArgExec supplies the argument's result, only a singleton atomic result leads to
        // a description element.
        XmlSequence result = ArgExec.execute(m_args, 0, focus, context, m_name);

        // Empty and multi-item results are returned as they are; for example, a two-item sequence
        // comes back unchanged through the final branch.
        if (result.isEmpty()) {
            return result;
        } else if (result.isSingleton()) {
            // For a singleton, item 0 is the whole value, and it is cast to XmlAtomicValue only
            // after isAtomSet confirms that it is atomic.
            XmlSequence item = result.getItem(0);
            if (!item.isAtomSet()) {
                // The item is a node.
                return item;
            } else {
                XmlAtomicValue v = (XmlAtomicValue) item;

                // A new factory instance creates a fresh element with an unprefixed name each
                // time, so no description node is shared between calls.
                XiNode values = XiFactoryFactory.newInstance().createElement(ExpandedName.makeName("atomic-value"));
                describeAtomicValue(v, values);
                return values;
            }
        } else {
            return result;
        }
    }

    /**
     * Adds five children, size, is-empty, is-singleton, is-node-set and is-atom-set, from the
     * sequence's own answers. When called from describeAtomicValue, these describe the atom viewed
     * as a sequence.
     */
    private static void describeSequence(XmlSequence seq, XiNode values) {
        values.appendElement(ExpandedName.makeName("size"), new XsInt(seq.size()));
        values.appendElement(ExpandedName.makeName("is-empty"), XsBoolean.create(seq.isEmpty()));
        values.appendElement(ExpandedName.makeName("is-singleton"), XsBoolean.create(seq
                .isSingleton()));
        values
                .appendElement(ExpandedName.makeName("is-node-set"), XsBoolean.create(seq
                        .isNodeSet()));
        values
                .appendElement(ExpandedName.makeName("is-atom-set"), XsBoolean.create(seq
                        .isAtomSet()));
    }

    /**
     * Children are appended in a fixed order: the sequence facts, then length, is-whitespace,
     * is-unknown-type and the uber-type name, then the cast results. The string cast is not
     * wrapped in a try.
     */
    private static void describeAtomicValue(XmlAtomicValue atom, XiNode values) {
        describeSequence(atom, values);
        values.appendElement(ExpandedName.makeName("length"), new XsInt(atom.length()));
        values.appendElement(ExpandedName.makeName("is-whitespace"), XsBoolean.create(atom
                .isWhitespace()));
        values.appendElement(ExpandedName.makeName("is-unknown-type"), XsBoolean.create(atom
                .isUnknownType()));
        values.appendElement(ExpandedName.makeName("uber-type"), new XsString(atom.getUberType()
                .getName()));

        values.appendElement(XsString.NAME, new XsString(atom.castAsString()));

        // A failed float or double cast only prints a stack trace and leaves that child out, so
        // the element can lack those entries.
        try {
            values.appendElement(XsFloat.NAME, new XsFloat(atom.castAsFloat()));
        } catch (XmlAtomicValueCastException e) {
            e.printStackTrace();
        }

        try {
            values.appendElement(XsDouble.NAME, XsDouble.makeDouble(atom.castAsDouble()));
        } catch (XmlAtomicValueCastException e) {
            e.printStackTrace();
        }

        // Unlike the float and double casts, a failed decimal cast still adds a decimal-named
        // child, holding xs:boolean false, so that entry is present either way.
        try {
            values.appendElement(XsDecimal.NAME, new XsDecimal(atom.castAsDecimal()));
        } catch (XmlAtomicValueCastException e) {
            values.appendElement(XsDecimal.NAME, XsBoolean.FALSE);
        }
    }

    /**
     * Constructor 
     */
    private UndocumentedDumpFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }
}
