/*
 * Keeps the function-call constructor it is given and runs init on it during construction; init
 * has an empty body.
 */
package com.tibco.xml.xpath.function;

class AdjustDateTimeToTimezoneFunctionInitializer {

    private final FunctionCallExprConstructor owner;

    AdjustDateTimeToTimezoneFunctionInitializer(FunctionCallExprConstructor owner) {
        this.owner = owner;
        init(owner);
    }

    private final void init(FunctionCallExprConstructor owner) {
    }    
}
