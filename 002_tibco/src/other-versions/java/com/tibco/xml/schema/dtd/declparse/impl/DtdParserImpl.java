/*
 * Parses a DTD external subset by recursive descent. It reports each declaration, comment,
 * processing instruction, conditional section, whitespace run and piece of unrecognised text to a
 * DtdDeclHandler, along with the surrounding whitespace and quote characters. Both parse methods
 * funnel into parseDocument, which resets state, reads an optional text declaration and loops in
 * parseSubset, dispatching on the next character. The methods share one cursor (location, read
 * through peek and next), a result register token with its companion readName, one StringBuffer
 * and the map of declared parameter entities. Internal parameter-entity references inside
 * declarations are expanded by stacking a string-backed location in front of the reader.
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

public class DtdParserImpl implements DtdParser
{
	/**
	 * Wraps the reusable source in an XMLStreamReader and uses the source's name as the name of
	 * the outermost parse location.
	 */
	public void parse(DtdDeclHandler handler, ReusableInputStreamSource src) throws IOException
	{
		parseDocument(handler, new XMLStreamReader(src), src.getName());
	}

	/**
	 * Uses the character stream when the InputSource has one. Otherwise the byte stream is decoded
	 * through XMLStreamReader, and when neither stream is set the byte stream is first opened from
	 * the system id as a URL. A missing or malformed system id in that case makes the URL
	 * constructor throw MalformedURLException, which is an IOException.
	 */
	public void parse(DtdDeclHandler handler, InputSource is) throws IOException
	{
		Reader r = is.getCharacterStream();
		if (r == null && is.getByteStream() == null)
		{
			is.setByteStream(new URL(is.getSystemId()).openStream());
		}
		if (r == null && is.getByteStream() != null) r = new XMLStreamReader(is.getByteStream());

		parseDocument(handler, r, is.getSystemId());
	}

	/**
	 * Resets the fields that hold all parse state, so one instance handles one document at a time.
	 * The handler sees startDocument before the subset is read and endDocument once the subset
	 * loop reaches EOF.
	 */
	private void parseDocument(DtdDeclHandler handler, Reader r, String sysId)
	  throws IOException
	{
		this.handler = handler;
		// document starts at line 1, column 1.
		location = new ParseLocationImpl(null, r, sysId, 2, 1, 1);
		entries.clear();
		savedLocation = null;

		// Loads the first character so that peek has a current character, the same way pushPeEntry
		// primes its string locations. The location's record of consumed text, which getBufferText
		// later hands to the handler, is then cleared.
		next();
		handler.startDocument();
		location.clearBuffer();

		externalSubset();

		handler.endDocument();
	}

	/**
	 * When no name starts here, nothing is consumed and the result is false.
	 */
	public boolean isTextDeclName() throws IOException
	{
		if (readName())
		{
			return token.equals("xml");
		} else {
			return false;
		}
	}

	/**
	 * A leading "<?" must begin the xml text declaration; any other target there is reported and
	 * skipped up to '>'. A leading '<' not followed by '?' has already been consumed, so that
	 * declaration goes straight to markupDecl rather than through parseSubset's '<' branch.
	 */
	public void externalSubset() throws IOException
	{
		if (isChar('<'))
		{
			if (isChar('?'))
			{
				if (isTextDeclName())
				{
					parseTextDecl();
				} else {
					reportError("EXPECTED_TEXT_DECLARATION");
					skipDeclaration();
				}
			} else {
				markupDecl();
			}
		}

		parseSubset(false);
	}

	/**
	 * Loops over top-level items until EOF. When inIncludeSection is true it also stops at a ']',
	 * which is left unconsumed so that parseConditional can match "]]>". Each pass reports the
	 * whitespace before the item and clears the location buffer, so later unparsed text covers
	 * only the current item.
	 */
	private void parseSubset(boolean inIncludeSection) throws IOException
	{
		while (true)
		{
			skipSpace();
			if (token.length() > 0) handler.space(token);
			location.clearBuffer();

			char c = peek();

			if (c == '%')
			{
				parsePeReference();
			} else if (c == '<')
			{
				next();
				markupDecl();
			} else if (c == EOF || (inIncludeSection && c == ']'))
			{
				break;
			} else {
				// read until next '<' or '%'
				c = next();
				while (c != '%' && c != '<' && c != EOF && !DtdCharacters.isSpace(c))
				{
					c = next();
				}

				// At least one character has been consumed here, because the first next() steps
				// past the one peek found, so the loop always progresses. The run stops at
				// whitespace or at a character that can begin an item, and the whole run goes to
				// the handler as unparsed text.
				reportError("ILLEGAL_CHARACTER");
				handler.unparsed(location.getBufferText());
			}

			c = peek();
			if (c == EOF || (inIncludeSection && c == ']')) break;
		}
	}

	/**
	 * Only an entity declared earlier in this document and declared external reaches peUsed. An
	 * undefined name is skipped silently. An internal entity, or a '%' with no name, is reported
	 * through handler.error, and the subset loop then continues.
	 */
	private void parsePeReference() throws IOException
	{
		try
		{
			if (!readPeRef())
			{
				fail("EXPECTED_PE_NAME");
			}
			PeEntry pe = (PeEntry) entries.get(token);

			if (pe == null)
			{
				// if not defined, then ignore the reference
			} else {
				// verify it is a PeEntryExternal
				if (pe.isInternal())
				{
					fail("NOT_EXTERNAL_PE_REFERENCE");
				}

				handler.peUsed((PeEntryExternal) pe);
			}
		} catch (ParseException ex)
		{
			handler.error(ex);
		}
	}

	/**
	 * Consumes up to and including the next '>', stopping before a '<' or at EOF. Everything read
	 * since the location buffer was last cleared, normally the whole declaration, is passed to
	 * unparsed.
	 */
	private void skipDeclaration() throws IOException
	{
		skipToEndOfTag();
		isChar('>');

		handler.unparsed(location.getBufferText());
		location.clearBuffer();
	}

	/**
	 * Leaves the literal's contents, without quotes, in token. Returns false and consumes nothing
	 * when the next character is not a quote.
	 */
	private boolean readQuoted() throws IOException
	{
		char c = peek();

		if (c == '"')
		{
			readQuotedValue('"');
		} else if (c == '\'')
		{
			readQuotedValue('\'');
		} else {
			return false;
		}

		return true;
	}

	// assumes positioned over the quoted string
	private void readQuotedValue(char quote) throws IOException
	{
		// Only the matching quote ends the literal, so the other quote style may appear inside:
		// "it's" yields it's. An unterminated literal ends at EOF with whatever was read.
		resetBuffer();
		char c = next();
		while (c != quote && c != EOF)
		{
			buffer.append(c);
			c = next();
		}
		if (c != EOF) next();

		token = buffer.toString();
	}

	// assumes that token is positioned over a space, quote, or equals.
	private void parseEqualsQuoted() throws  ParseException, IOException
	{
		// Whitespace is optional on both sides of '='. On success token holds the literal's
		// contents.
		skipSpace();
		if (!isChar('=')) fail("EXPECTED_EQUALS");
		skipSpace();

		if (!readQuoted())
		{
			fail("EXPECTED_QUOTED_STRING");
		}
	}

	/**
	 * Parses the rest of "<?xml" in a fixed order: version, then encoding, both optional. Any
	 * other name, a version other than 1.0 or a missing "?>" throws, and the catch reports the
	 * error and skips to '>'. Without an encoding pseudo-attribute, textDeclaration receives the
	 * encoding field's current value, which starts as UTF-8.
	 */
	private void parseTextDecl() throws IOException
	{
		skipSpace();
		try
		{
			String ver = null;

			if (readName())
			{
				if (token.equals("version"))
				{
					parseEqualsQuoted();
					ver = token;
					if (!ver.equals("1.0"))
					{
						failWithValue("EXPECTED_1_0_VERSION", token);
					}
					skipSpace();

					// token is left holding the next name, or null when none follows, so the
					// shared check below sees either the second pseudo-attribute or nothing.
					if (!readName()) token = null;
				}
			} else {
				token = null;
			}

			if (token != null)
			{
				if (!token.equals("encoding"))
				{
					failWithValue("EXPECTED_ENCODING", token);
				}

				parseEqualsQuoted();
				encoding = token;
				skipSpace();
			}

			if (!isChar('?') || !isChar('>'))
			{
				fail("EXPECTING_GT");
			}

			handler.textDeclaration(ver, encoding, location.getBufferText());
		} catch (ParseException ex)
		{
			handler.error(ex);
			skipDeclaration();
		}
	}

	/**
	 * Advances to the next '>' or '<' without consuming either, or to EOF. A quote makes it scan
	 * ahead to the matching quote, so a '>' inside a literal such as "a>b" does not end the skip.
	 */
	private void skipToEndOfTag() throws IOException
	{
		char c = peek();
		while (c != '>' && c != '<' && c != EOF)
		{
			if (c == '\'')
			{
				next();
				while (!isChar('\'') && !isChar(EOF)) next();
			} else if (c == '"')
			{
				next();
				while (!isChar('"') && !isChar(EOF)) next();
			}
			
			c = next();
		}
	}

	/**
	 * Entered with '<' already consumed. After "<!" and a keyword, requireSpace leaves the
	 * whitespace following the keyword in token, and that string becomes the first argument of the
	 * matching parse method. A ParseException from any of the four declaration parsers is reported
	 * and the rest of that declaration is skipped, so one bad declaration does not stop the
	 * subset.
	 */
	public void markupDecl() throws IOException
	{
		if (isChar('!'))
		{
			if (isSpace())
			{
				// Whitespace directly after "<!" is reported but tolerated, and parsing continues
				// with the keyword.
				reportError("NO_SPACE_AFTER_EXCLAMATION");
				skipSpace();
			}

			if (isChar('-'))
			{
				// at start of comment
				parseComment();
			} else if (isChar('['))
			{
				parseConditional();
			} else if (readName())
			{
				String tagName = token;
				try
				{
					requireSpace();

					if (tagName.equals("ENTITY"))
					{
						parseEntity(token);
					} else if (tagName.equals("ELEMENT"))
					{
						parseElement(token);
					} else if (tagName.equals("NOTATION"))
					{
						parseNotation(token);
					} else if (tagName.equals("ATTLIST"))
					{
						parseAttlist(token);
					} else {
						fail("EXPECTING_DECL_OR_NOTATION");
					}
				} catch (ParseException ex)
				{
					handler.error(ex);
					skipDeclaration();
				}
			} else {
				reportError("EXPECTING_DECL_OR_NOTATION");
				skipDeclaration();
			}
		} else if (isChar('?'))
		{
			pi();
		} else {
			reportError("ILLEGAL_CHARACTER",
			            new Character(peek()).toString());
			skipDeclaration();
		}
	}

	/**
	 * Entered after "<![". The keyword may come from a parameter entity. In that case parseName
	 * leaves the expanded keyword in token and the entity name in readName, which is handed on as
	 * ubef; ubef is null for a literal keyword. before and between1 keep the whitespace around the
	 * keyword.
	 */
	private void parseConditional() throws IOException
	{
		skipSpace();
		String before = token, between1;

		try
		{
			if (!parseName())
			{
				fail("EXPECTING_INCLUDE_OR_IGNORE");
				return;
			}
		} catch (ParseException ex)
		{
			skipInvalidDecl(ex.getCode());
			return;
		}
		String tag = token;
		String ubef = (String) readName;

		if (!tag.equals("INCLUDE") && !tag.equals("IGNORE"))
		{
			skipInvalidDecl("EXPECTING_INCLUDE_OR_IGNORE");
			return;
		}
		
		skipSpace();
		between1 = token;

		if (!isChar('['))
		{
			skipInvalidDecl("EXPECTING_OPEN_BRACKET");
			return;
		}

		if (tag.equals("INCLUDE"))
		{

			// An include section is parsed as ordinary declarations, reported between
			// includeSectionStart and includeSectionEnd. parseSubset stops at the first unconsumed
			// ']', so the terminator can be checked here.
			handler.includeSectionStart(before, ubef, between1);
			parseSubset(true);
			handler.includeSectionEnd();
			// verify the section ends with "]]>"
			if (!isChar(']') || !isChar(']') || !isChar('>'))
			{
				skipInvalidDecl("EXPECTING_INCLUDE_TERMINATOR");
				return;
			}
		} else {
			// An ignored section is kept as raw text, nested sections included. For example,
			// "<![IGNORE[ a <![ b ]]> c ]]>" fills the buffer with " a <![ b ]]> c ]]>", and
			// dropping the last three characters leaves " a <![ b ]]> c ". An unterminated section
			// keeps all of its text.
			resetBuffer();
			boolean terminated = readIgnoredSection();
			String unparsedText = buffer.toString();
			if (terminated)
			{
				unparsedText = unparsedText.substring(0, unparsedText.length() - 3);
			}
			handler.ignoreSection(before, ubef, between1, unparsedText);
		}
	}


	/**
	 * Reports errCode, then consumes through the "]]>" ending the section, or to EOF. The bad
	 * conditional section is therefore dropped as a whole, and its text goes to unparsed.
	 */
	private void skipInvalidDecl(String errCode) throws IOException
	{
		reportError(errCode);
		resetBuffer();
		// read until we hit "]]>".
		readIgnoredSection();
		handler.unparsed(location.getBufferText());
		location.clearBuffer();
	}

	/**
	 * assumes that the "<![" has been read.   Reads "]]>" unless EOF occurs first.
	 */
	private boolean readIgnoredSection() throws IOException
	{
		// Appends everything read, terminator included, to the shared buffer. Each "<![" recurses,
		// so its own "]]>" closes only the inner level. A partial match such as "]x" keeps the
		// characters already matched and carries on. The result is false only after UNEXPECTED_EOF
		// has been reported, and an inner false ends every outer level too.
		boolean terminated = true;
		
		while (true)
		{
			char c = peek();
			if (isChar('<'))
			{
				buffer.append('<');
				if (isChar('!'))
				{
					buffer.append('!');
					if (isChar('['))
					{
						buffer.append('[');
						if (!(terminated = readIgnoredSection()))
						{
							break;
						}
					}
				}
			} else if (isChar(']'))
			{
				buffer.append(']');
				if (isChar(']'))
				{
					buffer.append(']');
					if (isChar('>'))
					{
						buffer.append('>');
						break;
					}
				}
			} else if (c == EOF)
			{
				reportError("UNEXPECTED_EOF");
				terminated = false;
				break;
			} else {
				buffer.append(peek());
				next();
			}
		}

		return terminated;
    
	}
	
	/**
	 * Called with the whitespace after NOTATION as before. parseName leaves the notation name in
	 * token, so between1 carries the name itself, and a PE name for it goes into ubef. The
	 * whitespace after the name, after the keyword and after each literal is kept separately. A
	 * quote character of 0 means that literal is absent.
	 */
	private void parseNotation(String before) throws IOException, ParseException
	{
		if (!parseName())
		{
			fail("EXPECTING_NAME");
		}
		String ubef = (String) readName;
		String between1 = token;
		requireSpace();
		String between2 = token;
		if (!readName() || (!token.equals("SYSTEM") && !token.equals("PUBLIC")))
		{
			fail("EXPECTING_SYSTEM_OR_PUBID");
		}
		String t1 = token;
		requireSpace();
		String between3 = token;

		String publicId = null, systemId = null, between4 = null, between5 = null;
		char pubQuote = 0;
		char subsT = 0;

		if (t1.equals("PUBLIC"))
		{
			pubQuote = peek();
			if (!readQuoted())
			{
				fail("EXPECTED_QUOTED_STRING");
			}
			publicId = token;
			skipSpace();
			between4 = token;
			subsT = peek();
			if (subsT == '\'' || subsT == '"')
			{
				readQuoted();
				systemId = token;
				skipSpace();
				between5 = token;
			} else {
				// The PUBLIC form's system literal is optional. When it is missing, the whitespace
				// after the public literal moves to between5 and between4 becomes null, so in this
				// form between5 holds the space before '>'.
				subsT = 0;
				between5 = between4;
				between4 = null;
			}
		} else {
			subsT = peek();
			if (!readQuoted())
			{
				fail("EXPECTED_QUOTED_STRING");
			}
			systemId = token;
			skipSpace();
			between4 = token;
		}

		// The handler receives the notation before the closing '>' is checked. A missing '>'
		// therefore throws afterwards, and markupDecl skips the remainder as unparsed text.
		handler.notation(before, between1, between2, between3,
		                 pubQuote, publicId, between4,
		                 subsT, systemId, between5);

		if (!isChar('>'))
		{
			fail("EXPECTING_GT");
		}
	}

	/**
	 * Called with the whitespace after ATTLIST. Each definition must be preceded by whitespace:
	 * between2 starts as the space after the element name and then takes each item's trailing
	 * space. So in "a CDATA "x"b CDATA #IMPLIED", EXPECTING_SPACE is reported at b and the rest is
	 * skipped. The items parsed so far still reach attributeList.
	 */
	private void parseAttlist(String before) throws ParseException, IOException
	{
		String ename = null, elemPe = null, between1;
		if (parseName())
		{
			ename = token;
			elemPe = (String) readName;
		} else {
			fail("EXPECTING_NAME");
		}
		skipSpace();
		between1 = token;
		String between2 = token;

		Collection attribs = new ArrayList();
		char c = peek();
		while (c != '>' && c != EOF)
		{
			if (between2.length() == 0)
			{
				reportError("EXPECTING_SPACE");
				// bale out
				skipToEndOfTag();
				break;
			}
			AttributeListItem item = parseAttributeItem();
			if (item == null)
			{
				break;
			} else {
				attribs.add(item);
				between2 = item.getTrailingSpace();
			}
			c = peek();
		}
		
		handler.attributeList(before, ename, between1, attribs, elemPe);
		
		// A missing '>' is only reported. skipToEndOfTag stops before a '>' rather than consuming
		// it.
		if (!isChar('>'))
		{
			reportError("EXPECTING_GT");
			skipToEndOfTag();
		}
	}

	/**
	 * A PE reference in attribute position has three readings. If its whole text is one name, it
	 * names a single attribute whose definition follows in the main text. If it is defined but
	 * holds more, its text is parsed as attribute definitions up to the entity's EOF. If it is
	 * undefined, it is kept as an opaque item with its trailing space.
	 */
	private AttributeListItem parseAttributeItem() throws ParseException, IOException
	{
		AttributeListItem item = null;
		if (readPeRef())
		{
			String uname = token;
			boolean wholePe = isWholePeName(uname);
			if (wholePe)
			{
				// isWholePeName left the expanded name in token, and uname records the entity it
				// came from.
				item = parseAttributeDef(token, uname);
			} else {
				if (entries.containsKey(uname))
				{
					// a attribute group
					// push this entry and read everything
					// this manages the entire entry itself.
					AttributeGroupImpl grp = new AttributeGroupImpl(uname);
					pushPeEntry(uname);
					while (!isChar(EOF))
					{
						grp.addGroupItem(parseAttributeItem());
					}
					popPeEntry();
					// Whitespace after the reference in the main text becomes the group's trailing
					// space, which parseAttlist checks as the separator before the next item.
					skipSpace();
					grp.setTrailingSpace(token);
					item = grp;
				} else {
					skipSpace();
					item = new UndefPeGroupItemImpl(uname, token);
				}
			}
		} else if (readName())
		{
			item = parseAttributeDef(token, null);
		} else {
			fail("EXPECTING_NAME");
		}

		return item;
	}

	/**
	 * A defined entity is expanded, and its text must be exactly one attribute type; any leftover
	 * is reported. An undefined entity is recorded with type code 11. Returns false, consuming
	 * nothing, when no '%' is next.
	 */
	private boolean parseAttributeTypePe(AttributeImpl attrib) throws ParseException, IOException
	{
		if (readPeRef())
		{
			String uname = token;
			attrib.setTypePe(uname);
			if (entries.containsKey(uname))
			{
				pushPeEntry(uname);
				parseAttributeType(attrib);
				skipSpace();
				if (!isChar(EOF)) reportError("ILLEGAL_CHARACTER");
				popPeEntry();
			} else {
				attrib.setType(11);
			}
			skipSpace();
			attrib.setSpaceAfterType(token);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Dispatches on the first character: '(' starts an enumeration whose values are read as
	 * nmtokens, '%' a type taken from a PE, and otherwise a keyword. NOTATION must be followed by
	 * a parenthesised list of names.
	 */
	private void parseAttributeType(AttributeImpl attrib) throws IOException, ParseException
	{
		char c = peek();
		if (c == '(')
		{
			attrib.setType(9);
			parseEnumeration(attrib, true);
		} else if (parseAttributeTypePe(attrib))
		{
			// done
		} else if (readName())
		{
			String typeName = token;

			skipSpace();
			attrib.setSpaceAfterType(token);
			if (typeName == null)
			{
				attrib.setType(11);
			} else if (typeName.equals("CDATA"))
			{
				attrib.setType(1);
			} else if (typeName.equals("ID"))
			{
				attrib.setType(2);
			} else if (typeName.equals("IDREF"))
			{
				attrib.setType(3);
			} else if (typeName.equals("IDREFS"))
			{
				attrib.setType(4);
			} else if (typeName.equals("ENTITY"))
			{
				attrib.setType(5);
			} else if (typeName.equals("ENTITIES"))
			{
				attrib.setType(6);
			} else if (typeName.equals("NMTOKEN"))
			{
				attrib.setType(7);
			} else if (typeName.equals("NMTOKENS"))
			{
				attrib.setType(8);
			} else if (typeName.equals("NOTATION"))
			{
				attrib.setType(10);
				parseEnumeration(attrib, false);
			} else {
				fail("EXPECTING_ATTRIBUTE_TYPE");
			}
		}
	}

	/**
	 * before is the attribute name just read, and uname is the PE it came from, or null. After the
	 * type comes the default: #IMPLIED, #REQUIRED, or #FIXED plus a literal. A bare literal sets
	 * only the value and its quote, and anything else leaves no default. The trailing whitespace
	 * stored last is what parseAttlist checks as the separator.
	 */
	private AttributeListItem parseAttributeDef(String before, String uname) throws ParseException, IOException
	{
		requireSpace();
		String between1 = token;

		AttributeImpl attrib = new AttributeImpl(before, uname);
		attrib.setSpaceAfterName(between1);
		parseAttributeType(attrib);

		char subsT = peek();

		if (subsT == '#')
		{
			next();
			if (!readName())
			{
				    fail("EXPECTING_DEFAULT_TYPE");
			}

			if (token.equals("IMPLIED"))
			{
				attrib.setDefaultType(1);
			} else if (token.equals("FIXED"))
			{
				attrib.setDefaultType(3);
				skipSpace();
				attrib.setSpaceAfterDefaultType(token);
				char defQ = peek();
				if (!readQuoted())
				{
					fail("EXPECTED_QUOTED_STRING");
				}
				attrib.setDefaultValue(token);
				attrib.setDefaultQuote(defQ);
			} else if (token.equals("REQUIRED"))
			{
				attrib.setDefaultType(2);
			} else {
				fail("EXPECTED_FIXED_REQUIRED_OR_IMPLIED");
			}
		} else {
			if (readQuoted())
			{
				attrib.setDefaultValue(token);
				attrib.setDefaultQuote(subsT);
			}
		}

		skipSpace();
		attrib.setTrailingSpace(token);

		return attrib;
	}

	/**
	 * Reads "( v | v ... )" and the whitespace after it. With caseful true, values are read by
	 * readNmtoken, which has no first-character rule. With caseful false, they are read by
	 * readName, which needs a letter, '_' or ':' first.
	 */
	private void parseEnumeration(AttributeImpl attrib, boolean caseful) throws IOException, ParseException
	{
		if (!isChar('(')) fail("ILLEGAL_CHARACTER");
		parseEnumValue(attrib, caseful);

		char c = peek();
		while (c == '|')
		{
			next();
			parseEnumValue(attrib, caseful);
			c = peek();
		}

		if (!isChar(')')) fail("ILLEGAL_CHARACTER");
		skipSpace();
		attrib.setSpaceAfterEnum(token);
	}

	/**
	 * For a plain token readName is null, so value stays null and between holds the text. For a
	 * defined PE, value is the entity name and between its expanded text; for an undefined PE,
	 * between is "". Example: "( a | %b; )" with b defined as x yields ("a", null) and ("x", "b").
	 */
	private void parseEnumValue(AttributeImpl attrib, boolean caseful) throws ParseException, IOException
	{
		skipSpace();
		String before = token;
		String between = null;
		String value = null;

		if (readPeRef())
		{
			value = token;
			if (entries.containsKey(value))
			{
				if (!parseNameWithPe(value, caseful))
				{
					fail("ILLEGAL_CHARACTER");
				}
				between = token;
			} else {
				between = "";
				reportError("UNDEFINED_PE_REFERENCE");
			}
		} else {
			if (!parseNameToken(caseful))
			{
				fail("ILLEGAL_CHARACTER");
			} else {
				value = (String) readName;
				between = token;
			}
		}

		skipSpace();

		attrib.addValue(new EnumItemImpl(between , value, before, token));
	}

	/**
	 * Called with the whitespace after ENTITY. A '%' followed by whitespace marks a parameter
	 * entity. Otherwise a general entity name is read, possibly through a PE: beforeName receives
	 * the name text and name receives the PE name, or null. A missing '>' afterwards is reported
	 * without abandoning the declaration.
	 */
	private void parseEntity(String before) throws ParseException, IOException
	{
		String between1;
		if (peek() == '%')
		{
			next();
			requireSpace();
			between1 = token;

			if (!readName()) fail("EXPECTING_NAME");
			String name = token;
			requireSpace();
			parsePeEntity(before, between1, name, token);
			if (!isChar('>')) reportError("EXPECTING_GT");
		} else {
			if (parseName())
			{
				String beforeName = token;
				String name = (String) readName;
				requireSpace();
				parseGeneralEntity(before, beforeName, name, token);
				if (!isChar('>')) reportError("EXPECTING_GT");
			} else {
				fail("EXPECTING_NAME");
			}
		}
	}


	// reads up to the '>' or EOF.
	private void readUntilTagEnd() throws IOException
	{
		// The skipped text, whitespace included, ends up in token for the handler, and the '>' is
		// left for the caller. Only the first non-space character raises ILLEGAL_CHARACTER, so
		// trailing junk produces a single error.
		resetBuffer();
		char c = peek();
		boolean haveIllegalChar = false;
		
		while (c != '>' && c != EOF)
		{
			buffer.append(c);
			// anything but space before the tag end is reported once.
			if (!haveIllegalChar && !DtdCharacters.isSpace(c))
			{
				haveIllegalChar = true;
				reportError("ILLEGAL_CHARACTER");
			}
			c = next();
		}
		token = buffer.toString();
	}


	private void parseGeneralEntity(String before, String before2, String name, String after) throws ParseException, IOException
	{
		// Only the quoted-value form is handled. When no quote follows, nothing is consumed and no
		// handler call is made, which leaves parseEntity to report the missing '>'.
		char subsT = peek();
		if (readQuoted())
		{
			String value = token;
			// rest of line can be comment only here
			skipSpace();
			handler.ige(before, before2, name, after, subsT, value, token);
		}
	}

	/**
	 * The entity is stored in entries before the handler is told, so later references in the same
	 * document can expand it; a redeclared name replaces the earlier entry. loc is copied while
	 * the cursor is still on the opening quote, and pushPeEntry adds one to its column, so
	 * positions inside an expansion count from the literal's first character.
	 */
	private void parsePeEntity(String before, String before2, String name, String after) throws ParseException, IOException
	{
		char subsT = peek();
		String value;
		String publicId = null, systemId = null;
		String between1 = null, between2 = null;

		char quote1 = '\0', quote2 = '\0';
		ParseLocation loc = location.copy();

		if (readQuoted())
		{
			value = token;
			// rest of line can be comment only here
			readUntilTagEnd();
			PeEntryInternalImpl ipe = new PeEntryInternalImpl(name, value, loc);
			entries.put(name, ipe);
			handler.ipe(before, before2, name, after, value, subsT, token);
		} else if (readName())
		{
			// PUBLIC needs two literals and SYSTEM one. For SYSTEM, quote1 and between1 stay '\0'
			// and null. Anything after the identifier up to '>' is gathered by readUntilTagEnd and
			// passed as the last argument.
			if (token.equals("PUBLIC"))
			{
				requireSpace();
				between1 = token;
				quote1 = peek();
				if (!readQuoted())
				{
					fail("EXPECTED_QUOTED_STRING");
				}
				publicId = token;

				requireSpace();
				between2 = token;
				quote2 = peek();
				if (!readQuoted())
				{
					fail("EXPECTED_QUOTED_STRING");
				}
				systemId = token;
			} else if (token.equals("SYSTEM"))
			{
				requireSpace();
				between2 = token;
				quote2 = peek();
				if (!readQuoted())
				{
					fail("EXPECTED_QUOTED_STRING");
				}
				systemId = token;
			} else {
				fail("EXPECTING_VALUE_OR_EXTERNAL_ID");
			}
			// rest should be white space or comment here.
			readUntilTagEnd();
			PeEntryExternalImpl epe = new PeEntryExternalImpl(name, publicId, systemId);
			entries.put(name, epe);
			handler.epe(before, before2, name, after, between1,
			            quote1, publicId, between2,
			            quote2, systemId, token);
		}

	}

	/**
	 * Called with the whitespace after ELEMENT. A null content model means an error was already
	 * reported, and the declaration is skipped. If '>' is missing after a reported element, the
	 * location buffer is cleared first, so the unparsed text covers only what follows the content
	 * model.
	 */
	private void parseElement(String before) throws ParseException, IOException
	{
		char c = peek();

		String between1;
		String ename = null, elemPe = null;
		if (parseName())
		{
			ename = token;
			elemPe = (String) readName;
		} else {
			fail("EXPECTING_ELEMENT_NAME");
		}
		requireSpace();
		between1 = token;

		ContentModelItemImpl contents = parseContentSpec();
		if (contents == null)
		{
			skipDeclaration();
			return;
		}

		handler.element(before, ename, between1, contents, elemPe);

		if (!isChar('>'))
		{
			reportError("EXPECTING_GT");
			location.clearBuffer();
			skipDeclaration();
		}
	}

	// reads a name or a "%PE_NAME;" reference.  readName holds the PE name,
	// or null when a plain name was read.
	private boolean parseNameOrPe() throws ParseException, IOException
	{
		// Unlike parseName, a reference is not expanded here, so token is the entity name itself.
		if (readName())
		{
			this.readName= null;
			return true;
		} else if (readPeRef())
		{
			this.readName = token;
			return true;
		} else {
			return false;
		}
	}

	// assumes positioned just after the "(#PCDATA" text. leaves positioned right after ')*' or ')'
	private ContentModelItemImpl parseMixed(String between1) throws ParseException, IOException
	{
		// Builds a node constructed with code 1 whose first child is #PCDATA. "(#PCDATA)" ends at
		// once. Otherwise each '|' adds a name (code 4) or a PE reference (code 5), a bare '%'
		// adds a code-10 reference, and the list must close with ")*". For example, "(#PCDATA |
		// a)*" gives the children #PCDATA and a.
		skipSpace();
		ContentModelItemImpl contents = new ContentModelItemImpl(1);

		ContentModelItemImpl pcdata = new ContentModelItemImpl(9);
		pcdata.setSpaceBefore(between1);
		pcdata.setSpaceAfter(token);
		contents.addChild(pcdata);

		char c = peek();

		if (c == ')')
		{
			// only valid when #PCDATA exists alone.  no spaces.
			next();
			skipSpace();
			contents.setSpaceAfter(token);
			return contents;
		} else if (c == '|' || c == '%')
		{
			while (c == '|' || c == '%')
			{
				if (c == '|')
				{
					next();
					skipSpace();
					String before2 = token;
					// A missing name abandons the whole content model, and parseElement then skips
					// the declaration.
					if (!parseNameOrPe())
					{
						reportError("EXPECTING_NAME_OR_PE");
						return null;
					}
					// a PE reference or a plain element name
					int t = (this.readName != null) ? 5 : 4;
					String uname = token;
					skipSpace();
					String after = token;
					ContentModelItemImpl mixin = new ContentModelItemImpl(t, uname);
					mixin.setSpaceBefore(before2);
					mixin.setSpaceAfter(after);
					contents.addChild(mixin);
				} else {
					readPeRef();
					ContentModelItemImpl ref = new ContentModelItemImpl(10, token);
					skipSpace();

					ref.setSpaceAfter(token);
					contents.addChild(ref);
				}

				c = peek();
			}

			if (!isChar(')'))
			{
				reportError("EXPECTING_CLOSE_PAREN");
				skipToEndOfTag();

				return contents;
			}

			if (!isChar('*'))
			{
				reportError("EXPECTING_ASTERISK");
				skipToEndOfTag();

				return contents;
			}
			skipSpace();
			contents.setSpaceAfter(token);
		}

		return contents;
	}

	// leaves pointing right after the close paren.
	private ContentModelItemImpl parseGroupContent() throws ParseException, IOException
	{
		// Entered after '('. A '#' must spell #PCDATA and leads to mixed content. Otherwise the
		// items form a group node constructed with code 3, whose separator type parseGroupItems
		// sets, followed by ')' and an optional occurrence mark. A null result means an error was
		// reported.
		ContentModelItemImpl contents = null;
		skipSpace();
		String between1 = token;

		if (peek() == '#')
		{
			next();
			if (!expectKeyword("PCDATA")) return null;
			contents = parseMixed(between1);
		} else {
			contents = new ContentModelItemImpl(3);
			parseGroupItems(contents, between1);

			if (!isChar(')'))
			{
				reportError("EXPECTING_CLOSE_PAREN");
				return null;
			}

			parseOccurrence(contents);

			skipSpace();
			contents.setSpaceAfter(token);
		}
		return contents;
	}

	private void parseOccurrence(ContentModelItemImpl item) throws IOException
	{
		// With no occurrence mark, nothing is consumed and the item keeps the occurrence it was
		// constructed with.
		char c = peek();

		if (c == '*')
		{
			item.setOccurrence(2);
			next();
		} else if (c == '?')
		{
			item.setOccurrence(3);
			next();
		} else if (c == '+')
		{
			item.setOccurrence(4);
			next();
		}
		
	}

	// leaves the position right after the item.
	// might be a group choice/seq or a name
	private ContentModelItemImpl parseContentParticle()
	  throws ParseException, IOException
	{
		// A nested group must end with ')', or the particle is null. A PE reference is expanded on
		// the spot: its text, which has no parentheses of its own, is parsed as group items under
		// one child constructed with code 3. So %p; with p defined as "a|b" becomes a node for p
		// holding a and b. An occurrence mark may follow any particle, the reference included.
		ContentModelItemImpl item = null;
		if (peek() == '(')
		{
			next();
			item = new ContentModelItemImpl(2);
			skipSpace();
			parseGroupItems(item, token);
			if (!isChar(')'))
			{
				item = null;
			}
		} else if (readPeRef())
		{
			String name = token;
			if (!entries.containsKey(name))
			{
				reportError("UNDEFINED_PE_REFERENCE");
			}
			item = new ContentModelItemImpl(5, name);
			pushPeEntry(name);
			ContentModelItemImpl choice = new ContentModelItemImpl(3);
			item.addChild(choice);
			parseGroupItems(choice, "");
			popPeEntry();
		} else {
			if (!readName())
			{
				reportError("EXPECTING_CONTENT_PARTICLE");
				return null;
			} else {
				item = new ContentModelItemImpl(4, token);
			}
		}

		if (item != null)
		{
			parseOccurrence(item);
		}

		return item;
	}

	/**
	 * Particles are separated by the first separator seen: '|' sets item type 2, and ',' or '%'
	 * sets 3. A later separator of the other kind ends the loop and is left for the caller's ')'
	 * check, so "(a | b , c)" stops at ','. A '%' in separator position adds a code-10 reference
	 * child. The method stops at ')' or at an expanded PE's EOF without consuming either.
	 */
	private void parseGroupItems(ContentModelItemImpl grp, String before1)
	  throws ParseException, IOException
	{
		ContentModelItemImpl item = parseContentParticle();
		if (item == null)
		{
			fail("EXPECTING_CONTENT_PARTICLE");
		}

		skipSpace();
		item.setSpaceBefore(before1);
		item.setSpaceAfter(token);
		grp.addChild(item);

		// note: still have not read the ')' 

		char sep = peek();

		if (sep == '|')
		{
			grp.setItemType(2);
		} else if (sep == ',')
		{
			grp.setItemType(3);
		} else if (sep == '%')
		{
			// a PE reference as separator: treat the group as a sequence
			sep = ',';
			grp.setItemType(3);
		} else {
			// probably a close paren?
			return;
		}

		char c = peek();

		while (c == sep || c == '%')
		{
			if (isChar(sep))
			{
				skipSpace();
				String before2 = token;

				item = parseContentParticle();
				if (item == null)
				{
					fail("EXPECTING_CONTENT_PARTICLE");
				}

				skipSpace();
				item.setSpaceBefore(before2);
				item.setSpaceAfter(token);
				grp.addChild(item);

			} else {
				if (readPeRef())
				{
					String pe = token;
					skipSpace();

					item = new ContentModelItemImpl(10, pe);
					item.setSpaceAfter(token);
					grp.addChild(item);
				} else {
					fail("EXPECTING_CONTENT_PARTICLE");
				}
			}
			c = peek();
		}
	}


	/**
	 * On the first mismatch it reports EXPECTING_TEXT and returns false, with the matched prefix
	 * already consumed.
	 */
	private boolean expectKeyword(String keyword) throws IOException
	{
		for (int i = 0; i < keyword.length(); i++)
		{
			if (peek() != keyword.charAt(i))
			{
				reportError("EXPECTING_TEXT", keyword);
				return false;
			} else {
				next();
			}
		}
		return true;
	}

	/**
	 * A PE reference is expanded, and its entire text must form one content model, held under a
	 * code-5 node; any extra text is reported. An undefined PE becomes a code-8 node carrying only
	 * the name. EMPTY and ANY give codes 7 and 6. After any other start, an error is reported and
	 * null is returned.
	 */
	private ContentModelItemImpl parseContentSpec() throws ParseException, IOException
	{
		ContentModelItemImpl contents = null;

		if (peek() == '(')
		{
			next();
			contents = parseGroupContent();
		} else if (readPeRef())
		{
			String pe = token;
			skipSpace();
			String after = token;

			PeEntry def = (PeEntry) entries.get(pe);
			if (def != null)
			{
				pushPeEntry(pe);
				skipSpace();
				ContentModelItemImpl itm = parseContentSpec();

				if (itm != null)
				{
					skipSpace();
					if (!isChar(EOF))
					{
						reportError("PE_MORE_THAN_CONTENT_SPEC");
					}
				}
				popPeEntry();

				contents = new ContentModelItemImpl(5, pe);
				contents.addChild(itm);
			} else {
				contents = new ContentModelItemImpl(8, pe);
			}

			contents.setSpaceAfter(after);
		} else if (readName())
		{
			String category = token;
			skipSpace();
			String after = token;
            
			if (category.equals("EMPTY"))
			{
				contents = new ContentModelItemImpl(7);
			} else if (category.equals("ANY"))
			{
				contents = new ContentModelItemImpl(6);
			} else {
				reportError("EXPECTING_ANY_OR_EMPTY");
			}
			
			if (contents != null) contents.setSpaceAfter(after);
		} else {
			reportError("EXPECTING_CONTENT_MODEL");
		}

		return contents;
	}


	/**
	 * Returns to the location the current one was stacked on. savedLocation is cleared once that
	 * is the outermost location again, so the next expansion records a fresh one.
	 */
	private void popPeEntry()
	{
		location = (ParseLocationImpl) location.getContainer();
		if (savedLocation == location) savedLocation = null;
	}

	/**
	 * Only an internal entity declared earlier can be expanded; anything else throws. The value is
	 * trimmed, so whitespace at either end of the literal is never seen, and the new location
	 * starts at the definition's line and column. savedLocation is set only by the first of nested
	 * pushes, so it holds the location current before the outermost expansion.
	 */
	private void pushPeEntry(String pe) throws ParseException, IOException
	{
		PeEntry entry = (PeEntry) entries.get(pe);
		if (entry == null) fail("UNDEFINED_PE_REFERENCE");
		if (!entry.isInternal()) fail("NOT_INTERNAL_PE_REFERENCE");

		// read from the PE value instead of the reader until it reaches EOF,
		// then popPeEntry switches back to the containing location.
		if (savedLocation == null) savedLocation =  location;
		PeEntryInternal ipe = (PeEntryInternal) entry;
		String value = ipe.getValue().trim();
		location = new ParseLocationImpl(
		   location,
		   new StringReader(value),
		   pe,
		   1,
		   ipe.getLocation().getLine(),
		   ipe.getLocation().getColumn() + 1);
		location.readChar();
	}
        

	private boolean parseNameOrPeName() throws IOException, ParseException
	{
		// Like parseNameWithPe, except that an undefined entity counts as a name: readName gets
		// the entity name and token becomes null. A defined entity's whole text must be the name.
		boolean isName = false;
		if (readPeRef())
		{
			String pe = token;
			if (entries.containsKey(pe))
			{
				pushPeEntry(pe);
				if (parseName())
				{
					// skipSpace overwrites token, so restore the name read
					String nn = token;
					skipSpace();
					token = nn;
					isName = isChar(EOF);
					readName = pe;
				}
				popPeEntry();
			} else {
				readName = pe;
				token = null;
				isName = true;
			}
		} else if (readName())
		{
			isName = true;
			readName = null;
		}

		return isName;
	}

	private boolean parseNameToken(boolean isCaseful)
	  throws IOException, ParseException
	{
		// a bit different in that this will accept any old nmtoken value or name

		boolean isName = false;
		// With a PE reference, the entity's text is read instead. With plain text, isCaseful false
		// requires a name and true accepts an nmtoken. Afterwards readName is null for a plain
		// read and the entity name for a referenced one.
		if (readPeRef())
		{
			isName = parseNameWithPe(token, isCaseful);
		} else if (!isCaseful && readName())
		{
			isName = true;
			readName = null;
		} else if (isCaseful && readNmtoken())
		{
			isName = true;
			readName = null;
		}

		return isName;
	}

	private boolean parseName() throws IOException, ParseException
	{
		return parseNameToken(false);
	}

	// installs the pe value as a buffer, then tries to read it as a name.
	private boolean parseNameWithPe(String pe, boolean isCaseful)
	  throws IOException, ParseException
	{
		boolean isName = false;

		pushPeEntry(pe);
		if (parseNameToken(isCaseful))
		{
			// the whole PE value must be the name, apart from trailing space
			String nn = token;
			skipSpace();
			isName = isChar(EOF);
			// readName is set even when the value holds more than the name: a value of "a b" reads
			// a, and the method returns false.
			readName = pe;
			token = nn;
		}
		popPeEntry();

		return isName;
	}

	// decides whether the entire PE is a name or something else.
	private boolean isWholePeName(String ename) throws IOException, ParseException
	{
		boolean isSingleName = false;

		// An undefined entity is never a whole name, and nothing is consumed for it. On success
		// readName is the outermost entity name and token the name read.
		if (entries.containsKey(ename))
		{
			pushPeEntry(ename);
			// a nested PE reference is checked the same way
			if (readPeRef())
			{
				isSingleName = isWholePeName(token);
			} else {
				isSingleName = readName();
			}
			if (isSingleName && isChar(EOF))
			{
				readName = ename;
			} else {
				isSingleName = false;
			}

			popPeEntry();
		}
		return isSingleName;
	}

	private void parseComment() throws IOException
	{
		// Entered after "<!-". The text up to "-->" is collected without delimiters, so "<!-- a-b
		// -->" gives " a-b ". A "--" not followed by '>' is reported once per comment but kept in
		// the text. The loop stops on the final '>' without consuming it, so the isChar test below
		// can tell a proper end from EOF.
		if (!isChar('-'))
		{
			reportError("EXPECTED_DASH", new Character(peek()).toString());
		}

		resetBuffer();
		char c = peek();
		boolean validComment = true;
		while (true)
		{
			if (c == '-')
			{
				c = next();
				if (c == '-')
				{
					c = next();
					if (c == '>')
					{
						break;
					} else {
						if (validComment)
						{
							validComment = false;
							reportError("END_OF_COMMENT_EXPECTED");
						}
						buffer.append("--");
					}
				} else {
					buffer.append('-').append(c);
					c = next();
				}
				
				
			} else if (c == EOF)
			{
				reportError("UNEXPECTED_COMMENT_END");
				break;
			} else {
				buffer.append(c);
				c = next();
			}
		}

		if (isChar('>'))
		{
			handler.comment(buffer.toString());
		} else {
			reportError("END_OF_COMMENT_EXPECTED");
			skipToEndOfTag();
		}
	}

	public void pi() throws IOException
	{
		// Entered after "<?". The target, the whitespace after it and the data up to "?>" are
		// passed separately, so "<?t some data?>" gives t, " " and "some data". A '?' not followed
		// by '>' stays in the data, and EOF ends the data without an error.
		if (!readName()) reportError("EXPECTING_NAME");
		String name = token;
		skipSpace();
		String after = token;
		resetBuffer();

		while (true)
		{
			if (isChar('?'))
			{
				if (isChar('>'))
				{
					break;
				}
				buffer.append('?');
			} else if (isChar(EOF))
			{
				break;
			} else {
				buffer.append(peek());
				next();
			}
		}

		handler.pi(name, after, buffer.toString());
	}


	private void requireSpace() throws ParseException, IOException
	{
		// Throws unless at least one whitespace character is next. token receives the whole run,
		// so a space followed by a tab yields both characters.
		char c = peek();

		if (!isSpace()) fail("EXPECTING_SPACE");

		resetBuffer();
		buffer.append(c);

		c = peek();
		while (DtdCharacters.isSpace(c))
		{
			buffer.append(c);
			c = next();
		}

		token = buffer.toString();
	}

	public void skipSpace() throws IOException
	{
		// token always ends as the whitespace run read, or "" when there is none, which overwrites
		// any earlier result. Callers therefore copy token before calling this.
		char c = peek();
		resetBuffer();
		while (DtdCharacters.isSpace(c))
		{
			buffer.append(c);
			c = next();
		}
		if (buffer.length() > 0)
		{
			token = buffer.toString();
		} else {
			token = "";
		}
	}

	public boolean isSpace() throws IOException
	{
		if (DtdCharacters.isSpace(peek()))
		{
			next();
			return true;
		} else {
			return false;
		}
	}

	public boolean isChar(char c) throws IOException
	{
		// Consumes the current character only when it equals c. Callers use it for both optional
		// and required punctuation.
		if (peek() == c)
		{
			next();
			return true;
		}
		return false;
	}

	private char peek()
	{
		return location.getCurrentChar();
	}

	private char next() throws IOException
	{
		return location.readChar();
	}

	private void fail(String code) throws ParseException
	{
		// fail and failWithValue throw, abandoning the current declaration, while the reportError
		// forms only notify the handler and parsing continues.
		throwError(new ParseException(location.copy(), code));
	}

	private void throwError(ParseException ex) throws ParseException
	{
		// When the error rises from inside an expanded PE, the throw skips the normal pops. The
		// cursor is therefore set back to the outer location first, so recovery continues in the
		// real input.
		if (savedLocation != null)
		{
			location = savedLocation;
			savedLocation = null;
		}
		throw ex;
	}

	private void failWithValue(String code, String val) throws ParseException
	{
		throwError(new ParseException(location.copy(), code, val));
	}

	private void reportError(String code, String val)
	{
		ParseException ex = new ParseException(location.copy(), code, val);
		handler.error(ex);
	}

	private void reportError(String code)
	{
		ParseException ex = new ParseException(location.copy(), code);
		handler.error(ex);
	}

	private boolean readPeRef() throws ParseException, IOException
	{

		// Reads "%name;" and leaves the name in token. A missing ';' is only reported, and the
		// reference still counts. A '%' without a name throws. Nothing is consumed when no '%' is
		// next.
		if (isChar('%'))
		{
			if (readName())
			{
				if (!isChar(';'))
				{
					reportError("PE_NEEDS_SEMICOLON", token);
				}
			} else {
				fail("EXPECTED_PE_NAME");
			}
			return true;
		} else {
			return false;
		}
	}

	private boolean isNameStart()
	{
		char c = peek();
		if (DtdCharacters.isLetter(c)
		  || c == '_'
		  || c == ':')
		{
			return true;
		} else {
			return false;
		}
	}

	private boolean readName() throws IOException
	{
		// a name must start with a letter, _ or :
		if (isNameStart())
		{
			// Takes the longest run of name characters. On failure nothing is consumed and token
			// keeps its previous value.
			resetBuffer();
			char c = peek();
			do
			{
				buffer.append(c);
				c = next();
			} while (DtdCharacters.isNameChar(c));

			token = buffer.toString();

			return true;
		} else {
			return false;
		}
	}


	private boolean readNmtoken() throws IOException
	{
		// an nmtoken may start with any name character

		char c = peek();
		// Same as readName but without the first-character rule; token is unchanged on failure.
		if (DtdCharacters.isNameChar(c))
		{
			resetBuffer();
			while (DtdCharacters.isNameChar(c))
			{
				buffer.append(c);
				c = next();
			}

			token = buffer.toString();

			return true;
		} else {
			return false;
		}
	}

	private StringBuffer resetBuffer()
	{
		// One buffer serves every reader, so anything built in it must be copied out before the
		// next reset.
		buffer.delete(0, buffer.length());
		return buffer;
	}
    
	/**
	 * End marker checked by every loop; the location yields it at the end of the input or of an
	 * expanded PE's text.
	 */
	public static final char EOF = '\0';
	public static final char BOGUS_CHARACTER = '\3';

	/**
	 * Location current before the outermost PE expansion, or null when no expansion is active;
	 * throwError restores it.
	 */
	private ParseLocationImpl savedLocation = null;
	/**
	 * Parameter entities declared so far in this document, keyed by name with PeEntryInternalImpl
	 * or PeEntryExternalImpl values; parseDocument clears it.
	 */
	private HashMap entries = new HashMap();
	private DtdDeclHandler handler = null;

	/**
	 * Current read position. During PE expansion it is a string-backed location whose container is
	 * the location it was stacked on.
	 */
	private ParseLocationImpl location = null;
	/**
	 * Side result of name reads: the PE name when the last name came through a reference, null for
	 * a plain name.
	 */
	private Object readName = null;
	/**
	 * Result register for the last read: a name, a literal's contents or a whitespace run,
	 * depending on the call.
	 */
	private String token;
	/**
	 * Value passed to textDeclaration; only parseTextDecl changes it.
	 */
	private String encoding = "UTF-8";

	private StringBuffer buffer = new StringBuffer();
}
