package com.tibco.xml.xpath.function;

/**
 * Holds a reference to the anonymous constructor of SubtractDateTimesYieldingYearMonthDurationFunction.
 */
class SubtractDateTimesYieldingYearMonthDurationFunction$2 {

    /**
     * Set once in the constructor from its argument, which is also passed to bindOuter, whose body
     * is empty.
     */
    private final FunctionCallExprConstructor outer;

    private final void bindOuter(FunctionCallExprConstructor outer) {
    } // End of bindOuter

    SubtractDateTimesYieldingYearMonthDurationFunction$2(FunctionCallExprConstructor outer) {
        this.outer = outer;
        this.bindOuter(outer);
    }
}
