package com.tibco.xml.schema;

/**
 * This error interface, a wrapper for an underlying error message, is
 * provided by the schema model implementation to allow very flexible
 * error handling. A user implementation can create new error classes,
 * supporting for example internationalization, or a whole range of
 * different actions on errors.
 *
 */
public interface SmSchemaError {

      /**
       * @return The component in the schema model where the error occurs.
       */
      public SmComponent getSchemaComponent();

      /**
       * Gets the error code that describes this error.
       */
      public String getCode();

      /**
       * Gets the arguments that describes this error.
       */
      public Object[] getArgs();

      /**
       * Gets printable version of this error. An implementation may return
       * the same as that {@link #getCode}.
       */
      public String toString();

      /**
       * Provided by the schema model to handle any errors found.
       */
      public interface Handler {
            /**
             * Invoked by the schema model on any errors encountered
             * during schema building and validation.
             *
             * @param error The error encountered during schema building.
             */
            public void error(SmSchemaError error) throws SmException;

            /**
             * Invoked by the schema model on any warnings encountered
             * during schema building and validation.
             *
             * @param warning The warning encountered during schema building.
             */
            public void warning(SmSchemaError warning) throws SmException;
      }

      /**
       * A handler by which the user can choose whether
       * constraint checking is done or not.
       */
      public interface NewHandler extends Handler {
    	  /**
    	   * Checked by the schema model to decide whether constraint checking runs. A handler that
    	   * returns false turns it off while still receiving errors and warnings through Handler.
    	   */
    	  public boolean isConstraintChecking();
      }
      
      /**
       * Object that reports schema errors.
       */
      public interface Source
      {
            /**
             * Sets the handler for error messages.
             */
            public void setErrorHandler(SmSchemaError.Handler handler);


      }
}
