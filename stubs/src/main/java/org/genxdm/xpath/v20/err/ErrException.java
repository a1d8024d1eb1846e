// Stand-in for org.genxdm.xpath.v20.err.ErrException (not served): an error that
// the evaluated expression itself raises.
package org.genxdm.xpath.v20.err;

import javax.xml.namespace.QName;

public class ErrException extends ExprException {
    private static final long serialVersionUID = 1L;

    public ErrException(QName name, String message) {
        super(name, message);
    }
}
