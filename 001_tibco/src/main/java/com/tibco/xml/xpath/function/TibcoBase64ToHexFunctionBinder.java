/*
 * Keeps the given function-call constructor in a final field and passes it to bindOuter, whose
 * body is empty.
 */
package com.tibco.xml.xpath.function;

class TibcoBase64ToHexFunctionBinder {


    private final FunctionCallExprConstructor outer;



   TibcoBase64ToHexFunctionBinder(FunctionCallExprConstructor ctor) {
        this.outer = ctor;
        bindOuter(ctor);
   }
   
   private final void bindOuter(FunctionCallExprConstructor ctor) {
   }

}
