/*
 * Parses DTD declarations, and optionally SGML-style declarations, one character at a time and
 * reports what it finds to a DtdEventHandler through callbacks. parse() repeatedly calls
 * parseToken(), which dispatches on the current character to markup declarations, top-level
 * parameter entity references and conditional-section ends; every declaration parser shares the
 * one-character lookahead currentChar and moves it only through advance(). advance() reads from
 * currentContext and expands entity references inline by pushing a new ReaderContext on
 * contextStack, and popContext() resumes the outer context when an inner one runs out. sourceText,
 * declText and conditionalText collect the raw characters consumed, for error reports and for the
 * handler. Errors go through reportError, which can skip ahead to the next '<' or '>' so parsing
 * resumes at a declaration boundary, and the static name checks read a per-thread
 * external-identifier state that parseExternalId sets.
 */
package com.tibco.xml.schema.dtd.parse;

import com.tibco.io.uri.URI;
import com.tibco.io.xml.XMLStreamReader;
import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.util.Debug;
import com.tibco.util.StringUtilities;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.DTDFlavor;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

final public
class DtdParser2 {
  /**
   * Values for externalIdType; while it holds STATE_SYSTEM, isNameChar and isNmtoken accept extra
   * characters and advance() stops expanding '%' references.
   */
  static final int STATE_DEFAULT = 100;
  static final int STATE_PARAM = 101;
  static final int STATE_SYSTEM = 102;
  static final int STATE_PUBLIC = 103;
  // Kept per thread, since the static name checks read it while a parser on that thread runs.
  static final ThreadLocal<Integer> externalIdType = ThreadLocal.withInitial(() -> STATE_DEFAULT);
  /**
   * Default sequence connector; parseElementDecl and parseGroup start a content model with it
   * before any explicit connector has been read.
   */
  static final char COMMA = ',';

  /**
   * Occurrence ranges as {min, max} pairs, where Integer.MAX_VALUE stands for unbounded; each
   * array is shared by every caller, so a receiver that changed one would change it for all later
   * declarations.
   */
  static final int[] EXACTLY_ONE = new int [] { 1, 1 };
  static final int[] ONE_OR_MORE = new int [] { 1, Integer.MAX_VALUE };
  static final int[] ZERO_OR_ONE = new int [] { 0, 1 };
  static final int[] ZERO_OR_MORE = new int [] { 0, Integer.MAX_VALUE };

  /**
   * Declaration kinds that parseMarkupDecl picks from the keyword after "<!" to choose which
   * declaration parser runs.
   */
  private static final int STATE_INITIAL = 1;
  private static final int STATE_ELEMENT = 2;
  private static final int STATE_ATTLIST = 3;
  private static final int STATE_ENTITY = 4;
  private static final int STATE_NOTATION = 5;
  private static final int STATE_COMMENT = 6;
  private static final int STATE_END = 7;

  /**
   * Upper-cased keywords of the open conditional sections, pushed when "<![" is parsed and popped
   * by the matching "]]>" in parseToken.
   */
  Stack conditionalStack;

  /**
   * Outer contexts suspended while an entity's replacement text or external file is read; literal
   * readers compare its size with the size at their start so that a quote or delimiter inside an
   * expansion does not end the outer literal.
   */
  Stack contextStack;

  /**
   * Context that advance() reads the next character from.
   */
  ReaderContext currentContext;

  DtdEventHandler handler;

  /**
   * Optional resolver; parseParameterEntityRef asks it first for an external parameter entity's
   * input before opening the URI directly.
   */
  EntityResolver entityResolver;
  /**
   * True only while readEntityValue runs; parameter entities expanded inside a literal are then
   * not padded with spaces.
   */
  boolean inLiteral;
  /**
   * One-character lookahead shared by all parse methods; (char)-1, that is 0xFFFF, is what
   * advance() gets when a context is exhausted.
   */
  char currentChar;
  /**
   * General entity names mapped to replacement text; seeded in initialize and extended by internal
   * general entity declarations, where the first declaration of a name wins.
   */
  Hashtable predefinedEntities;
  /**
   * System ids of external general entities already reported, so a repeated declaration of the
   * same name is ignored.
   */
  Hashtable declaredEntities;
  boolean sgmlMode;
  boolean atDocumentEnd;
  /**
   * Raw text of the current token, including expanded entity text, used as the source shown in
   * error reports.
   */
  StringBuffer sourceText;
  /**
   * Text of the current declaration taken only from base and external contexts, so expansions are
   * left out; handed to handler.onIgnored.
   */
  StringBuffer declText;
  /**
   * Non-null only while inside an IGNORE section; it then gathers the raw text of that section,
   * and inConditional() tests for it.
   */
  StringBuffer conditionalText;
  /**
   * When false, advance() leaves '%' as an ordinary character; comments, literals and the
   * top-level whitespace skip switch it off.
   */
  boolean peExpansionEnabled;
  /**
   * When true, advance() treats '&' as the start of a general entity reference and expands it
   * through parseGeneralEntityRef.
   */
  boolean ampersandExpansion;
  /**
   * Parameter-entity context that advance() has just entered; declaration parsers inspect it to
   * handle the reference as a unit, and it is cleared by the next non-white advance or by
   * popContext.
   */
  ReaderContext pendingParamEntity;
  boolean parsing;
  URI baseUri;
  /**
   * Single exception object whose line and context are refreshed by recordErrorContext before each
   * expansion; it is passed to handler.readChar.
   */
  private ParserException reusableError;
  boolean keywordsIgnoreCase;
  boolean recoverable;

  /**
   * True for a Name optionally prefixed by '%' or '&' and optionally ending in ';' as its last
   * character, e.g. "%foo;" and "bar" pass while "foo;x" fails; a lone "%" keeps start at 0 and
   * fails the start-character test.
   */
  public static boolean isEntityReference(String s) {
    if (s == null || s.length() == 0)
      return false;

    int start = 0;
    if (s.charAt(0) == '%' && s.length() > 1) {
      start++;
    }
    else if (s.charAt(0) == '&' && s.length() > 1) {
      start++;
    }

    if (!isNameStartChar(s.charAt(start)))
      return false;

    for (int i = start + 1; i < s.length(); i++) {
      if (!isNameChar(s.charAt(i))) {
        if (s.charAt(i) == ';' && i == s.length() - 1)
          return true;
        else
          return false;
      }
    }

    return true;
  }

  /**
   * Each character must be a name character, or '%' or '&' in the first position, or ';' in the
   * last position, or any ';' while the per-thread state is STATE_SYSTEM; so "&a;" passes and "a
   * b" fails.
   */
  public static boolean isNmtoken(String s) {
    if (s == null || s.length() == 0)
      return false;

    for (int i = 0; i < s.length(); i++) {
      if (!(isNameChar(s.charAt(i))) &&
        !(s.charAt(i) == '%' && i == 0) &&
        !(s.charAt(i) == '&' && i == 0) &&
        !(s.charAt(i) == ';' && i == s.length() - 1) &&
        !(s.charAt(i) == ';' && externalIdType.get() == STATE_SYSTEM))
        return false;
    }

    return true;
  }

  /**
   * Splits the list with separator (char) 0, turns a split failure into false, and then requires
   * every item to pass isEntityReference.
   */
  public static boolean isNameList(String s) {
    Vector v;
    try {
      v = DTDUtilities.parseNameList(s, (char) 0);
    }
    catch (ParserException ex) {
      return false;
    }

    for (int i = 0; i < v.size(); i++) {
      if (!isEntityReference((String)v.elementAt(i)))
        return false;
    }

    return true;
  }

  /**
   * Same splitting as isNameList, but every item must pass isNmtoken instead.
   */
  public static boolean isNmtokenList(String s) {
    Vector v;
    try {
      v = DTDUtilities.parseNameList(s, (char) 0);
    }
    catch (ParserException ex) {
      return false;
    }

    for (int i = 0; i < v.size(); i++) {
      if (!isNmtoken((String)v.elementAt(i)))
        return false;
    }

    return true;
  }

  public static boolean isNameChar(char c) {
    // The flag passed to the library is true only while this thread's externalIdType is
    // STATE_SYSTEM, so the same character can test differently inside a SYSTEM identifier.
    return XMLStringUtilities.isNameChar(c, externalIdType.get() == STATE_SYSTEM);
  }

  /**
   * This and the following checks pass their argument unchanged to XMLStringUtilities.
   */
  public static boolean isPubid(String s) {
    return XMLStringUtilities.isPubId(s);
  }

  public static boolean isPubIdChar(char c) {
    return XMLStringUtilities.isPubIDChar(c);
  }

  public static boolean isNameStartChar(char c) {
    return XMLStringUtilities.isNameStartChar(c);
  }

  public static boolean isOccurrenceChar(char c) {
    return XMLStringUtilities.isOccurrenceChar(c);
  }

  public static boolean isDigitChar(char c) {
    return XMLStringUtilities.isDigitChar(c);
  }

  public static boolean isWhiteChar(char c) {
    return XMLStringUtilities.isWhiteChar(c);
  }

  public static boolean isConnectorChar(char c) {
    return XMLStringUtilities.isConnectorChar(c);
  }

  public static boolean isWhiteString(String s) {
    return XMLStringUtilities.isWhiteString(s);
  }

  public final boolean isSgmlMode() {
    return sgmlMode;
  }

  /**
   * Besides being returned by isKeywordsIgnoreCase, this flag lets content models use "{min,*}" or
   * "{min,max}" bounds and lets name tokens contain '='.
   */
  public
  final void setKeywordsIgnoreCase(boolean matchCase) {
    keywordsIgnoreCase = matchCase;
  }

  public final void setRecoverable(boolean recoverable) {
    this.recoverable = recoverable;
  }

  public final boolean isRecoverable() {
    return recoverable;
  }

  public final boolean isKeywordsIgnoreCase() {
    return keywordsIgnoreCase;
  }

  public
  void setSgmlMode(boolean sgmlMode) {
    this.sgmlMode = sgmlMode;
  }

  /**
   * Runs until the input ends, bracketing the run with handler.onNode and onNodeEnd; each loop
   * clears the per-token buffers, steps past whitespace and the '>' left by the previous
   * declaration, then parses one token. Errors whose cause is recoverable are reported and the
   * loop goes on; an EOFException cause ends the loop normally, and any other I/O cause is
   * reported and rethrown.
   */
  public void parse() throws IOException {
    parsing = true;
    handler.onNode(this);

    for (;;) {
      sourceText.setLength(0);
      declText.setLength(0);

      try {
        // skipWhitespaceNow always advances first, which consumes the '>' that ended the previous
        // declaration; when reportError has already stopped on '<', skipping would lose that '<',
        // so it is kept.
        if (currentChar != '<') {
          // With expansion off, a '%' at top level stays in currentChar, so parseToken handles it
          // as a reference of its own instead of advance() expanding it.
          peExpansionEnabled = false;
          skipWhitespaceNow();
        }
      }
      catch (ParserException ex) {
        // A cause of null counts as recoverable, so a plain syntax error with no cause skips
        // straight to reportError below and parsing continues.
        if (ex.getOriginal() != null && !isRecoverableException(ex.getOriginal())) {
          // end of input quits the loop
          if (ex.getOriginal() instanceof EOFException) {
            break;
          }
          reportError(ex, true);
          parsing = false;
          throw (IOException)ex.getOriginal();
        }
        reportError(ex, true);
      }
      finally {
        peExpansionEnabled = true;
      }

      try {
        parseToken();
        // Only a non-recoverable EOFException falls through to the break below; every other
        // outcome either continues or throws.
        continue;
      }
      catch (ParserException ex) {
        reportError(ex, true);
        if (isRecoverableException(ex.getOriginal())) {
          continue;
        }

        if (!(ex.getOriginal() instanceof EOFException)) {
          parsing = false;
          handler.onNodeEnd(this);
          throw (IOException)ex.getOriginal();
        }
      }
      break;
    }
    parsing = false;
    handler.onNodeEnd(this);
  }

  /**
   * Null means a pure syntax error and a missing file is tolerated, so both are recoverable; any
   * other IOException is not, and a non-I/O cause goes to Debug.assertException and is treated as
   * not recoverable.
   */
  private boolean isRecoverableException(Exception ex) {
    if (ex == null) {
      return true;
    }
    if (ex instanceof FileNotFoundException) {
      return true;
    }
    if (ex instanceof IOException) {
      return false;
    }
    Debug.assertException(ex);
    return false;
  }

  /**
   * sourcePos is taken before any skipping, so it marks where in sourceText the error was found.
   * With mark set, it advances with parameter expansion off, stepping over SGML "--" comments,
   * until currentChar is '<' or '>', and it ignores errors raised while doing so.
   */
  private void reportError(ParserException error, boolean mark) {
    int sourcePos = sourceText.length();
    if (mark) {
      // advance until we find something we know
      try {
        peExpansionEnabled = false;
        for (;;) {
          if (currentChar == -1 ||
              currentChar == '>' ||
              currentChar == '<') {
            break;
          }
          // SGML Document type may have sgml comments inside instead of white space
          // Skip that too
          if (isSgmlMode() && lookahead("--")) {
            readUntilDelimiter("--");
          }
          advance();
        }
      }
      catch (ParserException ex) {
        // ignore this error
      }
      finally {
        peExpansionEnabled = true;
      }
      // Don't leave the open < in the buffer
      if (currentChar == '<') {
        // The '<' was appended by advance() but belongs to the next declaration; parse() will see
        // currentChar as '<' and start there.
        sourceText.setLength(sourceText.length() - 1);
      }
    }
    // Only one trailing whitespace character is dropped; see trimTrailingWhitespace.
    trimTrailingWhitespace(sourceText);
    error.setSource(sourceText.toString());
    error.setSourcePos(sourcePos);
    error.setSourceLinePos(currentContext.getLine());
    error.setContext(currentContext, contextStack);
    handler.onFatalError(error);
  }

  /**
   * Seeds both text buffers with the character that starts the token, since advance() only appends
   * characters read after it.
   */
  public
  void parseToken() throws ParserException {
    sourceText.setLength(1);
    sourceText.setCharAt(0, currentChar);
    declText.setLength(1);
    declText.setCharAt(0, currentChar);

    switch (currentChar) {
      case '<':
        parseMarkupDecl();
        break;

      case '%':
        parseParameterEntityRef(true);
        break;

      // "]]>" closes a conditional section; anything other than two ']' followed by '>' raises
      // error 63. An empty stack gives the keyword "", which is not a conditional keyword, so
      // nothing is reported.
      case ']':              // end of conditional
        advance();
        if (currentChar != ']') {
          throw new ParserException(63, currentChar);
        }
        advance();
        if (currentChar != '>') {
          throw new ParserException(63, currentChar);
        }
        String keyword = conditionalStack.isEmpty() ? "" :
          (String)conditionalStack.pop();

        if (isConditionalKeyword(keyword)) {
          // The keyword is popped before takeConditionalText runs, so the section being closed no
          // longer counts when it checks for enclosing IGNORE sections.
          handler.onExternalSubset(currentContext.getURI(), takeConditionalText());
        }
        break;

      default:
        throw new ParserException(31, currentChar);
    }
  }

  /**
   * Hands out the collected IGNORE text only once no IGNORE keyword remains on the stack. For
   * "<![IGNORE[ <![INCLUDE[ x ]]> ]]>" the inner close still finds IGNORE on the stack and returns
   * null while collection goes on; the outer close returns the whole text and nulls the buffer,
   * which also ends inConditional().
   */
  private String takeConditionalText() {
    if (conditionalStack == null ||
        conditionalText == null) {
      return null;
    }

    for (int i = 0; i < conditionalStack.size(); i++) {
      if (isIgnoreKeyword((String)conditionalStack.elementAt(i))) {
        return null;
      }
    }
    String tmp = conditionalText.toString();
    conditionalText = null;
    return tmp;
  }

  /**
   * Trims the entity's value and returns true when it is IGNORE or INCLUDE, because it defers to
   * isConditionalKeyword.
   */
  private boolean isIgnoreSection(ReaderContext context) {
    String text = StringUtilities.trimTrailingWhitespace(context.getValue());
    return isConditionalKeyword(text);
  }

  private boolean isIgnoreKeyword(String text) {
    return text.equals("IGNORE");
  }

  /**
   * Upper-cased first in SGML mode so "include" matches there; in XML mode only exact upper-case
   * spellings match.
   */
  private boolean isConditionalKeyword(String text) {
    if (isSgmlMode()) {
      text = text.toUpperCase();
    }
    return text.equals("IGNORE") || text.equals("INCLUDE");
  }

  /**
   * Entered with currentChar on '<'. A character after '<' other than '?' or '!' is passed over
   * without any error or event.
   */
  void parseMarkupDecl() throws ParserException {
    advance();

    switch (currentChar) {
      case '?':
        parseProcessingInstruction();
        handler.onIgnored(declText.toString(), isSgmlMode());
        break;

      case '!':
        advance();
        switch (currentChar) {
          // "<!-" must be followed by a second '-' to start a comment; parseComment takes it from
          // there.
          case '-':
            advance();
            if (currentChar == '-') {
              parseComment();
            }
            else {
              throw new ParserException(16, currentChar);
            }
            return;

          case '[':
            // The keyword may come from a parameter entity, as in "<![%draft;[": when the pending
            // entity's whole value is a keyword, that value is used, its name is passed to the
            // handler and its context is popped; otherwise readKeyword reads through the
            // expansion.
            skipWhitespaceNow();
            String text = null;
            String name = null;
            if (pendingParamEntity != null) {
              if (isIgnoreSection(pendingParamEntity)) {
                text = StringUtilities.trimTrailingWhitespace(pendingParamEntity.getValue());
                name = pendingParamEntity.getName();
                popContext(pendingParamEntity, true);
                pendingParamEntity = null;
                skipWhitespaceIfAny();
              }
              else {
                text = StringUtilities.trimTrailingWhitespace(readKeyword());
              }
            }
            else {
              text = StringUtilities.trimTrailingWhitespace(readKeyword());
            }
            // Pushed before the validity check, so a section with a bad keyword still has an entry
            // for its closing "]]>" to pop.
            text = text.toUpperCase();
            conditionalStack.push(text);

            if (!isConditionalKeyword(text)) {
              throw new ParserException(61, text);
            }
            handler.onConditionalSection(text, name, currentContext.getURI());

            skipWhitespaceIfAny();
            if (currentChar != '[') {
              throw new ParserException(62, currentChar);
            }
            // Only an IGNORE section starts collecting text, and only when no collection is
            // running, so nested sections add to the outer buffer.
            if (isIgnoreKeyword(text) &&
                conditionalText == null) {
              conditionalText = new StringBuffer();
            }
            break;

          default:
            if (pendingParamEntity != null) {

            }
            int state = STATE_INITIAL;

            // In XML mode readKeyword stops at the first character that is not an upper-case
            // letter, so a lower-case keyword yields a shorter or empty string and reaches error
            // 30.
            String declName = readKeyword();
            if (declName.equals("ELEMENT")) {
              state = STATE_ELEMENT;
            }
            else if (declName.equals("ATTLIST")) {
              state = STATE_ATTLIST;
            }
            else if (declName.equals("ENTITY")) {
              state = STATE_ENTITY;
            }
            else if (declName.equals("NOTATION")) {
              state = STATE_NOTATION;
            }
            else if (declName.equalsIgnoreCase("DOCTYPE")) {
              // The DOCTYPE is such a common mistake that it gets its own error
              throw new ParserException(301, declName);
            }
            else {
              throw new ParserException(30, declName);
            }
            // ATTLIST does not call onIgnored here because parseAttributeDefs reports the text of
            // each attribute definition itself.
            switch (state) {
              case STATE_ELEMENT:
                parseElementDecl();
                handler.onIgnored(declText.toString(), isSgmlMode());
                break;

              case STATE_ATTLIST:
                parseAttlistDecl();
                break;

              case STATE_ENTITY:
                parseEntityDecl();
                handler.onIgnored(declText.toString(), isSgmlMode());
                // parseExternalId may have set the per-thread state; resetting it stops later
                // declarations from keeping the SYSTEM name rules and disabled '%' expansion.
                externalIdType.set(STATE_DEFAULT);
                break;

              case STATE_NOTATION:
                parseNotationDecl();
                handler.onIgnored(declText.toString(), isSgmlMode());
                externalIdType.set(STATE_DEFAULT);
                break;
            }
            // support sgml comments
            if (isSgmlMode()) {
              if (currentChar == '-') {
                parseMarkupComment(false);
              }
            }
            // skipWhitespaceIfAny does not move off a non-white character, so after optional
            // whitespace currentChar must already be '>'; it stays there for parse() to step past.
            if (skipWhitespaceIfAny() != '>') {
              throw new ParserException(29, currentChar);
            }
            break;
        }
        break;

      default:
        break;
    }
  }

  boolean inConditional() {
    return conditionalText != null;
  }

  /**
   * Entered with currentChar on '&'. Inside an IGNORE section the reference is recorded as text
   * and not expanded. A numeric name is converted, e.g. "#x41" gives Integer.parseInt("41", 16) =
   * 65, which is 'A'; names of two characters or fewer such as "#x" are rejected.
   */
  String parseGeneralEntityRef(boolean keepReference, boolean allowReference) throws
    ParserException {
    advance();
    if (isSgmlMode()) {
      skipWhitespaceIfAny();
    }
    String name = readName();

    if (inConditional()) {
      conditionalText.append('&');
      conditionalText.append(name);
      conditionalText.append(';');
      return name;
    }

    // A missing ';' is fatal in XML mode but only reported in SGML mode, where parsing goes on.
    if (currentChar != ';') {
      if (!isSgmlMode())
        throw new ParserException(67, currentChar);
      reportError(
        new ParserException(110, currentChar, 1), false);
    }

    String res = null;
    if (name.charAt(0) == '#') {
      if (name.length() <= 2)
        throw new ParserException(66, name);
      int i;
      try {
        if (name.charAt(1) == 'x') {
          i = Integer.parseInt(name.substring(2, name.length()), 0x10);
        }
        else {
          i = Integer.parseInt(name.substring(1, name.length()));
        }
      }
      catch (NumberFormatException ex) {
        throw new ParserException(66, name);
      }
      // The int is cast to char, so only its low 16 bits remain; 0x1F600 becomes 0xF600.
      res = new Character((char)i).toString();
    }
    else if (keepReference) {
      // advance() calls this with keepReference true and allowReference false, so from there only
      // character references expand and a named reference raises error 66.
      if (!allowReference) {
        throw new ParserException(66, name);
      }
      res = new StringBuffer().append("&").append(name).append(this.currentChar).toString();
    }
    else {
      res = (String)this.predefinedEntities.get(name);
    }

    if (res == null) {
      throw new ParserException(68, name);
    }

    // The result is read next as a type 2 context on top of the suspended one, so the following
    // advance() returns its first character.
    recordErrorContext();
    contextStack.push(currentContext);
    currentContext = new ReaderContext(res, 2, name, res,
                                       currentContext.getURI());

    return name;
  }

  /**
   * Only a context of type 1, the kind the constructor creates for the top-level reader, updates
   * reusableError, so it keeps the position in the main document rather than inside an expansion.
   */
  private void recordErrorContext() {
    if (currentContext.getType() == 1) {
      reusableError.setSourceLinePos(currentContext.getLine());
      reusableError.setContext(currentContext, contextStack);
    }
  }

  /**
   * Compares the URI with every suspended context; the current context itself is not checked. A
   * match makes parseParameterEntityRef refuse to open the same file again inside itself.
   */
  protected boolean isOpenUri(URI uri) {
    for (int i = 0; i < contextStack.size(); i++) {
      if (((ReaderContext)contextStack.elementAt(i)).getURI().equals(uri)) {
        return true;
      }
    }
    return false;
  }

  /*
   * Returns true if it expands an internal entity
   */
  boolean inInternalEntity() {
    // Looks at the most recently suspended context, the one just below currentContext, not at
    // currentContext itself.
    return !contextStack.empty() &&
      ((ReaderContext)contextStack.peek()).isInternal();
  }

  /**
   * pushed is true when parseToken calls this for a top-level reference and false when advance()
   * calls it mid-declaration. An internal value is tried first through handler.resolveName, then,
   * for top-level references only, an external declaration through handler.lookupEntity. Ends with
   * one advance() so currentChar is the first character of whatever comes next.
   */
  String parseParameterEntityRef(boolean pushed) throws ParserException {
    advance();
    String name;
    if (isSgmlMode()) {
      skipWhitespaceIfAny();
    }

    name = readName();
    boolean ignoreUnknown = !pushed;
    if (inConditional()) {
      // inside a conditional section the reference is kept as text
      conditionalText.append('%');
      conditionalText.append(name);
      conditionalText.append(';');
      return name;
    }

    // In SGML mode a missing ';' is reported and the character is handed back to the context so it
    // is read again later.
    if (currentChar != ';') {
      if (!isSgmlMode()) {
        throw new ParserException(67, currentChar);
      }

      reportError(new ParserException(110, currentChar, 0),
                  false);
      try {
        currentChar = (char)currentContext.unread(currentChar);
      }
      catch (EOFException ex) {
        throw new ParserException(ex, name);
      }
    }

    String value = handler.resolveName(name);
    if (value == null) {
      handler.reset();
    }

    if (value != null) {
      recordErrorContext();
      contextStack.push(currentContext);
      // Outside literals and internal expansions the value gets a space on each side so it cannot
      // merge with neighbouring text; "%a;%b;" with values x and y reads as " x  y ".
      if (inLiteral || inInternalEntity()) {
        currentContext = new ReaderContext(value,
                                           4, name,
                                           value, currentContext.getURI());
      }
      else {
        currentContext = new ReaderContext(new StringBuffer().append(" ").append(value).
          append(" ").toString(),
          4, name,
          value, currentContext.getURI());
      }
    }
    else if (ignoreUnknown) {
      // To support general entities like &a; in the PE parameters
      recordErrorContext();
      contextStack.push(currentContext);
      if (inLiteral || inInternalEntity()) {
        currentContext = new ReaderContext("", 4,
                                           name,
                                           "", currentContext.getURI());
      }
      else {
        currentContext = new ReaderContext(" ", 4,
                                           name,
                                           "", currentContext.getURI());
      }
      reportError(new ParserException(69, name), false);
    }
    else {
      EntityDeclaration decl = handler.lookupEntity(name);
      // The system id comes from the entity declaration; an unknown name raises error 69, and an
      // empty system id is only reported.
      String res = (decl == null) ? null : decl.getSystemId().toSource();
      if (res == null) {
        throw new ParserException(69, name);
      }

      if (res.length() == 0) {
        reportError(new ParserException(88, name), false);
      }
      else {
        Reader reader = null;
        URI uri = currentContext.getURI();
        // The system id is resolved against the current context's URI, so a relative reference
        // inside an external file is taken relative to that file.
        URI defaultUri = new URI(uri, res);
        String sourceEncoding = null;
        if (isOpenUri(defaultUri)) {
          throw new ParserException(98, res);
        }
        try {
          if (entityResolver != null) {
            // The resolver may supply a character stream or a byte stream; a byte stream is
            // wrapped in XMLStreamReader so the encoding can be read from it.
            InputSource is = entityResolver.resolveEntity(decl.getPublicId(), defaultUri.getFullName());
            if (is != null) {
              reader = is.getCharacterStream();
              if (reader == null) {
                InputStream inputStream = is.getByteStream();
                if (inputStream != null) {
                  reader = new XMLStreamReader(inputStream);
                  sourceEncoding = ((XMLStreamReader)reader).getEncoding();
                }
              }
            }
          }
          if (reader == null) {
            reader = defaultUri.createXMLStreamReader();
            sourceEncoding = ((XMLStreamReader)reader).getEncoding();
          }
          ReaderContext ctx = new ReaderContext(reader, 5, name,
                                                defaultUri);
          contextStack.push(currentContext);
          currentContext = ctx;
          // The handler is told about the file only after the new context is current, so its
          // events follow those of the included text.
          handler.onExternalEntity(name, defaultUri, uri, sourceEncoding);
        }
        catch (Exception ex) {
          // On failure the handler still gets a begin and an end for the entity, with "UTF-8" as
          // the encoding, so its begin and end calls stay paired.
          reportError((ex instanceof ParserException) ?
                      (ParserException)ex :
                      new ParserException(ex, res), false);
          handler.onExternalEntity(name, defaultUri, uri, "UTF-8");
          handler.endDocument();
        }
      }
    }
    advance();
    return name;
  }

  /**
   * Reads the target and the text up to "?>", or up to ">" in SGML mode. For target "xml" the text
   * is split into name/value pairs: encoding goes to onInclude and must be supported, version goes
   * to onImport, and any other name is reported. Other targets go to onPublicId, and those that
   * start with "xml" in another case are also reported.
   */
  void parseProcessingInstruction() throws ParserException {
    skipWhitespaceNow();
    String target = readName();
    String instruction = readUntilDelimiter(sgmlMode ? ">" : "?>");

    if (target.equals("xml")) {
      Hashtable attributes;
      try {
        attributes = XMLStringUtilities.getNameValuePairs(instruction, externalIdType.get() == STATE_SYSTEM);
      }
      catch (Exception ex) {
        throw new ParserException(275, instruction);
      }
      if (attributes == null) {
        return;
      }

      if (attributes.containsKey("encoding")) {
        String encoding = (String)attributes.get("encoding");
        // The base URI of the current context is used when it has one; otherwise the context's own
        // URI.
        if (currentContext.uri.getBaseURI() == null) {
          handler.onInclude(currentContext.uri, encoding);
        }
        else {
          handler.onInclude(currentContext.uri.getBaseURI(), encoding);
        }
        // The handler is told the encoding before an unsupported one raises error 274.
        if (!XMLStreamReader.supportsEncoding(encoding)) {
          throw new ParserException(274, encoding, 1);
        }
      }

      if (attributes.containsKey("version")) {
        String version = (String)attributes.get("version");
        if (currentContext.uri.getBaseURI() == null) {
          handler.onImport(currentContext.uri, version);
        }
        else {
          handler.onImport(currentContext.uri.getBaseURI(), version);
        }
      }

      for (Enumeration e = attributes.keys(); e.hasMoreElements(); ) {
        String attName = (String)e.nextElement();
        if (!attName.equals("encoding") && !attName.equals("version")) {
          reportError(new ParserException(277, attName), false);
        }
      }

    }
    else if (target.toLowerCase().startsWith("xml")) {
      handler.onPublicId(target, instruction, currentContext.getURI());
      reportError(new ParserException(273, target, 1),
                  false);
    }
    else {
      handler.onPublicId(target, instruction, currentContext.getURI());
    }
  }

  /**
   * Entered with currentChar on the comment's second '-', with '%' expansion off so references in
   * comment text stay literal. In SGML mode a comment may hold several "--...--" parts: "<!-- a --
   * -- b -->" gives " a " and " b " as two onComment calls, ending when whitespace leads to '>'.
   */
  void parseComment() throws ParserException {
    peExpansionEnabled = false;
    try {
      if (isSgmlMode()) {
        for (;;) {
          String commentText = readUntilDelimiter("--");
          handler.onComment(commentText);
          skipWhitespaceNow();

          if (currentChar == '>') {
            break;
          }
          // A non-white character that is neither '>' nor the start of "--" raises error 130.
          if (!lookahead("--")) {
            throw new ParserException(130, currentChar);
          }
        }
      }
      else {
        String commentText = readUntilDelimiter("-->");
        handler.onComment(commentText);
      }
    }
    finally {
      peExpansionEnabled = true;
    }
  }

  /**
   * Reads the element name, or in SGML mode a "(a|b)" name group whose first name is used, then
   * hands the content model to parseGroupConnector between handler.onSystemEntity and the SGML
   * extras. Other names of a group are passed to onEntityValue and a warning follows.
   */
  void parseElementDecl() throws ParserException {
    String name = null;
    Vector nameGroup = null;
    skipWhitespaceNow();

    if (isSgmlMode() && currentChar == '(') {
      nameGroup = parseNameGroup();
      name = (String)nameGroup.firstElement();
    }
    else {
      name = readName();
    }

    skipWhitespace(true);
    if (pendingParamEntity != null) {
    }

    // SGML Markup comments
    while (isSgmlMode() && currentChar == '-' && lookahead("--")) {
      skipDeclComment(true);
    }

    // SGML compatibility
    if (isSgmlMode() &&
        (currentChar == '-' || currentChar == 'o' || currentChar == 'O')) {
      skipWhitespaceNow();
      if (currentChar != '-' && currentChar != 'o' && currentChar != 'O') {
        throw new ParserException(46, currentChar);
      }
      skipWhitespaceNow();
      reportError(
        new ParserException(101, "", 0), false);
    }

    handler.onSystemEntity(name, currentContext.getURI());

    parseGroupConnector(COMMA, true);

    skipWhitespaceIfAny();

    while (isSgmlMode() && (currentChar == '-' || currentChar == '+')) {
      if (currentChar == '-' && lookahead("--")) {
        skipDeclComment(false);
      }
      else {
        // start is taken after the '+' or '-' was appended, so substring(start - 1, ...) includes
        // that sign; an exclusion like "-(a|b)" is reported with its whole text.
        int start = sourceText.length();
        advance();
        skipGroup();
        reportError(new ParserException(111,
                                        sourceText.toString().substring(start - 1,
            sourceText.length()), 1), false);
        skipWhitespaceIfAny();
      }
    }

    if (isSgmlMode() && nameGroup != null) {
      for (int i = 1; i < nameGroup.size(); i++) {
        handler.onEntityValue(name, (String)nameGroup.elementAt(i));
      }
      reportError(
        new ParserException(103, nameGroup.toString(), 0), false);
    }
  }

  /**
   * Entered on '('; each skipWhitespaceNow steps over the '(' or '|' before a name, so "(a | b)"
   * gives [a, b]. The closing ')' is required and consumed.
   */
  Vector parseNameGroup() throws ParserException {
    Vector names = new Vector();
    do {
      skipWhitespaceNow();
      names.addElement(readName());
      skipWhitespaceIfAny();
    }
    while (currentChar == '|');

    if (currentChar != ')') {
      throw new ParserException(104, currentChar);
    }
    advance();
    return names;
  }

  /**
   * '\0' stands for no indicator; any other character but '+', '?' or '*' throws
   * IllegalArgumentException, so callers test the character first.
   */
  private int[] occurrenceRange(char occurrenceChar) {
    if (occurrenceChar == '\0') {
      return EXACTLY_ONE;
    }
    else if (occurrenceChar == '+') {
      return ONE_OR_MORE;
    }
    else if (occurrenceChar == '?') {
      return ZERO_OR_ONE;
    }
    else if (occurrenceChar == '*') {
      return ZERO_OR_MORE;
    }
    throw new IllegalArgumentException(new Character(occurrenceChar).toString());
  }

  /**
   * Errors from the group body are reported without skipping ahead, and the connector passed in is
   * returned when that happens.
   */
  char parseGroupConnector(char connector, boolean groupStarted) throws ParserException {
    boolean consumeContent = false;
    if (currentChar == '(') {
      consumeContent = true;
    }
    try {
      connector = parseGroupBody(connector, groupStarted);
    }
    catch (ParserException ex) {
      reportError(ex, false);
    }
    return connector;
  }

  /**
   * handler.onStart is sent before the nested group and onContentCharacter in the finally block,
   * so the handler gets both even if parsing the group throws. After the ')' come an optional
   * indicator or "{min,max}" bound, then an optional connector; "(a,b)*|c" reports ZERO_OR_MORE
   * with '|'. If no connector follows, the previous one is reported.
   */
  private char parseGroup(char prevConnector) throws ParserException {
    char connector = prevConnector;
    int range[] = EXACTLY_ONE;

    handler.onStart();
    skipWhitespaceDeep(true);
    try {
      parseGroupBody(COMMA, false);
      if (isKeywordsIgnoreCase() && currentChar == '{') {
        range = parseOccurrenceBounds();
      }
      else if (currentChar == '?' || currentChar == '*' || currentChar == '+') {
        range = occurrenceRange(currentChar);
        skipWhitespaceNow();
      }

      skipWhitespaceIfAny();
      // SGML's '&' connector is reported and replaced by '|'.
      if (isSgmlMode() && currentChar == '&') {
        reportError(new ParserException(102, '&', 1), false);
        connector = '|';
        skipWhitespaceDeep(true);
      }
      else if (isConnectorChar(currentChar)) {
        connector = currentChar;
        skipWhitespaceDeep(true);
      }
    }
    catch (ParserException ex) {
      throw ex;
    }
    finally {
      handler.onContentCharacter(range, connector);

    }
    return connector;
  }

  /**
   * Used when a content-model token came from a parameter entity. handler.readChar decides from
   * the entity name; '\0' means it did not take it and the caller parses the expanded text
   * normally. Otherwise the entity context is popped as one unit and the indicator and connector
   * after the reference are read and sent through onCharRange.
   */
  private char parseParamEntityGroup(char connector, boolean parseContent) throws ParserException {
    int range[] = EXACTLY_ONE;

    char entityConnector = handler.readChar(pendingParamEntity.getName(), parseContent,
                                                      reusableError);
    if (entityConnector == '\0') {
      return '\0';
    }
    popContext(pendingParamEntity, true);
    pendingParamEntity = null;
    skipWhitespaceIfAny();
    if (isKeywordsIgnoreCase() && currentChar == '{') {
      range = parseOccurrenceBounds();
    }
    else if (currentChar == '?' || currentChar == '*' || currentChar == '+') {
      range = occurrenceRange(currentChar);
      skipWhitespaceNow();
    }

    if (isConnectorChar(currentChar)) {
      entityConnector = currentChar;
      skipWhitespaceDeep(true);
    }

    handler.onCharRange(range, entityConnector);
    return entityConnector;
  }

  /**
   * Reads tokens until ')', '>' or the end character; the closing ')' is consumed but '>' is left
   * for the caller. A pending parameter entity is offered first; then '(' starts a nested group,
   * ANY, EMPTY and CDATA-style keywords are tried only when parseContent is set, and anything else
   * is read as a name. Returns the last connector seen.
   */
  private char parseGroupBody(char initialConnector, boolean parseContent) throws ParserException {
    boolean isFirstToken = true;
    int range[] = EXACTLY_ONE;
    char connector = initialConnector;

    skipWhitespace(true);
    while (currentChar != ')' &&
           currentChar != '>' &&
           currentChar != (char)-1) {

      if (pendingParamEntity != null) {
        // parseContent is passed on only for the first token, so a parameter entity can stand for
        // a content keyword only at the start.
        char activeConnector = parseParamEntityGroup(connector, parseContent && isFirstToken);
        if (activeConnector != 0) {
          connector = activeConnector;
          continue;
        }
      }

      skipWhitespaceIfAny();
      if (currentChar == '(') {
        connector = parseGroup(connector);
      }
      else if (parseContent && parseContentSpec()) {
      }
      else {
        connector = parseContentName(connector);
      }
      isFirstToken = false;
      skipWhitespace(true);
    }

    if (currentChar == ')') {
      advance();
    }

    return connector;
  }

  /**
   * Counts nesting depth from the opening '(' and stops on the matching ')', then advances past
   * it; "(a|(b))" goes 1, 2, 1, 0.
   */
  void skipGroup() throws ParserException {
    if (currentChar != '(') {
      throw new ParserException(47, currentChar);
    }
    int nestedCount = 1;
    while (nestedCount > 0) {
      advance();
      if (currentChar == '(') {
        nestedCount++;
      }
      else if (currentChar == ')') {
        nestedCount--;
      }
    }
    advance();
  }

  /**
   * Maps ANY to 0, EMPTY to 1 and CDATA, or RCDATA in SGML mode, to 2 with a warning, and passes
   * that number to handler.onLineNumber; any other keyword returns false.
   */
  boolean parseContentSpec() throws ParserException {
    String text = readKeyword();
    int lineType;
    if (text.equals("ANY")) {
      lineType = 0;
    }
    else if (text.equals("EMPTY")) {
      lineType = 1;
    }
    else if ((isSgmlMode() && text.equals("RCDATA")) || text.equals("CDATA")) {
      lineType = 2;
      reportError(new ParserException(112, text, 1), false);
    }
    else {
      return false;
    }

    handler.onLineNumber(lineType);
    return true;
  }

  /**
   * Reads a run of name characters and converts it in base 10; a non-numeric run raises error 93.
   */
  int parseIntValue() throws ParserException {
    String value = readNmtoken();
    try {
      return Integer.parseInt(value);
    }
    catch (NumberFormatException ex) {
      throw new ParserException(93, value);
    }
  }

  /**
   * Entered on '{'. "{2,*}" gives {2, Integer.MAX_VALUE} and "{1,3}" gives {1, 3}; the last
   * skipWhitespaceNow steps past the closing brace.
   */
  int[] parseOccurrenceBounds() throws ParserException {
    skipWhitespaceNow();
    int min = parseIntValue();
    skipWhitespaceIfAny();
    if (currentChar != ',') {
      throw new ParserException(93, currentChar);
    }
    skipWhitespaceNow();
    int max;
    if (currentChar == '*') {
      max = Integer.MAX_VALUE;
      skipWhitespaceNow();
    }
    else {
      max = parseIntValue();
    }
    skipWhitespaceNow();
    return new int[] {min, max};
  }

  /**
   * Reads one name, which may start with '#' as in "#PCDATA", then an optional indicator or
   * bounds, skips "--" comments, and consumes the following connector. Anything other than a
   * connector, SGML '&', ')' or the end character raises error 48. The connector after the name is
   * what onElementContent receives.
   */
  char parseContentName(char connector) throws ParserException {
    char nextConnector = connector;
    int nameCharRange[] = EXACTLY_ONE;
    skipWhitespaceIfAny();
    String text = readNameToken();
    if (isKeywordsIgnoreCase() && currentChar == '{') {
      nameCharRange = parseOccurrenceBounds();
    }
    else if (currentChar == '?' || currentChar == '*' || currentChar == '+') {
      nameCharRange = occurrenceRange(currentChar);
      skipWhitespaceNow();
    }
    else {
      skipWhitespaceIfAny();
    }

    while (currentChar == '-' && lookahead("--")) {
      skipDeclComment(false);
    }
    if (isConnectorChar(currentChar)) {
      nextConnector = currentChar;
      skipWhitespaceNow();
    }
    else if (isSgmlMode() && currentChar == '&') {
      reportError(new ParserException(102, '&', 1), false);
      nextConnector = '|';
      skipWhitespaceNow();
    }
    else if (!(currentChar == ')' || currentChar == (char)-1)) {
      throw new ParserException(48, currentChar);
    }

    handler.onElementContent(text, nameCharRange, nextConnector);
    return nextConnector;
  }

  /**
   * If the element name comes right after a parameter entity reference, the reference is kept as
   * "%name;" and passed along with each attribute. In SGML mode a name starting with '#' raises
   * error 118, and a "(a|b)" name group uses its first name.
   */
  void parseAttlistDecl() throws ParserException {
    String element = null;
    Vector nameGroup = null;

    skipWhitespaceDeep(true);
    String refeName = null;
    if (pendingParamEntity != null && pendingParamEntity.getName() != null) {
      refeName = new StringBuffer().append("%").append(pendingParamEntity.getName()).append(
        ";").toString();
      skipWhitespaceIfAny();
    }

    if (isSgmlMode() && currentChar == '#') {
      advance();
      String attName = readName();
      throw new ParserException(118,
                                new StringBuffer("#").append(attName).toString(), 1);
    }

    if (isSgmlMode() && currentChar == '(') {
      nameGroup = parseNameGroup();
      element = (String)nameGroup.firstElement();
    }
    else {
      element = readName();
    }
    parseAttributeDefs(element, nameGroup, refeName);
  }

  /**
   * Entered on the first '-'; a second '-' is required before the comment body is read.
   */
  void parseMarkupComment(boolean onlyValidAsSgmlComment) throws ParserException {
    advance();
    if (currentChar != '-') {
      throw new ParserException(114,
                                currentChar);
    }

    skipDeclComment(onlyValidAsSgmlComment);
  }

  /**
   * Saves and restores peExpansionEnabled because callers may already have it switched off. The
   * text up to "--" goes to handler.onStandalone, advance() steps past the closing dash, and
   * expansion is on during the optional whitespace skip so a reference after the comment is
   * noticed.
   */
  private void parseCommentInDecl(boolean onlyValidAsSgmlComment, boolean skipWhiteSpace) throws
    ParserException {
    boolean oldExpansion = peExpansionEnabled;
    peExpansionEnabled = false;
    try {
      String comment = readUntilDelimiter("--");
      handler.onStandalone(comment, onlyValidAsSgmlComment);

      advance();
      peExpansionEnabled = true;
      if (skipWhiteSpace) {
        skipWhitespace(true);
      }
    }
    finally {
      peExpansionEnabled = oldExpansion;
    }
  }

  private void skipDeclComment(boolean onlyValidAsSgmlComment) throws ParserException {
    parseCommentInDecl(onlyValidAsSgmlComment, true);
  }

  /**
   * required is true for #REQUIRED and #FIXED; defaultValue holds the literal, or null when there
   * is none.
   */
  class AttDefault {
    boolean required = false;
    String defaultValue = null;
  }

  /**
   * Parses attribute definitions until '>' with no parameter entity pending. declText is restarted
   * for each definition, with "%name;" in front when the current character came from a parameter
   * entity, so handler.onIgnored gets one definition at a time. onlyValidAsSgmlComment becomes
   * true once a comment is seen before the first definition ends, and stays true for the rest of
   * the list.
   */
  void parseAttributeDefs(String elementName, Vector nameGroup, String refeName) throws
    ParserException {
    AttDefault attDefaultValue;
    boolean first = true;
    Vector enumeration = null;
    boolean onlyValidAsSgmlComment = false;

    skipWhitespace(true);
    while (pendingParamEntity != null || currentChar != '>') {
      declText.setLength(1);
      declText.setCharAt(0, currentChar);
      if (pendingParamEntity != null) {
        declText.setLength(0);
        declText.append(new StringBuffer().append("%").append(pendingParamEntity.getName()).append(";").
                        toString());
        declText.append(currentChar);
      }

      // A parameter entity whose remaining text is more than a single token is offered to
      // handler.checkEntity; if taken, its context is dropped and the loop starts over.
      if (pendingParamEntity != null && (!isEntityBoundary(pendingParamEntity))) {
        if (handler.checkEntity(pendingParamEntity.getName(), elementName)) {
          popContext(pendingParamEntity, true);
          pendingParamEntity = null;
          skipWhitespace(true);
          continue;
        }
        else {
          skipWhitespaceIfAny();
        }
      }
      if (currentChar == '>') {
        break;
      }

      enumeration = null;

      // SGML Markup comments
      if (isSgmlMode() && currentChar == '-') {
        if (first) {
          onlyValidAsSgmlComment = true;
        }
        parseMarkupComment(onlyValidAsSgmlComment);
        skipWhitespace(true);
        continue;
      }

      skipWhitespaceIfAny();
      String name = readName();
      // A missing attribute name is reported and replaced by "#NO-NAME" so the rest of the
      // definition can still be read.
      if (name == null || name.equals("")) {
        reportError(
          new ParserException(317, "", 1), false);
        name = "#NO-NAME";
      }
      skipWhitespaceIfAny();

      while (currentChar == '-' && lookahead("--")) {
        if (first) {
          onlyValidAsSgmlComment = true;
        }
        skipDeclComment(onlyValidAsSgmlComment);
      }

      SmType dataType;

      if (currentChar == '(') {
        dataType = DTDFlavor.STRING;
        enumeration = parseEnumeration();
      }
      else {
        skipWhitespaceIfAny();

        String typeName = null;
        // A parameter entity whose whole value is one token, checked by isEntityBoundary, is used
        // directly as the type name and its context is dropped.
        if (pendingParamEntity != null &&
            DTDUtilities.isValidName(pendingParamEntity.getName()) &&
            isEntityBoundary(pendingParamEntity)) {
          typeName = pendingParamEntity.getValue();
          popContext(pendingParamEntity, true);
          pendingParamEntity = null;
          skipWhitespaceIfAny();
        }
        else {
          typeName = readKeyword();
        }
        if (typeName.equals("CDATA")) {
          dataType = DTDFlavor.STRING;
        }
        else if (typeName.equals("ID")) {
          dataType = DTDFlavor.ID;
        }
        else if (typeName.equals("IDREF")) {
          dataType = DTDFlavor.IDREF;
        }
        else if (typeName.equals("IDREFS")) {
          dataType = DTDFlavor.IDREFS;
        }
        else if (typeName.equals("ENTITY")) {
          dataType = DTDFlavor.ENTITY;
        }
        else if (typeName.equals("ENTITIES")) {
          dataType = DTDFlavor.ENTITIES;
        }
        else if (typeName.equals("NMTOKEN")) {
          dataType = DTDFlavor.NMTOKEN;
        }
        else if (typeName.equals("NMTOKENS")) {
          dataType = DTDFlavor.NMTOKENS;
        }
        else if (typeName.equals("NOTATION")) {
          skipWhitespaceIfAny();
          if (currentChar != '(') {
            throw new ParserException(58, currentChar);
          }
          dataType = DTDFlavor.NOTATION;
          enumeration = parseNotationNames();
        }
        else if (isSgmlMode()) {
          if (typeName.equals("NUMBER")) {
            dataType = DTDFlavor.STRING;
            reportError(
              new ParserException(106, typeName, 0), false);
          }
          else if (typeName.equals("NUMBERS")) {
            dataType = DTDFlavor.STRING;
            reportError(
              new ParserException(106, typeName, 0), false);
          }
          else if (typeName.equals("NUTOKEN")) {
            dataType = DTDFlavor.NMTOKEN;
            reportError(
              new ParserException(107, typeName, 0), false);
          }
          else if (typeName.equals("NAME")) {
            dataType = DTDFlavor.NMTOKEN;
            reportError(
              new ParserException(107, typeName, 0), false);
          }
          else if (typeName.equals("NUTOKENS")) {
            dataType = DTDFlavor.NMTOKENS;
            reportError(
              new ParserException(108, typeName, 0), false);
          }
          else if (typeName.equals("NAMES")) {
            dataType = DTDFlavor.NMTOKENS;
            reportError(
              new ParserException(108, typeName, 0), false);
          }
          else {
            throw new ParserException(56, typeName);
          }
        }
        else {
          throw new ParserException(56, typeName);
        }

      }

      skipWhitespaceIfAny();

      while (isSgmlMode() && currentChar == '-' && lookahead("--")) {
        if (first) {
          onlyValidAsSgmlComment = true;
        }
        skipDeclComment(onlyValidAsSgmlComment);
      }

      attDefaultValue = parseAttrDefault();

      if (enumeration == null) {
        handler.onAttribute(elementName, name, dataType, attDefaultValue.required, attDefaultValue.defaultValue,
                            currentContext.getURI(), refeName);
      }
      else {
        handler.onAttributeEnum(elementName, name, dataType, enumeration, attDefaultValue.required,
                                attDefaultValue.defaultValue, currentContext.getURI(), refeName);
      }

      if (isSgmlMode() && nameGroup != null) {
        for (int i = 1; i < nameGroup.size(); i++) {
          handler.onEntityValue(name, elementName, (String)nameGroup.elementAt(i));
        }
        reportError(
          new ParserException(105, nameGroup.toString(),
                              0), false);
      }
      skipWhitespace(true);
      if (pendingParamEntity != null) {
        // While a parameter entity is pending, "%name;" (name length plus 2 characters, 3 for
        // "%x;") is removed from the end of declText; then the one character that starts the next
        // definition is dropped too.
        if (declText.length() - pendingParamEntity.getName().length() - 2 >= 0) {
          declText.delete(declText.length() - pendingParamEntity.getName().length() - 2,
                          declText.length());
        }
      }
      if (declText.length() > 0) {
        declText.setLength(declText.length() - 1);
      }
      handler.onIgnored(declText.toString(), isSgmlMode());
      first = false;
    }
  }

  /**
   * Entered on '#' or on the literal. #FIXED needs a literal after it, and '>' there raises error
   * 10. A value starting with "#CONTENT" goes to onStandalone and is reported. #CURRENT in SGML
   * mode and #CONREF are reported and treated as optional.
   */
  AttDefault parseAttrDefault() throws ParserException {
    AttDefault retval = new AttDefault();

    if (currentChar == '#') {
      advance();
      String attName = readKeyword();
      if (attName.equals("REQUIRED")) {
        retval.required = true;
      }
      else if (attName.equals("IMPLIED")) {
        retval.required = false;
      }
      else if (attName.equals("FIXED")) {
        retval.required = true;
        skipWhitespaceNow();
        if (currentChar == '>') {
          throw new ParserException(10, currentChar);
        }
        retval.defaultValue = readQuotedLiteral();
        if (retval.defaultValue.indexOf("#CONTENT") == 0) {
          handler.onStandalone(retval.defaultValue, true);
          reportError(
            new ParserException(120, retval.defaultValue, 1), false);
          // Don't pass this down to our client
          retval.defaultValue = null;
        }
      }
      else if ((isSgmlMode() && attName.equals("CURRENT")) || attName.equals("CONREF")) {
        retval.required = false;
        reportError(new ParserException(116,
                                        new StringBuffer("#").append(attName).toString(), 0), false);
      }
      else {
        throw new ParserException(60, attName);
      }
    }
    else {
      if (currentChar == '>') {
        throw new ParserException(10, currentChar);
      }

      retval.defaultValue = readQuotedLiteral();
    }

    return retval;
  }

  /**
   * Enumeration values are name tokens, so digits may start them.
   */
  Vector parseEnumeration() throws ParserException {
    return parseNameTokens(false);
  }

  /**
   * Entered on '('. A '%' that reaches here still unexpanded is kept as the text "%name;" and not
   * resolved. Items must be separated by '|' and the list must close with ')', which the last
   * skipWhitespaceNow steps past; "(a | b)" gives [a, b].
   */
  Vector parseNameTokens(boolean parseName) throws ParserException {
    Vector nameTokens = new Vector();
    String token;
    peExpansionEnabled = true;
    try {
      skipWhitespaceNow();
      for (;;) {
        if (currentChar == '%') {
          advance();
          String name = readName();
          if (currentChar == ';') {
            advance();
          }
          else {
            reportError(new ParserException(110,
                                            currentChar, 1),
                        false);
          }
          token = new StringBuffer().append("%").append(name).append(";").toString();
        }
        else {
          if (parseName) {
            token = readName();
          }
          else {
            token = readNmtoken();
          }
        }
        nameTokens.addElement(token);
        skipWhitespaceIfAny();
        if (currentChar != '|') {
          break;
        }
        skipWhitespaceNow();
      }
      if (currentChar != ')') {
        throw new ParserException(59, currentChar);
      }
      skipWhitespaceNow();
    }
    finally {
      peExpansionEnabled = true;
    }
    return nameTokens;
  }

  /**
   * Notation names must be full Names, so they go through readName.
   */
  Vector parseNotationNames() throws ParserException {
    return parseNameTokens(true);
  }

  /**
   * Returns 0 when currentChar is already a quote or no keyword matches; otherwise 1 to 7 in the
   * order tested, SDATA through MS. lookahead leaves currentChar on the keyword's last letter, so
   * skipWhitespaceNow moves past it.
   */
  int parseMarkedType() throws ParserException {
    int retval = 0;
    if (currentChar == '"' || currentChar == '\'')
      return retval;

    if (lookahead("SDATA")) {
      retval = 1;
    }
    else if (lookahead("CDATA")) {
      retval = 2;
    }
    else if (lookahead("PI")) {
      retval = 3;
    }
    else if (lookahead("STARTTAG")) {
      retval = 4;
    }
    else if (lookahead("ENDTAG")) {
      retval = 5;
    }
    else if (lookahead("MD")) {
      retval = 6;
    }
    else if (lookahead("MS")) {
      retval = 7;
    }
    if (retval != 0) {
      skipWhitespaceNow();
    }
    return retval;
  }

  void parseEntityDecl() throws ParserException {
    AExternalId externalId;
    boolean parameterEntity = false;
    int markedType = 0;

    // Expansion is off for this first step so the '%' that marks a parameter entity declaration is
    // seen as a character and not expanded.
    peExpansionEnabled = false;
    skipWhitespaceNow();
    peExpansionEnabled = true;

    if (currentChar == '%') {
      parameterEntity = true;
      skipWhitespaceNow();
    }
    // In SGML mode "#DEFAULT" raises error 127 and any other '#' name raises error 129.
    if (isSgmlMode() && currentChar == '#') {
      if (lookahead("#DEFAULT")) {
        throw new ParserException(127, "#DEFAULT");
      }
      else if (lookahead("#default")) {
        throw new ParserException(127, "#DEFAULT");
      }
      else {
        advance();
        throw new ParserException(129,
                                  readName());
      }
    }

    String name = readName();
    skipWhitespaceNow();

    // Markup comment
    while (isSgmlMode() && currentChar == '-' && lookahead("--")) {
      skipDeclComment(true);
    }

    if (isSgmlMode()) {
      markedType = parseMarkedType();
    }

    while (currentChar == '-' && lookahead("--")) {
      skipDeclComment(true);
    }

    // A quoted value makes an internal entity; any other start is read as an external identifier.
    if (currentChar == '"' || currentChar == '\'') {
      String value = readEntityValue();
      if (isSgmlMode() && markedType != 0) {

        switch (markedType) {
          case 1: // SDATA
            reportError(
              new ParserException(117, value, 1), false);
            break;

          case 2: // CDATA
            reportError(
              new ParserException(121, value, 1),
              false);
            break;

          case 3: // PI
            reportError(
              new ParserException(122, value, 1),
              false);
            break;

          case 4: // STARTTAG
            reportError(
              new ParserException(123, value, 1), false);
            // A STARTTAG value is wrapped as a tag, so "p" becomes "<p>"; ENDTAG, MD and MS wrap
            // in the same way.
            value = new StringBuffer().append("<").append(value).append(">").toString();
            break;

          case 5: // ENDTAG
            reportError(
              new ParserException(124, value, 1), false);
            value = new StringBuffer().append("</").append(value).append(">").toString();
            break;

          case 6: // MD
            reportError(
              new ParserException(125, value, 1), false);
            value = new StringBuffer().append("<![").append(value).append("]]>").toString();
            break;

          case 7: // MS
            reportError(
              new ParserException(126, value, 1), false);
            value = new StringBuffer().append("<!").append(value).append(">").toString();
            break;
        }
      }

      if (parameterEntity) {
        // A parameter entity is reported only if the handler cannot yet resolve its name, so the
        // first declaration wins.
        if (handler.resolveName(name) == null) {
          handler.onParameterEntity(name, value, currentContext.getURI());
        }
      }
      else {
        // A general internal entity is stored, and reported through onElement, only the first time
        // its name is declared.
        if (!predefinedEntities.containsKey(name)) {
          predefinedEntities.put(name, value);
          handler.onElement(name, value, currentContext.getURI());
        }
      }
    }
    else {
      externalId = parseExternalId(parameterEntity, false);
      if (parameterEntity) {
        if (handler.lookupEntity(name) == null) {
          handler.onUnparsedEntity(name, externalId.publicId, new URI(currentContext.getURI(), externalId.systemId),
                                   currentContext.getURI());
        }
      }
      else {
        // NDATA makes an entity tied to a notation; without it the system id defaults to "" and
        // the entity is reported once per name.
        if (externalId.notationName != null) {
          handler.onExternalId(name, externalId.publicId, new URI(currentContext.getURI(), externalId.systemId),
                               externalId.notationName,
                               currentContext.getURI());
        }
        else {
          if (externalId.systemId == null) {
            externalId.systemId = "";
          }
          if (!declaredEntities.containsKey(name)) {
            declaredEntities.put(name, externalId.systemId);
            handler.onGeneralEntity(name, externalId.publicId, new URI(currentContext.getURI(), externalId.systemId),
                                    currentContext.getURI());
          }
        }
      }
    }
  }

  /**
   * Result of parseExternalId; notationName is set only when NDATA follows a general entity's
   * identifier.
   */
  class AExternalId {
    String systemId;
    String publicId;
    String notationName;
  }

  /**
   * Reads PUBLIC or SYSTEM and sets the per-thread state, which stays set until parseMarkupDecl
   * resets it after the declaration. After PUBLIC the system literal is optional only at '>':
   * notations then get "", parameter entities get "" with a warning in SGML mode and error 76 in
   * XML mode, and general entities keep null. Only general entities may be followed by NDATA or
   * the SGML keywords reported as unsupported.
   */
  AExternalId parseExternalId(boolean parameterEntity, boolean notationResolving) throws
    ParserException {
    AExternalId retval = new AExternalId();
    String externalID = readKeyword();

    if (externalID.equals("PUBLIC")) {
      externalIdType.set(STATE_PUBLIC);
      skipWhitespaceIfAny();
      retval.publicId = readPublicId();
      if (isSgmlMode() && currentChar == '-') {
        parseMarkupComment(true);
      }
      if (currentChar != '>') {
        retval.systemId = readSystemLiteral();
      }
      else if (notationResolving) {
        retval.systemId = "";
      }
      else if (parameterEntity) {
        retval.systemId = "";
        if (!isSgmlMode())
          throw new ParserException(76, currentChar);
        reportError(
          new ParserException(109, currentChar, 1), false);
      }
    }
    else if (externalID.equals("SYSTEM")) {
      externalIdType.set(STATE_SYSTEM);
      skipWhitespaceIfAny();
      retval.systemId = readSystemLiteral();
    }
    else {
      throw new ParserException(76, externalID);
    }

    skipWhitespaceIfAny();
    if (!parameterEntity && !notationResolving) {
      if (lookahead("NDATA")) {
        skipWhitespaceNow();
        retval.notationName = readName();
      }
      // SGML subdoc and data entities are reported as unsupported
      else if (lookahead("SUBDOC")) {
        reportError(new ParserException(128, "SUBDOC", 0), false);
        skipWhitespaceNow();
      }
      else if (lookahead("CDATA")) {
        reportError(new ParserException(128, "CDATA", 0), false);
        skipWhitespaceNow();
        readName();
      }
      else if (lookahead("SDATA")) {
        reportError(new ParserException(128, "SDATA", 0), false);
        skipWhitespaceNow();
        readName();
      }
    }
    return retval;
  }

  /**
   * The system id is resolved against baseUri, the parser's base URI, not the current context's;
   * an empty id gives a null URI.
   */
  void parseNotationDecl() throws ParserException {
    AExternalId ext;

    skipWhitespaceNow();
    String name = readName();
    skipWhitespaceNow();
    if (pendingParamEntity != null) {
    }
    ext = parseExternalId(false, true);

    handler.onNotationDecl(name, ext.publicId, ext.systemId.length() == 0 ? null :
                           new URI(baseUri, ext.systemId),
                           currentContext.getURI());
  }

  /**
   * Does nothing while a parameter entity is pending, leaving it for the caller to inspect, and
   * does not move off a non-white character. Otherwise it skips whitespace; with
   * detectPendingEntity set it stops as soon as a parameter entity has been entered.
   */
  char skipWhitespace(boolean detectPendingEntity) throws ParserException {
    if (pendingParamEntity != null) {
      return currentChar;
    }
    if (currentChar != ' ' && currentChar != '\t' && currentChar != '\n' &&
        currentChar != '\r') {

      return currentChar;
    }
    return skipWhitespaceDeep(detectPendingEntity);
  }

  /**
   * Advances at least once before testing, so it also steps past the character that was current on
   * entry.
   */
  char skipWhitespaceDeep(boolean detectPendingEntity) throws ParserException {
    advance();
    while (currentChar == ' ' || currentChar == '\t' || currentChar == '\n' ||
           currentChar == '\r') {
      if (pendingParamEntity != null && detectPendingEntity) {
        break;
      }
      advance();
    }
    return currentChar;
  }

  /**
   * Leaves currentChar alone if it is not whitespace; otherwise skips to the next non-white
   * character.
   */
  char skipWhitespaceIfAny() throws ParserException {
    if (currentChar != ' ' && currentChar != '\t' && currentChar != '\n' &&
        currentChar != '\r') {

      return currentChar;
    }
    return skipWhitespaceNow();
  }

  /**
   * Always advances at least once, so it steps past a delimiter such as a quote, '(' or '|' as
   * well as any whitespace after it.
   */
  char skipWhitespaceNow() throws ParserException {
    advance();
    while (currentChar == ' ' || currentChar == '\t' || currentChar == '\n' ||
           currentChar == '\r') {
      advance();
    }
    return currentChar;
  }

  /**
   * Removes at most one trailing whitespace character: "ab \n" becomes "ab ".
   */
  void trimTrailingWhitespace(StringBuffer buffer) {
    int len = buffer.length();
    if (len <= 0) {
      return;
    }
    switch (buffer.charAt(len - 1)) {
      case ' ':
      case '\t':
      case '\n':
      case '\r':
        len--;
        buffer.setLength(len);
        break;
      default:
        break;
    }
  }

  /**
   * Returns "" without advancing when the first character is not a name start, '#', or '=' with
   * keywordsIgnoreCase set. The '#' start lets "#PCDATA" through, and every further character must
   * be a name character, or '=' under the same flag.
   */
  String readNameToken() throws ParserException {
    StringBuffer buffer = new StringBuffer();

    if (pendingParamEntity != null) {
    }
    if (!isNameStartChar(currentChar) && currentChar != '#' &&
        !(isKeywordsIgnoreCase() && currentChar == '=')) {

      return buffer.toString();
    }

    buffer.append(currentChar);
    for (advance();
         currentChar != (char)-1 &&
         (isNameChar(currentChar) ||
          (isKeywordsIgnoreCase() && currentChar == '=')); advance()) {
      buffer.append(currentChar);
    }
    return buffer.toString();
  }

  /**
   * Returns "" without advancing when currentChar cannot start a name; otherwise ends on the first
   * non-name character.
   */
  String readName() throws ParserException {
    StringBuffer buffer = new StringBuffer();

    if (pendingParamEntity != null) {
    }
    if (!isNameStartChar(currentChar)) {
      return buffer.toString();
    }

    buffer.append(currentChar);
    for (advance(); isNameChar(currentChar); advance()) {
      buffer.append(currentChar);
    }
    return buffer.toString();
  }

  /**
   * Unlike readName, the first character may be any name character, and the result may be empty.
   */
  String readNmtoken() throws ParserException {
    StringBuffer buffer = new StringBuffer();

    if (pendingParamEntity != null) {
    }
    while (isNameChar(currentChar)) {
      buffer.append(currentChar);
      advance();
    }
    return buffer.toString();
  }

  /**
   * With expansion off, it reads a quoted value in which the closing quote counts only in the
   * context where the literal began. In SGML mode an unquoted value is read as a name token and
   * reported. References are replaced here: "&#38;" reads "#38", which gives (char) 38, and
   * "&#x26;" reads "#x26", which is parsed in base 16 to the same value; named ones come from
   * predefinedEntities and are appended without being scanned again.
   */
  String readQuotedLiteral() throws ParserException {
    peExpansionEnabled = false;
    int initialSize = contextStack.size();
    StringBuffer buffer = new StringBuffer();
    if (pendingParamEntity != null) {
    }
    if (currentChar != '"' && currentChar != '\'') {
      if (isSgmlMode()) {
        // SGML allows unquoted attribute values
        String val = readNmtoken();
        reportError(new ParserException(113, val, 0), false);
        peExpansionEnabled = true;
        return val;
      }
      peExpansionEnabled = true;
      throw new ParserException(10, currentChar);
    }
    try {
      char quote = currentChar;
      advance();
      while (currentChar != quote || contextStack.size() != initialSize) {
        if (currentChar == '&') {
          advance();
          boolean charRef = currentChar == '#';
          if (charRef) {
            advance();
          }
          String name = charRef ? "#" + readNmtoken() : readName();
          if (currentChar == ';') {
            advance();
          }
          else if (isSgmlMode()) {
            reportError(new ParserException(110,
                                            currentChar, 1),
                        false);
          }
          else {
            throw new ParserException(90,
                                      currentChar);
          }
          String entityValue = (String)predefinedEntities.get(name);
          if (charRef) {
            try {
              entityValue = String.valueOf((char)(name.startsWith("#x") ? Integer.parseInt(name.substring(2), 0x10) : Integer.parseInt(name.substring(1))));
            }
            catch (NumberFormatException ex) {
              throw new ParserException(66, name);
            }
          }
          if (entityValue == null) {
            reportError(new ParserException(68,
                                            new StringBuffer().append("&")
                                            .append(name).append(";").toString()),
                        false);
          }
          buffer.append(entityValue);
        }
        else {
          buffer.append(currentChar);
          advance();
        }
      }
      // Steps past the closing quote so currentChar is the character after the literal.
      advance();
    }
    finally {
      peExpansionEnabled = true;
    }
    return buffer.toString();
  }

  /**
   * In SGML mode letters of either case are read and upper-cased; in XML mode only upper-case
   * letters are read, so "Element" gives "E".
   */
  String readKeyword() throws ParserException {
    StringBuffer buffer = new StringBuffer();

    if (isSgmlMode()) {
      while ((currentChar >= 'A' && currentChar <= 'Z') ||
             (currentChar >= 'a' && currentChar <= 'z')) {

        buffer.append(currentChar);
        advance();
      }
      String nameRes = buffer.toString();
      nameRes = nameRes.toUpperCase();
      return nameRes;
    }
    else {
      while (currentChar >= 'A' && currentChar <= 'Z') {
        buffer.append(currentChar);
        advance();
      }
      return buffer.toString();
    }
  }

  /**
   * The first advance steps past the opening character; the end character counts only in the
   * starting context, and the final skipWhitespaceNow moves past it and any whitespace. "'abc' >"
   * gives "abc" with currentChar on '>'.
   */
  String readUntilChar(char endChar) throws ParserException {
    int initialSize = contextStack.size();
    StringBuffer buffer = new StringBuffer();
    advance();
    while (currentChar != endChar || contextStack.size() != initialSize) {
      buffer.append(currentChar);
      advance();
    }
    skipWhitespaceNow();
    return buffer.toString();
  }

  /**
   * Returns the text before the delimiter and leaves currentChar on the delimiter's last
   * character. On a partial match the matched prefix is put back into the text, so for "--" the
   * input "a-b--" gives "a-b". Delimiter characters count only in the starting context.
   */
  String readUntilDelimiter(String delimiter) throws ParserException {
    boolean foundDesiredChar = delimiter.equals("-->");
    int initialSize = contextStack.size();
    int index = 0;
    StringBuffer buffer = new StringBuffer();

    while (index < delimiter.length()) {
      advance();
      if (currentChar == delimiter.charAt(index) &&
          contextStack.size() == initialSize) {
        index++;
      }
      else {
        if (index > 0) {
          buffer.append(delimiter.substring(0, index));
          index = 0;
        }
        buffer.append(currentChar);
      }
    }
    return buffer.toString();
  }

  /**
   * Both this and readSystemLiteral require a quote and then read up to the matching one; the
   * result has no quotes.
   */
  String readPublicId() throws ParserException {
    if (pendingParamEntity != null) {
    }
    if (currentChar != '"' && currentChar != '\'') {
      throw new ParserException(8, currentChar);
    }
    return readUntilChar(currentChar);
  }

  String readSystemLiteral() throws ParserException {
    if (pendingParamEntity != null) {
    }
    if (currentChar != '"' && currentChar != '\'') {
      throw new ParserException(11, currentChar);
    }
    return readUntilChar(currentChar);
  }

  /**
   * inLiteral is set so parameter entities expanded here are not padded with spaces, and expansion
   * is off so a '%' typed in the value stays literal. SGML "--" comments inside the value are
   * dropped. The final skipWhitespaceNow steps past the closing quote.
   */
  String readEntityValue() throws ParserException {
    int initialSize = contextStack.size();
    if (currentChar != '"' && currentChar != '\'') {
      throw new ParserException(8, currentChar);
    }
    inLiteral = true;
    char quote = currentChar;
    StringBuffer buffer = new StringBuffer();
    peExpansionEnabled = false;
    try {
      advance();
      while (currentChar != quote) {
        while (isSgmlMode() && currentChar == '-' && lookahead("--")) {
          parseCommentInDecl(true, false);
        }
        buffer.append(currentChar);
        advance();
      }
      peExpansionEnabled = true;
      skipWhitespaceNow();
    }
    finally {
      peExpansionEnabled = true;
      inLiteral = false;
    }
    return buffer.toString();
  }

  /**
   * Reads the remaining characters straight from the context, with no entity expansion and no
   * buffer updates, comparing case-insensitively in SGML mode. On a match the context is reset and
   * the characters are replayed through advance() so the buffers record them, leaving currentChar
   * on the last one. "--x" with "--" ends on the second '-'. An IOException gives false.
   */
  boolean lookahead(String s) throws ParserException {
    try {
      if (currentChar != s.charAt(0))
        return false;
      currentContext.mark(s.length());
      int i = 1;
      if (isSgmlMode()) {
        do {
          if (i >= s.length())
            break;

          char c = (char)currentContext.read();
          if (Character.toUpperCase(c) != Character.toUpperCase(s.charAt(i++))) {
            currentContext.reset();
            return false;
          }
        }
        while (true);
      }
      else {
        for (; i < s.length(); i++) {
          char c = (char) currentContext.read();
          if (c != s.charAt(i)) {
            currentContext.reset();
            return false;
          }
        }
      }

      currentContext.reset();
      for (i = 1; i < s.length(); i++)
        advance();
      return true;
    }
    catch (IOException ex) {
    }
    return false;
  }

  /**
   * Peeks at what remains of the context, up to 1024 characters, and resets it afterwards. The
   * result is true when that text holds at least one name character, '%' or ';' and nothing else
   * apart from a single space; "CDATA " passes, while "(a|b)" and text with two spaces fail. Empty
   * text gives false.
   */
  boolean isEntityBoundary(ReaderContext ctx) throws ParserException {
    boolean isNameChar = false;
    boolean isFirstSpace = true;
    try {
      ctx.mark(1024);
      for (int nextChar = ctx.read(); nextChar != -1; nextChar = ctx.read()) {
        if (((char)nextChar) == ' ') {
          if (isFirstSpace) {
            isFirstSpace = false;
            continue;
          }
          else {
            return false;
          }
        }
        if (isNameChar((char)nextChar) || nextChar == '%' || nextChar == ';') {
          isNameChar = true;
          continue;
        }
        return false;
      }
    }
    catch (IOException ex) {
      return false;
    }
    finally {
      try {
        ctx.reset();
      }
      catch (IOException ex1) {
      }
    }
    return isNameChar;
  }

  void advance() throws ParserException {
    try {
      // A pending parameter entity followed by a non-white character is over: its last buffered
      // character is replaced by "%name;" in conditionalText, so IGNORE text keeps the reference
      // and not its expansion. sourceText ends unchanged because it is restored from the copy.
      if (pendingParamEntity != null && !isWhiteChar(currentChar)) {
        StringBuffer local = new StringBuffer(sourceText.toString());
        int len = sourceText.length() - 1;
        sourceText.setLength(len < 0 ? 0 : len);
        sourceText.append(new StringBuffer().append("%").append(pendingParamEntity.getName()).
                          append(";").toString());
        if (conditionalText != null) {
          conditionalText.setLength(conditionalText.length() - 1);
          conditionalText.append(new StringBuffer().append("%").append(pendingParamEntity.getName()).
                                 append(";").toString());
        }
        handler.reset();
        sourceText = local;
        pendingParamEntity = null;
      }
      currentChar = (char)currentContext.read();
      if (currentChar == (char)-1) {
        // An exhausted context is dropped and the outer one resumes; popContext advances there
        // itself, so currentChar ends up as the outer context's next character.
        popContext(null, false);
      }
      else {
        sourceText.append(currentChar);
        // Types 2 and 4 hold general and parameter entity replacement text, which is kept out of
        // declText so the reported declaration shows the references as written.
        if (currentContext.type != 2 &&
            currentContext.type != 4) {
          declText.append(currentChar);
        }
        if (conditionalText != null) {
          conditionalText.append(currentChar);
        }

        if (ampersandExpansion && currentChar == '&') {
          // The expanded character reference takes the place of the '&' text: sourceText is cut
          // back to its length before the '&'.
          int len = sourceText.length() - 1;
          parseGeneralEntityRef(true, false);
          if (currentChar == ';') {
            advance();
          }
          sourceText.setLength(len);
        }
        else if (peExpansionEnabled && currentChar == '%' &&
                 externalIdType.get() != STATE_SYSTEM) {
          // sourceText loses "%name;" and gets the first character of the replacement instead; if
          // that character came from a parameter entity expansion, the context is marked pending
          // for the declaration parsers.
          int len = sourceText.length() - 1;
          parseParameterEntityRef(false);
          sourceText.setLength(len);
          sourceText.append(currentChar);
          if (currentContext.getType() == 4) {
            pendingParamEntity = currentContext;
          }
        }
      }
    }
    catch (IOException ex) {
      // I/O failures are wrapped with the short name of the current context's URI so the report
      // shows which file failed.
      throw new ParserException(ex, currentContext.getURI().getShortName());
    }
  }

  /**
   * True when java.net.URL accepts the string, false when it throws MalformedURLException.
   */
  boolean isUrl(String tmpStr) {
    try {
      new URL(tmpStr);
    }
    catch (MalformedURLException ex) {
      return false;
    }
    return true;
  }

  /**
   * Closes the current context and, when an outer one exists, resumes it; leaving an external file
   * (type 5) is signalled by handler.endDocument. With a target, it keeps popping until that
   * context has been closed, so nested expansions unwind in one call. With skipStartBuffer, the
   * last character buffered from the dropped context is removed first. At the bottom of the stack
   * with atDocumentEnd set, it throws an EOFException-backed error that parse() treats as a normal
   * end.
   */
  private void popContext(ReaderContext targetContext, boolean skipStartBuffer) throws
    ParserException {

    pendingParamEntity = null;
    if (skipStartBuffer) {
      sourceText.setLength(sourceText.length() - 1);
      if (inConditional()) {
        conditionalText.setLength(conditionalText.length() - 1);
      }
    }

    ReaderContext lastContext = currentContext;
    currentContext.close();

    if (!contextStack.empty()) {
      if (currentContext.getType() == 5) {
        handler.endDocument();
      }

      currentContext = (ReaderContext)contextStack.pop();
      // currentChar is cleared before the next read so a stale character from the inner context is
      // not taken as pending text by advance().
      currentChar = (char)0;
      if (targetContext == null || lastContext == targetContext) {
        advance();
      }
      else {
        popContext(targetContext, false);
      }
    }
    else if (atDocumentEnd) {
      throw new ParserException(new EOFException(), currentContext.getURI().toSource());
    }
  }

  /**
   * Sets every field to its starting value; the entity table is seeded with the five standard
   * names lt, gt, amp, apos and quot, and atDocumentEnd starts true so the end of the main reader
   * ends parsing.
   */
  private final void initialize
    () {
    conditionalStack = new Stack();

    contextStack = new Stack();
    inLiteral = false;
    predefinedEntities = new Hashtable();
    declaredEntities = new Hashtable();
    predefinedEntities.put("lt", "&#38;#60;");
    predefinedEntities.put("gt", "&#62;");
    predefinedEntities.put("amp", "&#38;#38;");
    predefinedEntities.put("apos", "&#39;");
    predefinedEntities.put("quot", "&#34;");
    sgmlMode = false;
    atDocumentEnd = true;
    sourceText = new StringBuffer();
    declText = new StringBuffer();
    peExpansionEnabled = true;
    ampersandExpansion = false;
    pendingParamEntity = null;
    parsing = false;
    // Placeholder that recordErrorContext fills in before it is first handed to the handler.
    reusableError = new ParserException(0, ' ');
    keywordsIgnoreCase = false;
    recoverable = false;
  }

  /**
   * Nothing is read here; currentChar starts as '\0', so the first loop of parse() advances onto
   * the first character of the reader.
   */
  public
  DtdParser2(Reader reader, URI baseURI, DtdEventHandler handler, boolean sgmlParsing, EntityResolver resolver) throws
    IOException {
    initialize();
    this.baseUri = baseURI;
    this.handler = handler;
    entityResolver = resolver;
    sgmlMode = sgmlParsing;

    currentContext = new ReaderContext(reader, 1,
                                       baseUri);
  }
}
