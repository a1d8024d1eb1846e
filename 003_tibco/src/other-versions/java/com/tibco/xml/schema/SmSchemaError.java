package com.tibco.xml.schema;

/**
 * An error or warning which arose during the creation of a schema.
 */
public interface SmSchemaError {
    /**
     * Callback for reported problems. Both methods may throw SmException, so a handler can stop
     * checkErrors by throwing instead of only collecting.
     */
    public interface Handler {
        public void error(SmSchemaError e) throws SmException;
        public void warning(SmSchemaError e) throws SmException;
    }

    public interface Source {
        public void setErrorHandler(Handler eh);
    }

    public SmComponent getSchemaComponent();
    public String getCode();
    public Object[] getArgs();
    public String toString();

    /**
     * A Handler that also reports whether it is used for constraint checking.
     */
    public interface NewHandler extends SmSchemaError.Handler {

        /**
         * Return whether this error handler is for doing constraint checking
         */
        public boolean isConstraintChecking();
    }
}
