/*
 * Reduces a value to one atom: for a node it returns the first atom of the node's typed value, and
 * otherwise it returns the item itself.
 */
package com.tibco.xml.cxf.ootb.runtime;

import java.util.Iterator;

import org.genxdm.typed.TypedContext;

public class OOTBUtils
{
  public static <N, A> A getAtom(TypedContext<N, A> context, A item)
  {
    if (context.getProcessingContext().isNode(item))
    {
      Iterator<? extends A> extractAtoms = context.getModel().getValue(item).iterator();
      // A node whose typed value is empty falls through and is returned as it is, still a node.
      if (extractAtoms.hasNext())
      {
        return extractAtoms.next();
      }
    }
    return item;
  }
}
