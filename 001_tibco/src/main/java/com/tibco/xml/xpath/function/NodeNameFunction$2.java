package com.tibco.xml.xpath.function;

 /**
  * Holds the owner passed to the constructor; attachTo makes no further change.
  */
 class NodeNameFunction$2 {
    private final NodeNameFunction$1 owner;
    
     NodeNameFunction$2(NodeNameFunction$1 owner) {
        this.owner = owner;
        
        this.attachTo(owner);
    }
    
    private final void attachTo(NodeNameFunction$1 owner) {
    }
}
