package com.tibco.xml.xpath.function;

/**
 * Stores the given GetDayUTCFromDateFunction$1; bind has an empty body.
 */
class GetDayUTCFromDateFunction$2 {
    /**
     * @param outer the host
     */
    GetDayUTCFromDateFunction$2(GetDayUTCFromDateFunction$1 outer) {
        this.outer = outer;
        bind(outer);
    }
    
    /**
     * @param outer the host
     */
    private final void bind(GetDayUTCFromDateFunction$1 outer) {
    }
    
    private final GetDayUTCFromDateFunction$1 outer;
}
