/*
 * Unchecked counterpart of LocalizedException, built on RuntimeWrapException. Subclasses supply
 * the key, arguments and bundle base name. getMessage, getLocalizedMessage and formatMessage all
 * pass through MessageFormatter, using the default locale or a given one.
 */
package com.tibco.util.message;

import com.tibco.util.RuntimeWrapException;
import com.tibco.util.localization.LocaleIndependentMessage;

import java.text.Format;
import java.util.Locale;
import java.util.ResourceBundle;

public abstract class
  LocalizedRuntimeException extends RuntimeWrapException
  implements LocaleIndependentMessage { 

    public abstract String getPatternKey();
    public abstract Object []getArguments();
    /**
     * Returning null makes MessageFormatter skip setFormats and keep the pattern's own formats.
     */
    public Format []getFormat( ResourceBundle bundle ){ return (Format[])null; }

    public abstract String getResourceBundleBaseName();

    /**
     * Passes a null cause to RuntimeWrapException when nothing is wrapped.
     */
    public LocalizedRuntimeException()               { super( null );  }
    public LocalizedRuntimeException( Throwable t )  { super( t );  }

    public String getMessage()
       { 
         return getLocalizedMessage();
       }
    public String getLocalizedMessage()
       { 
         return MessageFormatter.format( this, Locale.getDefault(),
          getResourceBundleBaseName() );
       }

    public String formatMessage( Locale l )
       { 
         return MessageFormatter.format( this, l, getResourceBundleBaseName() );
       }
}
