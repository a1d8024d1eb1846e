/*
 * Reads DTD text character by character, in XML or a looser SGML mode, and reports each element,
 * attribute list, entity, notation, comment, processing instruction and conditional section to a
 * DTDParserFactoryIntf as it is recognised. Input comes through a stack of ReaderContext objects:
 * the document reader sits at the bottom, and entity expansions push more readers on top.
 * advance() pops each of these readers when it runs dry, and once the stack is empty it raises an
 * EOFException-wrapped error that ends the run. All parse methods share the one lookahead char
 * currentChar and mostly leave it on the last char they consumed, so parse() must step past it
 * before the next declaration. Fields such as expandPercent, pendingPE, sourceText, declText and
 * ignoredText are shared state that the methods switch on and off around each construct.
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

/**
 * Parses DTD source and reports the declarations to a DTDParserFactoryIntf.
 */
public final class DTDParser {

    /**
     * Uppercased keywords of the open conditional sections, innermost on top; pushed at '<![' and
     * popped at ']]>'.
     */
    Stack conditionalStack = new Stack();
    /**
     * Readers suspended by an entity expansion. Its depth also tells literal and terminator scans
     * whether a char came from the reader they started in.
     */
    Stack readerStack = new Stack(); // list of ReaderContexts to pop back to
    ReaderContext currentReader;

    /**
     * Receives every parsed construct and every error; it also supplies parameter entity text
     * through getInternalPE and getExternalPE.
     */
    DTDParserFactoryIntf factory;
    EntityResolver entityResolver;
        
    /**
     * Set only while parseEntityValue runs; parseParameterEntityRef checks it to decide whether
     * replacement text gets padding spaces.
     */
    boolean inLiteral = false; // are we parsing from a quoted string directly
    char currentChar;

    /**
     * Maps internal general entity names to replacement text. The first declaration of a name
     * wins, and parseQuotedLiteral and parseGeneralEntityRef look names up here.
     */
    Hashtable generalEntities = new Hashtable(); // list of known internal general entity ids
    /**
     * Maps external general entity names to system ids, used only to keep the first declaration of
     * each name.
     */
    Hashtable declaredEntities = new Hashtable(); // list of known external general entities

    boolean sgml = false;
    /**
     * Checked by popReader when the last reader is exhausted; the EOFException it raises is how
     * parse() learns that input has ended.
     */
    boolean strictEof = true; // throw at the end of input when no reader is left to return to

    /**
     * Text read since the current construct began, with parameter entity references replaced by
     * their expansion; reportError copies it into each error.
     */
    StringBuffer sourceText = new StringBuffer(); // source text of the current construct, used in error reports
    /**
     * Unlike sourceText, it receives chars only from readers that are not entity text, so
     * references stay as written; each declaration hands it to factory.endDecl.
     */
    StringBuffer declText = new StringBuffer(); // text for a particular declaration. Reset at the
    // start of each declaration
    StringBuffer ignoredText; // text of the current IGNORE section
    
    /**
     * expandPercent lets advance() replace '%name;' with the entity text. Methods that must see a
     * literal '%' clear it and restore it in a finally block. expandAmp does the same for '&'.
     */
    boolean expandPercent=true, expandAmp=false;

    /**
     * A parameter entity reader just pushed by advance() whose text has not yet been taken as a
     * unit. Parse methods may consume it whole through popReader; otherwise the next advance()
     * onto a non-whitespace char reports it through factory.unsupported().
     */
    ReaderContext pendingPE = null;
    
    /**
     * Cleared whenever parse() returns or rethrows.
     */
    boolean parsing = false;

    // modes that change how names and '%' are read
    static final int STATE_INITIAL = 100;
    static final int STATE_DECL = 101;
    static final int STATE_SYSTEM = 102;
    static final int STATE_NDATA = 103;
    /**
     * Static, so the mode is shared by every DTDParser and by the static helpers isNameChar and
     * isNmToken. parseExternalId sets it to STATE_NDATA or STATE_SYSTEM, and ENTITY and NOTATION
     * handling set it back to STATE_INITIAL. In STATE_SYSTEM, advance() does not expand '%'.
     */
    static int sourceMode = STATE_INITIAL;

    /**
     * Connector passed in when a content model starts, before any '|' or ',' has been seen.
     */
    static final char SEPARATOR = ',';

    /**
     * Accepts one leading '%' or '&' and one trailing ';', so reference forms pass: "%foo" and
     * "foo;" are names, while "a;b" fails because its ';' is not last. A lone "%" is itself tested
     * as a start char.
     */
    public static boolean isName(String name) {
    	if(name == null)
    		return false;
    	if(name.length() == 0)
    		return false;
    	int i = 0;
        // check if its a special name for a parameter entity or amp
        if(name.charAt(0) == '%' && name.length() > 1)
            i++;
        else if(name.charAt(0) == '&' && name.length() > 1)
            i++;

        if(!isNameStartChar(name.charAt(i)))
            return false;
        for(int n = i +1; n < name.length(); n++)
            if(!isNameChar(name.charAt(n)))
            {
            	if(name.charAt(n) == ';' && n == name.length() - 1)
            		return true;
                return false;
            }
        return true;
    }

    /**
     * A char that is not a name char is still allowed if it is a leading '%' or '&', a final ';',
     * or any ';' while sourceMode is STATE_SYSTEM. So "&x;" passes, and "a;b" passes only in
     * STATE_SYSTEM.
     */
    public static boolean isNmToken(String token) {
    	if(token == null)
    		return false;
    	if(token.length() == 0)
    		return false;
        for(int i = 0; i < token.length(); i++) 
            if(!isNameChar(token.charAt(i)) 
            		&& (token.charAt(i) != '%' || i != 0)
            		&& (token.charAt(i) != '&' || i != 0) 
                    && (token.charAt(i) != ';' || i != token.length() - 1)
            		&& (token.charAt(i) != ';' || sourceMode != STATE_SYSTEM))
                return false;
        return true;
    }

    /**
     * Splits the text with DTDUtilities.parseNameList and requires every piece to pass isName. A
     * parse failure gives false, and a text that yields no pieces gives true.
     */
    public static boolean isNames(String text) {
        try {
            Vector v = DTDUtilities.parseNameList(text,(char)0);
            for(int i = 0; i < v.size(); i++)
                if(!isName((String)v.elementAt(i)))
                    return false;
            return true;
        } catch(ParserException pe) {
            return false;
        }
    }

    /**
     * Same splitting as isNames, with isNmToken as the test for each piece.
     */
    public static boolean isNmTokens(String text) {
        try {
            Vector v = DTDUtilities.parseNameList(text,(char)0);
            for(int i = 0; i < v.size(); i++)
                if(!isNmToken((String)v.elementAt(i)))
                    return false;
            return true;
        } catch(ParserException pe) {
            return false;
        }
    }

    /**
     * The answer depends on the static sourceMode, so it changes while a SYSTEM identifier is
     * being read.
     */
    public static boolean isNameChar(char c) {
        return XMLStringUtilities.isNameChar(c, sourceMode == STATE_SYSTEM);
    }


    /**
     * True if the string is a valid public identifier.
     */
    public static boolean isPubId(String s) {
        return XMLStringUtilities.isPubId(s);
    }

    public static boolean isPubIDChar(char c) {
        return XMLStringUtilities.isPubIDChar(c);
    }

    public static boolean isNameStartChar(char c) {
        return XMLStringUtilities.isNameStartChar(c);
    }

    public static boolean isOccuranceChar(char c) {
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


    public final boolean isSGML() {
        return sgml;
    }

    /**
     * When set, content models accept '{min,max}' occurrence ranges, and tokens may contain '='.
     */
    private boolean extendedModelSyntax = false;
    
    public final void setExtendedModelSyntax(boolean allowExtension) {
        extendedModelSyntax = allowExtension;
    }
    private boolean leaveMixedAlone = false;
    public final void setLeaveMixedAlone(boolean leaveAlone) {
        leaveMixedAlone = leaveAlone;
    }
    public final boolean getLeaveMixedAlone() {
        return leaveMixedAlone;
    }

    
    public final boolean supportsExtendedModelSyntax() {
        return extendedModelSyntax;
    }

    public void setSGML(boolean sgml) {
        this.sgml = sgml;
    }


    /**
     * URI of the document reader; notation system ids resolve against it rather than against the
     * reader in use.
     */
    URI baseURI;

    /**
     * Seeds the five predefined general entities so parseQuotedLiteral can expand them, and makes
     * the given reader the bottom of the reader stack.
     */
    public DTDParser(Reader r, URI u, DTDParserFactoryIntf f, boolean sgml, EntityResolver resolver)
        throws IOException {

        generalEntities.put("lt", "&#38;#60;");
        generalEntities.put("gt", "&#62;");
        generalEntities.put("amp", "&#38;#38;");
        generalEntities.put("apos", "&#39;");
        generalEntities.put("quot", "&#34;");
        
        baseURI = u;
        factory = f;
        entityResolver = resolver;

        this.sgml = sgml;

        // Type 1 marks the document reader; recordErrorPosition updates error positions only while
        // this type is current.
        currentReader = new ReaderContext(r, 1, u); // document reader
    }

    /**
     * Handles one top-level construct per pass until popReader, on the bottom reader, throws a
     * ParserException wrapping EOFException. Errors with no cause, or caused by
     * FileNotFoundException, are reported and parsing resumes after the bad construct. Any other
     * IOException is reported and rethrown.
     */
    public void parse() throws IOException {
        parsing = true;
        factory.parseBegun(this);
        
        loop: for(;;) {
            // Both buffers restart for each construct, so error text and declaration text cover
            // only that construct.
            sourceText.setLength(0);
            declText.setLength(0);
            try {
                // Most constructs end on their own last char, which must be consumed first. A
                // current '<' already begins the next declaration, as reportError or an entity
                // expansion can leave it.
                if(currentChar != '<') { // special case; conditionally read first char, because it might be in a PE
                    // With expansion off, a '%' between declarations reaches parseExtSubsetDecl,
                    // which resolves it as a declaration-level reference instead of advance()
                    // expanding it inline.
                    expandPercent = false;
                    skipWhitespaceRequired();
                } 
            } catch (ParserException pe) {
                // Exceptions with no cause, or a recoverable one, are reported with skipping, and
                // the loop goes on.
                if(pe.getOriginal() == null || isRecoverable(pe.getOriginal())) { 
                    reportError(pe, true);
                } else if(pe.getOriginal() instanceof EOFException) 
                    break loop;
                else {
                    reportError(pe, true);
                    parsing = false;
                    throw (IOException)pe.getOriginal();
                }
            } finally {
                expandPercent = true;
            }
            try {
                parseExtSubsetDecl();
            } catch (ParserException pe) {
                reportError(pe, true); 
                // isRecoverable accepts a null cause, so only an exception caused by another
                // failure can leave the loop; an EOFException cause ends it normally.
                if(!isRecoverable(pe.getOriginal())) {
                    if(pe.getOriginal() instanceof EOFException)
                        break loop;
                    parsing = false;
                    factory.parseEnded(this);
                    throw (IOException)pe.getOriginal();
                }
            }
        }
        parsing = false;
        factory.parseEnded(this);
    }

    /**
     * FileNotFoundException is accepted, so a missing external entity does not stop the run; every
     * other IOException does.
     */
    private boolean isRecoverable(Exception e) {
        if(e == null)
            return true;
        if(e instanceof FileNotFoundException)
            return true;
        if(e instanceof IOException)
            return false;
        Debug.assertException(e);
        return false;
    }

    /**
     * With skip set, input is discarded up to the next '>' or '<' so parsing can restart at a
     * declaration boundary. In SGML, '--' comments are skipped whole, so a '>' inside one does not
     * end the skip. The error position is the sourceText length taken before skipping. Errors
     * raised while skipping are not reported again.
     */
    private void reportError(ParserException pe, boolean skip) {
        int length = sourceText.length();
        if(skip) {
            try {
                expandPercent = false;
                while(currentChar != -1 && currentChar != '>' && currentChar != '<') {
                    if(isSGML() && lookAheadMatches("--"))
                        readUntilString("--");
                    advance();
                }
            } catch(ParserException e) {
               // it will have already been reported 
            } finally {
                expandPercent = true;
            }
            // A '<' that stopped the skip belongs to the next declaration, so it is cut from this
            // error's text; parse() will not advance past it.
            if(currentChar == '<') 
                sourceText.setLength(sourceText.length() - 1);
        }
        trimTrailingWhitespace(sourceText);
        pe.setSource(sourceText.toString());
        pe.setSourcePos(length);
        // Line of the current reader; recordErrorPosition keeps the document-level line separately
        // in parseError.
        pe.setSourceLinePos(currentReader.getLine());
        pe.setContext(currentReader, readerStack);
        factory.createError(pe);
    }

    /**
     * Parses one markup declaration, parameter entity reference or
     * end of a conditional section.
     */

    public void parseExtSubsetDecl() throws ParserException {
        // Both buffers start with the char that chose this branch, because advance() only appends
        // the chars read after it.
        sourceText.setLength(1);
        sourceText.setCharAt(0, currentChar);

        declText.setLength(1);
        declText.setCharAt(0, currentChar);

        // A '%' is a reference at declaration level, '<' starts markup, and ']' must begin the
        // ']]>' that closes a conditional section.
        switch(currentChar) {
            case '%' :
                parseParameterEntityRef(true);
                break;
            case '<' :
                parseMarkupDecl();
                break;
            case ']' :
                advance();
                if (currentChar != ']') {
                    throw new ParserException(63, currentChar);
                }
                advance();
                if (currentChar != '>') {
                    throw new ParserException(63, currentChar);
                }
                // An unmatched ']]>' pops nothing and yields an empty keyword, which fails
                // isConditionalKeyword, so no close is reported.
                String c = conditionalStack.isEmpty() ? "" : (String) conditionalStack.pop();
                if (isConditionalKeyword(c)) {
                    factory.createConditionalClose(currentReader.getURI(), takeIgnoredSection());
                }
                break;
            default :
                throw new ParserException(31, currentChar);
        }
    }

    /**
     * Returns the captured IGNORE text only when no IGNORE is still open, so nested sections share
     * one buffer. For '<![IGNORE[ <![INCLUDE[ ]]> ]]>', the first close pops INCLUDE while IGNORE
     * is still stacked and returns null. The second close empties the stack, returns the whole
     * text and clears ignoredText, so isIgnoringSection turns false.
     */
    private String takeIgnoredSection() {
        if(conditionalStack == null || ignoredText == null)
            return null;
        for(int i = 0; i < conditionalStack.size(); i++)
            if(isIgnoreKeyword((String)conditionalStack.elementAt(i)))
                return null;
        String toReturn = ignoredText.toString();
        ignoredText = null;
        return toReturn;
    }

    /**
     * Tests the reader's value with trailing whitespace trimmed, as used for '<![%name;['.
     */
    private boolean readConditionalKeyword(ReaderContext r) {
        return isConditionalKeyword(StringUtilities.trimTrailingWhitespace(r.getValue()));
    }
    
    private boolean isIgnoreKeyword(String text) {
        return text.equals("IGNORE");
    }

    /**
     * In SGML the keyword matches in any case; in XML only the exact uppercase IGNORE and INCLUDE
     * pass.
     */
    private boolean isConditionalKeyword(String text) {
        if(isSGML()) 
            text = text.toUpperCase();
        if(!text.equals("IGNORE") && !text.equals("INCLUDE")) 
            return false;
        return true;
    }

    /**
     * Called with currentChar on '<' and dispatches on the chars after it. Each branch leaves
     * currentChar on the last char it consumed: the '>' of a declaration, or the inner '[' of a
     * conditional section, whose content is then parsed as ordinary declarations.
     */
    void parseMarkupDecl() throws ParserException {
        advance(); // sets to char after '<'
        switch(currentChar) {
            case '!' :
                advance();
                switch(currentChar) {
                    case '-':
                        advance();
                        // Only '<!--' starts a comment; '<!-' followed by anything else is an
                        // error.
                        if (currentChar == '-') {
                            parseComment();
                            return;
                        }
                        throw new ParserException(16, currentChar);
                    // ignored/included section.
                    case '[' : {
                        // Moving past '[' can expand a '%name;' written right after it, which
                        // leaves that entity in pendingPE.
                        skipWhitespaceRequired();
                        String keyword = null, peName = null;

                        // possible handling of <![%conditional;[
                        if (pendingPE != null && readConditionalKeyword(pendingPE)) {
                            keyword = StringUtilities.trimTrailingWhitespace(pendingPE.getValue());
                            peName = pendingPE.getName();
                            popReader(pendingPE, true);
                            pendingPE = null;
                            skipWhitespaceIfPresent();
                        } else
                            keyword = StringUtilities.trimTrailingWhitespace(parseKeyword());

                        // The keyword is uppercased and pushed before it is validated, so the
                        // stack has an entry even when the keyword is rejected, and a later ']]>'
                        // still finds something to pop.
                        keyword = keyword.toUpperCase();
                        conditionalStack.push(keyword);
                        if (!isConditionalKeyword(keyword)) {
                            throw new ParserException(61, keyword);
                        }
                        factory.createConditionalOpen(keyword, peName, currentReader.getURI());
                        skipWhitespaceIfPresent();
                        if (currentChar != '[') {
                            throw new ParserException(62, currentChar);
                        }
                        // A nested IGNORE keeps appending to the outer buffer rather than starting
                        // a new one.
                        if (isIgnoreKeyword(keyword) && ignoredText == null)
                            ignoredText = new StringBuffer();
                        return;
                    }
                    default : {
                        // ATTLIST calls endDecl once per attribute definition inside
                        // parseAttributeDefs, so only the other declaration kinds call it here.
                        String s = parseKeyword();
                        if (s.equals("ELEMENT")) {
                            parseElementDecl();
                            factory.endDecl(declText.toString(), isSGML());
                        } else if (s.equals("ATTLIST"))
                            parseAttlistDecl();
                        else if (s.equals("ENTITY")) {
                            parseEntityDecl();
                            factory.endDecl(declText.toString(), isSGML());
                            // parseExternalId may have left sourceMode at STATE_SYSTEM or
                            // STATE_NDATA; resetting it restores the usual name rules and '%'
                            // expansion for the next declaration.
                            sourceMode = STATE_INITIAL;
                        } else if(s.equals("NOTATION")) {
                            parseNotationDecl();
                            factory.endDecl(declText.toString(), isSGML());
                            sourceMode = STATE_INITIAL;
                        } else if(s.equalsIgnoreCase("DOCTYPE"))
                            throw new ParserException(301, s);
                        else throw new ParserException(30, s);

                        // declarations can end with a '>' or a comment followed by a '>'.
                        if (isSGML() && currentChar == '-') {
                            parseDashComment(false); // it's not embedded in a decl
                        }

                        // The declaration parsers stop before the closing char. Whitespace before
                        // '>' is allowed, and anything else there is an error.
                        if (skipWhitespaceIfPresent() != '>') {
                            throw new ParserException(29, currentChar);
                        }
                        return;
                    }
                }
            case '?' :
                // parsePI stops on the last char of its terminator, which parse() then advances
                // past.
                parsePI();
                factory.endDecl(declText.toString(), isSGML());
                break;
            default :
                break;
        }
    }

    /**
     * ignoredText is non-null from the first '<![IGNORE[' until takeIgnoredSection hands its text
     * over. While it is set, advance() copies every char into it, and entity references are
     * recorded instead of expanded.
     */
    boolean isIgnoringSection() {
        if(ignoredText != null)
           return true;
        else return false;
    }
    
    /**
     * Reads a general entity reference after the '&' and pushes a reader for
     * its replacement text. Returns the entity name.
     */

    String parseGeneralEntityRef(boolean allowPE1, boolean allowPE2) throws ParserException {
        String ref;
        String refName;
        // Starts on '&'. A name starting with '#' is a char reference: "#x41" parses "41" in base
        // 16 to 65, and "#65" parses 65 in base 10, both giving "A". Names of two chars or fewer,
        // such as "#x", are rejected. With allowPE1 and allowPE2 both set, a named reference is
        // kept as its own text; otherwise its value comes from generalEntities.
        advance();
        if (isSGML()) 
            skipWhitespaceIfPresent(); // common markup error
        refName = parseName();
        // Inside an IGNORE section the reference is only recorded, not resolved, and no reader is
        // pushed.
        if(isIgnoringSection()) {
            ignoredText.append('&');
            ignoredText.append(refName);
            ignoredText.append(';');
            return refName;
        }
        // SGML lets a reference end without ';'. That is reported and parsing goes on; XML throws.
        if (currentChar != ';') {
            if (!isSGML())
                throw new ParserException(67, currentChar);
            reportError(new ParserException(110, currentChar, 1), false);
        }

        if (refName.charAt(0) == '#') {
            if(refName.length() <= 2)
                throw new ParserException(66, refName);
            int code;
            try {
                code = refName.charAt(1) == 'x' ? Integer.parseInt(refName.substring(2,refName.length()), 16) : Integer.parseInt(refName.substring(1,refName.length()));
            } catch(NumberFormatException nfe) {
                throw new ParserException(66, refName);
            }
            ref = new Character((char)code).toString();
        }
        else if (allowPE1) {
            if(!allowPE2)
                throw new ParserException(66, refName);
            ref = "&" + refName + currentChar;
        } else
            ref = (String)generalEntities.get(refName);
        if (ref == null)
            throw new ParserException(68, refName);
        // The replacement text is read through a type 2 reader, whose chars advance() keeps out of
        // declText.
        recordErrorPosition();
        readerStack.push(currentReader);
        currentReader = new ReaderContext(ref, 2, refName, ref, currentReader.getURI());
        return refName;
    }

    // This records the position at which errors in entity resolution, etc. are reported,
    // in parseError.
    private void recordErrorPosition() {
        // Positions follow only the document reader, so errors inside nested entity text point at
        // the document line where the outermost reference appeared.
        if(currentReader.getType() == 1) {
            parseError.setSourceLinePos(currentReader.getLine());
            parseError.setContext(currentReader, readerStack);
        }
    }
    
    /**
     * Detects an external entity whose URI is already open lower in the stack, so an entity that
     * refers back to itself is rejected.
     */
    protected boolean isInReaderStack(URI uri) {
            for(int i = 0; i < readerStack.size(); i++) 
                if(((ReaderContext)readerStack.elementAt(i)).getURI().equals(uri))
                    return true;
        return false;
    }

    /**
     * Asks ReaderContext.isInternal about the reader just below the current one; false when the
     * stack is empty.
     */
    boolean isTopInternal() {
        if(!readerStack.empty() && ((ReaderContext)readerStack.peek()).isInternal())
            return true;
        else return false;
    }

    /**
     * A shared exception whose position recordErrorPosition keeps current. It is handed to
     * factory.createContentTerms so the factory can report errors at that spot.
     */
    private ParserException parseError = new ParserException(0, ' ');
    
    /**
     * Starts on '%', reads 'name;' and pushes a reader for the entity. The reader holds internal
     * text from the factory, blank text for an unknown name when allowPE1 is false, or otherwise
     * the external entity's resource. It ends by advancing, so currentChar is the first char of
     * the new reader, or the next char of the current reader when nothing was pushed.
     */
    String parseParameterEntityRef(boolean allowPE1) throws ParserException { 
        String url, peName;
        InputSource source;
        advance();
        if (isSGML()) 
            skipWhitespaceIfPresent(); // common markup error
        peName = parseName();
        // References met inside a declaration through advance() resolve only internal text: an
        // unknown name there becomes empty text plus a reported error. Only a declaration-level
        // reference can open an external entity.
        boolean substituteUnknown = !allowPE1; // an unknown internal PE expands to nothing
        if(isIgnoringSection()) {
            ignoredText.append('%');
            ignoredText.append(peName);
            ignoredText.append(';');
            return peName;
        }
        if (currentChar != ';') {
            if (!isSGML())
                throw new ParserException(67, currentChar);
            reportError(new ParserException(110, currentChar, 0), false);
            try {
                // The char that should have been ';' is pushed back, so the next advance() reads
                // it again.
                currentChar = (char)currentReader.unread(currentChar); // push back the extra character
            } catch(EOFException eof) {
                throw new ParserException(eof, peName);
            }
        }
        // A null from getInternalPE also triggers factory.unsupported() before the fallbacks below
        // run.
        String text = factory.getInternalPE(peName);
        if (text == null)
            factory.unsupported();
        
        if(text != null) {
            recordErrorPosition();
            // After this push, isTopInternal looks at the reader holding the reference. Outside an
            // entity value, and unless that reader is internal, the text is wrapped in single
            // spaces, as XML requires for parameter references outside literals, so "CDATA" is
            // read as " CDATA ".
            readerStack.push(currentReader);
            // outside literals the replacement text is padded with spaces
            if(!inLiteral && !isTopInternal())
                currentReader = new ReaderContext(" " + text + " ", 4, peName, text, currentReader.getURI());
            else currentReader = new ReaderContext(text, 4, peName, text, currentReader.getURI());
        }
        else if(substituteUnknown) {
            recordErrorPosition();
            readerStack.push(currentReader);
            if(!inLiteral && !isTopInternal())
                currentReader = new ReaderContext(" ", 4, peName, "", currentReader.getURI());
            else currentReader = new ReaderContext("", 4, peName, "", currentReader.getURI());
            // The unknown reference still gets a reader, so callers see the same reader shape as
            // for known text.
            reportError(new ParserException(69, peName), false);
        } else {    
            ParameterEntityDeclaration decl = factory.getExternalPE(peName);
            url =  decl == null ? null :  decl.getSystemId().toSource();
            // No external declaration for the name means an unknown entity, and parsing of this
            // construct stops.
            if(url == null)
                throw new ParserException(69, peName); // unknown entity
            // An empty system id is reported and nothing is pushed, so the final advance()
            // continues in the current reader.
            if(url.length() == 0) {
                reportError(new ParserException(88, peName), false);
            } else { 
                Reader r_reader = null;
                URI uri = currentReader.getURI();
                // The system id resolves against the URI of the reader holding the reference, not
                // against the document.
                URI puri = new URI(uri, url);
                String encoding = null; 
                if(isInReaderStack(puri))
                    throw new ParserException(98, url);
                try {
                    // The resolver may supply a character stream or a byte stream; a byte stream
                    // is wrapped in XMLStreamReader, whose getEncoding() value goes to the
                    // factory. Without either, the URI is opened directly.
                    if(entityResolver != null) {
                        source = entityResolver.resolveEntity(decl.getPublicId(), puri.getFullName());
                        if(source != null) { 
                            r_reader = source.getCharacterStream();
                            if(r_reader == null) {
                                InputStream r_stream = source.getByteStream();
                                if(r_stream != null) {
                                    r_reader = new XMLStreamReader(r_stream);
                                    encoding = ((XMLStreamReader)r_reader).getEncoding();
                                }
                            }
                        }
                    } 
                    if(r_reader == null) {
                        r_reader = puri.createXMLStreamReader();
                        encoding = ((XMLStreamReader)r_reader).getEncoding();
                    }
                    // Type 5 marks an external reader. When it is exhausted, popReader reports
                    // createExternalSubsetClose, pairing the open reported here.
                    ReaderContext xmlReader = new ReaderContext(r_reader, 5, peName, puri);
                    readerStack.push(currentReader);
                    currentReader = xmlReader;
                    factory.createExternalSubsetOpen(peName, puri, uri, encoding);
                } catch (Exception e) { 
                    // On any failure the factory still gets an open and close pair with no
                    // content, and nothing is pushed.
                    reportError(e instanceof ParserException ? (ParserException)e : new ParserException(e, url), false);
                    factory.createExternalSubsetOpen(peName, puri, uri, "UTF-8"); // empty one.
                    factory.createExternalSubsetClose();
                }
            }
        }
        // read the first char of the entity just pushed
        advance();
        return peName;
    }

    /**
     * Parses a PI of the form '<?name data?>'
     */
    void parsePI() throws ParserException {
        // Starts on '?'. skipWhitespaceRequired consumes the '?', so whitespace before the target
        // name is accepted. The data is everything up to '?>', or just '>' in SGML, and
        // currentChar ends on the last char of that terminator.
        String name, value;
        skipWhitespaceRequired();
        name = parseName();
        value = readUntilString(isSGML() ? ">" : "?>");
        // Only the exact target "xml" is read as an XML declaration. Its pseudo-attributes go to
        // the factory keyed by the reader's base URI when it has one, otherwise by the reader's
        // own URI.
        if (name.equals("xml")) {
            // This is an <?xml> declaration.
            Hashtable nameTable = null;
            try {
                nameTable = XMLStringUtilities.getNameValuePairs(value, sourceMode == STATE_SYSTEM);
            } catch (Exception e) {
                throw new ParserException(275, value);
            }

            if (nameTable != null) {
                String e;

                if(nameTable.containsKey("encoding")) {
                    String encoding = (String)nameTable.get("encoding");
                    if(currentReader.getURI().getBaseURI() == null) 
                        factory.setEncoding(currentReader.getURI(), encoding);
                    else factory.setEncoding(currentReader.getURI().getBaseURI(), encoding);
                    // The encoding reaches the factory before the support check, so even an
                    // unsupported name is recorded.
                    if (!XMLStreamReader.supportsEncoding(encoding))
                        throw new ParserException(274, encoding, 1);
                }

                if(nameTable.containsKey("version")) {
                    String version = (String)nameTable.get("version");
                    if(currentReader.getURI().getBaseURI() == null) 
                        factory.setVersion(currentReader.getURI(), version);
                    else factory.setVersion(currentReader.getURI().getBaseURI(), version);
                }

                // Any other pseudo-attribute, such as standalone, is reported, but parsing
                // continues.
                Enumeration keys = nameTable.keys();
                while (keys.hasMoreElements()) {
                    e = (String) keys.nextElement();
                    if(!e.equals("encoding") && !e.equals("version"))
                        reportError(new ParserException(277, e), false);
                }
            } 
        } else if (name.toLowerCase().startsWith("xml")) {
            // Other targets starting with "xml" in any case are kept as PIs but reported, since
            // XML reserves that prefix.
            factory.createPI(name, value, currentReader.getURI());
            reportError(new ParserException(273, name, 1), false);
        } else
            factory.createPI(name, value, currentReader.getURI());
    }

    /**
     * Parses a comment after its opening '--'.
     */

    void parseComment() throws ParserException {
        // Turned off so a '%' inside a comment is not taken as a reference.
        expandPercent = false;
        try {
            // SGML allows several '--text--' parts in one declaration, separated by whitespace,
            // before the '>', and each part becomes its own comment. XML reads one body up to
            // '-->'.
            if(isSGML()) {
                for(;;) {
                    String text = readUntilString("--");
                    factory.createComment(text);
                    skipWhitespaceRequired();
                    if(currentChar == '>')
                        break;
                    // lookAheadMatches leaves currentChar on the second '-', and readUntilString
                    // steps past it as it reads the next part.
                    if(!lookAheadMatches("--"))
                        throw new ParserException(130, currentChar);
                }
            } else {
                String text = readUntilString("-->");
                factory.createComment(text);
            } 
        } finally {
            expandPercent = true;
        }

    }

    /**
     * Parses from after a "<!ELEMENT" up to the closing '>'
     */
    void parseElementDecl() throws ParserException {
        // Starts on the char after ELEMENT and returns with currentChar on the closing '>', which
        // parseMarkupDecl then checks.
        String elementName;
        Vector choiceNames = null;
        skipWhitespaceRequired();
        // SGML name groups such as '(a|b)' declare every listed element with one model; the first
        // name is declared now and the rest are cloned from it at the end.
        if(isSGML() && currentChar == '(') {
            choiceNames = parseChoiceNames();
            elementName = (String) choiceNames.firstElement();
        } else 
            elementName = parseName();
        skipWhitespaceMaybe(true);

        // SGML comments may sit between the element name and what follows it.
        while(isSGML() && currentChar == '-' && lookAheadMatches("--"))
            parseCommentDecl(true);

        // SGML tag omission indicators
        if(isSGML() && (currentChar == '-' || currentChar == 'o' || currentChar == 'O')) {
            skipWhitespaceRequired();
            if(currentChar != '-' && currentChar != 'o' && currentChar != 'O')
                throw new ParserException(46, currentChar);
            skipWhitespaceRequired();
            reportError(new ParserException(101, "", 0), false);
        }
        factory.createElementDecl(elementName, currentReader.getURI());
        // Errors in the content model are reported without skipping, so parsing goes on from
        // wherever the model parser stopped.
        parseGroupSafely(SEPARATOR,true);
        skipWhitespaceIfPresent();
        // SGML inclusion '+(...)' and exclusion '-(...)' groups are skipped and reported. index -
        // 1 points at the sign char, which advance() had already appended when index was taken.
        while(isSGML() && (currentChar == '-' || currentChar == '+')) {
            if(currentChar == '-' && lookAheadMatches("--"))
                parseCommentDecl(false);
            else {
                int index = sourceText.length();
                advance();
                skipGroup();
                reportError(new ParserException(111, sourceText.toString().substring(index - 1, sourceText.length()), 1), false);
                skipWhitespaceIfPresent();
            }
        }
        if(isSGML() && choiceNames != null) {
            for(int i = 1; i < choiceNames.size(); i++) 
                factory.cloneElementDecl(elementName, (String)choiceNames.elementAt(i));
            reportError(new ParserException(103, choiceNames.toString(), 0), false);

        }
        
    }

    /**
     * Starts on '(' and reads names separated by '|'; skipWhitespaceRequired consumes the '(' or
     * '|' each time. It returns with currentChar just after ')'. For '(a | b)' the result is [a,
     * b].
     */
    Vector parseChoiceNames() throws ParserException {
        Vector names = new Vector();
        do {
            skipWhitespaceRequired();
            names.addElement(parseName());
            skipWhitespaceIfPresent();
        } while(currentChar == '|');
        if(currentChar != ')')
            throw new ParserException(104, currentChar);
        advance(); // skip past close paren
        return names;
    }

    // Occurrence ranges {min, max} for the occurrence indicators.
    static final int ONCE[] = new int[] { 1, 1 };
    /**
     * These arrays are shared by every term, so receivers must treat them as read-only.
     * Integer.MAX_VALUE stands for no upper limit.
     */
    static final int ONE_OR_MORE[] = new int[] { 1, Integer.MAX_VALUE };
    static final int OPTIONAL[] = new int[] { 0, 1 };
    static final int ZERO_OR_MORE[] = new int[] { 0, Integer.MAX_VALUE };

    /**
     * A char of 0 means no indicator was present.
     */
    private int[] occurrenceFor(char occurrenceChar) {
        if(occurrenceChar == 0)
            return ONCE;
        else if (occurrenceChar == '+')
            return ONE_OR_MORE;
        else if(occurrenceChar == '?')
            return OPTIONAL;
        else if(occurrenceChar == '*')
            return ZERO_OR_MORE;
        else throw new IllegalArgumentException(new Character(occurrenceChar).toString());
    }

    /**
     * Parses the content model of an element declaration, reporting
     * rather than throwing errors.
     */
    char parseGroupSafely(char nextConnector, boolean allowTerms) throws ParserException
    {
        // On failure, the caller's connector is returned unchanged and the error is reported
        // without skipping.
        try {
            nextConnector = parseGroup(nextConnector, allowTerms);
        } catch (ParserException pe) {
            reportError(pe, false);
        } 
        return nextConnector; 
    }
    
    /**
     * Starts on '(' and brackets the group's terms between createCMOpen and createCMClose. The
     * close sits in finally, so the pair stays matched even when the group throws. The close
     * carries the group's occurrence range and the connector after it; '(a,b)+' closes with
     * ONE_OR_MORE.
     */
    private char parseNestedGroup(char nextConnector) throws ParserException {
        int occurrence[] = ONCE;

        factory.createCMOpen();
        skipWhitespace(true);
        
        try {
            // The inner group always starts with ',' as its connector and never tries the ANY or
            // EMPTY keywords.
            parseGroup(SEPARATOR,false);

            if(supportsExtendedModelSyntax() && currentChar == '{') {
                occurrence = parseOccurrenceRange();
            } else if (currentChar == '?' || currentChar == '*' || currentChar == '+') {
                occurrence = occurrenceFor(currentChar);
                skipWhitespaceRequired();
            }
    
            skipWhitespaceIfPresent();
            // An SGML '&' connector is reported and treated as '|'.
            if (isSGML() && currentChar == '&') {
                reportError(new ParserException(102, '&', 1), false);
                nextConnector = '|';
                skipWhitespace(true);
            }
            else if (isConnectorChar(currentChar)) {
                nextConnector = currentChar;
                skipWhitespace(true);
            }
        } 
        catch (ParserException e) {
            throw e;
        }
        finally {
            factory.createCMClose(occurrence, nextConnector);
        }
        return nextConnector;
    }
    
    /**
     * Offers a pending parameter entity inside a content model to the factory as a whole. A 0
     * reply leaves the entity in place, and the caller reads its text as ordinary content.
     * Otherwise the entity reader is dropped, and any occurrence indicator after the reference is
     * applied through changeTerms. The factory's char remains the connector unless a connector
     * char follows.
     */
    private char parseEntityContentTerms(char nextConnector, boolean allowKeywords) throws ParserException {
        int occurrence[] = ONCE;
        char c = factory.createContentTerms(pendingPE.getName(), allowKeywords, parseError);
        if(c == 0) 
            return (char)0;
        popReader(pendingPE, true); 
        pendingPE = null;

        skipWhitespaceIfPresent();
        if (supportsExtendedModelSyntax() && currentChar == '{') {
            occurrence = parseOccurrenceRange();
        }
        else if (currentChar == '?' || currentChar == '*' || currentChar == '+') {
            occurrence = occurrenceFor(currentChar);
            skipWhitespaceRequired();
        }

        if (isConnectorChar(currentChar)) {
            c = currentChar;
            skipWhitespace(true);
        } 
        
        factory.changeTerms(occurrence, c);
        return c;
    }
    
    /**
     * Reads terms until ')', '>' or the end of input, consuming a ')' but not a '>'. When
     * allowSpecials is set, parseSpecialContent is tried before every plain term, but a pending
     * entity may supply keywords only as the first term.
     */
    private char parseGroup(char nextConnector, boolean allowSpecials) throws ParserException {
        char c;
        boolean first = true;

        skipWhitespaceMaybe(true);
        while (currentChar != ')' && currentChar != '>' && currentChar != '\uffff') {
            // A pending entity is offered to the factory first; if it is declined, its text is
            // read below like any other input.
            if(pendingPE != null) {
                c = parseEntityContentTerms(nextConnector, allowSpecials && first);
                if(c != 0) {
                    nextConnector = c;
                    continue;
                }
            }
            skipWhitespaceIfPresent();
            if (currentChar == '(')
                nextConnector = parseNestedGroup(nextConnector);
            else if(!allowSpecials || !parseSpecialContent())
                nextConnector = parseContentItem(nextConnector);
            first = false;
            skipWhitespaceMaybe(true);
        }

        if(currentChar == ')')
            advance();

        return nextConnector;
    }

    /**
     * Counts nested parentheses from the opening '(', so '(a|(b|c))' is skipped whole; it returns
     * on the char after the matching ')'.
     */
    void skipGroup() throws ParserException { // skips the group, and any subgroups thereof
        if(currentChar != '(')
            throw new ParserException(47, currentChar);
        int openCount = 1;
        while(openCount > 0) {
            advance();
            if(currentChar == '(')
                openCount++;
            else if (currentChar == ')')
                openCount--;
        }
        advance();
    }

    /**
     * Parses the ANY, EMPTY and CDATA content keywords. Returns false if none was found.
     */
    boolean parseSpecialContent() throws ParserException {
        // kind is 0 for ANY, 1 for EMPTY and 2 for CDATA or, in SGML only, RCDATA; by Java
        // precedence CDATA is accepted in both modes. Kind 2 is also reported as an error.
        int kind;
        String name = parseKeyword();

        if (name.equals("ANY")) {
            kind = 0;
        }
        else if (name.equals("EMPTY")) {
            kind = 1;
        }
        else if(isSGML() && name.equals("RCDATA") || name.equals("CDATA")) {
            kind = 2;
            reportError(new ParserException(112, name, 1), false);
        } 
        else {
            return false;
        }
        
        factory.createCMTerm(kind);
        return true;
    }

    /**
     * Reads name chars and parses them as a decimal number: "12" gives 12, while "1a" or an empty
     * run raises error 93.
     */
    int parseInteger() throws ParserException {
        String num = parseNameChars();
        try {
            return Integer.parseInt(num);
        } catch(NumberFormatException nfe) {
            throw new ParserException(93, num);
        }
    }

    /**
     * Starts on '{'. '{2,5}' returns {2, 5}, and '{0,*}' returns {0, Integer.MAX_VALUE}. On
     * return, the char after the upper bound has been consumed too.
     */
    int[] parseOccurrenceRange() throws ParserException {
        int from, to;

        skipWhitespaceRequired();

        from = parseInteger();
        
        skipWhitespaceIfPresent();

        if (currentChar != ',') {
            throw new ParserException(93, currentChar);
        }

        skipWhitespaceRequired();
        
        if (currentChar == '*') {
            // unknown upper bound
            to = Integer.MAX_VALUE;
            skipWhitespaceRequired();
        } else {
            to = parseInteger();
        }
        skipWhitespaceRequired();

        return new int[]{from, to};
    }

    /**
     * Reads one token, where parseNmtoken also admits '#PCDATA', then an optional occurrence and
     * the connector after it. Without a connector the item must be last in its group, before ')'
     * or the end of input. The connector in effect goes to createCMTerm and is returned.
     */
    char parseContentItem(char nextConnector) throws ParserException {
        String name;
        int occurrence[] = ONCE;
        skipWhitespaceIfPresent();
        name = parseNmtoken();
        if (supportsExtendedModelSyntax() && currentChar == '{') {
            occurrence = parseOccurrenceRange();
        } else if(currentChar == '?' || currentChar == '*' || currentChar == '+') {
            occurrence = occurrenceFor(currentChar);
            skipWhitespaceRequired();
        } else skipWhitespaceIfPresent();
        // Comments may sit between a term and its connector.
        while(currentChar == '-' && lookAheadMatches("--"))
            parseCommentDecl(false);
        
        if (isConnectorChar(currentChar)) {
            nextConnector = currentChar;
            skipWhitespaceRequired();
        } else if(isSGML() && currentChar == '&') {
            reportError(new ParserException(102, '&', 1), false);
            nextConnector = '|';
            skipWhitespaceRequired();
        } else if(currentChar != ')' && currentChar != '\uffff')
            throw new ParserException(48, currentChar);
        
        factory.createCMTerm(name, occurrence, nextConnector);
        return nextConnector;
    }

    /**
     * Reads the element name and leaves the definitions to parseAttributeDefs. When the element
     * name comes through a parameter entity, that entity's reference text, such as "%attrs;", goes
     * with each attribute declaration as postPE.
     */
    void parseAttlistDecl() throws ParserException {
        String attName;
        Vector multiNames = null;
        skipWhitespace(true);
        String postPE = null;
        if(pendingPE != null && pendingPE.getName() != null) { // it's also possible that a pending PE doesn't have a name.
            postPE = "%" + pendingPE.getName() + ";";
            skipWhitespaceIfPresent();
        }
        // A '#'-prefixed SGML target is read only for the error text, and the declaration stops
        // there.
        if(isSGML() && currentChar == '#') {
            advance();
            attName = parseName();
            throw new ParserException(118, '#' + attName, 1);
        }
        if(isSGML() && currentChar == '(') {
            multiNames = parseChoiceNames();
            attName = (String)multiNames.firstElement();
        } else 
            attName = parseName();

        parseAttributeDefs(attName, multiNames, postPE);
    }

    /**
     * Starts on the first '-' and requires a second one before reading the comment body.
     */
    void parseDashComment(boolean allowSimple) throws ParserException {
        advance(); // reads the char after '-'
        if(currentChar != '-')
            throw new ParserException(114, currentChar);
        parseCommentDecl(allowSimple);
    }

    /**
     * Reads to the closing '--' with expansion off and advances past it. With resume set,
     * following whitespace is skipped with expansion back on, so a reference after the comment
     * expands. The caller's expandPercent is restored either way.
     */
    private void parseCommentBody(boolean allowSimple, boolean resume) throws ParserException {
        boolean expc = expandPercent;
        expandPercent = false;
        
        try {
            String text = readUntilString("--");
            factory.createComment(text, allowSimple);
            advance();
            expandPercent = true;
            if(resume)
                skipWhitespaceMaybe(true);
        } finally {
            expandPercent = expc;
        }
    }

    private void parseCommentDecl(boolean allowSimple) throws ParserException {
        parseCommentBody(allowSimple, true);
    }

    /**
     * Each pass reads one definition (name, type and default), reports it through createAttrDecl
     * and then calls endDecl with declText covering only that definition. The loop ends at '>'
     * once no parameter entity is pending, leaving that '>' for parseMarkupDecl.
     */
    void parseAttributeDefs(String attName, Vector multiNames, String postPE) throws ParserException {
        boolean first = true, all_allowed_comments = false;
        String value;
        skipWhitespaceMaybe(true);
        while(pendingPE != null || currentChar != '>') {
            declText.setLength(1);
            declText.setCharAt(0, currentChar);
            // When a parameter entity supplied the text, declText for this definition starts with
            // the reference, since advance() kept the entity's own chars out.
            if(pendingPE != null) {
                declText.setLength(0);
                declText.append("%" + pendingPE.getName() + ';');
                declText.append(currentChar);
            }
            // a PE whose value is not a name may stand for a group of attribute definitions
            if(pendingPE != null && !peekIsName(pendingPE)) {
                // If the factory accepts the group, the entity reader is dropped whole; otherwise
                // its text is parsed here as ordinary definitions.
                if(factory.createAttributeGroup(pendingPE.getName(), attName)) {
                    popReader(pendingPE, true);
                    pendingPE = null;
                    skipWhitespaceMaybe(true);
                    continue;
                }
                skipWhitespaceIfPresent();
            }
            if(currentChar == '>')
                break;

            SmType settings;
            Vector values = null;
                
            // all_allowed_comments becomes true only if a comment appears while the first
            // definition is read, and then stays true for later ones; it is passed on as
            // allowSimple.
            if(isSGML() && currentChar == '-') {
                if(first)
                    all_allowed_comments = true;
                parseDashComment(all_allowed_comments);
                skipWhitespaceMaybe(true);
                continue;
            }

            skipWhitespaceIfPresent();
                
            String name = parseName();
                
            // A missing name is reported and replaced by "#NO-NAME", so the definition can still
            // be recorded.
            if(name == null || name.equals("")) {
               reportError(new ParserException(317, "", 1), false);
               name = "#NO-NAME";
            }
    
            skipWhitespaceIfPresent();
                
            while(currentChar == '-' && lookAheadMatches("--")) {
                if(first)
                    all_allowed_comments = true;
                parseCommentDecl(all_allowed_comments);
            }
    
            // An enumeration such as '(a|b)' is typed as a string with its allowed values.
            if(currentChar == '(') {
                settings = DTDFlavor.STRING;
                values = parseEnumValues();
            } else {
                skipWhitespaceIfPresent();
                // support for PE'd definitions
                if(pendingPE != null && DTDUtilities.isValidName(pendingPE.getName()) &&  peekIsName(pendingPE)) {
                    // A parameter entity whose text passes peekIsName and whose name is valid
                    // supplies the type keyword, and its reader is then dropped whole.
                    value = pendingPE.getValue();
                    popReader(pendingPE, true);
                    pendingPE = null;
                    skipWhitespaceIfPresent();
                } else
                    value = parseKeyword();
                // XML type keywords map to DTDFlavor constants; NOTATION also needs the list of
                // notation names that follows it.
                if (value.equals("CDATA")) {
                    settings = DTDFlavor.STRING;
                } else if (value.equals("ID")) {
                    settings = DTDFlavor.ID;
                } else if (value.equals("IDREF")) {
                    settings = DTDFlavor.IDREF;
                } else if (value.equals("IDREFS")) {
                    settings = DTDFlavor.IDREFS;
                } else if (value.equals("ENTITY")) {
                    settings = DTDFlavor.ENTITY;
                } else if (value.equals("ENTITIES")) {
                    settings = DTDFlavor.ENTITIES;
                } else if (value.equals("NMTOKEN")) {
                    settings = DTDFlavor.NMTOKEN;
                } else if (value.equals("NMTOKENS")) {
                    settings = DTDFlavor.NMTOKENS;
                } else if (value.equals("NOTATION")) {
                    skipWhitespaceIfPresent();
                    if (currentChar != '(') {
                        throw new ParserException(58, currentChar);
                    }
                    settings = DTDFlavor.NOTATION;
                    values = parseNotationValues();
                } else if(!isSGML()) {
                    // An unknown keyword stops here in XML. SGML goes on to its own types below,
                    // each mapped to a DTDFlavor and reported.
                    throw new ParserException(56, value);
                } else if (value.equals("NUMBER")) { // not in schemas so it's a STRING.
                    settings = DTDFlavor.STRING;
                    reportError(new ParserException(106, value,0), false);
                } else if (value.equals("NUMBERS")) {
                    settings = DTDFlavor.STRING;
                    reportError(new ParserException(106, value,0), false);
                } else if (value.equals("NUTOKEN")) {
                    settings = DTDFlavor.NMTOKEN;
                    reportError(new ParserException(107, value, 0), false);
                } else if (value.equals("NAME")) {
                    settings = DTDFlavor.NMTOKEN;
                    reportError(new ParserException(107, value, 0), false);
                } else if (value.equals("NUTOKENS")) {
                    settings = DTDFlavor.NMTOKENS;
                    reportError(new ParserException(108, value, 0), false);
                } else if (value.equals("NAMES")) {
                    settings = DTDFlavor.NMTOKENS;
                    reportError(new ParserException(108, value, 0), false);
                } else {
                    throw new ParserException(56, value);                    
                }
    
            }
            skipWhitespaceIfPresent();
            while(isSGML() && currentChar == '-' && lookAheadMatches("--")) {
                if(first)
                    all_allowed_comments = true;
                parseCommentDecl(all_allowed_comments);
            }
                
            // parseDefaultSpec expects currentChar on '#' or on the quote of a default value.
            AttrDefault attDef = parseDefaultSpec();
            if(values == null)
                factory.createAttrDecl(attName, name, settings, attDef.required, attDef.defaultValue, currentReader.getURI(),postPE);
            else  
                factory.createAttrDecl(attName, name, settings, values, attDef.required, attDef.defaultValue, currentReader.getURI(),postPE);
                
            // For an SGML element name group, each further element gets a copy of this attribute.
            if(isSGML() && multiNames != null) {
                for(int i = 1; i < multiNames.size(); i++)
                    factory.cloneAttrDecl(name, attName, (String)multiNames.elementAt(i));
                reportError(new ParserException(105, multiNames.toString(), 0), false);
            }
            
            // This skip may expand a reference that starts the next definition. Its "%name;" text,
            // the name plus two chars, is then cut from this definition's declText; for "%a.att;"
            // that is 7 chars.
            skipWhitespaceMaybe(true);
            
            // drop the reference of a pending PE from the end of the declaration text
            if(pendingPE != null && declText.length() - pendingPE.getName().length() - 2 >= 0)
                declText.delete(declText.length() - pendingPE.getName().length() - 2, declText.length());

            // One more char is dropped. Without a pending entity it is the char just read, which
            // starts the next definition or is the closing '>'.
            if(declText.length() > 0)
                declText.setLength(declText.length() - 1);
            
            factory.endDecl(declText.toString(), isSGML());
            first = false;
        }
        // the '>' char already used to terminate the loop.
    }

    /**
     * required is true for #REQUIRED and #FIXED; defaultValue stays null when no value applies.
     */
    class AttrDefault {
        boolean required = false;
        String defaultValue = null;
    }

    /**
     * Reads '#REQUIRED', '#IMPLIED', '#FIXED' with a quoted value, or a bare quoted value. It
     * returns with currentChar on the char after the keyword or after the closing quote.
     */
    AttrDefault parseDefaultSpec() throws ParserException {
        String name = null;
        AttrDefault def = new AttrDefault();

        if(currentChar == '#') {
            advance();
            name = parseKeyword(); // defaultDecl
            if(name.equals("REQUIRED")) {
                def.required = true;
            } else if(name.equals("IMPLIED")) {
                def.required = false;
            } else if(name.equals("FIXED")) {
                def.required = true;
                skipWhitespaceRequired();
                if(currentChar == '>')
                    throw new ParserException(10, currentChar);
                def.defaultValue = parseQuotedLiteral();
                // A fixed value starting with "#CONTENT" is sent on as a comment and reported
                // instead of becoming a default.
                if(def.defaultValue.indexOf("#CONTENT") == 0) {
                    factory.createComment(def.defaultValue, true);
                    reportError(new ParserException(120, def.defaultValue, 1), false);
                    def.defaultValue = null;
                }
            } else if((isSGML() && name.equals("CURRENT")) || name.equals("CONREF")) {
                // By Java precedence CONREF is accepted in both modes and CURRENT only in SGML;
                // both are reported and give an optional attribute with no default.
                def.required = false;
                reportError(new ParserException(116, '#' + name, 0), false);
            } else 
                throw new ParserException(60, name);
        } else if(currentChar == '>')
            throw new ParserException(10, currentChar);
        else def.defaultValue = parseQuotedLiteral();

        return def;
    }

    /**
     * Enumeration values are read as name tokens, so '(1|2)' is accepted.
     */
    Vector parseEnumValues() throws ParserException {
        return parseNameList(false);
    }

    /**
     * Starts on '(' and returns the items with currentChar on the first non-whitespace char after
     * ')'. A '%name;' reaching this loop is kept as that text rather than expanded.
     * allowWhitespace true reads items with parseName, false with parseNameChars. For '(a | b)
     * #IMPLIED' it returns [a, b] and stops on '#'.
     */
    Vector parseNameList(boolean allowWhitespace) throws ParserException {
        Vector names = new Vector();
        try {
            expandPercent = true;
            skipWhitespaceRequired();
            for(;;) {
                String nextName;
                
                if(currentChar == '%') {
                    advance();
                    String value = parseName();
                    if(currentChar == ';')
                        advance();
                    else reportError(new ParserException(110, currentChar, 1), false);
                    nextName = '%' + value + ';';
                }
                else nextName = (allowWhitespace ? parseName() : parseNameChars());

                names.addElement(nextName);
                skipWhitespaceIfPresent();
                if(currentChar == '|')
                    skipWhitespaceRequired();
                else if (currentChar == ')') {
                    skipWhitespaceRequired();
                    return names;
                }
                else throw new ParserException(59, currentChar);
            }
        } finally {
            expandPercent = true;
        }
    }

    Vector parseNotationValues() throws ParserException {
        return parseNameList(true);
    }

    /**
     * Parts of an external identifier; notationName is set only by an NDATA clause.
     */
    class ExternalId {
        String systemId, publicId, notationName;
    }

    // SGML data kind keyword before an entity value; 0 if none
    int parseDataKind() throws ParserException {
        int spec = 0;
        // lookAheadMatches leaves currentChar on the keyword's last char, so
        // skipWhitespaceRequired lands on the value. The results are 1 SDATA, 2 CDATA, 3 PI, 4
        // STARTTAG, 5 ENDTAG, 6 MD and 7 MS.
        if(currentChar != '"'  && currentChar != '\'') { 
            if(lookAheadMatches("SDATA")) 
                spec = 1;
            else if(lookAheadMatches("CDATA"))
                spec = 2;
            else if(lookAheadMatches("PI"))
                spec = 3;
            else if(lookAheadMatches("STARTTAG"))
                spec = 4;
            else if(lookAheadMatches("ENDTAG"))
                spec = 5;
            else if(lookAheadMatches("MD"))
                spec = 6;
            else if(lookAheadMatches("MS"))
                spec = 7;
        } 
        if(spec != 0)
            skipWhitespaceRequired();
        return spec;
    }

    /**
     * Reads '% name' or 'name', then either a quoted value or an external id, and reports the
     * entity only if the name is not already declared, so the first declaration wins.
     */
    void parseEntityDecl() throws ParserException {
        // Expansion is off for this step, so the '%' marking a parameter entity declaration is
        // seen as a plain char instead of being expanded.
        expandPercent = false;
        skipWhitespaceRequired();
        expandPercent = true;
        boolean isParam;
        isParam = currentChar == '%';
        if (isParam)
            skipWhitespaceRequired();
        // SGML '#DEFAULT', in upper or lower case, and any other '#' name are rejected.
        if(isSGML() && currentChar == '#') {
            if(lookAheadMatches("#DEFAULT"))
                throw new ParserException(127, "#DEFAULT");
            if(lookAheadMatches("#default"))
                throw new ParserException(127, "#DEFAULT");
            advance();
            String s = parseName();
            throw new ParserException(129, s);
        }
        String entityName = parseName();
        skipWhitespaceRequired();
        // you can put comments absolutely anywhere.
        while(isSGML() && currentChar == '-' && lookAheadMatches("--"))
            parseCommentDecl(true);

        int plex = 0;
        if(isSGML())
            plex = parseDataKind();
        while(currentChar == '-' && lookAheadMatches("--"))
            parseCommentDecl(true);
            
        if (currentChar == '"' || currentChar == '\'') {
            String entityValue = parseEntityValue();

            // SGML data kinds are reported, and some wrap the value in markup: STARTTAG 'em'
            // becomes '<em>' and ENDTAG 'em' becomes '</em>'.
            if(isSGML() && plex != 0) {
                switch(plex) {
                    case 1 :
                        reportError(new ParserException(117, entityValue, 1), false);
                        break;
                    case 2:
                        reportError(new ParserException(121, entityValue, 1), false);
                        break;
                    case 3:
                        reportError(new ParserException(122, entityValue, 1), false);
                        break;
                    case 4:
                        reportError(new ParserException(123, entityValue, 1), false);
                        entityValue = '<' + entityValue + '>';
                        break;
                    case 5:
                        reportError(new ParserException(124, entityValue, 1), false);
                        entityValue = "</" + entityValue + '>';
                        break;
                    case 6:
                        reportError(new ParserException(125, entityValue, 1), false);
                        entityValue = "<![" + entityValue + "]]>";
                        break;    
                    case 7:
                        reportError(new ParserException(126, entityValue, 1), false);
                        entityValue = "<!" + entityValue + '>';
                        break;    
                }
            }
            // A parameter entity is declared only if the factory has no internal text for the
            // name. A general entity is declared only if generalEntities lacks the name, and its
            // text is kept there for literal scans.
            if (isParam) {
                if (factory.getInternalPE(entityName) == null)
                    factory.createParamEntityDecl(entityName, entityValue, currentReader.getURI());
            } else {
                if (!generalEntities.containsKey(entityName)) {
                    generalEntities.put(entityName, entityValue);
                    factory.createGeneralEntityDecl(entityName, entityValue, currentReader.getURI());
                }
            } 
        } else {
            // Unparsed entities carry a notation. Other external general entities get an empty
            // system id if none was given and are declared once per name.
            ExternalId exid = parseExternalId(isParam, false);
            if (isParam) {
                if (factory.getExternalPE(entityName) == null)
                    factory.createParamEntityDecl(entityName, exid.publicId, new URI(currentReader.getURI(), exid.systemId),
                        currentReader.getURI());
            } else {
                if (exid.notationName != null) {
                    factory.createUnparsedEntityDecl(entityName, exid.publicId, new URI(currentReader.getURI(), exid.systemId),
                        exid.notationName, currentReader.getURI());
                } 
                else {
                    if (exid.systemId == null) {
                        exid.systemId="";
                    }
                    if (!declaredEntities.containsKey(entityName)) {
                        declaredEntities.put(entityName, exid.systemId);
                        factory.createGeneralEntityDecl(entityName, exid.publicId, new URI(currentReader.getURI(), exid.systemId),
                            currentReader.getURI());
                    }
                }
            }
        }
    }

    /**
     * Starts on the keyword after the entity or notation name. sourceMode becomes STATE_NDATA for
     * PUBLIC and STATE_SYSTEM for SYSTEM, and it stays so until parseMarkupDecl resets it after
     * the declaration. It returns with currentChar on the first char after the id and any NDATA
     * clause.
     */
    ExternalId parseExternalId(boolean isParam, boolean isNotation) throws ParserException
    {
        ExternalId e = new ExternalId();
        String s;
        s = parseKeyword();
        if (s.equals("PUBLIC")) {
            sourceMode = STATE_NDATA;
            skipWhitespaceIfPresent();
            e.publicId = parsePublicLiteral();
            if(isSGML() && currentChar == '-')
                parseDashComment(true);
            // A PUBLIC id may lack a system literal. Notations allow this, SGML parameter entities
            // allow it with a report, and XML parameter entities fail; for a general entity,
            // systemId stays null.
            if(currentChar != '>')
                e.systemId = parseSystemLiteral();
            else if(isNotation)
                e.systemId = ""; 
            else if(isParam) {
                e.systemId = "";
                // a missing system literal is only tolerated in SGML
                if(!isSGML())
                    throw new ParserException(76, currentChar);
                reportError(new ParserException(109, currentChar, 1), false);
            }
        }
        else if (s.equals("SYSTEM")) {
            sourceMode = STATE_SYSTEM;
            skipWhitespaceIfPresent();
            e.systemId = parseSystemLiteral();
        }
        else throw new ParserException(76, s);

        skipWhitespaceIfPresent();
        
        // Only general entities may carry NDATA. SGML SUBDOC, CDATA and SDATA clauses are
        // reported, and the name after CDATA or SDATA is read and dropped.
        if(!isParam && !isNotation) { 
            if (lookAheadMatches("NDATA")) {
                skipWhitespaceRequired();
                e.notationName = parseName();
            } // SGML only
            else if(lookAheadMatches("SUBDOC")) {
                reportError(new ParserException(128, "SUBDOC", 0), false);
                skipWhitespaceRequired();
            } else if (lookAheadMatches("CDATA")) {
                reportError(new ParserException(128, "CDATA", 0), false);
                skipWhitespaceRequired();
                parseName();
            } else if (lookAheadMatches("SDATA")) {
                reportError(new ParserException(128, "SDATA", 0), false);
                skipWhitespaceRequired();
                parseName();
            }
            
        }
        return e;
    }


    void parseNotationDecl() throws ParserException {
        skipWhitespaceRequired();
        String notationName = parseName();
        skipWhitespaceRequired();
        // An empty system id gives a null URI. Other ids resolve against baseURI, the document's
        // URI, not against the reader holding the declaration.
        ExternalId id = parseExternalId(false, true);
         factory.createNotationDecl(notationName, id.publicId, id.systemId.length() == 0 ? null : new URI(baseURI, id.systemId), currentReader.getURI());
    }

    /**
     * Skips whitespace, if present and no PE is pending, and returns the current char.
     */
    char skipWhitespaceMaybe(boolean skipOutsideParam) throws ParserException {
        // Does not move at all while a parameter entity is pending, so the caller can take that
        // entity whole.
        if(pendingPE != null)
            return currentChar;
        else if(currentChar == ' ' || currentChar == '\t' || currentChar == '\n' || currentChar == '\r')
            return skipWhitespace(skipOutsideParam);
        return currentChar;
    }
    
    /**
     * Advances, then skips whitespace, stopping at a pending PE if skipOutsideParam is set.
     */
    char skipWhitespace(boolean skipOutsideParam) throws ParserException {
        // Always consumes the current char first. With skipOutsideParam set, it stops on the
        // padding space of a newly expanded entity, leaving pendingPE for the caller.
        advance();
        while(currentChar == ' '  || currentChar == '\t' || currentChar == '\n' || currentChar == '\r') 
            if(pendingPE != null && skipOutsideParam)
                break;
            else advance();
        return currentChar;
    }

    /**
     * Moves only when currentChar is whitespace.
     */
    char skipWhitespaceIfPresent() throws ParserException {
        if(currentChar == ' ' || currentChar == '\t' || currentChar == '\n' || currentChar == '\r')
            return skipWhitespaceRequired();
        return currentChar;
    }

    /**
     * Advances, then skips all whitespace; returns the next non-whitespace char.
     */
    char skipWhitespaceRequired() throws ParserException {
        // Always consumes the current char, whitespace or not, so it also serves to step past a
        // single char such as '(' or '|'.
        advance();
        while(currentChar == ' '  || currentChar == '\t' || currentChar == '\n' || currentChar == '\r') 
            advance();
        return currentChar;
    }

    /**
     * Removes a trailing whitespace char, if any.
     */

    void trimTrailingWhitespace(StringBuffer s) {
        // Only one char is removed: text ending in a space and then a tab loses only the tab.
        int num = s.length();
        if (num > 0) {
            switch(s.charAt(num - 1)) {
            case '\t': case '\r': case '\n': case ' ':
                s.setLength(num - 1);
            }
        }
    }

    /**
     * Reads an NMToken; '#' may also start it, and '=' is allowed with the
     * extended model syntax.
     */
    String parseNmtoken() throws ParserException  {
        // Returns an empty string when no token starts here. '#' may start a token, so "#PCDATA"
        // is read whole, and with extended syntax '=' may appear anywhere in it.
        StringBuffer name = new StringBuffer();
        if (!isNameStartChar(currentChar)) {
            if(currentChar != '#' && !(supportsExtendedModelSyntax() && currentChar == '=')) {
                return name.toString();
            } else {
                name.append(currentChar);
                advance();
            }
        } else {
            name.append(currentChar);
            advance();
        }
        while(currentChar != '\uffff' &&
            (isNameChar(currentChar) 
                || ( supportsExtendedModelSyntax() && currentChar == '=')))
        {         
            name.append(currentChar);
            advance();
        }
        return name.toString();
    }

    /**
     * Returns an empty string instead of failing when currentChar cannot start a name; callers
     * such as parseAttributeDefs check for that.
     */
    String parseName() throws ParserException {
        StringBuffer name = new StringBuffer();

        if (!isNameStartChar(currentChar)) {
            return name.toString();
        }
        name.append(currentChar);
        advance();
        while(isNameChar(currentChar)) {
            name.append(currentChar);
            advance();
        }
        return name.toString();
    }

    /**
     * Unlike parseName, the first char only has to be a name char, so "1st" is read whole.
     */
    String parseNameChars() throws ParserException {
        StringBuffer name = new StringBuffer();
        while(isNameChar(currentChar)) {
            name.append(currentChar);
            advance();
        }
        return name.toString();
    }

    /**
     * Reads a quoted default value, expanding '&name;' from generalEntities and '&#...;' char
     * references, and returns with currentChar after the closing quote. The closing quote counts
     * only at the reader depth where the literal began.
     */
    String parseQuotedLiteral() throws ParserException {
        StringBuffer val = new StringBuffer();
        try {
            expandPercent = false;
            int size = readerStack.size();
            if (currentChar != '"' && currentChar != '\'') {
                // SGML allows an unquoted value; its name chars are returned and reported.
                if(isSGML()) {
                    final String trimmed = parseNameChars();
                    reportError(new ParserException(113, trimmed, 0), false);
                    return trimmed;
                }
                throw new ParserException(10, currentChar);
            }
            char quoteChar = currentChar;
            advance();
            while(currentChar != quoteChar ||  readerStack.size() != size) {
                if (currentChar == '&') {
                    advance();
                    String entityName;
                    if (currentChar == '#') {
                        advance();
                        entityName = '#' + parseNameChars();
                    } else
                        entityName = parseName();
                    if(currentChar == ';') 
                        advance();
                    else {
                        if(isSGML())
                            reportError(new ParserException(110, currentChar, 1), false);
                        else throw new ParserException(90, currentChar);
                    }
                    // Stored replacement text is appended as it stands, without being scanned
                    // again for references.
                    String entity = (String)generalEntities.get(entityName);
                    // "#x41" parses "41" as hex and "#65" as decimal, both giving "A"; a bad
                    // number is an error.
                    if (entityName.startsWith("#")) {
                        try {
                            entity = String.valueOf((char)(entityName.startsWith("#x") ? Integer.parseInt(entityName.substring(2), 16) : Integer.parseInt(entityName.substring(1))));
                        } catch(NumberFormatException nfe) {
                            throw new ParserException(ParserExceptionsError.INVALID_NUMBER, entityName);
                        }
                    }
                    // An unknown entity is reported and adds nothing to the value.
                    if (entity == null) {
                        reportError(new ParserException(68, "&" + entityName + ";"), false);
                    } else
                        val.append(entity);
                } else {
                    val.append(currentChar);
                    advance();
                }
            }
            advance();
            return val.toString();
        } finally {
            expandPercent = true;
        }
    }

    /**
     * XML keywords are the uppercase letters A to Z only, so "element" reads as empty. SGML takes
     * letters in either case and returns them uppercased. Reading stops on the first other char,
     * which stays current.
     */
    String parseKeyword() throws ParserException {
        StringBuffer buf = new StringBuffer();
        if(isSGML()) {
            while((currentChar >= 'A' && currentChar <= 'Z') ||
                  (currentChar >= 'a' && currentChar <= 'z')) {
                buf.append(currentChar);
                advance();
            } 
            return buf.toString().toUpperCase();
        }
        while (currentChar >= 'A' && currentChar <= 'Z') {
            buf.append(currentChar);
            advance();
        }
        return buf.toString();
    }

    /**
     * Starts on the opening quote and returns the text up to the matching quote read from the same
     * reader, then moves on to the next non-whitespace char.
     */
    String readUntilChar(char terminator) throws ParserException {
        int size = readerStack.size();
        StringBuffer buf = new StringBuffer();
        advance(); // move past quote char
        while(currentChar != terminator || readerStack.size() != size) {
            buf.append(currentChar);
            advance();
        }
        skipWhitespaceRequired();
        return buf.toString();
    }

    /**
     * Reads until the given terminator, in the current reader, and returns
     * the text before it.
     */
    String readUntilString(String terminator) throws ParserException {
        // Matches the terminator one char at a time, and a partial match that breaks is put back
        // into the text. With "-->" and input "a--b-->", the "--" before b is put back and "a--b"
        // is returned. Chars from another reader depth never count toward the terminator.
        // currentChar ends on the terminator's last char, and the char current on entry is not
        // included.
        int i = 0;
        int size = readerStack.size();

        StringBuffer sb = new StringBuffer();

        while (i < terminator.length()) {
            advance();
            if (currentChar != terminator.charAt(i) || readerStack.size() != size) {
                if (i > 0) {
                    sb.append(terminator.substring(0, i));
                    i = 0;
                }
                sb.append(currentChar);
            } else {
                i++;
            } 
        }
        return sb.toString();
    }

    String parsePublicLiteral() throws ParserException {
        if (currentChar != '"' && currentChar != '\'') {
            throw new ParserException(8, currentChar);
        }
        return readUntilChar(currentChar);
    }

    String parseSystemLiteral() throws ParserException {

        if (currentChar != '"' && currentChar != '\'') {
            throw new ParserException(11, currentChar);
        }

        return readUntilChar(currentChar);
            
    }

    /**
     * Called when the parser is at the open quote that introduces an entity value.
     */
    String parseEntityValue()  throws ParserException {
        // Reads the raw value between quotes with '%' left unexpanded, dropping SGML comments
        // inside it. Afterwards whitespace is skipped with expansion back on, ending on the char
        // after the value.
        int cnt = readerStack.size();
        char quoteChar = currentChar;

        if (currentChar != '"' && currentChar != '\'') {
            throw new ParserException(8, currentChar);
        }
        inLiteral=true;
        StringBuffer sb = new StringBuffer();
        this.expandPercent = false;
        try {
            advance(); // move past open quote
            while (currentChar != quoteChar) {
                while(isSGML() && currentChar == '-' && lookAheadMatches("--")) // comments inside the value
                    parseCommentBody(true, false);
                sb.append(currentChar);
                advance();
            }
            this.expandPercent = true;
            skipWhitespaceRequired();
            return sb.toString();
        }
        finally {
            expandPercent = true;
            inLiteral = false;
        }
    }

    /**
     * Examines the next N characters in the buffer, and if they
     * match the given string, returns true, and positions the 
     * 'currentChar' at the last character of it.
     */
    boolean lookAheadMatches(String name) throws ParserException {
        // Reads ahead directly from currentReader, so a match never crosses into another reader,
        // then resets and replays the match through advance() so the chars reach sourceText and
        // declText. For "NDATA" on 'N' it reads "DATA", resets and advances four times, ending on
        // the last 'A'. SGML compares without regard to case, and a read failure counts as no
        // match.
        try {
            if(currentChar != name.charAt(0)) 
                return false;
            currentReader.mark(name.length());
            for(int i = 1; i < name.length(); i++) {
                if (!isSGML()) {
                    if (currentReader.read() != name.charAt(i)) {
                        currentReader.reset();
                        return false;
                    }
                } else if (Character.toUpperCase((char)currentReader.read()) !=
                        Character.toUpperCase(name.charAt(i))) {
                    currentReader.reset();
                    return false;
                }
            }
            currentReader.reset();
            for(int i = 1; i < name.length(); i++) {
                advance();
            }
            return true;
        } 
        catch(IOException e) {
            return false;
        }
    }

    /**
     * True if the rest of the reader holds name chars with at most one space.
     */
    boolean peekIsName(ReaderContext context) throws ParserException {
        // Scans the rest of the reader within a 1024-char mark and resets it in finally, so
        // nothing is consumed. Name chars, '%' and ';' count as content, and lastWhite is never
        // cleared, so the whole text may hold only one space. "CDATA " passes, while " CDATA ",
        // "(a|b)" and empty text fail.
        boolean seenContent = false;
        try {
            context.mark(1024);
            int c = context.read();
            boolean lastWhite = false;
            for(;;) {
                if(c == -1)
                    return seenContent;
                else if(c == ' ')  {
                    if(lastWhite)
                        return false;
                    lastWhite = true;
                }
                else if(isNameChar((char)c) || c == '%' || c == ';')
                    seenContent = true;
                else 
                    return false;
                c = context.read();
            }
        } catch(IOException ioe) {
            return false;
        } finally {
            try {
                context.reset();
            } catch(IOException ioef) {}
        }
    }

    /**
     * Advances to the next char in the source, expanding parameter entity
     * references where enabled.
     */

    void advance() throws ParserException {
        // Reads the next char into currentChar and appends it to the buffers. An exhausted reader
        // is popped, and reading continues in the one below. A '%' read with expansion on, outside
        // STATE_SYSTEM, is replaced by the referenced text, and an internal entity reader becomes
        // pendingPE.
        try {
            // A pending entity that was not taken whole is reported through factory.unsupported()
            // once a non-whitespace char is consumed. sourceText shows "%name;" in place of its
            // last char only while that call runs, and is then restored.
            if (pendingPE != null && !isWhiteChar(currentChar)) {
                String signature;
                    
                StringBuffer savedSource = new StringBuffer(sourceText.toString());
                int l = sourceText.length() - 1;
                sourceText.setLength(l < 0 ? 0 : l);
                signature = "%" + pendingPE.getName() + ";";
                sourceText.append(signature);
                if(ignoredText != null) {
                    ignoredText.setLength(ignoredText.length() - 1);
                    ignoredText.append(signature);
                }
                factory.unsupported();
                sourceText = savedSource;
                pendingPE = null;
            }
            currentChar = (char)currentReader.read();
            if(currentChar == '\uffff')
                popReader(null, false);
            else {
                sourceText.append(currentChar); 
                // text from general (2) and parameter (4) entities is not part of the declaration text
                if(currentReader.getType() != 2 && currentReader.getType() != 4) 
                    declText.append(currentChar);
                if (ignoredText!=null)
                    ignoredText.append(currentChar);
                if (expandAmp && currentChar == '&') {
                    int l = sourceText.length() - 1;
                    parseGeneralEntityRef(true, false);
                    if (currentChar==';') 
                        advance();
                    sourceText.setLength(l);
                } else if (expandPercent && currentChar == '%' && sourceMode != STATE_SYSTEM) {
                    // l is the index of the '%'. Once the reference is resolved, sourceText is cut
                    // back there and given the entity's first char in place of '%name;'. declText
                    // keeps the reference, because those chars came from the enclosing reader.
                    int l = sourceText.length() - 1;
                    parseParameterEntityRef(false);
                    sourceText.setLength(l);
                    sourceText.append(currentChar);
                    // Only internal text, type 4, can become pending; external readers are always
                    // read char by char.
                    if(currentReader.getType() == 4)
                      pendingPE = currentReader;
                } 
            }
        }
        catch(IOException e) {
            throw new ParserException(e, currentReader.getURI().getShortName());
        }
    }

    /**
     * True when java.net.URL accepts the string, which needs a protocol it knows.
     */
    boolean isUrl(String v) {
        try {
            new URL(v);
            return true;
        } catch (MalformedURLException mue) {
            return false;
        }
    }

    /**
     * Closes the current reader and returns to the enclosing one, down to whatFor if given.
     */

    private void popReader(ReaderContext whatFor, boolean inText) throws ParserException {
        // Clears pendingPE and, with inText, drops the last char of sourceText and ignoredText:
        // the entity char that was current when the caller took the entity whole. It then closes
        // the current reader and resumes the one below; with whatFor set, it keeps popping until
        // that reader is closed. With nothing below, it throws an EOFException-wrapped
        // ParserException, which parse() treats as the end of input.
        pendingPE = null;
        if(inText) {
            sourceText.setLength(sourceText.length() - 1); 
            if(isIgnoringSection())
                ignoredText.setLength(ignoredText.length() - 1);
        }
        ReaderContext was = currentReader;
        currentReader.close();
               
        if (!readerStack.empty()) {
            // Closing an external reader reports the end of that external subset, pairing the open
            // from parseParameterEntityRef.
            if (currentReader.getType() == 5) { // external subset
                factory.createExternalSubsetClose();
            }

            currentReader = (ReaderContext) readerStack.pop();
            currentChar = 0;

            // A plain pop, or reaching whatFor, resumes reading in the reader below; otherwise
            // that reader is closed too.
            if(whatFor == null || was == whatFor)
                advance();
            else 
                popReader(whatFor, false);
        }
        else {
            if(strictEof)
            throw new ParserException(new EOFException(), currentReader.getURI().toSource());
        }
    }
}
