package com.tibco.xml.xpath.function;

 /**
  * Holds the owner passed to the constructor; attachTo makes no further change.
  */
 class NamespaceUriFunction$2 {
    private final NamespaceUriFunction$1 owner;
    
     NamespaceUriFunction$2(NamespaceUriFunction$1 owner) {
        this.owner = owner;
        
        this.attachTo(owner);
    }
    
    private final void attachTo(NamespaceUriFunction$1 owner) {
    }
}
