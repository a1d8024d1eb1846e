package com.tibco.xml.xpath.function;

 /**
  * Holds the owner passed to the constructor; attachTo makes no further change.
  */
 class NotFunction$2 {
    private final NotFunction$1 owner;
    
     NotFunction$2(NotFunction$1 owner) {
        this.owner = owner;
        
        this.attachTo(owner);
    }
    
    private final void attachTo(NotFunction$1 owner) {
    }
}
