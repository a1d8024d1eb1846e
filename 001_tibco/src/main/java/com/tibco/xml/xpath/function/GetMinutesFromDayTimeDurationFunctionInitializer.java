package com.tibco.xml.xpath.function;

/**
 * Stores the given constructor object. Its init method has an empty body, so nothing else runs.
 */
class GetMinutesFromDayTimeDurationFunctionInitializer {

    private final GetMinutesFromDayTimeDurationFunction$1 outer;
    
    GetMinutesFromDayTimeDurationFunctionInitializer(GetMinutesFromDayTimeDurationFunction$1 outer) {
       this.outer = outer;
       init(outer);
    }
    
    private final void init(final GetMinutesFromDayTimeDurationFunction$1 outer) {
    }
}
