/*
 * Matches any object that is an instance of the given class or a subtype; a null item never
 * matches, because Class.isInstance returns false for null.
 */
package com.tibco.util.coll;

/**
 * Implementation of Evaluator for classes
 */

public class ClassEvaluator implements Evaluator
{
   /*-----------------------------------------------------------------------*/
   /* General Methods                                                       */
   /*-----------------------------------------------------------------------*/

   public boolean isMatch(Object item)
   {
      return type.isInstance(item);
   }

   Class type;

   ClassEvaluator(Class type)
   {
      this.type = type;
   }

}
