package com.tibco.xml.xpath.function;

 /**
  * Holds the owner passed to the constructor; attachTo makes no further change.
  */
 class NamespaceUriFromQNameFunction$2 {
    private final NamespaceUriFromQNameFunction$1 owner;
    
     NamespaceUriFromQNameFunction$2(NamespaceUriFromQNameFunction$1 owner) {
        this.owner = owner;
        
        this.attachTo(owner);
    }
    
    private final void attachTo(NamespaceUriFromQNameFunction$1 owner) {
    }
}
