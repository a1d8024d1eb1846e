/*
 * Keeps a final reference to the FunctionCallExprConstructor passed in, handing it at once to the
 * private attachTo method.
 */
package com.tibco.xml.xpath.function;

 class NodeKindFunction$2 {
    private final FunctionCallExprConstructor owner;
    
     NodeKindFunction$2(FunctionCallExprConstructor owner) {
        this.owner = owner;
        
        this.attachTo(owner);
    }
    
    private final void attachTo(FunctionCallExprConstructor owner) {
    }
}
