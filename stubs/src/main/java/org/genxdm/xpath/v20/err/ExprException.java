// Stand-in for org.genxdm.xpath.v20.err.ExprException (not served): an error
// raised while an expression is prepared or evaluated. getMessage follows getLocalizedMessage(Locale),
// which subclasses override.
package org.genxdm.xpath.v20.err;

import java.util.Locale;

import javax.xml.namespace.QName;

public class ExprException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private final QName name;

    public ExprException(QName name) {
        this(name, String.valueOf(name));
    }

    public ExprException(QName name, String message) {
        super(message);
        this.name = name;
    }

    /** The name of the function, or of the error, this exception is about. */
    public QName getName() {
        return name;
    }

    public String getLocalizedMessage(Locale locale) {
        return super.getMessage();
    }

    @Override
    public String getMessage() {
        return getLocalizedMessage(Locale.getDefault());
    }
}
