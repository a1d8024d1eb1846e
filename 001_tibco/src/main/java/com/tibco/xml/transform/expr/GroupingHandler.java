package com.tibco.xml.transform.expr;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xquery.AtomicCompareContext;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xpath.sort.SortListener;

import java.util.Map;

/**
 * This handler is called during sorting to set the current 
 * group and grouping value on the expression context.
 */
class GroupingHandler implements SortListener {
//  Our input data -----------------------------------------------------------
    
    /** The expression context. */
    private final AtomicCompareContext exprContext;

    /** The grouping value Map, keyed by XmlSequence group values */
    private final Map groupValues;
    
//  State --------------------------------------------------------------------

    /** The group XmlSequence saved before the current group was set. */
    private XmlSequence savedGroup;
    
    /** The grouping value saved before the current value was set. */
    private XmlTypedValue savedValue;
    
//  Constructors -------------------------------------------------------------

    /**
     * Constructor.
     * @param groupValues The grouping value Map.
     * @param exprContext The current expression context.
     */
    public GroupingHandler(Map groupValues, ExprContext exprContext) {

        this.groupValues = groupValues;
        // The context must implement AtomicCompareContext; any other context fails at construction
        // with IllegalArgumentException.
        if (exprContext instanceof AtomicCompareContext) {
            this.exprContext = (AtomicCompareContext)exprContext;
        } else {
            throw new IllegalArgumentException();
        }
    }

//  Implementation of SortListener interface ---------------------------------

    public void begin(final Object group, XmlItem node) {
        // begin saves the context's group and typed value, and end puts them back. Because there
        // is only one saved slot, a second begin before end overwrites the saved state.
        savedGroup = exprContext.getCurrentGroup();
        savedValue = exprContext.getTypedValue();

        // group must be an XmlSequence. With a map, the value stored for that group is cast to
        // XmlAtomicValue; with no map, the typed value becomes the empty sequence.
        exprContext.setCurrentGroup((XmlSequence)group);
        if (groupValues != null) {
           exprContext.setTypedValue((XmlAtomicValue)groupValues.get(group));
        } else {
            exprContext.setTypedValue(AtomSequence.EMPTY);
        }
    }
    
    public void end() {
        exprContext.setCurrentGroup(savedGroup);
        exprContext.setTypedValue(savedValue);
    }
}
