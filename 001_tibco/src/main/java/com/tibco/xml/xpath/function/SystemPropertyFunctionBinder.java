/*
 * Keeps the given function-call constructor in a final field and hands it to bindOuter, whose body
 * is empty.
 */
package com.tibco.xml.xpath.function;

class SystemPropertyFunctionBinder {


    private final FunctionCallExprConstructor outer;



   SystemPropertyFunctionBinder(FunctionCallExprConstructor ctor) {
        this.outer = ctor;
        bindOuter(ctor);
   }
   
   private final void bindOuter(FunctionCallExprConstructor ctor) {
   }

}
