/*
 * Carries one DTD parse error in one of four forms: a syntax-location code with offending text, a
 * wrapped exception, a literal message with a location, or a group of other ParserExceptions. For
 * a group, the most severe member becomes the primary, and most getters answer from it. Message
 * text comes from a static resource bundle, keyed by the wrapped exception's class name or by the
 * syntax-location number, and is formatted with the offender. A stack of reader contexts records
 * the nesting of entity readers in which the error was found.
 */
package com.tibco.xml.schema.dtd.parse;

import com.tibco.io.uri.URI;
import com.tibco.util.Debug;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.Vector;

public class ParserException extends Exception  {

  /**
   * Severity levels rise with seriousness, and the list constructor relies on that order to pick
   * its primary.
   */
  public static final int NOTE = 0;
  public static final int WARNING = 1;
  public static final int SEVERE = 2;

  /**
   * Shared by all instances. Until a bundle is set, getMessage returns only the lookup key.
   */
  public static void setMessageBundle(ResourceBundle i_messageBundle) {
    messageBundle = i_messageBundle;
  }

  public int getSyntaxLoc() {
    if (primary != null) {
      return primary.getSyntaxLoc();
    }
    return syntaxLoc;
  }

  public String getOffender() {
    if (primary != null) {
      return primary.getOffender();
    }
    return offender;
  }

  public Exception getOriginal() {
    if (primary != null) {
      return primary.getOriginal();
    }
    return original;
  }

  public boolean hasBeenReported() {
    return reported;
  }

  public void setBeenReported(boolean i_reported) {
    reported = i_reported;
  }

  public int getSeverity() {
    if (primary != null) {
      return primary.getSeverity();
    }
    return severity;
  }

  public void setSeverity(int i_severity) {
    severity = i_severity;
  }

  /**
   * An explicit message wins. Otherwise a group joins its members' texts, and a single error is
   * looked up in the bundle.
   */
  public String getMessage() {
    if (message != null) {
      return message;
    }

    String sep = System.getProperty("line.separator");

    // The primary's text comes first, then each other member's string form, each on its own line.
    if (primary != null) {
    	//we have the sub parser exceptions we need to remove the primary from the bunch
    	StringBuffer peTmp = new StringBuffer(primary.getMessage());
    	for(int i = 0 ; i < wrapped.length ; i++){
    		if(wrapped[i] == primary)
    			continue;
    		peTmp.append(sep+wrapped[i]);
    	}
        return peTmp.toString();
    }

    String key = null;

    // The key is the wrapped exception's class name when there is one; otherwise it is the
    // syntax-location code in decimal, so code 12 gives "12". Both a missing bundle and a missing
    // key end in the catch below, which returns the key itself.
    try {
      if (original != null) {
        key = original.getClass().getName();
      } else {
        key = Integer.toString(syntaxLoc);
      }
      if (messageBundle == null) {
        throw new MissingResourceException("","","");
      }
      String msg = messageBundle.getString(key);
      // The bundle entry is a MessageFormat pattern whose {0} is replaced by the offender, or by
      // an empty string when the offender is null.
      return new MessageFormat(msg).format(new String[] {
                                           offender == null ? "" : offender});
    } catch (MissingResourceException mre) {
      return key;
    }

  }

  static ResourceBundle messageBundle;

  boolean reported;
  Exception original;
  int syntaxLoc;
  String message;
  String offender;
  int sourcePos;
  int sourceLinePos;
  String source;
  com.tibco.io.uri.URI uri;
  int severity = SEVERE;
  ParserException[] wrapped;

  /**
   * Set only by the list constructor. getSourceLinePos, hasBeenReported and the setters still use
   * this object's own fields even when a primary exists.
   */
  ParserException primary;

  public int getSourcePos() {
    if (primary != null) {
      return primary.getSourcePos();
    }
    return sourcePos;
  }

  public int getSourceLinePos() {
    return sourceLinePos;
  }

  public String getSource() {
    if (primary != null) {
      return primary.getSource();
    }
    return source;
  }

  public com.tibco.io.uri.URI getURI() {
    if (primary != null) {
      return primary.getURI();
    }
    return uri;
  }

  public void setSyntaxLoc(int i_syntaxLoc) {
    syntaxLoc = i_syntaxLoc;
  }

  public void setOffender(String i_offender)  {
    offender = i_offender;
  }

  public void setOriginal(Exception i_original) {
    original = i_original;
  }

  public void setSourceLinePos(int i_sourceLinePos) {
    sourceLinePos = i_sourceLinePos;
  }

  public void setSourcePos(int i_sourcePos) {
    sourcePos = i_sourcePos;
  }

  public void setSource(String i_source) {
    source = i_source;
  }

  public void setURI(com.tibco.io.uri.URI i_uri) {
    uri = i_uri;
  }

  /**
   * The outermost reader sits at the bottom and the reader where the error occurred sits on top.
   */
  Stack context;

  public static interface Context {
    public int getLine();
    public int getColumn();
    public boolean isInternal();
    public com.tibco.io.uri.URI getURI();
    public String getName();
  }

  /**
   * Replaces any context with a single fixed entry at the given line and column. Its URI is built
   * anew from the url on each getURI call, it reports itself as not internal, and it has no name.
   */
  public void setContext(String i_url, final int line, final int column) {
    context = new Stack();
    context.push(new Context() {

      {
        bindOwner(ParserException.this);
      }

      private final void bindOwner(ParserException o) {}

      public int getLine() {
        return line;
      }
      public int getColumn() {
        return column;
      }
      public boolean isInternal() {
        return false;
      }
      public com.tibco.io.uri.URI getURI() {
        return new com.tibco.io.uri.URI(i_url);
      }
      public String getName() {
        return null;
      }
    });
  }

  /**
   * Copies the outer readers in order and then the current one on top. It stores clones so that
   * further reading does not move the recorded line and column, and the clones carry no stream to
   * close.
   */
  public void setContext(ReaderContext i_ctx, Stack i_outer) {
    setURI(i_ctx.getURI());
    context = new Stack();
    for (int i = 0; i < i_outer.size(); i++) {
      ReaderContext inner = (ReaderContext) i_outer.elementAt(i);
      context.push(inner.clone());
    }
    context.push(i_ctx.clone());
  }

  /**
   * Returns an empty enumeration rather than null when no context was set.
   */
  public Enumeration getContext() {
    if (context == null) {
      return new Vector().elements(); //empty enumeration
    }
    return context.elements();
  }

  /**
   * Takes the other exception's stack object itself rather than a copy, along with its source line
   * position, and returns this so the call can be chained.
   */
  public ParserException adoptContext(ParserException other) {
    this.context = other.context;
    this.sourceLinePos = other.sourceLinePos;
    return this;
  }

  public ParserException(int i_syntaxLoc, String i_offender, int i_severity) {
    this(i_syntaxLoc, i_offender);
    severity = i_severity;
  }

  public ParserException(int i_syntaxLoc, String i_offender) {
    this.syntaxLoc = i_syntaxLoc;
    this.offender = i_offender;
  }

  public ParserException(int i_syntaxLoc, char i_offender, int i_severity) {
    this(i_syntaxLoc, i_offender);
    severity = i_severity;
  }

  public ParserException(int i_syntaxLoc, char i_offender) {
    this.syntaxLoc = i_syntaxLoc;
    // A single offending character is stored as a one-character string.
    this.offender = new Character(i_offender).toString();
  }

  public ParserException(Exception i_original, String i_offender) {
    this.original = i_original;
    this.offender = i_offender;
  }

  public ParserException(String i_message, String url, int line, int column) {
    this.message = i_message;
    setContext(url, line, column);
  }

  /**
   * The list must be non-empty and hold only ParserExceptions. Because the comparison is strict,
   * the first member with the highest severity becomes the primary: severities [1,2,2] pick index
   * 1.
   */
  public ParserException(List wrappedExceptions) {
    Debug.assertTrue(wrappedExceptions != null && wrappedExceptions.size() > 0,
                     "can't wrap no exceptions!");
    int maxSev = -1;
    int maxSevIdx = -1;
    this.wrapped = new ParserException[wrappedExceptions.size()];
    for(int i = 0 ; i < wrappedExceptions.size() ; i++) {
      wrapped[i] = (ParserException)wrappedExceptions.get(i);
      if(wrapped[i].getSeverity() > maxSev){
        maxSevIdx = i;
        maxSev = wrapped[i].getSeverity();
      }
    }
    primary = wrapped[maxSevIdx];
  }

}
