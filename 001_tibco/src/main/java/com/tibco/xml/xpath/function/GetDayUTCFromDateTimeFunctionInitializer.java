/*
 * Keeps the FunctionCallExprConstructor it is given in a final field and passes that same object
 * to init during construction.
 */
package com.tibco.xml.xpath.function;

class GetDayUTCFromDateTimeFunctionInitializer {

    private final FunctionCallExprConstructor outer;
    
    GetDayUTCFromDateTimeFunctionInitializer(FunctionCallExprConstructor outer) {
       this.outer = outer;
       init(outer);
    }
    
    private final void init(final FunctionCallExprConstructor outer) {
    }
}
