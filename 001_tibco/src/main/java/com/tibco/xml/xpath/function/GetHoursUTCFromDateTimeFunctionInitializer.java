/*
 * Keeps the FunctionCallExprConstructor it is given in a final field and passes that same object
 * to init during construction.
 */
package com.tibco.xml.xpath.function;

class GetHoursUTCFromDateTimeFunctionInitializer {

    private final FunctionCallExprConstructor outer;
    
    GetHoursUTCFromDateTimeFunctionInitializer(FunctionCallExprConstructor outer) {
       this.outer = outer;
       init(outer);
    }
    
    private final void init(final FunctionCallExprConstructor outer) {
    }
}
