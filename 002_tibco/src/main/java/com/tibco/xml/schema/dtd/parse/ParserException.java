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

/**
 * Carries one of a syntax location code, a wrapped original exception, a literal message, or a
 * list of exceptions. When built from a list, most getters answer for the most severe entry.
 */
public class ParserException extends Exception {

    public interface Context {
        int getLine();
        int getColumn();
        boolean isInternal();
        URI getURI();
        String getName();
    }

    /**
     * Different severity levels for errors.
     * WARNING indicates that if ignored, the rest of the parsing may be wrong, but
     * some of the parsing may have worked.
     * SEVERE means that you might as well stop parsing, but recovery was possible to
     * find as many issues at once.
     */
    public static final int NOTE = 0;
    public static final int WARNING = 1;
    public static final int SEVERE = 2;

    /**
     * Static, so one bundle serves every instance. While it is null, getMessage returns the raw
     * key instead of text.
     */
    static ResourceBundle messageBundle;

    /**
     * Set the message bundle to use to generate user messages.
     *
     * <p><b>Warning!</b>
     * If you do not set the message bundle, any exception will print out
     * raw error codes.
     *
     * @param resourceBundle The message bundle. <code>get(<i>error code</i>)</code>
     * should return a message for the error code. Use MessageFormat to then customize the error.
     */
    public static void setMessageBundle(ResourceBundle resourceBundle) {
        messageBundle = resourceBundle;
    }

    int syntaxLoc;
    String message;
    String offender;
    int sourcePos;
    int sourceLinePos;
    boolean reported;
    String source;
    URI sysURI;
    /**
     * Constructors that take no severity leave the error at SEVERE.
     */
    int severity = SEVERE;
    Exception original;
    Stack stack;
    ParserException collection[];
    ParserException mostSevere;

    /**
     * Create a new exception with the given severity.
     * @param loc Syntax location code of the error
     * @param offender Text that caused the error
     * @param severity Severity of the error
     */
    public ParserException(int loc, String offender, int severity) {
        this (loc, offender);
        this.severity = severity;
    }

    public ParserException(int loc, String offender) {
        this.syntaxLoc = loc;
        this.offender = offender;
    }

    public ParserException(int loc, char offender, int severity) {
        this(loc, offender);
        this.severity = severity;
    }

    public ParserException(int loc, char offender) {
        this.syntaxLoc = loc;
        // A single offending character is stored as a one-character string.
        this.offender = new Character(offender).toString();
    }

    public ParserException(Exception original, String offender) {
        this.original = original;
        this.offender = offender;
    }

    /**
     * The most generic of parser exceptions.
     * @param message The literal message that will be displayed.
     * The message must not contain markup, since it is not parsed.
     */
    public ParserException
        (String message, String uri, int line, int column) {
        this.message = message;
        setContext(uri, line, column);
    }

    /**
     * The list must be non-empty and hold only ParserException instances, or the cast fails. The
     * first entry with the highest severity wins, because ties do not replace it. For example,
     * severities [1, 2, 2] pick index 1.
     */
    public ParserException(List exceptions) {
        Debug.assertTrue
            (exceptions != null && exceptions.size() > 0,
             "can't wrap no exceptions!");
        // Starting below NOTE (0) means the first entry is always taken, even when every entry is
        // a NOTE.
        int worst = -1;
        int kingWorst = -1;
        collection = new ParserException[exceptions.size()];
        for (int i = 0; i < exceptions.size(); i++) {
            collection[i] = (ParserException) exceptions.get(i);
            if (collection[i].getSeverity() > worst) {
                kingWorst = i;
                worst = collection[i].getSeverity();
            }
        }
        mostSevere = collection[kingWorst];
    }

    public int getSyntaxLoc() {
        if (mostSevere != null) {
            return mostSevere.getSyntaxLoc();
        }
        return syntaxLoc;
    }

    public String getOffender() {
        if (mostSevere != null) {
            return mostSevere.getOffender();
        }
        return offender;
    }

    public Exception getOriginal() {
        if (mostSevere != null) {
            return mostSevere.getOriginal();
        }
        return original;
    }

    /**
     * Did this error get reported already?
     */
    public boolean hasBeenReported() {
        return reported;
    }

    public void setBeenReported(boolean reported) {
        this.reported = reported;
    }

    public int getSeverity() {
        if (mostSevere != null) {
            return mostSevere.getSeverity();
        }
        return severity;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    /**
     * Resolution order: a literal message, then a wrapped list, then a bundle lookup. A list gives
     * the most severe message first, then every other entry on its own line using the platform
     * separator.
     */
    public String getMessage() {
        if (message != null) {
            return message;
        }

        String sep = System.getProperty("line.separator");
        if (mostSevere != null) {
            StringBuffer output = new StringBuffer(mostSevere.getMessage());
            for (int i = 0; i < collection.length; i ++) {
                if (collection[i] != mostSevere) {
                    output.append(sep + collection[i]);
                }
            }
            return output.toString();
        }

        String keyString = null;
        try {
           // Use the class name if we have an original exception. Otherwise use the syntax location
           // int constant in String form.
           if (original != null) {
               keyString = original.getClass().getName();
           } else {
               keyString = Integer.toString(syntaxLoc);
           }

           // Throwing here sends a missing bundle down the same path as a missing key, so the raw
           // key is returned.
           if (messageBundle == null) {
               throw new MissingResourceException("", "", "");
           }
           String rv = messageBundle.getString(keyString);

           // Any {0} in the bundle text is replaced by the offender. A null offender becomes an
           // empty string.
           MessageFormat format = new MessageFormat(rv);
           String offen = offender != null ? offender : "";
           return format.format(new String[] {offen});
        } catch (MissingResourceException ex) {
            // The Bundle or Key are missing.
            return keyString;
        }
    }

    public int getSourcePos() {
        if (mostSevere != null) {
            return mostSevere.getSourcePos();
        }
        return sourcePos;
    }

    /**
     * Unlike the other getters, this does not consult mostSevere.
     */
    public int getSourceLinePos() {
        return sourceLinePos;
    }

    public String getSource() {
        if (mostSevere != null) {
            return mostSevere.getSource();
        }
        return source;
    }

    public URI getURI() {
        if (mostSevere != null) {
            return mostSevere.getURI();
        }
        return sysURI;
    }

    public void setSyntaxLoc(int val) {
        syntaxLoc = val;
    }

    public void setOffender(String val) {
        offender = val;
    }

    public void setOriginal(Exception val) {
        original = val;
    }

    public void setSourceLinePos(int val) {
        sourceLinePos = val;
    }

    public void setSourcePos(int val) {
        sourcePos = val;
    }

    public void setSource(String val) {
        source = val;
    }

    public void setURI(URI val) {
        sysURI = val;
    }

    /**
     * Replaces any existing context with a one-entry stack. Its name is null, it is never
     * internal, and a new URI is built on each getURI call.
     */
    public void setContext(final String uriString, final int line, final int column) {
        stack = new Stack();
        stack.push
            (new Context() {
                public String getName() {
                    return null;
                }

                public URI getURI() {
                    return new URI(uriString);
                }

                public int getColumn() {
                    return column;
                }

                public int getLine() {
                    return line;
                }
                public boolean isInternal() { return false; }
            });
    }

    /**
     * Each entry is cloned, so the line and column recorded here stay as they were while the live
     * readers keep moving. The enumeration yields the given stack in index order, with topContext
     * last.
     */
    public void setContext(ReaderContext topContext, Stack context) {
        setURI(topContext.getURI());
        stack = new Stack();
        for (int i = 0; i < context.size(); i++) {
            ReaderContext xmlCtx = (ReaderContext) context.elementAt(i);
            stack.push(xmlCtx.clone());
        }
        stack.push(topContext.clone());
    }

    /**
     * Get the context of this position.
     * @return Enumeration of Context objects
     */
    public Enumeration getContext() {
        // With no context set, this returns an empty enumeration rather than null.
        if (stack == null) {
            return new Vector().elements();
        }
        return stack.elements();
    }

    /**
     * Shares rootCause's stack object rather than copying it. The URI is not taken over. Returns
     * this so it can be chained after a constructor.
     */
    public ParserException adoptContext(ParserException rootCause) {
        stack = rootCause.stack;
        sourceLinePos = rootCause.sourceLinePos;
        return this;
    }

}
