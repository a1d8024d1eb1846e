// Stand-in for org.genxdm.xpath.v20.functions.FunctionSigns (not served): finds the
// signature of a function by name and number of arguments.
package org.genxdm.xpath.v20.functions;

import javax.xml.namespace.QName;

public interface FunctionSigns {
    /** The signature, or null when no function of that name is known here. */
    FunctionSign resolveFunctionSign(QName name, int numberOfArgs);
}
