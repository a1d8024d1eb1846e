package com.tibco.xml.xpath.function;

 /**
  * Holds the owner passed to the constructor; attachTo makes no further change.
  */
 class NullFunction$2 {
    private final NullFunction$1 owner;
    
     NullFunction$2(NullFunction$1 owner) {
        this.owner = owner;
        
        this.attachTo(owner);
    }
    
    private final void attachTo(NullFunction$1 owner) {
    }
}
