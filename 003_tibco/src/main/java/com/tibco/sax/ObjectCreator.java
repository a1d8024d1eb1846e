package com.tibco.sax;

/** Class used by ObjectFactory to create objects */
public interface ObjectCreator
{
  /** create an object. Details of how to initialize it are up to the implementation */
  public Object createInstance();
}
