package com.tibco.xml.transform.compiler;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.nodes.Builder;
import com.tibco.xml.processor.XmlContentParser;
import com.tibco.xml.transform.node.ChoiceNode;
import com.tibco.xml.trax.XiNodeSource;
import com.tibco.xml.trax.XmlCursorSource;
import com.tibco.xml.trax.XmlTreeNodeSource;
import com.tibco.xml.xquery.ExprException;

import java.io.IOException;

import javax.xml.transform.Source;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Compiles a stylesheet into its node tree.
 */
public class QueryCompiler {

    /**
     * Parses and compiles a stylesheet read from an input source.
     *
     * @param inputSource containing the stylesheet
     * @return the root of a compiled stylesheet
     * @throws IOException
     */
    public static ChoiceNode compile(InputSource inputSource) throws IOException, SAXException {
        // Parsing finishes before compiling starts, and its IOException or SAXException propagates
        // unchanged.
        XiNode node = parseInput(inputSource);
        try {
            return StylesheetCompiler.compileStylesheet(node);
        } catch (ExprException e) {
            // Compile errors are wrapped so callers handle only SAX and IO failures.
            throw new SAXException(e);
        }
    }

    /**
     * Compile a stylesheet in XNode form.
     *
     * @param root
     * @return the root of a compiled stylesheet
     */
    public static ChoiceNode compile(XiNode root) throws SAXException {
        try {
            return StylesheetCompiler.compileStylesheet(root);
        } catch (ExprException e) {
            throw new SAXException(e);
        }
    }

    /**
     * Compile a stylesheet in XmlTreeNode form.
     *
     * @param root
     * @return the root of a compiled stylesheet
     */
    public static ChoiceNode compile(XmlTreeNode root) throws SAXException {
        try {
            return StylesheetCompiler.compileStylesheet(root);
        } catch (ExprException e) {
            throw new SAXException(e);
        }
    }

    /**
     * Compile a stylesheet from a Source.
     *
     * @param source an XiNodeSource, XmlTreeNodeSource or XmlCursorSource containing the stylesheet
     * @return the root of a compiled stylesheet
     */
    public static ChoiceNode compile(Source source) throws SAXException {
        // The first matching source type wins; each branch wraps ExprException in SAXException the
        // same way.
        if (source instanceof XiNodeSource) {
            XiNode root = ((XiNodeSource) source).getNode();
            try {
                return StylesheetCompiler.compileStylesheet(root);
            } catch (ExprException e) {
                throw new SAXException(e);
            }
        }

        if (source instanceof XmlTreeNodeSource) {
            XmlTreeNode root = ((XmlTreeNodeSource) source).getNode();
            try {
                return StylesheetCompiler.compileStylesheet(root);
            } catch (ExprException e) {
                throw new SAXException(e);
            }
        }

        if (source instanceof XmlCursorSource) {
            XmlCursor cursor = ((XmlCursorSource) source).getCursor();
            try {
                return StylesheetCompiler.compileStylesheet(cursor);
            } catch (ExprException e) {
                throw new SAXException(e);
            }
        }

        // Any other Source type is rejected with its class name as the message. A null source
        // throws NullPointerException here.
        throw new UnsupportedOperationException(source.getClass().getName());
    }

    /**
     *
     * @param inputSource
     * @return the XNode representing the stylesheet
     * @throws SAXException
     * @throws IOException
     */
    private static XiNode parseInput(InputSource inputSource)
            throws SAXException, IOException {
        // A new parser and builder are made on every call, so no state is shared between
        // compilations.
        XmlContentParser parser = new XmlContentParser();

        Builder builder = new Builder();
        // The builder must be registered before parse() so that it receives the events that build
        // the tree.
        parser.setXmlContentHandler(builder);

        parser.parse(inputSource);
        return builder.getNode();
    }
}
