package com.tibco.xml.xpath.function;

/**
 * Stores the given constructor object. Its init method has an empty body.
 */
class GetHoursUTCFromTimeFunctionInitializer {

    private final GetHoursUTCFromTimeFunction$1 outer;
    
    GetHoursUTCFromTimeFunctionInitializer(GetHoursUTCFromTimeFunction$1 outer) {
       this.outer = outer;
       init(outer);
    }
    
    private final void init(final GetHoursUTCFromTimeFunction$1 outer) {
    }
}
