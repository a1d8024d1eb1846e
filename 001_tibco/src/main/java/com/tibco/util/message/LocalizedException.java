/*
 * Checked exception base whose text comes from a subclass's pattern key, arguments and bundle base
 * name, formatted through MessageFormatter. It can wrap a cause. When it does, stack printing
 * shows this exception's localized text and then the cause's trace in place of its own.
 */
package com.tibco.util.message;

import com.tibco.util.localization.LocaleIndependentMessage;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.Format;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * An abstract superclass for locale-independent exceptions.
 */
public abstract class LocalizedException extends Exception implements LocaleIndependentMessage {
  public abstract String getPatternKey();

  public abstract Object[] getArguments();

  /**
   * A null result keeps the formats written in the bundle pattern, because MessageFormatter only
   * calls setFormats on a non-null array.
   */
  public Format[] getFormat(ResourceBundle bundle) {
    return null;
  }

  public abstract String getResourceBundleBaseName();

  protected LocalizedException() {
    super();
    cause = null;
  }

  protected LocalizedException(Throwable cause) {
    this.cause = cause;
  }

  /**
   * Both getMessage and getLocalizedMessage are overridden, so Throwable's default of
   * getLocalizedMessage calling getMessage does not apply and no recursion occurs.
   */
  public String getMessage() {
    return getLocalizedMessage();
  }

  public String getLocalizedMessage() {
    return MessageFormatter.format(this, Locale.getDefault(),
                                   getResourceBundleBaseName());
  }

  public String formatMessage(Locale locale) {
    return MessageFormatter.format(this, locale, getResourceBundleBaseName());
  }

  /**
   * With a cause, this exception's own frames are not printed. Only the localized line, if
   * non-null, is printed, followed by the cause's full trace.
   */
  public void printStackTrace(PrintWriter s) {
    if (cause != null) {
      String localizedMessage = getLocalizedMessage();
      if (localizedMessage != null)
        s.println(localizedMessage);

      cause.printStackTrace(s);
    }
    else
      super.printStackTrace(s);
  }

  public void printStackTrace(PrintStream s) {
    if (cause != null) {
      String localizedMessage = getLocalizedMessage();
      if (localizedMessage != null)
        s.println(localizedMessage);

      cause.printStackTrace(s);
    }
    else
      super.printStackTrace(s);
  }

  /**
   * Routes to the PrintStream overload so the no-argument form keeps the cause-aware output.
   */
  public void printStackTrace() {
    printStackTrace(System.err);
  }

  protected final Throwable cause;
}
