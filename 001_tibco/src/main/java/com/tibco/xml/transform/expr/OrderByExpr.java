/*
 * Base for sort expressions that turns the key slots returned by getSubExprs into SortKey objects.
 * evaluateItems evaluates each slot's data-type, order, collation and case-order expressions
 * against the current focus and builds one SortKey per slot, kept in slot order. Parts that are
 * not given default to string type, ascending order, no collation and lower-case first. Bad values
 * and evaluation failures surface as unchecked exceptions, because evaluateItems declares no
 * checked ones. toItems and toSequence convert between sequences and arrays for buffered sorting.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xpath.expr.CollationContext;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

abstract class OrderByExpr extends BufferingExpr implements ExprOperands {
    /**
     * Shared zero-length result returned when there are no key slots, so that case allocates
     * nothing.
     */
    private static final CollationContext [] NO_SPECS = new CollationContext [] {
    };
    
    /**
     * Compared against the QName cast from a key's data-type value to map the two shorthand names
     * onto built-in types.
     */
    private static final ExpandedName TEXT_NAME = ExpandedName.makeName("text");
    private static final ExpandedName NUMBER_NAME = ExpandedName.makeName("number");
    
    public abstract void link(ExprLinkContext fcf);
    public abstract void showplan(XmlContentHandler ch, ExprPlanFormat lang) 
        throws SAXException;
    public abstract void execute(ExprFocus currentFocus,
            ExprContext context, XmlSequenceHandler ch) 
        throws ExprException, SAXException;
    public abstract ExprSlots [] getSubExprs();

    public CollationContext [] evaluateItems(ExprFocus currentFocus,
            ExprContext context) {        
        // Slot mapping: getStart is the key expression, getOrder the data type, getEnd the sort
        // order, getWhere the collation and getStep the case order.
        ExprSlots [] keys = getSubExprs();
        final int count = keys.length;
        if (count > 0) {
            CollationContext [] csp = new CollationContext [count];
            for (int i = 0; i < count; ++i) {
                ExprSlots ep = keys[i];
                Expr e = ep.getStart();
                ExpandedName type = XsString.NAME; // Default 
                Expr dtype = ep.getOrder();
                if (null == dtype) {
                    type = XsString.NAME;
                } else {
                    try {
                        XmlTypedValue v = dtype.typedValue(currentFocus, context);
                        int nc = v.size();
                        // The data-type value must be exactly one atom; an empty or multi-item
                        // value throws a RuntimeException with no message.
                        if (nc == 0) {
                            throw new RuntimeException();
                            // error dtype: ()
                        } else if (1 != nc) {
                            throw new RuntimeException();
                            // error dtype: (,...)
                        } else {
                            XmlAtomicValue a = v.getAtom(0);
                            try {
                                ExpandedName an = a.castAsQName(context);
                                // Example: "number" gives XsDouble.NAME, "text" gives
                                // XsString.NAME, and any other QName is used unchanged as the key
                                // type.
                                if (an.equals(TEXT_NAME)) {
                                    type = XsString.NAME;
                                } else if (an.equals(NUMBER_NAME)) {
                                    type = XsDouble.NAME;
                                } else {
                                    type = an;
                                }
                            } catch (XmlAtomicValueCastException ex) {
                                // A failed QName cast is wrapped here and then converted by the
                                // outer catch, so it ends up as a RuntimeException carrying only
                                // the message.
                                throw new ExprException(ex);
                            }
                        }
                    } catch (ExprException x) {
                        throw new RuntimeException(x.getMessage());
                    }
                }
                boolean ascend;
                Expr od = ep.getEnd();
                if (null == od) {
                    ascend = true; // Default
                } else {
                    try {
                        // Matching is exact and case-sensitive, so "Ascending" throws
                        // IllegalArgumentException with the offending text.
                        String s = od.stringValue(currentFocus, context);
                        if (null == s) {
                            throw new RuntimeException();
                        } else if (s.equals("ascending")) {
                            ascend = true;
                        } else if (s.equals("descending")) {
                            ascend = false;
                        } else {
                            throw new IllegalArgumentException("order: "+s);
                        }
                    } catch(ExprException x) {
                        throw new RuntimeException(x.getMessage());
                    }
                }
                String collation;
                Expr coh = ep.getWhere();
                if (null == coh) {
                    // A null collation means none was specified and is passed to SortKey as null.
                    collation = null;
                } else {
                    try {
                        collation = coh.stringValue(currentFocus, context);
                        // An evaluated collation that is null is treated as an error, unlike an
                        // absent collation expression.
                        if(null == collation) {
                            throw new RuntimeException();
                        }
                    } catch (ExprException x) { 
                        throw new RuntimeException(x.getMessage());
                    }
                }
                boolean upperCaseFirst;
                Expr ucf = ep.getStep();
                if (null == ucf) {
                    upperCaseFirst = false;
                } else {
                    try {
                        String s = ucf.stringValue(currentFocus, context);
                        if (null == s) {
                            throw new RuntimeException();
                        } else if (s.equals("upper-first")) {
                            upperCaseFirst = true;
                        } else if (s.equals("lower-first")) {
                            upperCaseFirst = false;
                        } else {
                            throw new IllegalArgumentException("case-order: "+s);
                        }
                    } catch (ExprException e1) {
                        throw new RuntimeException(e1.getMessage());
                    }
                }                
                // Index i mirrors the slot index, so the result keeps the order of getSubExprs.
                csp[i] = new SortKey(e, type, ascend, collation, upperCaseFirst);
            }
            return csp;
        } else {
            return NO_SPECS;           
        }        
    }

    /**
     * Copies the items by position into a new array; an empty sequence gives a zero-length array.
     */
    protected static XmlItem [] toItems(final XmlSequence s) {
        final int n = s.size();
        XmlItem []r = new XmlItem [n];
        for (int i = 0; i < n; ++i) {
            r[i] = s.getItem(i);
        }
        return r;
    }

    /**
     * Every element must be an XmlItem, or the cast throws ClassCastException; array order is kept
     * in the sequence.
     */
    protected static XmlSequence toSequence(Object [] a) {
        final int size = a.length;
        ItemSequence s = new ItemSequence();
        for (int i = 0; i < size; ++i) {
            s.add((XmlItem) a[i]);
        }
        return s;
    }


}
