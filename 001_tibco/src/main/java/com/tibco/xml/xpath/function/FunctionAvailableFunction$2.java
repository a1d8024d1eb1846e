package com.tibco.xml.xpath.function;

/**
 * Stores the given FunctionAvailableFunction$1; bind has an empty body.
 */
class FunctionAvailableFunction$2 {
    /**
     * @param outer the host
     */
    FunctionAvailableFunction$2(FunctionAvailableFunction$1 outer) {
        this.outer = outer;
        bind(outer);
    }
    
    /**
     * @param outer the host
     */
    private final void bind(FunctionAvailableFunction$1 outer) {
    }
    
    private final FunctionAvailableFunction$1 outer;
}
