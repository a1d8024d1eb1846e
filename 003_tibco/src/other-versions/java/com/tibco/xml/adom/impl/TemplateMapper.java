/*
 * Renders a template string against a TemplateSource by first parsing it into a tree of text,
 * value and section nodes and then rendering that tree. Parsing is recursive descent over tokens
 * from nextToken, and the template, cursor, current token and latest top-level section are kept in
 * fields, so each convert call overwrites the state of the previous one. Top-level delimited
 * blocks render once per toNext of the source. Inside them a "{{name}}" tag prints a value, and a
 * tag followed by a nested block opens a section over getChild(name).
 */
package com.tibco.xml.adom.impl;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A string resource template mapper
 */
public class TemplateMapper {
    private static final int START_TOKEN = 1;
    private static final int END_TOKEN = 2;
    private static final int TEXT_TOKEN = 3;
    
    private String startDelimiter;
    private String endDelimiter;
    
    private String template;
    private int position;
    private String token;
    private int tokenType;

    private StringBuffer output;
    private TemplateSource source;
    private SectionNode currentSection;
    
    public static final String DEFAULT_START = "{{";
    public static final String DEFAULT_END = "}}";
    
    private interface Node2 {
        public void render(StringBuffer buffer, TemplateSource source) throws Exception;
    }
    
    private static class TextNode implements Node2 {
        private String text;

        public TextNode(String text) {
            this.text = text;
        }

        /**
         * @see Node2#render(StringBuffer, TemplateSource)
         */
        public void render(StringBuffer buffer, TemplateSource source) throws Exception {
            buffer.append(text);
        }
    }

    private static class ValueNode implements Node2 {
        private String name;
        private String namespace;
        
        public ValueNode(String name, String namespace) {
            this.name = name;
            this.namespace = namespace;
        }

        /**
         * @see Node2#render(StringBuffer, TemplateSource)
         */
        public void render(StringBuffer buffer, TemplateSource source) throws Exception {
            // StringBuffer.append of a null String adds the text "null", so a missing value shows
            // up as that word.
            buffer.append(source.getValue(name, namespace));
        }
    }

    /**
     * A named section switches to source.getChild and renders its children once per successful
     * toNext; the root renders its children exactly once without calling toNext; an unnamed
     * non-root section loops toNext on the source it was given.
     */
    private static class SectionNode implements Node2 {
        
        private ArrayList children = new ArrayList();
        private boolean root;
        private String childName = null;
        private String childNamespace = null;
        
        /** constructor for root */
        public SectionNode() {
            root = true;
        }
        
        public SectionNode(String name, String namespace, SectionNode parent) throws Exception {
            this.childName = name;
            this.childNamespace = namespace;
            this.root = false;
        }
        
        public boolean isRoot() {
            return root;
        }
        
        public void addChild(Node2 child) {
            children.add(child);
        }

        /**
         * @see Node2#render(StringBuffer, TemplateSource)
         */
        public void render(StringBuffer buffer, TemplateSource source) throws Exception {
            if (childName != null) {
                TemplateSource child = source.getChild(childName, childNamespace);
                renderEach(buffer, child);
                return;
            }
            
            renderEach(buffer, source);
        }
        
        public void renderEach(StringBuffer buffer, TemplateSource source) throws Exception {
            if (!root) {
                while (source.toNext()) {
                    renderChildren(buffer, source);
                }
                return;
            }
            
            renderChildren(buffer, source);
        }

        public void renderChildren(StringBuffer buffer, TemplateSource source) throws Exception {
            Iterator i = children.iterator();
            while (i.hasNext()) {
                Node2 child = (Node2)i.next();
                child.render(buffer, source);
            }
        }

        public void copyChildrenFrom(SectionNode s) {
            // The list is shared, not copied, so children added to s after this call also appear
            // here; this lets a recursive tag re-render a block that is still being parsed.
            this.children = s.children;
        }
    }
    
    /**
     * Create a mapper using the default start and end delimiters.
     */
    public TemplateMapper() {
        startDelimiter = DEFAULT_START;
        endDelimiter = DEFAULT_END;
    }
    
    /**
     * Create a mapper with a custom start and end delimiter
     * @param start the start delimiter
     * @param end the end delimiter
     */
    public TemplateMapper(String start, String end) {
        startDelimiter = start;
        endDelimiter = end;
    }
    
    /**
     * Evaluate a string against a template source
     * @param template the template
     * @param source the template source which provides values to the mapping
     * @return The mapped string
     * @throws Exception if anything goes wrong
     */
    public String convert(String template, TemplateSource source) throws Exception {
        this.template = template;
        this.position = 0;
        SectionNode rootSection = new SectionNode();
        parseBlock(rootSection);
        output = new StringBuffer();
        rootSection.renderEach(output, source);
        return output.toString();
    }
    
    /**
     * Parse a block of text
     * @param currentSection the current section
     * @throws Exception if any error occurs
     */
    private void parseBlock(SectionNode currentSection) throws Exception {
        nextToken();
        // nextToken also reports END_TOKEN at the end of the template, so an unclosed block stops
        // there instead of looping.
        while (tokenType != END_TOKEN) {
            if (tokenType == TEXT_TOKEN) {
                currentSection.addChild(new TextNode(token));
                nextToken();
                continue;
            }
            if (tokenType == START_TOKEN) {
                // At the root a start delimiter opens an unnamed section running to the matching
                // end delimiter, also remembered in this.currentSection for RECURSE tags; e.g. "Hi
                // {{x}}!" gives root children "Hi ", a section holding the text "x", and "!".
                if (currentSection.isRoot()) {
                    this.currentSection = new SectionNode(null, null, currentSection);
                    parseBlock(this.currentSection);
                    currentSection.addChild(this.currentSection);
                    continue;
                }
                // Inside a section the start delimiter is followed by the tag text, which
                // nextToken leaves in token for parseTag.
                nextToken();
                parseTag(currentSection, token);
            }
        }
        nextToken();
    }
    
    /**
     * Parse a tag of the form "name" or "name, namespace"
     * @param currentSection the section the tag belongs to
     * @param token the tag text
     * @throws Exception if any error occurs
     */
    private void parseTag(SectionNode currentSection, String token) throws Exception {
        String name;
        String namespace;
        // The token after the tag text decides its kind: an end delimiter closes a simple tag, and
        // anything else opens a body that is parsed as a subsection.
        nextToken();  // read the token following the tag text

        // Text after the first comma is the namespace; e.g. " item , ns " gives name "item" and
        // namespace "ns".
        int comma = token.indexOf(',');
        if (comma < 0) {
            namespace = null;
            name = token.trim();
        } else {
            namespace = token.substring(comma+1).trim();
            name = token.substring(0, comma).trim();
        }

        if (tokenType == END_TOKEN) {
            // Names starting with "##" are parsed but add no node, so they produce no output.
            if (!name.startsWith("##")) {
                // A namespace beginning "RECURSE" makes a section over getChild(name) that reuses
                // the children of the latest top-level section, so that block renders again for
                // each child item.
                if (namespace == null || !namespace.startsWith("RECURSE")) {
                    currentSection.addChild(new ValueNode(name, namespace));
                } else {
                    SectionNode subSection = new SectionNode(name, null, currentSection);
                    subSection.copyChildrenFrom(this.currentSection);
                    currentSection.addChild(subSection);
                }
            }
            nextToken();
            return;
        }

        SectionNode subSection = new SectionNode(name, namespace, currentSection);
        parseBlock(subSection);
        if (!name.startsWith("##")) {
            currentSection.addChild(subSection);
        }
        nextToken();
    }

    private void nextToken() {
        int start = position;
        
        // The start delimiter is tested first, so it wins if the two delimiters overlap;
        // regionMatches is false when the delimiter would run past the end.
        if (template.regionMatches(position, startDelimiter, 0, startDelimiter.length())) {
            token = startDelimiter;
            tokenType = START_TOKEN;
            position += startDelimiter.length();
            return;
        }
        
        if (template.regionMatches(position, endDelimiter, 0, endDelimiter.length())) {
            token = endDelimiter;
            tokenType = END_TOKEN;
            position += endDelimiter.length();
            return;
        }
        
        if (position < template.length()) {
            tokenType = TEXT_TOKEN;
            // Moving one character before scanning keeps a text token non-empty; the scan then
            // stops before the next start or end delimiter.
            position++;
            while (position < template.length()) {
                if (template.regionMatches(position, startDelimiter, 0, startDelimiter.length())) {
                    break;
                }
                if (template.regionMatches(position, endDelimiter, 0, endDelimiter.length())) {
                    break;
                }
                position++;
            }
            token = template.substring(start, position);
            return;
        }

        // Past the end the cursor is not moved, so every later call keeps returning END_TOKEN.
        tokenType = END_TOKEN;
    }
    
    /**
     * Return the contents of a resource as a String
     * @param resourceName The name of the resource
     * @return The template file contents
     */
    public static String getTemplateResource(String resourceName) {
        StringBuffer sb = new StringBuffer();
        try {
            ClassLoader cl = TemplateMapper.class.getClassLoader();
            InputStream in;
            // getClassLoader returns null for classes loaded by the bootstrap loader, and in that
            // case the system loader is used.
            if (cl == null) {
                in = ClassLoader.getSystemResourceAsStream(resourceName);
            } else {
                in = cl.getResourceAsStream(resourceName);
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            char[] buf = new char[2000];
            String newline = System.getProperty("line.separator");
            String line;
            // Each line is followed by the platform line separator, the last one included, so the
            // result ends with a separator even if the resource did not.
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append(newline);
            }
        }
        catch (Exception e) {
            // Any failure, including a missing resource whose null stream makes the reader
            // constructor throw, is printed, and the text read so far is returned.
            e.printStackTrace();
        }
        return sb.toString();
    }
}
