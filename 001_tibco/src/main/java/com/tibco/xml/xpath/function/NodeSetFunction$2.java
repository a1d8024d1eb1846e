package com.tibco.xml.xpath.function;

 /**
  * Holds the owner passed to the constructor; attachTo makes no further change.
  */
 class NodeSetFunction$2 {
    private final NodeSetFunction$1 owner;
    
     NodeSetFunction$2(NodeSetFunction$1 owner) {
        this.owner = owner;
        
        this.attachTo(owner);
    }
    
    private final void attachTo(NodeSetFunction$1 owner) {
    }
}
