package com.tibco.xml.xpath.function;

/**
 * Stores the given FloorFunction10$1; bind has an empty body.
 */
class FloorFunction10$2 {
    /**
     * @param outer the host
     */
    FloorFunction10$2(FloorFunction10$1 outer) {
        this.outer = outer;
        bind(outer);
    }
    
    /**
     * @param outer the host
     */
    private final void bind(FloorFunction10$1 outer) {
    }
    
    private final FloorFunction10$1 outer;
}
