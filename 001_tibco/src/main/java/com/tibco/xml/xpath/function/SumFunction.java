/*
 * Sums the items of the first argument's sequence. Each item must atomize to exactly one atom. The
 * first atom fixes a common type, starting from double, and every later atom is promoted to that
 * type and folded in with XmlOperandSum.sum. An empty sequence yields the second argument's typed
 * value when one is given, otherwise zero. In legacy mode, an item that is not a single atom, or a
 * cast failure while the type is still double, returns NaN instead of raising an error.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlOperandSum;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.helpers.XmlSequenceSupport;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.InvalidArgumentTypeException;
import com.tibco.xml.xquery.error.OneOrTwoArgsError;

class SumFunction extends AbstractFunction {
    
    /**
     * The returned factory is the only way to reach the private constructor. Its instance
     * initializer calls init, whose body is empty.
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            {
                init();
            }
            
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new SumFunction(name, args);
            }
            
            private final void init() {
            }
            
        };
    }


    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
      boolean legacyMode = context.isLegacyMode();
      XmlSequence result;
// Any other argument count raises OneOrTwoArgsError. The second argument is evaluated only when
// the first yields an empty sequence.
if(1 == m_args.length || 2 == m_args.length){
XmlSequence seqSumval = ArgExec.execute(m_args,0,focus,context,m_name);
int sqSize = seqSumval.size();
if (sqSize > 0)       {
    XmlOperandSum xmlSum = null;
    XmlUberType commonType = UT.DOUBLE;
    for (int i = 0; i < sqSize; i++) {
        XmlItem item = seqSumval.getItem(i);
        // Tree nodes are atomized with the context's load configuration; other items supply their
        // own typed value.
        XmlTypedValue typedValue = ((item instanceof XmlTreeNode) ? XmlTreeNodeSupport.getTypedValue((XmlTreeNode)item, context.getLoadConfig()) : item.getTypedValue());

        // An item whose typed value is empty, or holds several atoms, cannot be summed.
        if (1 != typedValue.size())
        {
            if (legacyMode)
            {
                return XsDouble.NaN;
            }
            else
            {
                throw new ExprException("Invalid argument to fn:" + m_name.getLocalName() + "() function.");
            }
        }
        
        XmlAtomicValue atomicValue = typedValue.getAtom(0);
        try
        {
            // Initialize the common type of the args
            if (null == xmlSum) {
              // Only the first atom picks the common type, so later atoms are promoted to it
              // rather than widening it.
              commonType = XmlSequenceSupport.getCommonType(atomicValue, commonType);
              xmlSum = (XmlOperandSum)XmlSequenceSupport.promote(atomicValue, commonType, context);
            } else {
              xmlSum = xmlSum.sum((XmlOperandSum)XmlSequenceSupport.promote(atomicValue, commonType, context));
          }
        }
        catch (ClassCastException ex) 
        {
            throw new InvalidArgumentTypeException(m_name, seqSumval);
        }
        catch (XmlAtomicValueCastException ex)
        {
            // NaN is returned only while the common type is still double. Any other cast failure
            // is an error even in legacy mode.
            if (UT.DOUBLE == commonType && legacyMode)
            {
                // In legacy mode a value that can't be summed as a double yields NaN
                return XsDouble.NaN;
            }
            throw new InvalidArgumentTypeException(m_name, seqSumval);
        }
    }

    // xmlSum is set here because the sequence held at least one item, and each pass either assigns
    // it or leaves the method.
    result = xmlSum;
  }
else
{
    if (2 == m_args.length)
    {
      return ArgExec.typedValue(m_args,1,focus,context,m_name);
    }
  result = XsDouble.ZERO;
}        
}
else
{
  throw new OneOrTwoArgsError(m_name);
}
 
        return result;
}

    
    private SumFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }
}
