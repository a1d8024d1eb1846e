package com.tibco.xml.xpath.function;

/**
 * Holds a reference to the anonymous constructor of SubtractDateTimesYieldingDayTimeDurationFunction.
 */
class SubtractDateTimesYieldingDayTimeDurationFunction$2 {

    /**
     * Set once in the constructor from its argument, which is also passed to bindOuter, whose body
     * is empty.
     */
    private final FunctionCallExprConstructor outer;

    private final void bindOuter(FunctionCallExprConstructor outer) {
    } // End of bindOuter

    SubtractDateTimesYieldingDayTimeDurationFunction$2(FunctionCallExprConstructor outer) {
        this.outer = outer;
        this.bindOuter(outer);
    }
}
