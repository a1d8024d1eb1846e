/*
 * Turns a LocaleIndependentMessage into text. It loads the named bundle for the locale and
 * resolves the key to a pattern, or uses the key itself as the pattern. Any custom formats are
 * applied before the arguments are filled in.
 */
package com.tibco.util.message;

import com.tibco.util.localization.LocaleIndependentMessage;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

final class MessageFormatter {

    public static String format( LocaleIndependentMessage msg, Locale loc,
                                                         String baseName ) {

       // The bundle is loaded even when the key is used directly as the pattern.
       // ResourceBundle.getBundle throws MissingResourceException if no bundle matches.
       ResourceBundle bundle = ResourceBundle.getBundle( baseName, loc );
       MessageFormat mf = new MessageFormat( "" );
       mf.setLocale( loc );

       Format []formats;

       String pattern = msg.getPatternKey();

       // Keys beginning with "##" are treated as literal MessageFormat patterns and never looked
       // up in the bundle.
       if ( !pattern.startsWith( "##" ) ) 
         try {
           mf.applyPattern( bundle.getString( pattern ) );
         } catch ( MissingResourceException e ) {
           // A missing key returns diagnostic text instead of throwing. For example: ##MISSING key
           // spaceship in bundle x.Messages for language fr, and country FR.
           return ( new StringBuffer() )
              .append( "##MISSING key " ).append( pattern )
              .append( " in bundle " ).append( baseName )
              .append( " for language " ).append( loc.getLanguage() )
              .append( ", and country " ).append( loc.getCountry() )
              .append( "." ).toString();
         }
       else 
         mf.applyPattern( pattern );
   
       // Formats returned by the message replace those parsed from the pattern.
       if ( ( formats = msg.getFormat( bundle ) ) != null )
         mf.setFormats( formats );

       return mf.format( msg.getArguments() );
    }

}
