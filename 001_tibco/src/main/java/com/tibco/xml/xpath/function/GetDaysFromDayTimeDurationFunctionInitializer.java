package com.tibco.xml.xpath.function;

/**
 * Stores the given constructor object. Its init method has an empty body, so nothing else runs.
 */
class GetDaysFromDayTimeDurationFunctionInitializer {

    private final GetDaysFromDayTimeDurationFunction$1 outer;
    
    GetDaysFromDayTimeDurationFunctionInitializer(GetDaysFromDayTimeDurationFunction$1 outer) {
       this.outer = outer;
       init(outer);
    }
    
    private final void init(final GetDaysFromDayTimeDurationFunction$1 outer) {
    }
}
