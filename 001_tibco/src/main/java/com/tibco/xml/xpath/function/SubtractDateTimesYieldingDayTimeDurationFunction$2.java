package com.tibco.xml.xpath.function;

/**
 * Holds a reference to the anonymous constructor of SubtractDateTimesYieldingDayTimeDurationFunction.
 */
class SubtractDateTimesYieldingDayTimeDurationFunction$2 {

    /**
     * Set once in the constructor from its argument, which is also passed to bindOuter, whose body
     * is empty.
     */
    private final SubtractDateTimesYieldingDayTimeDurationFunction$1 outer;

    private final void bindOuter(SubtractDateTimesYieldingDayTimeDurationFunction$1 outer) {
    } // End of bindOuter

    SubtractDateTimesYieldingDayTimeDurationFunction$2(SubtractDateTimesYieldingDayTimeDurationFunction$1 outer) {
        this.outer = outer;
        this.bindOuter(outer);
    }
}
