/*
 * Parses a DTD external subset one character at a time and reports each declaration, comment,
 * processing instruction, conditional section and stray text to a DtdDeclHandler. It keeps the
 * white space found between the parts so the handler can rebuild the source text. Parsing starts
 * in parse, which wraps the input in a reader and runs externalSubset; parseDeclarations then
 * sends each '<' to markupDecl and the per-declaration routines. Every routine shares a
 * one-character lookahead through peekChar and nextChar and leaves its result in the shared token
 * field, while pendingName records whether a name came through a parameter entity. Parameter
 * entity declarations are stored in entityDecls, and internal ones are expanded by stacking a
 * reader over their value; fatal errors throw ParseException, which the declaration-level routines
 * catch, report and recover from by skipping the rest of the markup.
 */
package com.tibco.xml.schema.dtd.declparse.impl;

import com.tibco.io.ReusableInputStreamSource;
import com.tibco.io.xml.XMLStreamReader;
import com.tibco.xml.schema.dtd.declparse.AttributeListItem;
import com.tibco.xml.schema.dtd.declparse.DtdCharacters;
import com.tibco.xml.schema.dtd.declparse.DtdDeclHandler;
import com.tibco.xml.schema.dtd.declparse.DtdParser;
import com.tibco.xml.schema.dtd.declparse.ParseException;
import com.tibco.xml.schema.dtd.declparse.ParseLocation;
import com.tibco.xml.schema.dtd.declparse.PeEntry;
import com.tibco.xml.schema.dtd.declparse.PeEntryExternal;
import com.tibco.xml.schema.dtd.declparse.PeEntryInternal;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.xml.sax.InputSource;

/**
 * Parse state lives in instance fields, most of which parseDocument resets, so an instance handles
 * one parse at a time.
 */
public class DtdParserImpl implements DtdParser {

    public final static char BOGUS_CHARACTER = 0x03;
    /**
     * Every scanning loop stops on this value, and isChar(EOF) tests whether the current reader is
     * used up, including the end of a pushed PE value.
     */
    public final static char EOF = 0;
    /**
     * Holds the outermost reader from before the first pending PE expansion; throwError restores
     * it so a fatal error inside nested expansions drops every pushed reader at once, and
     * popEntity clears it once the stack unwinds back to it.
     */
    private ReaderParseLocation savedReader = null;
    /**
     * Parameter entities declared so far, keyed by name; a redeclaration replaces the stored entry
     * because put overwrites.
     */
    private HashMap entityDecls = new HashMap();
    private DtdDeclHandler declHandler = null;
    /**
     * The current character source, chained to its container through getContainer while PE values
     * are pushed; getText and clearText hand the raw text of a span to the handler.
     */
    private ReaderParseLocation reader = null;
    /**
     * Set to the PE name when a name was reached through a parameter entity reference, and to null
     * for a plain name; callers copy it right after the read that set it.
     */
    private Object pendingName = null;
    /**
     * Shared result of the last read (a name, a literal without quotes, or a run of white space);
     * each read routine overwrites it, so callers copy it to a local before reading again.
     */
    private String token;
    /**
     * Passed with a text declaration that has no encoding pseudo-attribute; a declared encoding
     * replaces it.
     */
    private String encoding = "UTF-8";
    /**
     * Scratch builder shared by the read routines; each one empties it through clearBuffer before
     * use.
     */
    private StringBuffer buffer = new StringBuffer();

    // interface DtdParser
    public void parse( DtdDeclHandler handler, ReusableInputStreamSource in
                     ) throws IOException {
        // The source's name serves as the system id for reported locations.
        parseDocument( handler, new XMLStreamReader(in), in.getName());
    }

    public void parse( DtdDeclHandler handler, InputSource in
                     ) throws IOException {
        // Use the character stream if there is one, otherwise the byte
        // stream, opening the system id if there is neither.
        Reader cReader = in.getCharacterStream();
        if (cReader == null && in.getByteStream() == null) {
            // With neither stream set, the system id is opened as a URL; a null or malformed
            // system id makes the URL constructor throw an IOException.
            in.setByteStream( (new URL(in.getSystemId())).openStream());
        }
        if (cReader == null && in.getByteStream() != null) {
            cReader = new XMLStreamReader(in.getByteStream());
        }
        parseDocument( handler, cReader, in.getSystemId());
    }
    // end interface DtdParser

    private void parseDocument( DtdDeclHandler handler, Reader in,
                                String systemId) throws IOException {
        declHandler = handler;
        // The outer reader has no container, so popEntity never climbs above it.
        reader = new ReaderParseLocation(null, in, systemId, 2, 1, 1);
        // Declarations from an earlier parse on this instance must not resolve references in this
        // one.
        entityDecls.clear();
        savedReader = null;
        // Primes the lookahead so peekChar returns the first character before any routine runs.
        nextChar();
        declHandler.startDocument();
        // Discards the text held by the reader before the subset itself is parsed.
        reader.clearText();
        externalSubset();
        declHandler.endDocument();
    }

    /**
     * Called after '<?' to tell a text declaration from a processing instruction; it consumes the
     * target name either way, and the comparison is case-sensitive.
     */
    public boolean isTextDeclName() throws IOException {
        if (readNameToken()) {
            return token.equals("xml");
        }
        return false;
    }
    /**
     * Only the very first markup is checked for a text declaration; a leading '<?' whose target is
     * not xml is reported and skipped instead of handled as a processing instruction, while any
     * later '<?' goes through markupDecl to pi.
     */
    public void externalSubset() throws IOException {
        if (isChar('<')) {
            if (isChar('?')) {
                // An external subset may begin with a text declaration
                if (isTextDeclName()) {
                    parseTextDecl();
                } else {
                    reportError("EXPECTED_TEXT_DECLARATION");
                    skipDeclaration();
                }
            } else {
                markupDecl();
            }
        }
        // Whatever follows the first markup, or the whole input if it does not start with '<', is
        // read as ordinary declarations.
        parseDeclarations(false);
    }
    /**
     * With inConditional true the loop stops in front of a ']' so parseConditionalSection can
     * match the ']]>' terminator; otherwise it stops only at EOF. Space between items goes to the
     * handler, and reader text is cleared before each item so getText covers only that item.
     */
    private void parseDeclarations(boolean inConditional) throws IOException {
        char ch;
        do {
            skipSpace();
            if (token.length() > 0) {
                declHandler.space(token);
            }
            reader.clearText();
            ch = peekChar();
            // A PE reference between declarations is reported to the handler, not read.
            if (ch == '%') {
                expandPeReference();
            } else if (ch == '<') {
                nextChar();
                markupDecl();
            } else if (ch != EOF && (!inConditional || ch != ']')) {
                // Attempt to recover from illegal characters in external
                // subset by skipping to next '%', '<', space or EOF
                for (ch = nextChar();
                     ch != '%' && ch != '<' && ch != EOF && !DtdCharacters.isSpace(ch);
                     ch = nextChar()) {};
                // The error is reported after the skip, so its location is where scanning stopped,
                // and the skipped characters go to unparsed.
                reportError("ILLEGAL_CHARACTER");
                declHandler.unparsed(reader.getText());
            }
            // Re-peeks because the branches above consumed input.
            ch = peekChar();
            // conditional sections terminate with "]]>"
        } while (ch != EOF && (!inConditional || ch != ']'));
    }
    /**
     * Reports a parameter entity reference found between declarations without reading its content:
     * a known external PE is announced through peUsed, an undeclared name is passed over, and an
     * internal one is an error. Fatal errors are caught here so the declaration loop goes on.
     */
    private void expandPeReference() throws IOException {
        try {
            if (!readPeReference()) {
                fatal("EXPECTED_PE_NAME");
            }
            PeEntry entry = (PeEntry)entityDecls.get(token);
            // Undeclared PEs produce no report at all.
            if (entry == null) {
                return;
            }
            if (entry.isInternal()) {
                fatal("NOT_EXTERNAL_PE_REFERENCE");
            }
            declHandler.peUsed((PeEntryExternal)entry);
        }
        catch (ParseException exc) {
            declHandler.error(exc);
            return;
        }
    }
    /**
     * Consumes up to and including the next '>' (or stops before a '<' or at EOF), then hands the
     * raw text to unparsed and clears it so it is not reported twice.
     */
    private void skipDeclaration() throws IOException {
        skipToMarkupEnd();
        isChar('>');
        declHandler.unparsed(reader.getText());
        reader.clearText();
    }
    /**
     * Accepts either quote kind and leaves the content without quotes in token; returns false
     * without consuming anything when the next character is not a quote.
     */
    private boolean parseQuotedLiteral()  throws IOException {
        char tchar = peekChar();
        if (tchar == '"') {
            readQuoted('"');
        } else if (tchar == '\'') {
            readQuoted('\'');
        } else {
            return false;
        }
        return true;
    }
    /**
     * The first nextChar steps over the opening quote; an unterminated literal runs to EOF and
     * yields everything read, so "abc followed by EOF gives abc. The content is taken as it
     * stands, with no reference processing.
     */
    private void readQuoted(char ch) throws IOException {
        clearBuffer();
        char quote;
        for (quote = nextChar(); quote != ch && quote != EOF;
             quote = nextChar()) {
            buffer.append(quote);
        }
        // Steps over the closing quote so the caller sees the following character.
        if (quote != EOF) {
            nextChar();
        }
        token = buffer.toString();
    }
    /**
     * White space is allowed on both sides of '='; the value without quotes is left in token.
     */
    private void parseEqualsAndValue() throws ParseException, IOException {
        skipSpace();
        if (!isChar('=')) {
            fatal("EXPECTED_EQUALS");
        }
        skipSpace();
        if (!parseQuotedLiteral()) {
            fatal("EXPECTED_QUOTED_STRING");
        }
    }
    /**
     * Reads the rest of '<?xml ...?>' after the target name. version is optional but must be 1.0
     * when present, and encoding is optional; any other pseudo-attribute name is fatal. For '<?xml
     * version="1.0"?>' the handler receives version 1.0 and the current encoding. A ParseException
     * is reported and the rest skipped.
     */
    private void parseTextDecl() throws IOException {
        skipSpace();
        String version = null;
        try {
            if (readNameToken()) {
                if (token.equals("version")) {
                    parseEqualsAndValue();
                    version = token;
                    if (!version.equals("1.0")) {
                        fatalWithValue("EXPECTED_1_0_VERSION", token);
                    }
                    skipSpace();
                    if (!readNameToken()) {
                        // A null token marks that no further pseudo-attribute follows.
                        token = null;
                    }
                }
            } else {
                // No name at all: neither version nor encoding is present.
                token = null;
            }
            if (token != null) {
                if (token.equals("encoding")) {
                    parseEqualsAndValue();
                    encoding = token;
                } else {
                    fatalWithValue("EXPECTED_ENCODING", token);
                }
                skipSpace();
            }
            // Both characters must follow directly; because of the short-circuit, a lone '?'
            // leaves the next character unread when the error is thrown.
            if (!isChar('?') || !isChar('>')) {
                fatal("EXPECTING_GT");
            }
            // The raw text read since the last clearText is passed along with the parsed values.
            declHandler.textDeclaration(version, encoding, reader.getText());
        }
        catch (ParseException exc) {
            declHandler.error(exc);
            skipDeclaration();
        }
    }
    /**
     * Stops with '>' or '<' as the current, unconsumed character, or at EOF; quoted runs are
     * stepped over so a '>' or '<' inside quotes does not end the scan.
     */
    private void skipToMarkupEnd() throws IOException {
        for (char tchar = peekChar(); tchar != '>' && tchar != '<' &&
                                      tchar != EOF;) {
            if (tchar == '\'') {
                nextChar();
                while (!isChar('\'') && !isChar(EOF)) {
                    nextChar();
                }
            } else if (tchar == '"') {
                nextChar();
                while (!isChar('"') && !isChar(EOF)) {
                    nextChar();
                }
            }
            tchar = nextChar();
        }
    }
    /**
     * Called with '<' already consumed. '!' leads to comments, conditional sections and the four
     * keyword declarations, '?' to pi. A space after '!' is reported but tolerated, and a
     * ParseException from a declaration routine is reported and the rest skipped, so one bad
     * declaration does not end the parse.
     */
    public void markupDecl() throws IOException {
        if (isChar('!')) {
            if (isSpace()) {
                reportError("NO_SPACE_AFTER_EXCLAMATION");
                skipSpace();     // skip the extra space
            }
            // This is the first dash of '<!--'; parseComment checks for the second.
            if (isChar('-')) {
                parseComment();
            } else if (isChar('[')) {
                parseConditionalSection();
            } else {
                if (!readNameToken()) {
                    reportError("EXPECTING_DECL_OR_NOTATION");
                    skipDeclaration();
                } else {
                    String name = token;
                    try {
                        // Space between the keyword and the name is required; the run left in
                        // token becomes the spaceBeforeName argument of each declaration routine.
                        readRequiredSpace();
                        if (name.equals("ENTITY")) {
                            parseEntityDecl(token);
                        } else if (name.equals("ELEMENT")) {
                            parseElementDecl(token);
                        } else if (name.equals("NOTATION")) {
                            parseNotation(token);
                        } else if (name.equals("ATTLIST")) {
                            parseAttlist(token);
                        } else {
                            fatal("EXPECTING_DECL_OR_NOTATION");
                        }
                    }
                    catch (ParseException exc) {
                        declHandler.error(exc);
                        skipDeclaration();
                    }
                }
            }
        } else if (isChar('?')) {
            pi();
        } else {
            // Any other character after '<' is reported with its value and the markup is skipped.
            reportErrorWithValue("ILLEGAL_CHARACTER",
                                 new Character(peekChar()).toString());
            skipDeclaration();
        }
    }
    /**
     * Called after '<!['. The keyword may come through a PE, recorded from pendingName. INCLUDE
     * content is parsed as declarations between includeSectionStart and includeSectionEnd; IGNORE
     * content is read raw, with nesting tracked, and passed as one string. Errors go through
     * recoverFromError, which skips to the matching ']]>'.
     */
    private void parseConditionalSection() throws IOException {
        skipSpace();
        String spaceBefore = token;
        try {
            if (!readNameOrPeRef()) {
                fatal("EXPECTING_INCLUDE_OR_IGNORE");
                return;
            }
        } catch (ParseException exc) {
            recoverFromError(exc.getCode());
            return;
        }
        String condition = token;
        // Captured now because it belongs to the keyword just read.
        String pendingSaved = (String)pendingName;
        // The keyword comparison is case-sensitive.
        if (!condition.equals("INCLUDE") && !condition.equals("IGNORE")) {
            recoverFromError("EXPECTING_INCLUDE_OR_IGNORE");
            return;
        }
        skipSpace();
        String spaceAfter = token;
        if (!isChar('[')) {
            recoverFromError("EXPECTING_OPEN_BRACKET");
            return;
        }
        if (condition.equals("INCLUDE")) {
            declHandler.includeSectionStart(spaceBefore, pendingSaved,
                                            spaceAfter);
            parseDeclarations(true);
            declHandler.includeSectionEnd();
            // parseDeclarations stopped in front of the first ']', so the three terminator
            // characters are consumed here one at a time.
            if (!isChar(']') || !isChar(']') || !isChar('>')) {
                recoverFromError("EXPECTING_INCLUDE_TERMINATOR");
                return;
            }
        } else {      // must be "IGNORE"
            clearBuffer();
            boolean terminated = readConditionalBody();
            String value = buffer.toString();
            // For an ignored body 'x]]>' the buffer holds 'x]]>' and the value passed is 'x'; an
            // unterminated body is passed whole.
            if (terminated) {
                // The returned value includes the terminating "]]>" but we
                // don't want to return that
                value = value.substring(0, value.length() - 3);
            }
            declHandler.ignoreSection(spaceBefore, pendingSaved, spaceAfter,
                                      value);
        }
    }

    /**
     * Skips the rest of the section up to its matching ']]>' or EOF, then reports the raw text
     * read since the last clearText as unparsed; the buffer contents gathered by the skip are
     * dropped.
     */
    private void recoverFromError(String code) throws IOException {
        reportError(code);
        clearBuffer();
        readConditionalBody();
        declHandler.unparsed(reader.getText());
        reader.clearText();
    }

    // Reads up to the matching "]]>" (nested sections included) into the
    // buffer; returns false if EOF was reached first
    private boolean readConditionalBody() throws IOException {
        // Each '<![' recurses so an inner ']]>' closes only the inner section: for 'a<![b]]>c]]>'
        // the inner call stops after the first ']]>' and the outer call after the second.
        boolean terminated = true;
        for (;;) {
            char ch = peekChar();
            // Partial matches such as '<!' or ']x' are appended and scanning resumes with the next
            // character.
            if (isChar('<')) {
                buffer.append('<');
                if (isChar('!')) {
                    buffer.append('!');
                    if (isChar('[')) {
                        buffer.append('[');
                        // An EOF inside a nested section ends every level with false.
                        if ( !(terminated = readConditionalBody())) {
                            break;
                        }
                    }
                }
            } else if (isChar(']')) {
                buffer.append(']');
                if (isChar(']')) {
                    buffer.append(']');
                    if (isChar('>')) {
                        buffer.append('>');
                        break;
                    }
                }
            } else if (ch == EOF) {
                // The EOF error is reported once, at the innermost level that meets it.
                reportError("UNEXPECTED_EOF");
                terminated = false;
                break;
            } else {
                buffer.append(peekChar());
                nextChar();
            }
        }
        return terminated;
    }

    /**
     * Reads the name, then SYSTEM with one literal or PUBLIC with a public literal and an optional
     * system literal. The quote characters are passed so the handler can reproduce them, with EOF
     * standing for an absent literal.
     */
    private void parseNotation(String spaceBeforeName) throws IOException,
                                                      ParseException {
        if (!readNameOrPeRef()) {
            fatal("EXPECTING_NAME");
        }
        String pendingSaved = (String)pendingName;
        String name = token;
        readRequiredSpace();
        String spaceAfterName = token;
        if (!readNameToken() ||
            (!token.equals("SYSTEM") && !token.equals("PUBLIC"))) {
            fatal("EXPECTING_SYSTEM_OR_PUBID");
        }
        String systemType = token;
        readRequiredSpace();
        String spaceAfterSysType = token;
        String publicId = null;
        String systemId = null;
        String spaceAfterPublic = null;
        char pubQuote = EOF;
        char sysQuote = EOF;
        String spaceAfterSystem;
        if (systemType.equals("PUBLIC")) {
            pubQuote = peekChar();
            if (!parseQuotedLiteral()) {
                fatal("EXPECTED_QUOTED_STRING");
            }
            publicId = token;
            skipSpace();
            spaceAfterPublic = token;
            // A system id is optional after a public id
            sysQuote = peekChar();
            if (sysQuote == '\'' || sysQuote == '"') {
                parseQuotedLiteral();
                systemId = token;
                skipSpace();
                spaceAfterSystem = token;
            } else {
                sysQuote = EOF;
                // Without a system literal the space after the public id moves to spaceAfterSystem
                // and spaceAfterPublic becomes null, so the trailing space is always in
                // spaceAfterSystem.
                spaceAfterSystem = spaceAfterPublic;
                spaceAfterPublic = null;
            }
        }
        else {
            sysQuote = peekChar();
            if (!parseQuotedLiteral()) {
                fatal("EXPECTED_QUOTED_STRING");
            }
            systemId = token;
            skipSpace();
            spaceAfterSystem = token;
        }
        // The handler is called before '>' is checked, so a notation missing its '>' is still
        // reported before the exception makes markupDecl skip the rest.
        declHandler.notation(spaceBeforeName, name, spaceAfterName,
                             spaceAfterSysType, pubQuote, publicId,
                             spaceAfterPublic, sysQuote, systemId,
                             spaceAfterSystem);
        if (!isChar('>')) {
            fatal("EXPECTING_GT");
        }
    }

    /**
     * The element name may come through a PE, kept in pendingPe. Each attribute item needs white
     * space before it, taken from the space after the name or from the trailing space the previous
     * item stored; a missing separator or a null item ends the loop, and the handler still
     * receives the items read so far.
     */
    private void parseAttlist(String spaceBeforeName) throws ParseException,
                                                IOException {
        String pendingPe = null;
        String name = null;
        if (readNameOrPeRef()) {
            name = token;
            pendingPe = (String)pendingName;
        } else {
            fatal("EXPECTING_NAME");
        }
        skipSpace();
        String spaceAfterName = token;
        String spaceAfter = spaceAfterName;
        Collection attributeList = new ArrayList();
        for (char ch = peekChar(); ch != '>' && ch != EOF; ch = peekChar()) {
            // Attributes must be separated by spaces, with trailing space of
            // previous attribute.  Space can be provided by PE, of course
            if (spaceAfter.length() == 0) {
                reportError("EXPECTING_SPACE");
                // Skip to the end of the declaration and quit trying to read
                // attributes
                skipToMarkupEnd();
                break;
            }
            AttributeListItem item = parseAttributeListItem();
            if (item == null) {
                break;
            }
            attributeList.add(item);
            spaceAfter = item.getTrailingSpace();
        }
        declHandler.attributeList(spaceBeforeName, name, spaceAfterName,
                                  attributeList, pendingPe);
        // A missing '>' is not fatal here: it is reported and the parser skips to the end of the
        // markup.
        if (!isChar('>')) {
            reportError("EXPECTING_GT");
            skipToMarkupEnd();
        }
    }
    /**
     * A PE in attribute position yields one of three forms: a definition whose name comes from a
     * PE holding just a name, a group built by expanding a declared PE holding several
     * definitions, or an entry with the PE name and trailing space when it cannot be read as
     * either. A plain name starts an ordinary definition.
     */
    private AttributeListItem parseAttributeListItem()
        throws ParseException, IOException {
        AttributeListItem item = null;
        if (readPeReference()) {
            String peName = token;
            // Check if the named PE is actually a name, in which case it must
            // be followed by the attribute type
            if (tryReadPeNamed(peName)) {
                // Now read the attribute declaration with the pending PE
                // as the name of the attribute
                item = parseAttributeDef(token, peName);
            }
            // If it is not an attribute name, check if the entity is defined.
            // If it is, assume that it is a group of attribute definitions, in
            // which case it is an attribute group. Otherwise we can't resolve
            // the PE - so assume it is an attribute list entry
            else if (entityDecls.containsKey(peName)) {
                // Items are read from the pushed PE value until it is used up; each definition
                // ends by skipping space, so the loop reaches EOF after the last one.
                AttributeGroup group = new AttributeGroup(peName);
                pushPeEntity(peName);
                String spaceBefore = token;
                while (!isChar(EOF)) {
                    group.addGroupItem(parseAttributeListItem());
                }
                popEntity();
                // After popping, the space following the reference in the outer text becomes the
                // group's trailing separator.
                skipSpace();
                group.setTrailingSpace(token);
                return group;
            } else {
                skipSpace();
                // For '%undeclared; ' the entry holds the name and the single space after it.
                item = new AttributeListEntry(peName, token);
            }
        } else if (readNameToken()) {
            // The trailing space is read by the attribute def routine and
            // returned as part of the attribute decl
            item = parseAttributeDef(token, null);
        } else {
            fatal("EXPECTING_NAME");
        }
        return item;

    }
    // Reads an attribute type given as a PE reference. If the PE is defined,
    // its value is parsed as the attribute type; otherwise the type is
    // marked as given by an unresolved PE.
    private boolean parseAttributeTypeName(AttributeDecl decl)
        throws ParseException, IOException {
        if (readPeReference()) {
            String peRef = token;
            decl.setTypePe(peRef);
            if (entityDecls.containsKey(peRef)) {
                pushPeEntity(peRef);
                parseAttributeType(decl);
                skipSpace();
                // A PE value holding more than an attribute type is reported, and the entity is
                // still popped.
                if (!isChar(EOF)) {
                    reportError("ILLEGAL_CHARACTER");
                }
                popEntity();
            } else {
                // The same code is used when parseAttributeType finds no type name.
                decl.setType(11);
            }
            skipSpace();
            decl.setSpaceAfterType(token);
            return true;
        }
        return false;
    }

    /**
     * A '(' starts an enumeration and a PE reference goes to parseAttributeTypeName; otherwise
     * each keyword maps to its own type code, and NOTATION also reads its parenthesised name list.
     * When neither a PE nor a name follows, nothing is set and no error is raised here.
     */
    private void parseAttributeType(AttributeDecl decl)
        throws IOException, ParseException {
        if (peekChar() == '(') {
            decl.setType(9);
            parseEnumOrNotationType(decl, true);
        } else if (!parseAttributeTypeName(decl) && readNameToken()) {
            String type = token;
            skipSpace();
            decl.setSpaceAfterType(token);
            if (type == null) {
                decl.setType(11);
            } else if (type.equals("CDATA")) {
                decl.setType(1);
            } else if (type.equals("ID")) {
                decl.setType(2);
            } else if (type.equals("IDREF")) {
                decl.setType(3);
            } else if (type.equals("IDREFS")) {
                decl.setType(4);
            } else if (type.equals("ENTITY")) {
                decl.setType(5);
            } else if (type.equals("ENTITIES")) {
                decl.setType(6);
            } else if (type.equals("NMTOKEN")) {
                decl.setType(7);
            } else if (type.equals("NMTOKENS")) {
                decl.setType(8);
            } else if (type.equals("NOTATION")) {
                decl.setType(10);
                // Passing false makes the list accept names only, not name tokens.
                parseEnumOrNotationType(decl, false);
            } else {
                fatal("EXPECTING_ATTRIBUTE_TYPE");
            }
        }
    }

    /**
     * Requires space after the name, then reads the type and the default: #IMPLIED, #REQUIRED,
     * #FIXED followed by a literal, a bare literal, or nothing. For 'id ID #REQUIRED' the type
     * code becomes 2 and the default type 2. The trailing space is stored so parseAttlist can
     * check the separation from the next item.
     */
    private AttributeListItem parseAttributeDef( String name, String namePe)
        throws ParseException, IOException {
        readRequiredSpace();
        String spaceAfterName = token;

        AttributeDecl decl = new AttributeDecl(name, namePe);
        decl.setSpaceAfterName(spaceAfterName);
        parseAttributeType(decl);

        // Once again, the spaceAfterType can be provided by the type PE
        char tchar = peekChar();
        if (tchar == '#') {
            // No space is allowed between '#' and the keyword.
            nextChar();
            if (!readNameToken()) {
                fatal("EXPECTING_DEFAULT_TYPE");
            }
            String defType = token;
            if (defType.equals("IMPLIED")) {
                decl.setDefaultType(1);
            } else if (defType.equals("FIXED")) {
                decl.setDefaultType(3);
                skipSpace();
                decl.setSpaceAfterDefaultType(token);
                // The quote is peeked before parseQuotedLiteral consumes it, so the handler can
                // reproduce it.
                char quote = peekChar();
                if (!parseQuotedLiteral()) {
                    fatal("EXPECTED_QUOTED_STRING");
                }
                decl.setDefaultValue(token);
                decl.setDefaultQuote(quote);
            } else if (defType.equals("REQUIRED")) {
                decl.setDefaultType(2);
            } else {
                fatal("EXPECTED_FIXED_REQUIRED_OR_IMPLIED");
            }
        } else {
            // If there is no valid quoted string, that is OK - there just
            // isn't a default
            if (parseQuotedLiteral()) {
                decl.setDefaultValue(token);
                // tchar was peeked before the literal, so it is the opening quote.
                decl.setDefaultQuote(tchar);
            }
        }
        skipSpace();
        decl.setTrailingSpace(token);

        return decl;
    }

    /**
     * Reads '(' v1 | v2 ... ')' with space allowed around each value; with nmToken true values may
     * be name tokens, as in enumerations, and with false they must be names, as after NOTATION.
     */
    private void parseEnumOrNotationType(AttributeDecl decl, boolean nmToken)
        throws IOException, ParseException {
        if (!isChar('(')) {
            fatal("ILLEGAL_CHARACTER");
        }
        parseEnumValue(decl, nmToken);
        for (char tchar = peekChar(); tchar == '|'; tchar = peekChar()) {
            nextChar();
            parseEnumValue(decl, nmToken);
        }
        if (!isChar(')')) {
            fatal("ILLEGAL_CHARACTER");
        }
        skipSpace();
        decl.setSpaceAfterEnum(token);
    }

    /**
     * A PE in value position must be declared and hold exactly one value; an undeclared one is
     * reported and stored with an empty value. Each item keeps the space before and after it.
     */
    private void parseEnumValue(AttributeDecl decl, boolean nmToken)
        throws ParseException, IOException {
        skipSpace();
        String spaceBefore = token;
        String namePe = null;
        String value = null;
        if (readPeReference()) {
            namePe = token;
            if (entityDecls.containsKey(namePe)) {
                if (!tryReadPeName(namePe, nmToken)) {
                    fatal("ILLEGAL_CHARACTER");
                }
                value = token;
            } else {
                value = "";
                reportError("UNDEFINED_PE_REFERENCE");
            }
        }
        else {
            if (!readNameOrPe(nmToken)) {
                fatal("ILLEGAL_CHARACTER");
            } else {
                // null for a plain value, or the PE name when the value came through a reference.
                namePe = (String)pendingName;
                value = token;
            }
        }
        skipSpace();
        decl.addEnumItem(new EnumValue(value, namePe, spaceBefore, token));
    }

    /**
     * A '%' after ENTITY marks a parameter entity, which needs space on both sides of the '%' and
     * of the name; otherwise a general entity is read, whose name may come through a PE. A general
     * entity is only reported when a quoted value follows.
     */
    private void parseEntityDecl(String spaceBeforeName) throws ParseException,
                                                      IOException {
        // a '%' marks a parameter entity declaration
        if (peekChar() == '%') {
            nextChar();
            readRequiredSpace();
            String peSpaceBeforeName = token;
            if (!readNameToken()) {
                fatal("EXPECTING_NAME");
            }
            String name = token;
            readRequiredSpace();
            parseParameterEntityDecl(spaceBeforeName, peSpaceBeforeName, name,
                                     token);
            // A missing '>' is reported but not skipped; parsing goes on at the current character.
            if (!isChar('>')) {
                reportError("EXPECTING_GT");
            }
        } else if (readNameOrPeRef()) {
            String name = token;
            String pendingPe = (String)pendingName;
            readRequiredSpace();
            parseInternalGeneralEntity( spaceBeforeName, name, pendingPe,
                                        token);
            if (!isChar('>')) {
                reportError("EXPECTING_GT");
            }
        } else {
            fatal("EXPECTING_NAME");
        }
    }

    // Reads the rest of a declaration up to '>' into token, reporting the
    // first character that is not white space
    private void readDeclarationTail() throws IOException {
        // Stops in front of '>' so the caller consumes it; for ' x >' token becomes ' x ' and one
        // error is reported at the 'x'.
        clearBuffer();
        char ch = peekChar();
        boolean reported = false;
        for (; ch != '>' && ch != EOF; ch = nextChar()) {
            buffer.append(ch);
            if (!reported && !DtdCharacters.isSpace(ch)) {
                reported = true;
                reportError("ILLEGAL_CHARACTER");
            }
        }
        token = buffer.toString();
    }

    /**
     * Nothing reaches the handler when no quoted literal follows; the caller's '>' check then
     * reports.
     */
    private void parseInternalGeneralEntity(String spaceBeforeName, String name,
                                            String pendingPe,
                                            String spaceAfterName)
        throws ParseException, IOException {
        char quote = peekChar();
        if (parseQuotedLiteral()) {
            String value = token;
            skipSpace();
            declHandler.ige(spaceBeforeName, name, pendingPe, spaceAfterName,
                            quote, value, token);
        }
    }

    /**
     * The location is copied at the opening quote so a later expansion reports positions relative
     * to the declaration. Each entry is stored before the handler is told, so later references
     * resolve at once. PUBLIC needs a public and a system literal separated by space, SYSTEM one
     * literal; when neither a literal nor a keyword follows nothing is stored or reported here.
     */
    private void parseParameterEntityDecl(String spaceBeforeName,
                                          String peSpaceBeforeName,
                                          String name, String spaceAfterName)
        throws ParseException, IOException {
        char quote = peekChar();
        char sysQuote = EOF;
        char pubQuote = EOF;
        ParseLocation location = reader.copy();
        if (parseQuotedLiteral()) {
            String value = token;
            // Anything left before '>' is collected, with its first non-space character reported.
            readDeclarationTail();
            PeEntryInternalImpl entry =
                new PeEntryInternalImpl(name, value, location);
            entityDecls.put(name, entry);
            declHandler.ipe(spaceBeforeName, peSpaceBeforeName, name,
                            spaceAfterName, value, quote, token);
        } else if (readNameToken()) {
            String publicId = null;
            String systemId = null;
            String spaceBeforePublicId = null;
            String spaceBeforeSystemId = null;
            if (token.equals("PUBLIC")) {
                readRequiredSpace();
                spaceBeforePublicId = token;
                pubQuote = peekChar();
                if (!parseQuotedLiteral()) {
                    fatal("EXPECTED_QUOTED_STRING");
                }
                publicId = token;
                readRequiredSpace();
                spaceBeforeSystemId = token;
                sysQuote = peekChar();
                if (!parseQuotedLiteral()) {
                    fatal("EXPECTED_QUOTED_STRING");
                }
                systemId = token;
            } else if (token.equals("SYSTEM")) {
                readRequiredSpace();
                spaceBeforeSystemId = token;
                sysQuote = peekChar();
                if (!parseQuotedLiteral()) {
                    fatal("EXPECTED_QUOTED_STRING");
                }
                systemId = token;
            } else {
                fatal("EXPECTING_VALUE_OR_EXTERNAL_ID");
            }
            readDeclarationTail();
            PeEntryExternalImpl entry =
                new PeEntryExternalImpl(name, publicId, systemId);
            entityDecls.put(name, entry);
            declHandler.epe(spaceBeforeName, peSpaceBeforeName, name,
                            spaceAfterName, spaceBeforePublicId, pubQuote,
                            publicId, spaceBeforeSystemId, sysQuote, systemId,
                            token);
        }
    }

    /**
     * The name may come through a PE. The content spec becomes a ContentParticle tree; a null
     * result makes the rest be skipped without calling the handler, and otherwise the handler is
     * called before '>' is checked.
     */
    private void parseElementDecl(String spaceBeforeName)
                                            throws ParseException, IOException {
        String namePe = null;
        String name = null;
        char tchar = peekChar();
        if (readNameOrPeRef()) {
            name = token;
            namePe = (String)pendingName;
        } else {
            fatal("EXPECTING_ELEMENT_NAME");
        }
        readRequiredSpace();
        String spaceAfterName = token;
        ContentParticle model = parseContentSpec();
        if (model == null) {
            skipDeclaration();
        } else {
            declHandler.element(spaceBeforeName, name, spaceAfterName, model,
                                namePe);
            if (!isChar('>')) {
                reportError("EXPECTING_GT");
                // Text is cleared first so unparsed receives only what follows the model already
                // reported.
                reader.clearText();
                skipDeclaration();
            }
        }
    }

    // Reads a name or a PE reference; pendingName holds the PE name, or null
    // for a plain name. Returns false if it is neither
    private boolean readNameOrPeName() throws ParseException, IOException {
        // Unlike readNameOrPe this does not push the PE, so its value is never examined.
        if (readNameToken()) {
            pendingName = null;
            return true;
        }
        if (readPeReference()) {
            pendingName = token;
            return true;
        }
        return false;
    }

    /**
     * Called after '(#PCDATA'. Builds a particle of kind 1 whose first child, of kind 9, carries
     * the space around #PCDATA; names follow as kind 4, or kind 5 when they come through a PE, and
     * PE references in separator position as kind 10. Returns null when a name is missing after
     * '|'; a missing ')' or '*' is reported but the particle is still returned.
     */
    private ContentParticle parseMixedContent(String spaceBefore)
        throws ParseException, IOException {
        skipSpace();

        ContentParticle child0 = new ContentParticle(1);
        ContentParticle child1 = new ContentParticle(9);
        child1.setSpaceBefore(spaceBefore);
        child1.setSpaceAfter(token);
        child0.addChild(child1);

        char ch = peekChar();
        // Case = no element names at all: '*' is optional
        if (ch == ')') {
            nextChar();
            skipSpace();
            child0.setSpaceAfter(token);
        // Mixed with child elements: '*' is required
        } else if (ch == '|' || ch == '%') {
            while (ch == '|' || ch == '%') {
                if (ch == '|') {
                    nextChar();
                    skipSpace();
                    spaceBefore = token;
                    if (!readNameOrPeName()) {
                        reportError("EXPECTING_NAME_OR_PE");
                        return null;
                    }
                    // The child kind follows from pendingName: null gives 4, a PE name gives 5.
                    int childType = pendingName == null ? 4 : 5;
                    String value = token;
                    skipSpace();
                    String spaceAfter = token;
                    child1 = new ContentParticle(childType, value);
                    child1.setSpaceBefore(spaceBefore);
                    child1.setSpaceAfter(spaceAfter);
                    child0.addChild(child1);
                }
                // A PE reference in place of the '|' in a mixed content group
                // is recorded as it is, without expanding it
                else {
                    // Consumes the '%name;' that was peeked as '%'.
                    readPeReference();
                    child1 = new ContentParticle(10, token);
                    skipSpace();
                    child1.setSpaceAfter(token);
                    child0.addChild(child1);
                }
                ch = peekChar();
            }
            if (!isChar(')')) {
                reportError("EXPECTING_CLOSE_PAREN");
                skipToMarkupEnd();
            } else if (!isChar('*')) {
                reportError("EXPECTING_ASTERISK");
                skipToMarkupEnd();
            } else {
                skipSpace();
                child0.setSpaceAfter(token);
            }
        }
        return child0;
    }

    /**
     * Called after '('; '#' routes to mixed content, anything else becomes a group of kind 3
     * filled by parseChoiceOrSequence and followed by ')' and an optional occurrence indicator.
     * Returns null for a wrong keyword after '#' or a missing ')'.
     */
    private ContentParticle parseChildrenGroup()
        throws ParseException, IOException {
        ContentParticle model = null;
        skipSpace();
        String spaceBefore = token;
        if (peekChar() == '#') {
            nextChar();
            if (!expectKeyword("PCDATA")) {
                return null;
            }
            model = parseMixedContent(spaceBefore);
        } else {
            model = new ContentParticle(3);
            parseChoiceOrSequence(model, spaceBefore);
            if (!isChar(')')) {
                reportError("EXPECTING_CLOSE_PAREN");
                return null;
            }
            parseOccurrenceIndicator(model);
            skipSpace();
            model.setSpaceAfter(token);
        }
        return model;
    }

    /**
     * '*', '?' and '+' set occurrence 2, 3 and 4; any other character leaves the particle
     * unchanged and unconsumed, and no space is allowed before the indicator.
     */
    private void parseOccurrenceIndicator(ContentParticle part) throws IOException {
        char tchar = peekChar();
        if (tchar == '*') {
            part.setOccurrence(2);
            nextChar();
        } else if (tchar == '?') {
            part.setOccurrence(3);
            nextChar();
        } else if (tchar == '+') {
            part.setOccurrence(4);
            nextChar();
        }
    }

    /**
     * Reads one particle: a nested group of kind 2, a PE of kind 5 whose value is parsed as a kind
     * 3 group beneath it, or a name of kind 4. The PE must be a declared internal one, since
     * pushPeEntity throws otherwise.
     */
    private ContentParticle parseContentParticle()
        throws ParseException, IOException {
        ContentParticle child = null;
        if (peekChar() == '(') {
            nextChar();
            child = new ContentParticle(2);
            skipSpace();
            parseChoiceOrSequence(child, token);
            if (!isChar(')')) {
                // A missing ')' yields null, which makes the caller throw.
                child = null;
            }
        } else if (readPeReference()) {
            String peName = token;
            if (!entityDecls.containsKey(peName)) {
                reportError("UNDEFINED_PE_REFERENCE");
            }
            child = new ContentParticle(5, peName);
            // The PE value is parsed as a choice or sequence and added below
            // the PE particle
            pushPeEntity(peName);
            ContentParticle item = new ContentParticle(3);
            child.addChild(item);
            parseChoiceOrSequence(item, "");
            popEntity();
        } else if (readNameToken()) {
            child = new ContentParticle(4, token);
        } else {
            reportError("EXPECTING_CONTENT_PARTICLE");
            return null;
        }
        if (child != null) {
            parseOccurrenceIndicator(child);
        }
        return child;
    }

    /**
     * The separator after the first particle fixes the group: '|' makes a choice (item type 2),
     * ',' or a PE reference a sequence (item type 3). Later only the same separator or a PE
     * reference continues, so '(a,b|c)' stops at '|' and parseChildrenGroup then reports the
     * missing ')'.
     */
    private void parseChoiceOrSequence(ContentParticle part, String spaceBefore)
        throws ParseException, IOException {
        char tchar;
        ContentParticle next = parseContentParticle();
        if (next == null) {
            fatal("EXPECTING_CONTENT_PARTICLE");
        }
        skipSpace();
        next.setSpaceBefore(spaceBefore);
        next.setSpaceAfter(token);
        part.addChild(next);
        char ch = peekChar();
        if (ch == '|') {
            part.setItemType(2);
        } else if (ch == ',') {
            part.setItemType(3);
            // A PE reference in place of a ',' in a particle group indicates a
            // sequence, but doesn't count as an item of the sequence, i.e.
            // cannot be followed by occurrence modifiers etc.
        } else if (ch == '%') {
            part.setItemType(3);
            // Treating the group as comma-separated lets later commas continue it.
            ch = ',';
        } else {
            // A single particle leaves the item type unset.
            return;
        }
        for (tchar = peekChar(); tchar == ch || tchar == '%';
             tchar = peekChar()) {
            if (isChar(ch)) {
                skipSpace();
                spaceBefore = token;
                next = parseContentParticle();
                if (next == null) {
                    fatal("EXPECTING_CONTENT_PARTICLE");
                }
                skipSpace();
                next.setSpaceBefore(spaceBefore);
                next.setSpaceAfter(token);
                part.addChild(next);
            }
            // A PE reference in place of a '|' or a ',' in a particle group is
            // simply a PE that expands to a token replacing the '|' or ',', so
            // the particle group does not change type, and the particle added
            // is a pure PE reference
            else if (readPeReference()) {
                // The PE is recorded by name only; its value is not read here.
                String value = token;
                skipSpace();
                next = new ContentParticle(10, value);
                next.setSpaceAfter(token);
                part.addChild(next);
            } else {
                fatal("EXPECTING_CONTENT_PARTICLE");
            }
        }
    }

    // Returns true after reading the given keyword correctly
    private boolean expectKeyword(String token) throws IOException {
        for (int i = 0; i < token.length(); ++i) {
            if (peekChar() != token.charAt(i)) {
                reportErrorWithValue("EXPECTING_TEXT", token);
                return false;
            }
            nextChar();
        }
        return true;
    }

    /**
     * Accepts '(' for a group, a PE reference, or EMPTY and ANY. A declared PE must be internal;
     * it is pushed and its value parsed recursively, so one PE may hold another, and the result is
     * wrapped in kind 5 with the expansion, which may be null, as its child. An undeclared PE
     * becomes a kind 8 leaf, and null is returned when nothing fits.
     */
    private ContentParticle parseContentSpec()
        throws ParseException, IOException {
        ContentParticle model = null;
        if (peekChar() == '(') {
            nextChar();
            model = parseChildrenGroup();
        } else if (readPeReference()) {
            String peName = token;
            skipSpace();
            String spaceAfter = token;
            PeEntry entry = (PeEntry)entityDecls.get(peName);
            // A declared PE is expanded and its value parsed as the content
            // spec; an undeclared one is recorded as it is
            if (entry != null) {
                pushPeEntity(peName);
                skipSpace();
                ContentParticle expansion = parseContentSpec();
                if (expansion != null) {
                    skipSpace();
                    if (!isChar(EOF)) {
                        reportError("PE_MORE_THAN_CONTENT_SPEC");
                    }
                }
                popEntity();
                model = new ContentParticle(5, peName);
                model.addChild(expansion);
            } else {
                model = new ContentParticle(8, peName);
            }
            model.setSpaceAfter(spaceAfter);
        } else if (readNameToken()) {
            String value = token;
            skipSpace();
            String spaceAfter = token;
            if (value.equals("EMPTY")) {
                model = new ContentParticle(7);
            } else if (value.equals("ANY")) {
                model = new ContentParticle(6);
            } else {
                reportError("EXPECTING_ANY_OR_EMPTY");
            }
            if (model != null) {
                model.setSpaceAfter(spaceAfter);
            }
        } else {
            reportError("EXPECTING_CONTENT_MODEL");
        }

        return model;
    }

    /**
     * Returns to the containing reader; when that is the reader saved at the first push, no
     * expansion is pending any more and savedReader is cleared.
     */
    private void popEntity() {
        reader = (ReaderParseLocation)reader.getContainer();
        if (savedReader == reader) {
            savedReader = null;
        }
    }

    /**
     * Throws for undeclared or external entities. The value is trimmed, so its leading and
     * trailing space is never seen, and the new reader starts at the declaration's line one column
     * past the recorded opening quote. advance loads the first character so peekChar works at
     * once.
     */
    private void pushPeEntity(String name) throws ParseException, IOException {
        PeEntry entry = (PeEntry)entityDecls.get(name);
        if (entry == null) {
            fatal("UNDEFINED_PE_REFERENCE");
        }
        if (!entry.isInternal()) {
            fatal("NOT_INTERNAL_PE_REFERENCE");
        }
        // Only the first push of a nesting records the reader to restore on error.
        if (savedReader == null) {
            savedReader = reader;
        }
        PeEntryInternal internalEntry = (PeEntryInternal)entry;
        // The entity value is read from a new reader stacked on the current
        // one, positioned at the location of the declaration
        String parameterText = internalEntry.getValue().trim();
        reader = new ReaderParseLocation(
            reader, new StringReader(parameterText), name,
            1, internalEntry.getLocation().getLine(),
            internalEntry.getLocation().getColumn() + 1);
        reader.advance();
    }

    private boolean expandPeAndReadName() throws IOException, ParseException {
        boolean got = false;
        if (readPeReference()) {
            String name = token;
            if (entityDecls.containsKey(name)) {
                pushPeEntity(name);
                if (readNameOrPeRef()) {
                    String value = token;
                    skipSpace();
                    token = value;
                    got = isChar(EOF);
                    pendingName = name;
                }
                popEntity();
            } else {
                pendingName = name;
                token = null;
                got = true;
            }
        } else if (readNameToken()) {
            got = true;
            pendingName = null;
        }
        return got;
    }

    /**
     * A PE reference is resolved through tryReadPeName; otherwise a plain name, or a name token
     * when nmTokensOK is set, is read with pendingName cleared.
     */
    private boolean readNameOrPe(boolean nmTokensOK)
        throws IOException, ParseException {
        boolean got = false;
        if (readPeReference()) {
            got = tryReadPeName(token, nmTokensOK);
        } else if (!nmTokensOK && readNameToken()) {
            got = true;
            pendingName = null;
        } else if (nmTokensOK && readNmToken()) {
            got = true;
            pendingName = null;
        }
        return got;
    }
    // Returns true and sets tokens appropriately for a name or a PE if it is
    private boolean readNameOrPeRef() throws IOException, ParseException {
        return readNameOrPe(false);
    }
    /**
     * Succeeds only when the trimmed PE value is exactly one name or name token, possibly through
     * nested references; for a value 'a b' it fails because 'b' remains. token and pendingName,
     * the outermost PE name, are set whenever a name was read, and the entity is popped in every
     * case.
     */
    private boolean tryReadPeName(String peName, boolean nmToken)
        throws IOException, ParseException {
        boolean got = false;
        pushPeEntity(peName);
        if (readNameOrPe(nmToken)) {
            String name = token;
            skipSpace();
            // Only a PE whose value is nothing but the name counts
            got = isChar(EOF);
            pendingName = peName;
            token = name;
        }
        popEntity();
        return got;
    }

    // Tries to read a PE (named 'peName') as a name.  Either it is directly a
    // name, or the PE expands to another PE that resolves to a name.  If so,
    // we return true with the name in token and 'peName' in pendingName.
    // The PE is popped again in either case.
    private boolean tryReadPeNamed(String peName)
        throws IOException, ParseException {
        boolean got = false;
        // An undeclared name returns false without pushing anything.
        if (entityDecls.containsKey(peName)) {
            pushPeEntity(peName);
            if (readPeReference()) {
                got = tryReadPeNamed(token);
            } else {
                got = readNameToken();
            }
            // If not terminated, then cannot have been a name therefore can't
            // be an attribute name
            if (got && isChar(EOF)) {
                pendingName = peName;
            } else {
                got = false;
            }
            popEntity();
        }

        return got;
    }

    /**
     * Called after '<!-'; requires the second dash, then collects text until '-->'. For '<!-- a-b
     * -->' the handler receives ' a-b ': a single dash and its follower are appended together,
     * while '--' stops with '>' as the current character for the check below.
     */
    private void parseComment( ) throws IOException {
        if (!isChar('-')) {
            reportErrorWithValue("EXPECTED_DASH",
                                 new Character(peekChar()).toString());
        }
        clearBuffer();
        for (char quote, tchar = peekChar(), previous = EOF;; ) {
            if (tchar == '-') {
                quote = nextChar();
                if (quote == '-') {
                    tchar = nextChar();
                    if (tchar == '>') {
                        break;
                    }
                    if (previous != EOF) {
                        reportError("END_OF_COMMENT_EXPECTED");
                        previous = EOF;
                    }
                    buffer.append("--");
                } else {
                    buffer.append('-');
                    buffer.append(quote);
                    tchar = nextChar();
                }
            } else if (tchar != EOF) {
                buffer.append(tchar);
                tchar = nextChar();
            } else {
                reportError("UNEXPECTED_COMMENT_END");
                break;
            }
        }
        if (isChar('>')) {
            declHandler.comment(buffer.toString());
        } else {
            reportError("END_OF_COMMENT_EXPECTED");
            skipToMarkupEnd();
        }
    }

    /**
     * Called after '<?'; reads the target, the space after it and the data up to '?>' or EOF. For
     * '<?t  x?y?>' the target is t, the space is two blanks and the data 'x?y', since a '?' not
     * followed by '>' is kept.
     */
    public void pi() throws IOException {
        if (!readNameToken()) {
            reportError("EXPECTING_NAME");
        }
        String target = token;
        skipSpace();
        String spaceAfterTarget = token;
        clearBuffer();
        while (true) {
            if (isChar('?')) {
                if (isChar('>')) {
                    break;
                }
                buffer.append('?');
            } else if (isChar(EOF)) {
                break;
            } else {
                buffer.append(peekChar());
                nextChar();
            }
        }
        declHandler.pi(target, spaceAfterTarget, buffer.toString());
    }

    /**
     * Consumes at least one white-space character or throws; the whole run goes into token, with
     * ch holding the first character peeked before isSpace consumed it.
     */
    private void readRequiredSpace() throws ParseException, IOException {
        char ch = peekChar();
        if (!isSpace()) {
            fatal("EXPECTING_SPACE");
        }
        clearBuffer();
        buffer.append(ch);
        for (ch = peekChar(); DtdCharacters.isSpace(ch); ch = nextChar()) {
            buffer.append(ch);
        }
        token = buffer.toString();
    }

    /**
     * Always overwrites token, with an empty string when no space is present.
     */
    public void skipSpace() throws IOException {
        char ch = peekChar();
        clearBuffer();
        while (DtdCharacters.isSpace(ch)) {
            buffer.append(ch);
            ch = nextChar();
        }
        if (buffer.length() > 0) {
            token = buffer.toString();
        } else {
            token = "";
        }
    }
    /**
     * Consumes exactly one white-space character when present.
     */
    public boolean isSpace() throws IOException {
        if (DtdCharacters.isSpace(peekChar())) {
            nextChar();
            return true;
        }
        return false;
    }
    /**
     * Called with EOF it tests for the end of the current reader, as when checking that a pushed
     * PE value is used up.
     */
    public boolean isChar(char pchar) throws IOException {
        if (peekChar() == pchar) {
            nextChar();
            return true;
        }
        return false;
    }

    /**
     * Only looks at the innermost reader's current character and never reads ahead.
     */
    private char peekChar() {
        return reader.getCurrentChar();
    }
    private char nextChar() throws IOException {
        return reader.advance();
    }

    /**
     * The location is copied before throwError unwinds the readers, so an error inside an
     * expansion points into the PE value.
     */
    private void fatal(String code) throws ParseException {
        throwError(new ParseException(reader.copy(), code));
    }

    // Restores the outermost reader if a PE expansion is in progress, then
    // throws the exception
    private void throwError(ParseException exc) throws ParseException {
        if (savedReader != null) {
            reader = savedReader;
            savedReader = null;
        }
        throw exc;
    }

    private void fatalWithValue(String code, String value ) throws ParseException {
        throwError(new ParseException(reader.copy(), code, value));
    }

    /**
     * Non-fatal: the error goes to the handler and parsing goes on.
     */
    private void reportErrorWithValue(String code, String value) {
        ParseException exc = new ParseException(reader.copy(), code, value);
        declHandler.error(exc);
    }

    private void reportError(String code) {
        ParseException exc = new ParseException(reader.copy(), code);
        declHandler.error(exc);
    }

    /**
     * Once '%' is consumed there is no backing out: a '%' without a name is fatal, while a missing
     * ';' is reported and the reference still accepted with its name in token.
     */
    private boolean readPeReference() throws ParseException, IOException {
        if (isChar('%')) {
            if (readNameToken()) {
                if (!isChar(';')) {
                    reportErrorWithValue("PE_NEEDS_SEMICOLON", token);
                }
                return true;
            } else {
                fatal("EXPECTED_PE_NAME");
            }
        }
        return false;
    }

    /**
     * Name start characters are letters, as judged by DtdCharacters, plus '_' and ':'.
     */
    private boolean isNameStart() {
        char ch = peekChar();
        return DtdCharacters.isLetter(ch) || ch == '_' || ch == ':';
    }

    /**
     * Returns false without consuming anything; the first character must be a name start and the
     * rest name characters.
     */
    private boolean readNameToken() throws IOException {
        if (isNameStart()) {
            clearBuffer();
            char ch = peekChar();
            do {
                buffer.append(ch);
                ch = nextChar();
            } while (DtdCharacters.isNameChar(ch));
            token = buffer.toString();
            return true;
        }
        return false;
    }

    /**
     * Unlike readNameToken, the first character only has to be a name character.
     */
    private boolean readNmToken() throws IOException {
        boolean found = false;
        char ch = peekChar();
        if (DtdCharacters.isNameChar(ch)) {
            clearBuffer();
            do {
                buffer.append(ch);
                ch = nextChar();
            } while (DtdCharacters.isNameChar(ch));
            token = buffer.toString();
            found = true;
        }
        return found;
    }

    /**
     * Returns the emptied buffer; text gathered earlier must already have been taken with
     * toString.
     */
    private StringBuffer clearBuffer() {
        buffer.delete(0, buffer.length());
        return buffer;
    }
}
