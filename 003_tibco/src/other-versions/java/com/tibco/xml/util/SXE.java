package com.tibco.xml.util;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.util.StringUtilities;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Stack;

/**
 * A utility class for writing XML to a <code>java.io.Writer</code> in a streaming
 * SAX like pattern.
 * The caller provides a Writer, then calls the appropriate write methods as
 * necessary, and then calls flush to close the remaining open elements.
 */
public class SXE implements SXEContentHandler
{
    /**
     * Same value as SIBLING, so either constant selects the sibling depth in resolveLevel.
     */
    public static final int SYBLING = -2; 
    
	protected static final String TAG_XML_DECL		= "<?xml";
	protected static final String TAG_ELEMENT		= "<";
	protected static final String TAG_COMMENT		= "<!--";
	protected static final String TAG_END_ELEMENT	= "</";
	protected static final String TAG_DOC_TYPE_DECL	= "<!";
	protected static final String TAG_PI			= "<?";
	protected static final String TAG_CDATA_SECTION	= "<![CDATA[";
	protected static final String TAG_ENTITY_REF 	= "&";

    protected static final String INDENTS   = "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t";
    protected static final int LENINDENTS   = INDENTS.length();  
    
	/**
	 * Line endings in text and comments are converted to this, and needBreak tests for it.
	 */
	protected static final String EOL = System.getProperty("line.separator");
    
	/** High level: writer that underlies the write calls(). */
	Writer writer;
	/** Current incomplete open tag.  At any one one time
	 * at most one ends without a closing angle bracket. */
	protected String openTag;
	/** The current open element is an empty tag. */
	protected boolean openTagIsEmpty;
	
	/** Nesting of tags.  No redundent pairs: when you add a singleton, its implied
	 * opening and closing ends immediatly. */
	protected Stack openTagNest = new Stack();

	/**
	 * True if we are at the very beginning of a line - none of the current line
	 * has been written (yet).  Insertion of auto whitespace may depend on that. 
	 * When a complete line is written to the Writer, this gets set to true.
	 */
	boolean atLineStart = true;
	/** Set if an IOException was encountered during writes. */
	Exception writeError;
	/** A flag that writing an newline character followed by auto indentation
	 * makes sense to the next beginning tag/declaration/comment. */
	boolean needBreak = true;
	/** True while nothing has been written after the current open tag. */
	protected boolean nestEmpty = true;
	/** Running count of tags opened thus far, for formatting purposes.  Count
	 * is decremented by an end tag. */
	int indentLevel;
	/** Running count of characters written. */
	int charCount = 0;
	/** set this to false to write without auto indentation
	 * or line breaks.
	 */
	boolean autoFormat = true;


	public SXE(Writer writer) {
		super();
		this.writer = writer;
	}

	/**
	 * Output collects in a StringWriter, read back through getWriter().
	 */
	public SXE() {
		writer = new StringWriter();
	}
	public void setAutoFormat(boolean autoFormat) {
		this.autoFormat = autoFormat;
	}
	public boolean getAutoFormat() {
		return autoFormat;
	}
	
	public Writer getWriter() {
		return writer;
	}

	/**
	 * Return true iff tag is the name of any existing open element
	 */
	public boolean isOpenTag(String tag) {
	    if (openTagNest.indexOf(tag) != -1) {
	        return true;
	    };
	    return false;
	}
	public final int getLength() {
		return charCount;
	}
	
	public void writeHeader(String xmlVersion)
	{
	    writeHeader(xmlVersion, null, null);
	}
	
	public void writeHeader(String xmlVersion, String xmlEncoding)
	{
	    writeHeader(xmlVersion, xmlEncoding, null);
	}
	
    public void writeHeader(String xmlVersion, String xmlEncoding, String xmlStandalone) {
        StringBuffer buf = new StringBuffer();
        if (xmlVersion != null) {
            buf.append(" ");
            buf.append(XMLStringUtilities.asAttribute("version", xmlVersion, '"'));
        }
        
        if (xmlEncoding!=null) {
            buf.append(" ");
            buf.append(XMLStringUtilities.asAttribute("encoding", xmlEncoding, '"'));
        }
        
        if (xmlStandalone!=null) {
            buf.append(" ");
            buf.append(XMLStringUtilities.asAttribute("standalone", xmlStandalone, '"'));
        }
        // Any open elements are closed first, so the declaration stands at depth 0.
        closeNest();
        openTag(TAG_XML_DECL, buf.toString());
        closeTag();
    }
	
	public void writeDocType(String rootElementName)
	{
	    writeDocType(rootElementName, null, null, null);
	}
	
	public void writeDocType(String rootElementName, String publicId)
	{
	    writeDocType(rootElementName, null, publicId, null);
	}
	public void xxwriteDocTypeWithInternal(String rootElementName, String publicId, String internalSubset)
	{
	    writeDocType(rootElementName, null, publicId, internalSubset);
	}	
	public void writeDocType(String rootElementName, String publicId, String systemId)
	{
	    writeDocType(rootElementName, publicId, systemId, null);
	}
	
	public void writeDocType(String rootElementName, String publicId, String systemId, String internalSubset)
	{
        closeNest();
        openTag(TAG_DOC_TYPE_DECL, "DOCTYPE " + rootElementName);

        // With a public id, the system id follows it as the second quoted value. Otherwise only a
        // non-empty system id gives the SYSTEM form.
        if (publicId != null && (!publicId.equals("")))
        {
            write(" PUBLIC \""+ StringUtilities.escapeDoubleQuotes(publicId) +"\"");
            write(" \""+ StringUtilities.escapeDoubleQuotes(systemId) +"\"");
        } else if (systemId != null && (!systemId.equals("")))
        {
            write(" SYSTEM \""+ StringUtilities.escapeDoubleQuotes(systemId) +"\"");
        }
        if (internalSubset!=null && (!internalSubset.equals("")))
        {
            // The internal subset is written as given, without escaping.
            write(" [" + internalSubset + "]");
        }
        closeTag();
	}
	
	public void writeElem(String elem) {
	    // Below depth 2 the element nests. From depth 2 on it replaces the innermost element.
	    writeElem(elem, getDepth() > 1 ? SYBLING : CHILD, false);
	}
	public void writeElem(String elem, boolean isEmptyElement) {
	    // An empty element nests in the current one; otherwise it replaces the innermost element.
	    writeElem(elem, isEmptyElement ? CHILD : SYBLING, isEmptyElement);
	}
	public void writeElem(String elem, int flushToDepth) {
	    writeElem(elem, flushToDepth, false);
	}
	/**
	 * CHILD keeps every element open. SIBLING closes the innermost one, never going below depth 0.
	 * Any other value is taken as the absolute depth to close down to. At depth 3, SIBLING gives
	 * 2.
	 */
	private int resolveLevel(int flushToDepth) {
        if (flushToDepth == CHILD) {
            flushToDepth = getDepth();
        } else if (flushToDepth == SIBLING) {
            flushToDepth = Math.max(0, getDepth() - 1);
        }
        return flushToDepth;
	}
	public void writeElem(String elem, int flushToDepth, boolean isEmptyElement) {
	    flushToDepth = resolveLevel(flushToDepth);
		if (flushToDepth < 0 || flushToDepth > getDepth()) {
			throw new IllegalArgumentException(flushToDepth + " > " + getDepth());
		}
		if (isEmptyElement) {
			// Empty elements are not pushed. Their "/>" is written when the next tag or a flush
			// closes them.
			closeNest(flushToDepth);
			openTag(TAG_ELEMENT, elem, true);
		} else {
			closeNest(flushToDepth);
			openTag(TAG_ELEMENT, elem);
			openNest(elem);
        }
		needBreak = true;
	}
	public void writeCDATA(String text)
	{
		// CDATA stays on the current line, and its content is written without escaping.
		needBreak = false;
		openTag(TAG_CDATA_SECTION, text);
		closeTag();
	}
	public void writeEntityRef(String refName) {
	    needBreak = false;
	    openTag(TAG_ENTITY_REF, refName);
	    closeTag();
	}
	public void writePI(String target, String instruction)
	{
		openTag(TAG_PI, instruction == null ? target : target + " " + instruction);
		closeTag();
	}
	public void writeComment(String comment)
	{
		// The comment itself forces no break, but the break the caller already wanted still
		// applies to the next tag.
		boolean saveBreak = needBreak;
		needBreak = false;
		openTag(TAG_COMMENT, StringUtilities.convertLineEndings(comment, EOL));
		closeTag();
		needBreak = saveBreak;
	}
    public void writeComment(String comment, boolean needBreak)
    {
        if (needBreak) writeLineBreak(true);
        writeComment(comment);
    }
	/** Automatically routes next content, if any, to new line. */
    public void flush(String elem)
	{
		if (elem == null) {
			// Null means the innermost open element. On an empty stack, peek throws
			// EmptyStackException.
			elem = (String) openTagNest.peek();
		}
    	// The index of the named element equals the depth to shrink to, so the element closes
    	// along with everything inside it. With [a, b, c] open, flush("b") closes c and b. A name
    	// that is not open does nothing.
    	int flushTo = openTagNest.lastIndexOf(elem);
        if (flushTo >= 0) {
		    closeNest(flushTo);
        }
	}

	/**
	 * Same as flush, except it leaves named element open.
	 */
	public void flushUpTo(String elem)
	{
    	int flushTo = openTagNest.lastIndexOf(elem);
        if (flushTo >= 0) {
	        // One past the index keeps the named element open. With [a, b, c] open, flushUpTo("b")
	        // closes only c.
	        closeNest(flushTo + 1);
        }
	}
	
	/** Automatically routes next content, if any, to new line. */
	public void flush() {
    	closeNest();
    }
	
	public void writeAttr(String name, String value) {
		checkAttrAllowed();
		// A null value writes empty quotes. The name is written as given.
		write(" " + name + " = \"");
		if (value != null) write(XMLStringUtilities.escapeAttChars(value));
		write("\"");
	}

    protected void writeTextOrRawText(String text, boolean isRaw) {
        closeTag();
        text = StringUtilities.convertLineEndings(text, EOL);
        if (isRaw) {
            write(text);
        } else {
            writeValidXML(text);
        }
        nestEmpty = false;
        // Whitespace-only text leaves needBreak as it was. Other text asks for a break only if it
        // contains a line end.
        if (! StringUtilities.isWhitespace(text)) {
            needBreak = text.indexOf(EOL) >= 0;
        }
    }
    
    /**
     * Like writeText, except that text made only of spaces keeps the next tag on the same line.
     */
    public void writeSingleTextNodeValue(String text)
    {
        closeTag();
        text = StringUtilities.convertLineEndings(text, EOL);
        writeValidXML(text);
        nestEmpty = false;
        if (StringUtilities.isWhitespace(text)) {
            // If the text we write is ONLY whitespace we don't want the next element to 
            // start on a new line.
            // We use a fairly inefficient check to see if all chars are spaces
            // because we assume that the most common case is text with non-space
            // characters
            for (int i=0; i < text.length(); i++) {
                if (text.charAt(i) != ' ') {
                    return;
                }
            }
            needBreak = false;
        } else {
            needBreak = text.indexOf(EOL) >= 0;
        }
    }
	public void writeRawText(String text) {
	    writeTextOrRawText(text, true);
	}
	public void writeText(String text) {
	    writeTextOrRawText(text, false);
	}
	public void writeText(String text, boolean addBreak) {
		writeText(text);
		// Replaces the break choice writeText made from the text.
		needBreak = addBreak;
	}
	public int getDepth()
	{
		return openTagNest.size();
	}

	public void writeLineBreak(boolean closeFirst)
	{
		if (closeFirst) {
			closeTag();
		}
		writeLineBreak();
	}
	public void writeLineBreak()
	{
		writeln("");
	}
	

	protected void writeValidXML(String text) {
		// Escape any & or < (to &amp; or &lt;).  Escape any > preceded only
		//	by ]]
		//
		String replace = null;
		StringBuffer buf = null;
		char[]	chars = null;
		int		i;
		int		lim = text.length();
		int		prev = 0;
		
		for (i = 0; i < lim; ++i)
		{
			switch (text.charAt (i)) {
				case '&':	replace = "&amp;";				break;
				case '<':	replace = "&lt;";				break;

				case '>':
					// Only "]]>" inside this one string is escaped. A '>' at index 0 or 1 cannot
					// follow "]]".
					if (i < 2) break;
					if (text.charAt (i - 1) != ']')
						break;
					if (text.charAt (i - 2) != ']')
						break;
					replace = "&gt;";
					break;
			}
			if (replace != null)
			{
				// The buffer is created at the first replacement, so text needing no escapes is
				// written unchanged.
				if (buf == null) {
					buf = new StringBuffer();
					chars = text.toCharArray();
				}
				// Copies the run since the last replacement. For example, "a<b" gives "a" and
				// "&lt;" here, then "b" is appended after the loop.
				buf.append(chars, prev, i - prev);
				buf.append(replace);
				replace = null;
				prev = i + 1;
			}
		}
		
		String out;
		
		if (buf == null) {
			out = text;
		} else {
			if (prev < text.length()) {
				buf.append(chars, prev, i - prev);
			}
			out = buf.toString();
		}
		write(out);
	}
	
	protected void write(String string)
	{
		try {
			writeIndent();
	    	writer.write(string);
	    	// Indentation and line ends are counted too, since they also pass through here.
	    	charCount += string.length();
		} catch (IOException e) {
			// Write errors are stored, not thrown. Later writes still proceed, and only the latest
			// error is kept.
			writeError = e;
		}
	}
	protected void writeIndent() {
		if (atLineStart) {
			// Cleared before the indent is written, because writing the indent calls write, which
			// calls this method again.
			atLineStart = false;
			if (autoFormat) {
                int needed = indentLevel;
                // Indents deeper than INDENTS are written in whole chunks. Level 30 gives 24 tabs,
                // then 6.
                while (needed > LENINDENTS) {
                    write(INDENTS);
                    needed -= LENINDENTS;
                }
                String indent=INDENTS.substring(0, needed);
                write(indent);
			}
		}
	}

	/** Lineify method for internal use. */
	protected void writeln(String string)
	{
		write(string);
   		write(EOL);
   		atLineStart = true;
	}
	
    protected void checkAttrAllowed()
	{
		// Only normal tags allow attributes.  This also check we have an open
		//	tag.
		//
		if (openTag != TAG_ELEMENT) {
			throw new IllegalArgumentException();
		}
	}
    
	/** Caller may push application level semantics as they like. */
	protected void openNest(String elem)
	{
		openTagNest.push(elem);
		indentLevel++;
		nestEmpty = true;
	}
    
    /**
     * Pops entire elem open tag nest.
     */
	protected void closeNest() {
        closeNest(0);
    }
	
	/**
	 * Close everything down to match the app's application level semantics.
	 * @param flushTo size to reduce tag nest to.
	 */
    protected void closeNest(int flushTo) {
        // At the target depth the loop below does nothing, so an unterminated tag (such as an
        // empty element still waiting for "/>") is finished here.
        if (openTagNest.size() == flushTo) {
            closeTag();
        }
      
        while (openTagNest.size() > flushTo) {
        	String elem = (String) openTagNest.pop();
        	indentLevel--;
            // An element closed with nothing written since its start tag becomes self-closing. For
            // example, writeElem("a") then flush() gives "<a/>", with any attributes kept. Text or
            // a child element leads to "</a>" instead.
            if (nestEmpty) {
                openTagIsEmpty = true;
            } else {
                openTag(TAG_END_ELEMENT, elem);
            }
            closeTag();
        }
    }
    

	protected void openTag(String type, String content) {
	    openTag(type, content, false);
	}
	
	protected void openTag(String type, String content, boolean empty)
	{
		// Finishing the previous tag first keeps at most one tag unterminated.
		if (openTag != null) {
			closeTag();
		}
    	openTagIsEmpty = empty;
        openTag = type;
        // A break is inserted only mid-line. At line start, only the indentation comes before the
        // tag.
        if (needBreak && (! atLineStart) && autoFormat) {
            writeln("");
        }
        write (type + content);
	}
	public void closeTag() {
		if (openTag != null) {
			if (openTag == TAG_ELEMENT) {
				write(openTagIsEmpty ? "/>" : ">");
			}
			else if (openTag == TAG_END_ELEMENT) {
                write(">");
			    // Anything opened after an end tag starts on a new line.
			    needBreak = true;
			}
			else if (openTag == TAG_COMMENT) {
                if (autoFormat) {
                    writeln("-->");
                } else {
                    write("-->");
                }
			}
			else if (openTag == TAG_PI) {
				// PI, XML declaration and DOCTYPE always end the line, even without autoFormat.
				writeln("?>");
			} else if (openTag == TAG_CDATA_SECTION) {
				write("]]>");
			} else if (openTag == TAG_ENTITY_REF) {
				write(";");
			} else if (openTag == TAG_XML_DECL) {
				writeln("?>");
			} else if (openTag == TAG_DOC_TYPE_DECL) {
				writeln(">");
			}
			else {
				throw new IllegalArgumentException();
			}
		}
		
		// Once any tag is finished, the enclosing element counts as having content.
		openTag = null;
		nestEmpty = false;
	}

	/**
	* Replaces all occurrences of the target in the string with newValue.
	*/

	protected static String replace(String string, String target, String newValue)	{
		
		int foundInd = string.indexOf(target);
		
		if (foundInd < 0) return string;
		
		int frInd = 0;

		StringBuffer result = new StringBuffer();
		
	    while(foundInd != -1) {
	    	result.append(string.substring(frInd, foundInd) + newValue);
			frInd = foundInd + target.length();
	    	foundInd = string.indexOf(target, frInd);
	    }
	    result.append(string.substring(frInd));
		return result.toString();
	}
}
