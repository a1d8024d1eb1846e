package com.tibco.xml.xpath.function;

/**
 * Stores the given constructor object. Its init method has an empty body.
 */
class GetDayUTCFromDateTimeFunctionInitializer {

    private final GetDayUTCFromDateTimeFunction$1 outer;
    
    GetDayUTCFromDateTimeFunctionInitializer(GetDayUTCFromDateTimeFunction$1 outer) {
       this.outer = outer;
       init(outer);
    }
    
    private final void init(final GetDayUTCFromDateTimeFunction$1 outer) {
    }
}
