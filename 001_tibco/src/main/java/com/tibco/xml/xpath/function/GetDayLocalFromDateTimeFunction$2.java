package com.tibco.xml.xpath.function;

/**
 * Stores the given GetDayLocalFromDateTimeFunction$1; bind has an empty body.
 */
class GetDayLocalFromDateTimeFunction$2 {
    /**
     * @param outer the host
     */
    GetDayLocalFromDateTimeFunction$2(GetDayLocalFromDateTimeFunction$1 outer) {
        this.outer = outer;
        bind(outer);
    }
    
    /**
     * @param outer the host
     */
    private final void bind(GetDayLocalFromDateTimeFunction$1 outer) {
    }
    
    private final GetDayLocalFromDateTimeFunction$1 outer;
}
