/*
 * Pairs a message's expanded name with a part name and renders them as local.part or
 * {namespace}local.part. Equality and hashing use both fields, so two instances built from equal
 * names are interchangeable as map keys.
 */
package com.tibco.xml.xmodel.schema;

public class MessagePartName {

   private MyExpandedName messageName;
   private String partName;
   
   public MessagePartName(MyExpandedName qn, String part) {
      messageName = qn;
      partName = part;
   }
   
   public MyExpandedName getMessageName() { return messageName; }
   public String getPartName() {return partName;}
   
   /**
    * For message {urn:a}Order and part body this gives Order.body, and getExpandedForm gives
    * {urn:a}Order.body.
    */
   public String getDisplayName() {
       // localName.partName
       return messageName.getLocalName()+'.'+partName;
   }
   
   public String getExpandedForm() {
       // {namespace}localName.partName
       return messageName.getExpandedForm()+'.'+partName;
   }
   
   /**
    * Both fields must be non-null, since hashCode and equals call methods on each of them.
    */
   public int hashCode() {
	    final int prime = 31;
	    int result = 1;
	    result = prime * result
				+ messageName.hashCode();
		result = prime * result
			    + partName.hashCode();
		return result;
		}

   
   public boolean equals(Object obj){
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match, so an instance of a subclass never equals a MessagePartName.
        if (getClass() != obj.getClass())
            return false;
        final MessagePartName other = (MessagePartName) obj;
        if (!messageName.equals(other.messageName))
            return false;
        if (!partName.equals(other.partName))
            return false;
        return true;
  }

   public String toString() {
	   return messageName.toString()+'.'+partName;
   }
   
}
