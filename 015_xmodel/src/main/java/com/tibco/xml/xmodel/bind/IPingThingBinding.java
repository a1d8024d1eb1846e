package com.tibco.xml.xmodel.bind;



/**
 * A binding of the ping extension, which the checker skips: a ping element or a ping value-of.
 */
public interface IPingThingBinding {
}
