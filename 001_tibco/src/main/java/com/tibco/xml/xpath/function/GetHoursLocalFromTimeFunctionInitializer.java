package com.tibco.xml.xpath.function;

/**
 * Stores the given constructor object. Its init method has an empty body.
 */
class GetHoursLocalFromTimeFunctionInitializer {

    private final GetHoursLocalFromTimeFunction$1 outer;
    
    GetHoursLocalFromTimeFunctionInitializer(GetHoursLocalFromTimeFunction$1 outer) {
       this.outer = outer;
       init(outer);
    }
    
    private final void init(final GetHoursLocalFromTimeFunction$1 outer) {
    }
}
