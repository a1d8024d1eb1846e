package com.tibco.xml.xpath.function;

 /**
  * Holds the owner passed to the constructor; attachTo makes no further change.
  */
 class NumberFunction$2 {
    private final NumberFunction$1 owner;
    
     NumberFunction$2(NumberFunction$1 owner) {
        this.owner = owner;
        
        this.attachTo(owner);
    }
    
    private final void attachTo(NumberFunction$1 owner) {
    }
}
