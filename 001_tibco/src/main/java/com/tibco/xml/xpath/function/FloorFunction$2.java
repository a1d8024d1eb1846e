package com.tibco.xml.xpath.function;

/**
 * Stores the given FloorFunction$1; bind has an empty body.
 */
class FloorFunction$2 {
    /**
     * @param outer the host
     */
    FloorFunction$2(FloorFunction$1 outer) {
        this.outer = outer;
        bind(outer);
    }
    
    /**
     * @param outer the host
     */
    private final void bind(FloorFunction$1 outer) {
    }
    
    private final FloorFunction$1 outer;
}
