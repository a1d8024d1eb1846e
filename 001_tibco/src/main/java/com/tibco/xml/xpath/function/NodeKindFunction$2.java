package com.tibco.xml.xpath.function;

 /**
  * Holds the owner passed to the constructor; attachTo makes no further change.
  */
 class NodeKindFunction$2 {
    private final NodeKindFunction$1 owner;
    
     NodeKindFunction$2(NodeKindFunction$1 owner) {
        this.owner = owner;
        
        this.attachTo(owner);
    }
    
    private final void attachTo(NodeKindFunction$1 owner) {
    }
}
