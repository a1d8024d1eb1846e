package com.tibco.xml.util;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.util.StringUtilities;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Stack;

/**
 * Simple XML Builder class writing to a Writer. This class implements SXEContentHandler in its
 * output methods.
 */
public class SXE implements SXEContentHandler {
	/**
	 * Depth sentinel for writeElem: close the innermost open element so the new one becomes its
	 * sibling. A depth of -1 instead nests the new element inside the current one.
	 */
	public final static int			SYBLING						= -2;

	protected final static String	TAG_XML_DECL				= "<?xml";

    protected final static String	TAG_ELEMENT					= "<";

    protected final static String	TAG_COMMENT					= "<!--";

    protected final static String	TAG_END_ELEMENT				= "</";

    protected final static String	TAG_DOC_TYPE_DECL			= "<!";

    protected final static String	TAG_PI		                = "<?";

    protected final static String	TAG_CDATA_SECTION			= "<![CDATA[";

    protected final static String	TAG_ENTITY_REF				= "&";

	/**
	 * Twenty-four tabs. Deeper indentation is written in chunks of this length by writeIndent.
	 */
	protected final static String	INDENTS						= "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t";

	protected final static int		LENINDENTS					= INDENTS.length();

	protected final static String	EOL							= System.getProperty("line.separator");

	Writer							writer;

	protected String				openTag;

	protected boolean				openTagIsEmpty;

	/**
	 * Names of the open elements, innermost on top. Its size is the depth used by writeElem and
	 * closeNest.
	 */
	protected Stack					openTagNest					= new Stack();

	boolean							atLineStart					= true;

	/**
	 * A failed write is stored here instead of being thrown. Later writes still go to the writer.
	 */
	Exception						ioException;

	/**
	 * When set and autoFormat is on, the next tag starts on a new line.
	 */
	boolean							lineBreakPending			= true;

	/**
	 * True while the innermost open element has no content yet. closeNest then ends it with "/>"
	 * instead of an end tag.
	 */
	protected boolean				nestEmpty					= true;

	int								indentLevel;

	/**
	 * Counts every character passed to the writer, including indentation and line breaks.
	 */
	int								charCount					= 0;

    boolean                          autoFormat = true;

    public void                 setAutoFormat(boolean b) {
        autoFormat = b;
    }
    public boolean getAutoFormat() {
        return autoFormat;
    }

	public Writer getWriter() {
		return writer;
	}

	public boolean isOpenTag(String tag) {
		return openTagNest.indexOf(tag) != -1;
	}

	public final int getLength() {
		return charCount;
	}

	/**
	 * Write an XML declaration with that particular version number
	 * 
	 * @param version
	 */
	public void writeHeader(String version) {
		writeHeader(version, (String) null, (String) null);
	}

	/**
	 * Write an XML declaration with that particular version number and that particular encoding
	 * 
	 * @param version
	 * @param encoding
	 */
	public void writeHeader(String version, String encoding) {
		writeHeader(version, encoding, (String) null);
	}

	/**
	 * Write an XML declaration with that particular version number, encoding and standalone value.
	 * If the standalone value is null the attribute will not be written.
	 * 
	 * @param version
	 * @param encoding
	 * @param standalone
	 */
	public void writeHeader(String version, String encoding, String standalone) {
		StringBuffer content = new StringBuffer();
		if (version != null) {
			content.append(" ");
			content.append(XMLStringUtilities.asAttribute("version", version, '"'));
		}
		if (encoding != null) {
			content.append(" ");
			content.append(XMLStringUtilities.asAttribute("encoding", encoding, '"'));
		}
		if (standalone != null) {
			content.append(" ");
			content.append(XMLStringUtilities.asAttribute("standalone", standalone, '"'));
		}

		// All open elements are closed before the declaration is written.
		closeNest();
		openTag(TAG_XML_DECL, content.toString());
		closeTag(); //write the PI closing string
	}

	/**
	 * Write a document type element
	 * 
	 * @param elemName
	 *            Name of the root element.
	 */
	public void writeDocType(String elemName) {
		writeDocType(elemName, (String)null, (String)null, (String)null);
	}

	public void writeDocType(String elemName, String publicId) {
		writeDocType(elemName, (String)null, publicId, (String)null);
	}

	/**
	 * Write a document type element with an internal subset
	 * 
	 * @param elemName
	 *            Name of the root element.
	 */
	public void xxwriteDocTypeWithInternal(String elemName, String publicId, String   systemId) {
		writeDocType(elemName, (String)null, publicId, systemId);
	}


	/**
	 * Write a document type element
	 * 
	 * @param elemName
	 *            Name of the root element.
	 * @param systemId
	 *            An external resource.
	 */
	public void writeDocType(String elemName, String publicId, String systemId) {
		writeDocType(elemName, publicId, systemId, (String)null);
	}

	/**
	 * Write a document type element
	 * 
	 * @param elemName
	 *            Name of the root element.
	 */
	public void writeDocType(String elemName, String publicId, String systemId, String internalSubset) {
		closeNest();
		openTag(TAG_DOC_TYPE_DECL, new StringBuffer("DOCTYPE ").append(elemName).toString());
		if (publicId != null && !publicId.equals("")) {
			write(new StringBuffer().append(" PUBLIC \"").append(StringUtilities.escapeDoubleQuotes(publicId)).append("\"").toString());
			write(new StringBuffer().append(" \"").append(StringUtilities.escapeDoubleQuotes(systemId)).append("\"").toString());
		} else if (systemId != null && !systemId.equals("")) {
			write(new StringBuffer().append(" SYSTEM \"").append(StringUtilities.escapeDoubleQuotes(systemId)).append("\"").toString());
		}
		if (internalSubset != null && !internalSubset.equals("")) {
			write(new StringBuffer().append(" [").append(internalSubset).append("]").toString());
		}
		closeTag();
	}

	/**
	 * Write an open element to the stream, that is composed of one or more nested elements and
	 * text, and represented by an opening tag and a closing tag. The method keeps control of the
	 * nesting level of the elements using a stack of tag names. Making calls to
	 * <code>writeAttr()</code> operations allow to write attributes before closing of the tag
	 * itself is written, that is until the element is a <em>start tag</em>.
	 * 
	 * @param elemName
	 *            element name.
	 */
	public void writeElem(String elemName) {
		// Under the root this keeps producing siblings. At depth 2 it resolves to 1, closes the
		// innermost element and opens the new one under the root.
		writeElem(elemName, (getDepth() > 1) ? SYBLING : -1, false);
	}
	
	/**
	 * Write an element to the stream. The element can be written in one of two ways:
	 * <ul>
	 * <li>an empty element, that stands without children, represented by an opening tag and a
	 * closing angle bracket (<code>/</code>).</li>
	 * <li>an open element, that is composed of one or more nested elements and text, and
	 * represented by an opening tag and a closing tag (<code>&lt;/elementName&gt;</code>).</li>
	 * </ul>
	 * The method keeps control of the nesting level of the elements using a stack of tag names.
	 * Making calls to <code>writeAttr()</code> operations allow to write attributes before closing
	 * of the tag itself is written, that is until the element is a <em>start tag</em>.
	 * 
	 * @param elemName
	 *            element name
	 * @param empty
	 *            empty element or not
	 */
	public void writeElem(String elemName, boolean empty) {
		// An empty element nests inside the current one. A non-empty one replaces the current one
		// as its sibling.
		writeElem(elemName, empty ? -1 : SYBLING, empty);
	}

	public void writeElem(String elemName, int depth) {
		writeElem(elemName, depth, false);
	}

	/**
	 * Turns the sentinels into the number of elements that stay open. -1 keeps all of them;
	 * SYBLING keeps one fewer, but never below 0.
	 */
	private int resolveDepth(int depth) {
		if (depth == -1)
			depth = getDepth();
		else if (depth == SYBLING)
			depth = Math.max(0, getDepth() - 1);
		return depth;
	}

	public void writeElem(String elemName, int depth, boolean empty) {
		depth = resolveDepth(depth);

		// Explicit depths may only close elements, never skip levels, so 0 to getDepth() is
		// accepted.
		if (depth < 0 || depth > getDepth())
		    throw new IllegalArgumentException("" + depth + " > " + getDepth());

		if (empty) {
			closeNest(depth);
			// An empty element is not pushed. Its "/>" is written by the next closeTag.
			openTag(TAG_ELEMENT, elemName, true);
		} else {
			closeNest(depth);
			openTag(TAG_ELEMENT, elemName);
			openNest(elemName);
		}

		// The following tag starts on a new line when formatting.
		lineBreakPending = true;
	}

	/**
	 * This operation writes a CDATA section.
	 * 
	 * @param data
	 *            The content of the CDATA section.
	 */
	public void writeCDATA(String data) {
		// Keeps the CDATA section on the current line rather than breaking before it.
		lineBreakPending = false;
		openTag(TAG_CDATA_SECTION, data);
		closeTag(); // Close the cdata section ]]>
	}

	/**
	 * This operation writes an XML entity reference.
	 * The name of the entity is written as <code>'&'+entityName+';'</code>.
	 * 
	 * @param entityName
	 *            entity name
	 */
	public void writeEntityRef(String entityName) {
		lineBreakPending = false;
		openTag(TAG_ENTITY_REF, entityName);
		closeTag(); // Close the entity ref ;
	}

	/**
	 * This operations writes the XML processing instruction
	 * <code>'&lt;?' + target + ' ' + data + '?&gt;'</code>.
	 * 
	 * @param target
	 *            Processing instruction target.
	 * @param data
	 *            The content of the processing instruction.
	 */
	public void writePI(String target, String data) {
		// With null data only the target is written.
		openTag(TAG_PI, (data == null) ? target : target + ' ' + data);
		closeTag(); // close the PI
	}

	/**
	 * This operations writes the XML comment <code>&lt;!--' + data + '--&gt;'.</code>
	 * 
	 * @param data
	 *            The content of the comment.
	 */
	public void writeComment(String data) {
		// A comment must not change whether the next tag breaks the line, so the flag is saved and
		// restored.
		boolean oldLineBreakPending = lineBreakPending;
		lineBreakPending = false;
		openTag(TAG_COMMENT, StringUtilities.convertLineEndings(data, EOL));
		closeTag();
		lineBreakPending = oldLineBreakPending;
	}

	/**
	 * This operations writes the XML comment <code>&lt;!--' + data + '--&gt;'.</code>
	 * 
	 * @param data
	 *            The content of the comment.
	 */
	public void writeComment(String data, boolean breakLine) {
		if (breakLine)
			writeLineBreak(true);
		writeComment(data);
	}

	/**
	 * Close tags of all element nested within the identified one If <code>name</code> is null then
	 * the topmost element nesting is used.
	 */
	public void flush(String name) {
		if (name == null)
			name = (String) openTagNest.peek();
		// The innermost element with this name is closed together with everything inside it. An
		// unknown name does nothing. A null name on an empty stack makes peek throw.
		int depth = openTagNest.lastIndexOf(name);
		if (depth >= 0)
			closeNest(depth);
	}

	/**
	 * Close tags of all elements nested within the last open element with that name, leaving that
	 * element itself open.
	 */
	public void flushUpTo(String name) {
		int depth = openTagNest.lastIndexOf(name);
		// One level deeper than the match, so the named element itself stays open.
		if (depth >= 0)
			closeNest(depth + 1);
	}

	/**
	 * Close tags of all elements nested
	 */
	public void flush() {
		closeNest();
	}

	/**
	 * This operation adds an attribute to the current element.
	 * 
	 * @param name
	 *            The name of the attribute.
	 * @param value
	 *            The value of the attribute
	 */
	public void writeAttr(String name, String value) {
		// Attributes are only accepted while a start tag is still unfinished. Once content or
		// another tag has been written, this throws.
		checkAttrAllowed();
		write(new StringBuffer(" ").append(name).append(" = \"").toString());
		// A null value yields an empty attribute value.
		if (value != null)
			write(XMLStringUtilities.escapeAttChars(value));
		write("\"");
	}

	/**
	 * Write text, converting newlines to OS format
	 * 
	 * @param value
	 *            Text to write.
	 */
	protected void writeTextOrRawText(String value, boolean raw) {

		// Finishes any open start tag with ">" before the text.
		closeTag();

		value = StringUtilities.convertLineEndings(value, EOL);

		if (raw)
			write(value);
		else
			writeValidXML(value);

		nestEmpty = false;
		// Whitespace-only text leaves the pending line break unchanged. Other text asks for a
		// break only if it contains a line separator itself.
		if (!StringUtilities.isWhitespace(value))
			lineBreakPending = value.indexOf(EOL) >= 0;
	}

	/**
	 * Write text, converting newlines to OS format.
	 * 
	 * @param value
	 *            text to write.
	 */
	public void writeSingleTextNodeValue(String value) {
		closeTag();
		value = StringUtilities.convertLineEndings(value, EOL);
        writeValidXML(value);
		nestEmpty = false;

		// Only text made purely of spaces clears the pending break. Tabs or line separators return
		// early and leave it unchanged.
		if (StringUtilities.isWhitespace(value)) {
			// A text node with only spaces is not formatted.
			for (int i = 0; i < value.length(); i++) {
				if (value.charAt(i) != ' ')
					return;
			}

			lineBreakPending = false;
		} else {
			lineBreakPending = value.indexOf(EOL) >= 0;
		}
	}

	/**
	 * Write text to the stream, converting newlines to OS format
	 * 
	 * @param value
	 *            Text to write.
	 */
	public void writeRawText(String value) {
		writeTextOrRawText(value, true);
	}

	/**
	 * Write text to the stream, converting newlines to OS format
	 * 
	 * @param value
	 *            Text to write.
	 */
	public void writeText(String value) {
		writeTextOrRawText(value, false);
	}

	/**
	 * Write text, converting newlines to OS format
	 * 
	 * @param value
	 *            text to write
	 * @param lineBreakPending
	 *            line break pending
	 */
	public void writeText(String value, boolean lineBreakPending) {
		writeText(value);
		// Overrides whatever writeText decided about the next line break.
		this.lineBreakPending = lineBreakPending;
	}

	

	/**
	 * This method is used to query the current depth
	 */
	public int getDepth() {
		return openTagNest.size();
	}

	/**
	 * This method writes a line break directly to output, bypassing OS conversion logic
	 * 
	 * @param closeTag
	 *            - to close the current tag or not
	 */
	public void writeLineBreak(boolean closeTag) {
		if (closeTag)
			closeTag(); // finish any current element
		writeLineBreak();
	}

	/**
	 * Write a line break directly in output, bypassing OS conversion logic
	 */
	public void writeLineBreak() {
		writeln("");
	}

	/**
	 * This method will write data creating valid XML.
	 * @param data
	 */
	protected void writeValidXML(String data) {
		// Escapes "&" and "<" everywhere, and ">" only where it would complete "]]>". For example
		// "a]]>b" becomes "a]]&gt;b". The buffer is created on the first replacement only, so text
		// needing none is written as given.
		String replacementString = null;
		StringBuffer replacedString = null;
		char[] dataArray = null;
		int startOutStringIndex = 0;
		int dataLen = data.length();
		int i = 0;

		for (i = 0; i < dataLen; ++i) {
			switch (data.charAt(i)) {
				case '&':
					replacementString = "&amp;";
					break;
				case '<':
					replacementString = "&lt;";
					break;
				case '>':
					// only the '>' ending a "]]>" sequence needs escaping
					if (i >= 2 && data.charAt(i - 1) == ']' && data.charAt(i - 2) == ']')
						replacementString = "&gt;";
					break;

				default:
					break;
			}

			if (replacementString != null) {
				//initialize the replacedString;
				if (replacedString == null)
					replacedString = new StringBuffer();
				if (dataArray == null)
					dataArray = data.toCharArray();
				//move the data that didn't need replacement
				replacedString.append(dataArray, startOutStringIndex, i - startOutStringIndex);

				//replace and move on
				replacedString.append(replacementString);
				replacementString = null;
				startOutStringIndex = i + 1;
			}
		}

		//copy over the remaining data into the replaced string
		if (replacedString != null) {
			// Appends the part after the last replaced character.
			if (startOutStringIndex < data.length())
				replacedString.append(dataArray, startOutStringIndex, i - startOutStringIndex);
			data = replacedString.toString();
		}
		write(data);
	}

	/**
	 * This method writes output to out port, indenting first when at the start of a line
	 */
	protected void write(String output) {
		try {
			// Indentation must come first. writeIndent calls back into write, so it clears
			// atLineStart before writing.
			writeIndent();
			writer.write(output);
			charCount += output.length();
		} catch (IOException ioe) {
			ioException = ioe;
		}
	}
    /**
     * This method writes indentation directly to out port, if neccessary
     */
    protected void writeIndent() {
    	
        if (atLineStart == true) { // write() at line start, allow formatting
            // Must be cleared before the recursive write calls below, or each of them would indent
            // again.
            atLineStart = false;
    		int indent = indentLevel;
    		if(autoFormat){
    			// Example: indentLevel 30 writes one full chunk of 24 tabs, then 6 more.
    			for (; indent > LENINDENTS; indent -= LENINDENTS)
    				write(INDENTS);
    			write(INDENTS.substring(0, indent));
    		}
        }
   }
	/**
	 * This method writes output to out port, then writes a line break
	 */
	protected void writeln(String output) {
		write(output);
		write(EOL);
		// Set after the line separator so the next write indents.
		atLineStart = true;
	}
	/**
	 * Attributes may only be written while an element start tag is open.
	 */
	protected void checkAttrAllowed() {
		// Identity comparison works because openTag only ever holds the TAG_ constants.
		if (openTag == TAG_ELEMENT)
			return;
		throw new IllegalArgumentException();
	}
	/**
	 * Method openNest.
	 */
	protected void openNest(String p) {
		openTagNest.push(p);
		indentLevel++;
		nestEmpty = true;
	}

	/**
	 * End all nests
	 */
	protected void closeNest() {
		closeNest(0);
	}
	
	/**
	 * Method closeNest.
	 * 
	 * @param nestLevel
	 */
	protected void closeNest(int nestLevel) {
	    
	    // Even when nothing is popped, a pending start tag (for instance an empty element's "/>")
	    // must still be finished.
	    if(openTagNest.size() == nestLevel)
	        closeTag();//There might be an open start tag!	        
		for (; openTagNest.size() > nestLevel;) {
			String elemName = (String) openTagNest.pop();
			indentLevel--;
			// The still-open start tag is turned into an empty element. closeTag then clears
			// nestEmpty, so the enclosing elements get real end tags.
			if (nestEmpty)
				openTagIsEmpty = true;
			else
				openTag(TAG_END_ELEMENT, elemName);
			closeTag();
		}
	}
	
	/**
	 * Method openTag.
	 * @param token
	 * @param param
	 */
	protected void openTag(String token, String param) {
		openTag(token, param, false);
	}
	
	/**
	 * Method openTag.
	 * @param token
	 * @param param
	 * @param isEmpty True if a tag is to be closed so as to an empty element
	 */
	protected void openTag(String token, String param, boolean isEmpty) {
		// Only one tag can be open at a time, so the previous one is finished first.
		if (openTag != null)
			closeTag();
		openTagIsEmpty = isEmpty;
		openTag = token;
		// The break goes before the new token, never at the very start of a line, and only when
		// formatting.
		if (lineBreakPending && !atLineStart && autoFormat)
			writeln("");
		write(token + param);
	}

	/**
	 * Write the closing chars for the opening tag
	 */
	public void closeTag() {
		if (openTag != null) {
			// Each token has its own terminator. Comments end the line only with autoFormat, while
			// PIs, XML declarations and DOCTYPEs always do.
			if (openTag == TAG_ELEMENT) // Only for normal element,
				write( openTagIsEmpty ? "/>" : ">" );
			else if (openTag == TAG_END_ELEMENT) {
				write(">");
				lineBreakPending = true;
			} else if (openTag == TAG_COMMENT)
			    if (autoFormat)writeln("-->");
			    else write ("-->");
			else if (openTag == TAG_PI)
				writeln("?>");
			else if (openTag == TAG_CDATA_SECTION)
				write("]]>");
			else if (openTag == TAG_ENTITY_REF)
				write(";");
			else if (openTag == TAG_XML_DECL)
				writeln("?>");
			else if (openTag == TAG_DOC_TYPE_DECL)
				writeln(">");
			else
				throw new IllegalArgumentException();
		}
		// Anything closed counts as content of the enclosing element.
		openTag = null;
		nestEmpty = false;
	}

	/**
	 * Simple string replacement, there's nothing fancy like regex stuff
	 * 
	 * @param value
	 * @param search
	 * @param replace
	 * @return The resulting string
	 */
	protected static String replace(String value, String search, String replace) {
		// Literal, non-overlapping replacement from left to right. For example replace("aaa",
		// "aa", "b") gives "ba".
		if (value.indexOf(search) < 0)
			return value; //nothing to do!
		int index = 0;
		StringBuffer buf = new StringBuffer();
		while (true) {
			int fmIndex = value.indexOf(search, index);
			if (fmIndex == -1) //no further occurrence
			{
				buf.append(value.substring(index));
				break;
			}
			buf.append(new StringBuffer().append(value.substring(index, fmIndex)).append(replace).toString());
			index = fmIndex + search.length();
		}
		return new String(buf);
	}

	/**
	 * Constructor SXE.
	 */
	public SXE(Writer writeTo) {
		// This class only writes to the writer and never flushes or closes it.
		writer = writeTo;
	}

	/**
	 * The Writer is a StringWriter created internally.
	 */
	public SXE() {
		// The result can be read back through getWriter().toString().
		writer = new StringWriter();
	}

}
