package com.tibco.xml.xpath.function;

/**
 * Stores the given GenerateIdFunction$1; bind has an empty body.
 */
class GenerateIdFunction$2 {
    /**
     * @param outer the host
     */
    GenerateIdFunction$2(GenerateIdFunction$1 outer) {
        this.outer = outer;
        bind(outer);
    }
    
    /**
     * @param outer the host
     */
    private final void bind(GenerateIdFunction$1 outer) {
    }
    
    private final GenerateIdFunction$1 outer;
}
