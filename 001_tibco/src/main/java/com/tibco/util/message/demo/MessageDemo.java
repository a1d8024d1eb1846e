/*
 * Prints localized forms of one SpaceshipException and several DiskExceptions in three locales. It
 * contrasts static formatting against a base name built in main with the exceptions' own
 * formatting methods. Those methods use each exception's getResourceBundleBaseName, so the two
 * sets of lines can come from different bundles.
 */
package com.tibco.util.message.demo;

import com.tibco.util.StripQualifiers;
import com.tibco.util.localization.LocalizedMessageFormatter;
import com.tibco.util.message.LocalizedException;

import java.util.Locale;

public class MessageDemo {
  /**
   * Cached after the first loadClass call, so the class is only looked up once per run.
   */
  private static Class localizeClass;

  public static void main( String[] args ) {
    Locale aus = new Locale( "en", "US" );
    Locale aFr = new Locale( "fr", "FR" );
    Locale aDe = new Locale( "de", "DE" );

    /**
     * The baseName in the variable below has the general form of:
     *
     *   <PackageName1>[.<PackageName2>]*.<LocalizedFileName>
     *
     * e.g., 
     *
     *   com.tibco.util.exceptions.Localize
     *
     * For convenience of usage, the baseName can be constructed from
     * a class by using the getPackageName method of the 
     * StripQualifiers class, as shown below.
     */
    String baseName =
        new StringBuffer().append(
          StripQualifiers.getPackageName(
            ( localizeClass != null ) ? localizeClass: 
             ( localizeClass  = loadClass( "com.tibco.util.exceptions.sample.Localize" ) ) 
          ) 
        ).append( ".Messages" )
        .toString();

    System.out.println( new StringBuffer()
      .append( "baseName = " ).append( baseName )
      .toString()
    );

    try {

      // Thrown every time so control always enters the catch block, where the rest of the demo
      // runs.
      throw new SpaceshipException( new java.util.Date(), 7, "Mars" );

    } catch ( LocalizedException x ) {

      // The first three lines use baseName from main; the remaining lines use the exception's own
      // base name.
      printLocalized( x, baseName, aus, aFr, aDe );

      // Runs for i = 0, 1, 2 and 3, so four DiskExceptions are created, thrown and caught.
      for ( int i = 0; i <= 3; i++ )
        try {
          throw new DiskException( i, "XDisk" );
        } catch ( LocalizedException z ) {
          printLocalized( z, baseName, aus, aFr, aDe );
        }
      // Reached only from the catch block; exits with status 0 after every line is printed.
      System.exit( 0 );
    }
  }

  /**
   * Prints seven lines per exception: three through LocalizedMessageFormatter with the given base
   * name, then getMessage, then getLocalizedMessage, then formatMessage for each locale.
   */
  private static void printLocalized(  LocalizedException y,
  String baseName, Locale aus, Locale aFr, Locale aDe) {

    System.out.println( new StringBuffer()
      .append( "static with " ).append( aus )
      .append( ": " )
      .append( LocalizedMessageFormatter.formatMessage(y, aus, baseName) )
      .toString()
    );

    System.out.println( new StringBuffer()
      .append( "static with " ).append( aFr )
      .append( ": " )
      .append( LocalizedMessageFormatter.formatMessage(y, aFr, baseName) )
      .toString()
    );

    System.out.println( new StringBuffer()
      .append( "static with " ).append( aDe )
      .append( ": " )
      .append( LocalizedMessageFormatter.formatMessage(y, aDe, baseName) )
      .toString()
    );

    // getMessage delegates to getLocalizedMessage, so this line and the next both use
    // Locale.getDefault().
    System.out.println( new StringBuffer()
      .append( "getMessage " ).append( y.getMessage() )
      .toString()
    );

    System.out.println( new StringBuffer()
      .append( "localized " ).append( y.getLocalizedMessage() )
      .toString()
    );                                         

    System.out.println( new StringBuffer()
      .append( " using " ).append( aus ).append( ": " )
      .append( y.formatMessage( aus ) )
      .toString()
    );

    System.out.println( new StringBuffer()
      .append( " using " ).append( aFr ).append( ": " )
      .append( y.formatMessage( aFr ) )
      .toString()
    );

    System.out.println( new StringBuffer()
      .append( " using " ).append( aDe ).append( ": " )
      .append( y.formatMessage( aDe ) )
      .toString()
    );
  }

  /**
   * Converts the checked ClassNotFoundException into NoClassDefFoundError so the lookup can sit
   * inside the base name expression without a throws clause.
   */
  static Class loadClass( String className )
  {
    try {
      return Class.forName( className );
    } catch ( ClassNotFoundException x ) {
      throw new NoClassDefFoundError( x.getMessage() );
    }
  }
}
