package com.tibco.xml.xpath.function;

/**
 * Stores the given GetCenturyFromDateTimeFunction$1; bind has an empty body.
 */
class GetCenturyFromDateTimeFunction$2 {
    /**
     * @param outer the host
     */
    GetCenturyFromDateTimeFunction$2(GetCenturyFromDateTimeFunction$1 outer) {
        this.outer = outer;
        bind(outer);
    }
    
    /**
     * @param outer the host
     */
    private final void bind(GetCenturyFromDateTimeFunction$1 outer) {
    }
    
    private final GetCenturyFromDateTimeFunction$1 outer;
}
