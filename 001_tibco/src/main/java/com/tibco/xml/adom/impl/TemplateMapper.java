/*
 * Renders a text template against a Cursor in two passes: parseTemplate and parseTag pull tokens
 * from nextToken and build a tree of text, value and section nodes, then the root section renders
 * that tree into a StringBuffer. At top level each delimiter pair opens an unnamed section that
 * repeats while the cursor advances, and its plain text is kept as is. Inside a section, a
 * delimited tag inserts a value, opens a named nested section, reuses the enclosing section's body
 * with RECURSE, or renders nothing when its name starts with ##. loadResource reads a class-path
 * resource into a string.
 */
package com.tibco.xml.adom.impl;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The parse state (template, position, token, tokenType, currentSection) lives in instance fields
 * shared by nextToken and the parse methods, so an instance should run one render call at a time.
 */
public class TemplateMapper {

    /**
     * Token kinds set by nextToken; TOKEN_CLOSE also marks the end of the template, and that is
     * what ends every parse loop.
     */
    private static final int TOKEN_OPEN = 1;

    private static final int TOKEN_CLOSE = 2;

    private static final int TOKEN_TEXT = 3;

    public static final String DEFAULT_OPEN_DELIMITER = "{{";

    public static final String DEFAULT_CLOSE_DELIMITER = "}}";

    private String openDelimiter;

    private String closeDelimiter;

    private String template;

    private int position;

    private String token;

    private int tokenType;

    private StringBuffer output;

    private Cursor context;

    /**
     * Latest unnamed section opened at top level; a RECURSE tag parsed inside it shares its child
     * list.
     */
    private SectionNode currentSection;

    private interface TemplateNode {

        void render(StringBuffer sb, Cursor context) throws Exception;

    }

    /**
     * Emits the cursor's value for name, else the tag's default, else an empty string; e.g.
     * {{title,none}} with no title value emits none.
     */
    private static class ValueNode implements TemplateNode {

        private String name;

        private String defaultValue;

        public void render(StringBuffer sb, Cursor context) throws Exception {
            String value = context.getValue(name, null);
            sb.append(value != null ? value : (defaultValue != null ? defaultValue : ""));
        }

        public ValueNode(String name,
                         String defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

    }

    private static class TextNode implements TemplateNode {

        private String text;

        public void render(StringBuffer sb, Cursor context) throws Exception {
            sb.append(text);
        }

        public TextNode(String text) {
            this.text = text;
        }

    }

    /**
     * The root section renders its ordered children once; every other section renders them once
     * per successful Cursor.advance, so nothing when the first advance fails.
     */
    private static class SectionNode implements TemplateNode {

        private ArrayList children = new ArrayList();

        private boolean root;

        private String name = null;

        private String defaultValue = null;

        public boolean isRoot() {
            return root;
        }

        public void addChild(TemplateNode child) {
            children.add(child);
        }

        /**
         * A named section renders against the cursor from descend(name, defaultValue); an unnamed
         * one reuses the cursor it was given.
         */
        public void render(StringBuffer sb, Cursor context) throws Exception {
            if (name != null) {
                renderRepeated(sb, context.descend(name, defaultValue));
            } else {
                renderRepeated(sb, context);
            }
        }

        public void renderRepeated(StringBuffer sb, Cursor context) throws Exception {
            if (!this.root) {
                while (context.advance()) {
                    renderChildren(sb, context);
                }
            } else {
                renderChildren(sb, context);
            }
        }

        public void renderChildren(StringBuffer sb, Cursor context) throws Exception {
            Iterator i = children.iterator();

            while (i.hasNext()) {
                TemplateNode childNode = (TemplateNode)i.next();
                childNode.render(sb, context);
            }
        }

        /**
         * Takes the other section's list object itself, so children added to it after this call
         * also appear here, which lets a section render its own body again one level down.
         */
        public void inheritChildren(SectionNode other) {
            children = other.children;
        }

        public SectionNode() {
            root = true;
        }

        public SectionNode(String name, String defaultValue, SectionNode parent) throws Exception {
            this.name = name;
            this.defaultValue = defaultValue;
            this.root = false;
        }

    }

    /**
     * Parses the whole template before rendering anything, and starts from renderRepeated so the
     * root is emitted exactly once.
     */
    public String render(String template, Cursor context) throws Exception {
        this.template = template;
        this.position = 0;

        SectionNode rootSection = new SectionNode();

        parseTemplate(rootSection);

        output = new StringBuffer();

        rootSection.renderRepeated(output, context);

        return output.toString();
    }

    /**
     * Adds children until a close token, then the final nextToken consumes that close; at top
     * level a close delimiter therefore ends parsing and any text after it is not rendered.
     */
    private void parseTemplate(SectionNode section) throws Exception {
        nextToken();

        while (tokenType != TOKEN_CLOSE) {
            if (tokenType == TOKEN_TEXT) {
                section.addChild(new TextNode(token));

                nextToken();
            } else if (tokenType == TOKEN_OPEN) {
                // Inside a section an open delimiter starts a tag whose text is the next token; at
                // top level it starts a new unnamed section, recorded in currentSection for
                // RECURSE.
                if (!section.isRoot()) {
                    nextToken();

                    parseTag(section, token);
                } else {
                    currentSection = new SectionNode(null, null, section);

                    parseTemplate(currentSection);

                    section.addChild(currentSection);
                }
            }
        }

        nextToken();
    }

    /**
     * tag is the token read after an open delimiter; e.g. for {{row, RECURSE}} it is "row,
     * RECURSE", giving name row and default RECURSE.
     */
    private void parseTag(SectionNode section,
                          String tag) throws Exception {
        nextToken();

        String name;
        String defaultValue;
        int comma;
        // Only the first comma splits, so a default may itself contain commas; both parts are
        // trimmed.
        if ((comma = tag.indexOf(',')) < 0) {
            defaultValue = null;
            name = tag.trim();
        } else {
            defaultValue = tag.substring(comma + 1).trim();
            name = tag.substring(0, comma).trim();
        }

        // A close right after the tag makes a leaf; otherwise the tag heads a named section whose
        // body parseTemplate reads.
        if (tokenType == TOKEN_CLOSE) {
            if (!name.startsWith("##")) {
                // A default that merely starts with RECURSE qualifies; the new section descends
                // into name and renders currentSection's children there.
                if (defaultValue != null && defaultValue.startsWith("RECURSE")) {
                    SectionNode child = new SectionNode(name, null, section);
                    child.inheritChildren(currentSection);
                    section.addChild(child);
                } else {
                    section.addChild(new ValueNode(name, defaultValue));
                }
            }

            nextToken();
        } else {
            // parseTemplate's first nextToken steps past the open delimiter that begins the body;
            // e.g. inside a section, {{rows{{ {{a}} }}}} gives section rows holding value a and
            // its spaces.
            SectionNode child = new SectionNode(name, defaultValue, section);

            parseTemplate(child);

            if (!name.startsWith("##")) {
                section.addChild(child);
            }

            // token should now be the tag or string after the close tag,
            // so advance to the next one to resume parsing
            nextToken();
        }
    }

    /**
     * Reads one token at position: a delimiter, or text up to the next delimiter or the end; e.g.
     * a{{b}}c yields text a, open, text b, close, text c, then close at the end.
     */
    private void nextToken() {
        int start = position;

        // Open is tested first, so if both delimiters were equal every match would read as open.
        if (template.regionMatches(position, openDelimiter, 0, openDelimiter.length())) {
            token = openDelimiter;
            tokenType = TOKEN_OPEN;
            position += openDelimiter.length();
        } else if (template.regionMatches(position, closeDelimiter, 0, closeDelimiter.length())) {
            token = closeDelimiter;
            tokenType = TOKEN_CLOSE;
            position += closeDelimiter.length();
        } else if (position < template.length()) {
            tokenType = TOKEN_TEXT;
            position++;

            while (position < template.length()) {
                if (template.regionMatches(position, openDelimiter, 0, openDelimiter.length())
                                || template.regionMatches(position,
                                                          closeDelimiter,
                                                          0,
                                                          closeDelimiter.length())) {
                    break;
                }
                position++;
            }

            token = template.substring(start, position);
        } else {
            // At the end neither position nor token changes, so repeated calls keep returning
            // close.
            tokenType = TOKEN_CLOSE;
        }
    }

    /**
     * Appends the platform line separator after every line, so the result ends with one even if
     * the resource does not; on any exception it prints the stack trace and returns what was read
     * so far.
     */
    public static String loadResource(String resource) {
        StringBuffer output = new StringBuffer();

        try {
            // Resolve through this class's loader, or the system loader if it has none.
            ClassLoader classLoader = (templateMapperClass != null? templateMapperClass
                            : (templateMapperClass = classForName("com.tibco.xml.adom.impl.TemplateMapper")))
                            .getClassLoader();

            InputStream is = null;
            if (classLoader == null) {
                is = ClassLoader.getSystemResourceAsStream(resource);
            } else {
                is = classLoader.getResourceAsStream(resource);
            }

            // When the resource is not found, is is null and the InputStreamReader constructor
            // throws, so the caller gets an empty string.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            char[] buff = new char[2000];
            String lines;
            String separator = System.getProperty("line.separator");
            while ((lines = reader.readLine()) != null) {
                output.append(lines);
                output.append(separator);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return output.toString();
    }

    static private Class templateMapperClass;

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the same message.
     */
    static Class classForName(String r) {
        try {
            return Class.forName(r);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    public TemplateMapper() {
        this.openDelimiter = DEFAULT_OPEN_DELIMITER;
        this.closeDelimiter = DEFAULT_CLOSE_DELIMITER;
    }

    public TemplateMapper(String openDelimiter,
                          String closeDelimiter) {
        this.openDelimiter = openDelimiter;
        this.closeDelimiter = closeDelimiter;
    }

}
