/*
 * Writes XML as a stream of characters to a Writer, building each tag in place and finishing it
 * only when the next call shows what follows. openTag records which kind of tag is still
 * unfinished, so writeAttr can append to a start tag until text, a child or an end triggers
 * closeTag. openTagNest holds the names of open elements and drives end tags and indentation. A
 * depth argument picks where a new element goes: -1 makes it a child of the current element and
 * SYBLING makes it a sibling. Elements closed with no content come out as "<name/>", and
 * autoFormat adds line breaks and tab indents from pendingLineBreak and indentLevel.
 */
package com.tibco.xml.util;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.util.StringUtilities;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Stack;

public class SXE implements SXEContentHandler {
    /**
     * Passed as a nesting level to writeElem to place the new element beside the current one, one
     * level above a child.
     */
    public static final int SYBLING = -2;


    protected static final String TAG_XML_DECL = "<?xml";
    protected static final String TAG_ELEMENT = "<";
    protected static final String TAG_COMMENT = "<!--";
    protected static final String TAG_END_ELEMENT = "</";
    protected static final String TAG_DOC_TYPE_DECL = "<!";
    protected static final String TAG_PI = "<?";
    protected static final String TAG_CDATA_SECTION = "<![CDATA[";
    protected static final String TAG_ENTITY_REF = "&";

    /**
     * Twenty-four tabs; writeIndent cuts deeper indents into chunks of this length.
     */
    protected static final String INDENTS;
    protected static final int LENINDENTS;
    static {
        INDENTS = "\t\t\t\t" + "\t\t\t\t" + "\t\t\t\t" + "\t\t\t\t" + "\t\t\t\t" + "\t\t\t\t";
        LENINDENTS = INDENTS.length();
    }
    protected static final String EOL = System.getProperty("line.separator");

    Writer writer;

    /**
     * Modifier of the tag that has been written but not yet finished, or null. It only ever holds
     * one of the TAG_ constants, which lets closeTag and checkAttrAllowed compare by reference.
     */
    protected String openTag;
    /**
     * When true, closeTag ends a pending start tag with "/>" instead of ">".
     */
    protected boolean openTagIsEmpty;
    /**
     * Names of elements whose end tag is still due, with the innermost on top; its size is the
     * current depth.
     */
    protected Stack openTagNest = new Stack();

    boolean atLineStart = true;

    /**
     * Holds the last IOException from the writer; write stores it instead of throwing, so later
     * output keeps going.
     */
    Exception ioException;

    /**
     * When true and autoFormat is on, the next tag starts on a new line. It is set after each
     * start or end element, while text without a line end clears it, so "<a>text</a>" stays on one
     * line.
     */
    boolean pendingLineBreak = true;

    /**
     * True while the innermost open element has had no content, so closing it can produce
     * "<name/>"; closeTag clears it because any finished tag counts as content.
     */
    protected boolean nestEmpty = true;

    int indentLevel;

    /**
     * Characters handed to the writer so far, with indents and line separators included.
     */
    int charCount = 0;

    boolean autoFormat = true;

    public SXE(Writer writer) {
        this.writer = writer;
    }

    public SXE() {
        this.writer = new StringWriter();
    }

    public void setAutoFormat(boolean f) {
        autoFormat = f;
    }

    public boolean getAutoFormat() {
        return autoFormat;
    }

    public Writer getWriter() {
        return writer;
    }


    /**
     * Searches the whole stack with equals, so an outer element with this name also counts.
     */
    public boolean isOpenTag(String tag) {
        if (openTagNest.indexOf(tag) != -1) {
            return true;
        } else {
            return false;
        }
    }

    public final int getLength() {
        return charCount;
    }

    public void writeHeader(String version) {
        writeHeader(version, null, null);
    }

    public void writeHeader(String version, String encoding) {
        writeHeader(version, encoding, null);
    }

    public void writeHeader(String version, String encoding, String standalone) {
        // Each non-null value is appended after a space as a double-quoted attribute built by
        // asAttribute; null values are left out.
        StringBuffer buf = new StringBuffer();
        if (version != null) {
            buf.append(" ");
            buf.append(XMLStringUtilities.asAttribute("version", version, '"'));
        }
        if (encoding != null) {
            buf.append(" ");
            buf.append(XMLStringUtilities.asAttribute("encoding", encoding, '"'));
        }
        if (standalone != null) {
            buf.append(" ");
            buf.append(XMLStringUtilities.asAttribute("standalone", standalone, '"'));
        }
        // Every open element is closed first, and closeTag ends the declaration with "?>" and a
        // line break.
        closeNest();
        openTag(TAG_XML_DECL, buf.toString());
        closeTag();
    }

    public void writeDocType(String name) {
        writeDocType(name, null, null, null);
    }

    public void writeDocType(String name, String systemID) {
        writeDocType(name, null, systemID, null);
    }

    public void xxwriteDocTypeWithInternal(String name, String systemID, String internalSubset) {
        writeDocType(name, null, systemID, internalSubset);
    }

    public void writeDocType(String name, String publicID, String systemID) {
        writeDocType(name, publicID, systemID, null);
    }

    public void writeDocType(String name, String publicID, String systemID,
            String internalSubset) {
        closeNest();
        openTag(TAG_DOC_TYPE_DECL, "DOCTYPE " + name);
        // A non-empty public ID selects the PUBLIC form with both IDs. Otherwise a non-empty
        // system ID gives the SYSTEM form, and with neither only the name is written.
        if (publicID != null && !publicID.equals("")) {
            write(" PUBLIC \"" + StringUtilities.escapeDoubleQuotes(publicID) + "\"");
            write(" \"" + StringUtilities.escapeDoubleQuotes(systemID) + "\"");
        } else if (systemID != null && !systemID.equals("")) {
            write(" SYSTEM \"" + StringUtilities.escapeDoubleQuotes(systemID) + "\"");
        }
        if (internalSubset != null && !internalSubset.equals("")) {
            // Written while the declaration is still open, before the ">" that closeTag adds; the
            // internal subset is not escaped.
            write(" [" + internalSubset + "]");
        }
        closeTag();
    }

    public void writeElem(String elementName) {
        // Below depth 2 the new element becomes a child of the current one, and deeper it becomes
        // a sibling. Example: after writeElem("a") and writeElem("b"), a third call at depth 2
        // closes b and writes c inside a.
        writeElem(elementName, getDepth() > 1 ? SYBLING : -1);
    }

    public void writeElem(String elementName, boolean empty) {
        // An empty element goes inside the current element, while a non-empty one goes beside it,
        // so at depth 1 it closes the root and starts a new top-level element.
        writeElem(elementName, empty ? -1 : SYBLING, empty);
    }

    public void writeElem(String elementName, int nestingLevel) {
        writeElem(elementName, nestingLevel, false);
    }

    /**
     * Maps -1 to the current depth (a child) and -2 to one less, never below 0; any other value is
     * taken as an absolute depth.
     */
    private int resolveDepth(int depth) {
        if (depth == -1) {
            depth = getDepth();
        } else if (depth == -2) {
            depth = Math.max(0, getDepth() - 1);
        }
        return depth;
    }

    public void writeElem(String elementName, int nestingLevel, boolean empty) {
        int d = resolveDepth(nestingLevel);
        // A depth above the current one would have no open parent.
        if (d < 0 || d > getDepth()) {
            throw new IllegalArgumentException(d + " > " + getDepth());
        }
        if (empty) {
            // closeNest(d) ends every element deeper than d, or, if there is none, finishes the
            // parent's start tag. An empty element is not pushed, so closeTag later turns it into
            // "<name/>".
            closeNest(d);
            openTag(TAG_ELEMENT, elementName, true);
        } else {
            closeNest(d);
            openTag(TAG_ELEMENT, elementName);
            openNest(elementName);
        }

        pendingLineBreak = true;
    }

    public void writeCDATA(String text) {
        // No line break comes before CDATA or an entity reference, so they run on with the text
        // around them.
        pendingLineBreak = false;
        openTag(TAG_CDATA_SECTION, text);
        closeTag();
    }

    public void writeEntityRef(String entityName) {
        pendingLineBreak = false;
        openTag(TAG_ENTITY_REF, entityName);
        closeTag();
    }

    public void writePI(String target, String data) {
        openTag(TAG_PI, data == null ? target : target + " " + data);
        closeTag();
    }

    public void writeComment(String text) {
        // The flag is cleared only for this comment and then restored, so the comment follows on
        // the current line and the next tag still gets any break that was due.
        boolean savePendingLineBreak = pendingLineBreak;
        pendingLineBreak = false;
        openTag(TAG_COMMENT, StringUtilities.convertLineEndings(text, EOL));
        closeTag();
        pendingLineBreak = savePendingLineBreak;
    }

    public void writeComment(String text, boolean lineBreak) {
        if (lineBreak) {
            writeLineBreak(true);
        }
        writeComment(text);
    }

    /**
     * Closes the last open eq and everything inside it, or the innermost element when eq is null.
     * Example: with a, b, c open, flush("b") calls closeNest(1), which ends c and then b. An eq
     * that is not open does nothing, and null on an empty stack makes Stack.peek throw
     * EmptyStackException.
     */
    public void flush(String eq) {
        int idx;
        if (eq == null) {
            String topTag = (String) openTagNest.peek();
            idx = openTagNest.lastIndexOf(topTag);
        } else {
            idx = openTagNest.lastIndexOf(eq);
        }
        if (idx >= 0) {
            closeNest(idx);
        }
    }

    /**
     * Closes only what is inside the last open eq and leaves eq open: with a, b, c open,
     * flushUpTo("a") calls closeNest(1) and ends c and b.
     */
    public void flushUpTo(String eq) {
        int idx;
        idx = openTagNest.lastIndexOf(eq);
        if (idx >= 0) {
            closeNest(idx + 1);
        }
    }

    public void flush() {
        closeNest();
    }

    public void writeAttr(String attr, String v) {
        // Allowed only while a start tag is still open, that is, after writeElem and before any
        // text, child or other tag. A null value gives empty quotes.
        checkAttrAllowed();
        write(" " + attr + " = \"");
        if (v != null) {
            write(XMLStringUtilities.escapeAttChars(v));
        }
        write("\"");
    }

    protected void writeTextOrRawText(String text, boolean raw) {
        // Finishes a pending start tag first, so the text never lands inside it.
        closeTag();

        text = StringUtilities.convertLineEndings(text, EOL);

        if (raw) {
            write(text);
        } else {
            writeValidXML(text);
        }
        nestEmpty = false;

        // Whitespace-only text leaves the flag as it was; other text asks for a break before the
        // next tag only when it contains a line end.
        if (!StringUtilities.isWhitespace(text)) {
            pendingLineBreak = text.indexOf(EOL) >= 0;
        }
    }

    public void writeSingleTextNodeValue(String text) {
        closeTag();

        text = StringUtilities.convertLineEndings(text, EOL);

        writeValidXML(text);

        nestEmpty = false;

        // Whitespace made only of spaces clears the flag, so the next tag follows on the same
        // line. Whitespace with any other character returns early and leaves the flag unchanged.
        if (StringUtilities.isWhitespace(text)) {
            for (int i = 0; i < text.length(); i++) {
                if (!(text.charAt(i) == ' ')) {
                    return;
                }
            }
            pendingLineBreak = false;
        } else {
            pendingLineBreak = text.indexOf(EOL) >= 0;
        }

    }

    public void writeRawText(String text) {
        writeTextOrRawText(text, true);
    }

    public void writeText(String text) {
        writeTextOrRawText(text, false);
    }

    public void writeText(String text, boolean lineBreak) {
        writeText(text);
        // The caller's choice overrides what writeText decided about the next line break.
        pendingLineBreak = lineBreak;
    }

    public int getDepth() {
        return openTagNest.size();
    }

    public void writeLineBreak(boolean closeFirst) {
        // Finishing the pending tag first puts the break after its ">" rather than inside the tag.
        if (closeFirst) {
            closeTag();
        }
        writeLineBreak();
    }

    public void writeLineBreak() {
        writeln("");
    }

    /**
     * Escapes & and < everywhere, but > only after "]]": "a]]>b" becomes "a]]&gt;b", while "a>b"
     * is kept. The buffer is created on the first replacement, and unchanged text is written as
     * is.
     */
    protected void writeValidXML(String text) {
        String repl = null;
        StringBuffer out = null;
        char[] ca = (char[]) null;
        int i, len = text.length();
        int lastStart = 0;
        // lastStart marks the first character not yet copied. Each replacement copies the run
        // before it and then the entity.
        for (i = 0; i < len; ++i) {
            switch (text.charAt(i)) {
                case '&':
                    repl = "&amp;";
                    break;
                case '<':
                    repl = "&lt;";
                    break;
                case '>':
                    if (i < 2) {
                        repl = null;
                        break;
                    }
                    if (text.charAt(i - 1) == ']' && text.charAt(i - 2) == ']') {
                        repl = "&gt;";
                        break;
                    }
                // A '>' at index 2 or later that does not follow "]]" falls through to here and is
                // kept.
                default:
                    repl = null;
                    break;
            }
            if (repl != null) {
                if (out == null) {
                    out = new StringBuffer();
                    ca = text.toCharArray();
                }
                out.append(ca, lastStart, i - lastStart);
                out.append(repl);
                lastStart = i + 1;
                repl = null;
            }
        }

        String rIP;
        if (out == null) {
            rIP = text;
        } else {
            // After the loop i equals the length, so this copies the tail after the last
            // replacement.
            if (lastStart < text.length()) {
                out.append(ca, lastStart, i - lastStart);
            }
            rIP = out.toString();
        }

        write(rIP);
    }

    protected void write(String s) {
        // All output passes through here: the indent at line start, then the text, then the count.
        // A failed write is only stored, and its length is not counted.
        try {
            writeIndent();
            writer.write(s);
            charCount += s.length();
        } catch (IOException e) {
            ioException = e;
        }
    }

    protected void writeIndent() {
        if (atLineStart) {
            // Cleared before the nested write calls so they do not indent again. Example:
            // indentLevel 30 writes one chunk of 24 tabs and then 6.
            atLineStart = false;
            if (autoFormat) {
                int n = indentLevel;
                while (n > LENINDENTS) {
                    write(INDENTS);
                    n -= LENINDENTS;
                }
                write(INDENTS.substring(0, n));
            }
        }
    }

    protected void writeln(String s) {
        write(s);
        write(EOL);
        // Set after the separator, so the next write starts with the indent.
        atLineStart = true;
    }


    protected void checkAttrAllowed() {
        if (openTag == TAG_ELEMENT) {
            return;
        }
        throw new IllegalArgumentException();
    }

    protected void openNest(String nestElement) {
        openTagNest.push(nestElement);
        indentLevel++;
        nestEmpty = true;
    }

    protected void closeNest() {
        closeNest(0);
    }

    /**
     * Closes elements until depth remain. When exactly depth are open, it only finishes the
     * pending tag, which is how writeElem ends a parent's start tag before writing a child. Each
     * pop lowers the indent before the end tag, so "</name>" lines up with its start tag.
     */
    protected void closeNest(int depth) {

        if (openTagNest.size() == depth) {
            closeTag();
        }

        String nestElement;
        while (openTagNest.size() > depth) {
            nestElement = (String) openTagNest.pop();
            indentLevel--;
            // Only the innermost popped element can be empty: closeTag clears nestEmpty, so every
            // outer element gets a full "</name>".
            if (nestEmpty) {
                openTagIsEmpty = true;
            } else {
                openTag(TAG_END_ELEMENT, nestElement);
            }
            closeTag();
        }
    }

    protected void openTag(String modifier, String tag) {
        openTag(modifier, tag, false);
    }

    protected void openTag(String modifier, String tag, boolean empty) {
        // Any unfinished tag is finished first, so at most one tag is open at a time.
        if (openTag != null) {
            closeTag();
        }
        openTagIsEmpty = empty;
        openTag = modifier;
        // The break comes before the tag, so the tag begins the new line at the current indent.
        if (pendingLineBreak && !atLineStart && autoFormat) {
            writeln("");
        }
        write(modifier + tag);
    }

    public void closeTag() {
        // The ending matches the open kind. Declarations, doctypes and processing instructions
        // also end the line, comments do so only with autoFormat, and an end tag asks for a break
        // before the next tag.
        if (openTag != null) {
            if (openTag == TAG_ELEMENT) {
                write(openTagIsEmpty ? "/>" : ">");
            } else if (openTag == TAG_END_ELEMENT) {
                write(">");
                pendingLineBreak = true;
            } else if (openTag == TAG_COMMENT) {
                if (autoFormat) {
                    writeln("-->");
                } else {
                    write("-->");
                }
            } else if (openTag == TAG_PI) {
                writeln("?>");
            } else if (openTag == TAG_CDATA_SECTION) {
                write("]]>");
            } else if (openTag == TAG_ENTITY_REF) {
                write(";");
            } else if (openTag == TAG_XML_DECL) {
                writeln("?>");
            } else if (openTag == TAG_DOC_TYPE_DECL) {
                writeln(">");
            } else {
                throw new IllegalArgumentException();
            }
        }
        // nestEmpty is cleared even when no tag was open, so the current element now counts as
        // having content.
        openTag = null;
        nestEmpty = false;
    }


    /**
     * Replaces each non-overlapping occurrence from left to right, resuming after each match:
     * replacing "aa" with "b" in "aaa" gives "ba". Text without the target is returned as the same
     * object.
     */
    protected static String replace(String s, String target, String r) {
        if (s.indexOf(target) < 0) {
            return s;
        }
        StringBuffer ret = new StringBuffer();
        int j, i = 0;
        while ((j = s.indexOf(target, i)) != -1) {
            ret.append(s.substring(i, j) + r);
            i = j + target.length();
        }
        ret.append(s.substring(i));
        return ret.toString();
    }

}
