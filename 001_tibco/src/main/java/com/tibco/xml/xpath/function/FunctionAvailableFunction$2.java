package com.tibco.xml.xpath.function;

/**
 * Stores the given FunctionCallExprConstructor; bind has an empty body.
 */
class FunctionAvailableFunction$2 {
    /**
     * @param outer the host
     */
    FunctionAvailableFunction$2(FunctionCallExprConstructor outer) {
        this.outer = outer;
        bind(outer);
    }
    
    /**
     * @param outer the host
     */
    private final void bind(FunctionCallExprConstructor outer) {
    }
    
    private final FunctionCallExprConstructor outer;
}
