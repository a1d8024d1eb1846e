package com.tibco.xml.xpath.expr;

/**
 * Base class for axis steps in paths. 
 */
abstract class BaseStepExpr extends XmlSequencePullExpr {
   
   /**
    * Adds no state of its own; subclasses supply the axis or name test and the selection logic.
    */
   public BaseStepExpr() {
      super();
   }

}
