/*
 * Model group that also keeps a schema set by setReference and returned by getReferenceSchema;
 * otherwise it behaves as DefaultModelGroup.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.schema.SmSchema;

public class DefaultModelGroupRef extends DefaultModelGroup{
  private SmSchema referenceSchema;

  public void setReference(SmSchema schema){
    this.referenceSchema = schema;
  }

  public SmSchema getReferenceSchema(){
    return referenceSchema;
  }
}
