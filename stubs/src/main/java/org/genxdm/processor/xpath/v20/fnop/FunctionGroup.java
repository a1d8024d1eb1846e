// Stand-in for org.genxdm.processor.xpath.v20.fnop.FunctionGroup (not served): the
// functions of one namespace, registered with the static context (StaticContextArgs.addFunctionGroup).
package org.genxdm.processor.xpath.v20.fnop;

public interface FunctionGroup {
    String getNamespaceURI();
}
