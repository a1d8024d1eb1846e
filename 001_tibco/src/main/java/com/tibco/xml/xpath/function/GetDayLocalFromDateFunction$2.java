package com.tibco.xml.xpath.function;

/**
 * Stores the given GetDayLocalFromDateFunction$1; bind has an empty body.
 */
class GetDayLocalFromDateFunction$2 {
    /**
     * @param outer the host
     */
    GetDayLocalFromDateFunction$2(GetDayLocalFromDateFunction$1 outer) {
        this.outer = outer;
        bind(outer);
    }
    
    /**
     * @param outer the host
     */
    private final void bind(GetDayLocalFromDateFunction$1 outer) {
    }
    
    private final GetDayLocalFromDateFunction$1 outer;
}
