package com.tibco.xml.xpath.function;

 /**
  * Holds the owner passed to the constructor; attachTo makes no further change.
  */
 class NormalizeSpaceFunction$2 {
    private final NormalizeSpaceFunction$1 owner;
    
     NormalizeSpaceFunction$2(NormalizeSpaceFunction$1 owner) {
        this.owner = owner;
        
        this.attachTo(owner);
    }
    
    private final void attachTo(NormalizeSpaceFunction$1 owner) {
    }
}
