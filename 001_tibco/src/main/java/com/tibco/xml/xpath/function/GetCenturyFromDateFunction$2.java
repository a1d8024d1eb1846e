package com.tibco.xml.xpath.function;

/**
 * Stores the given GetCenturyFromDateFunction$1; bind has an empty body.
 */
class GetCenturyFromDateFunction$2 {
    /**
     * @param outer the host
     */
    GetCenturyFromDateFunction$2(GetCenturyFromDateFunction$1 outer) {
        this.outer = outer;
        bind(outer);
    }
    
    /**
     * @param outer the host
     */
    private final void bind(GetCenturyFromDateFunction$1 outer) {
    }
    
    private final GetCenturyFromDateFunction$1 outer;
}
