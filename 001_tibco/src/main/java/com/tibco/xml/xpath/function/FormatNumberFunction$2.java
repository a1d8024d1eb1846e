package com.tibco.xml.xpath.function;

/**
 * Stores the given FormatNumberFunction$1; bind has an empty body.
 */
class FormatNumberFunction$2 {
    /**
     * @param outer the host
     */
    FormatNumberFunction$2(FormatNumberFunction$1 outer) {
        this.outer = outer;
        bind(outer);
    }
    
    /**
     * @param outer the host
     */
    private final void bind(FormatNumberFunction$1 outer) {
    }
    
    private final FormatNumberFunction$1 outer;
}
