package com.tibco.xml.xpath.function;

 /**
  * Holds the owner passed to the constructor; attachTo makes no further change.
  */
 class Not3Function$2 {
    private final Not3Function$1 owner;
    
     Not3Function$2(Not3Function$1 owner) {
        this.owner = owner;
        
        this.attachTo(owner);
    }
    
    private final void attachTo(Not3Function$1 owner) {
    }
}
