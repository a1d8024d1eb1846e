/*
 * Compiles a sequence-type string: it lexes the text with the XQuery sequence-type lexer, parses
 * it against ignorable, sequence-type, ignorable patterns into a tree builder, and turns the
 * parsed nodes into an SmSequenceType with YapTreeNode2SmSequenceType. The result bundles the
 * type, the text of the consumed and leftover tree nodes, and the formatting object used during
 * conversion. Parse errors become SmSequenceTypeCompilerException carrying the error range, lexer
 * setup IOException is wrapped unchecked, and an empty parse raises a plain RuntimeException.
 * printTree and emitTree dump a parse tree as indented XML.
 */
package com.tibco.xml.schema.xtype.helpers;

import com.tibco.lex.Lexer;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.XMLSDK;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeBundle;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.xtype.SmSequenceTypeCompilerException;
import com.tibco.xml.serialization.XmlContentSerializer;
import com.tibco.xml.xquery.XQueryLanguage;
import com.tibco.xml.xquery.XQueryReduce;
import com.tibco.xml.xquery.lexer.XQueryLexerFactory;
import com.tibco.xml.xquery.parse.Grammar;
import com.tibco.xml.xquery.parse.recognizer.IgnorableYapPattern;
import com.tibco.xml.xquery.parse.recognizer.SequenceTypeYapPattern;
import com.tibco.yap.YapException;
import com.tibco.yap.YapGrammarDecoder;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapParser;
import com.tibco.yap.YapParserFactory;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapTreeBuilder;
import com.tibco.yap.YapTreeNode;
import com.tibco.yap.YapTreeNodeCollection;
import com.tibco.yap.YapTreeNodeQueue;

import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;

import org.xml.sax.SAXException;

/**
 * Compiles sequence types using the XQuery compiler.
 */
final class XQuerySequenceTypeCompiler implements SmSequenceTypeCompiler {
    public SmSequenceTypeBundle compile(
            PrefixToNamespaceResolver resolver,
            XmlConvention convention,
            SmComponentProviderEx provider,
            String stype) throws SmSequenceTypeCompilerException {
        // Language, reducer, lexer, tree builder and parser are created fresh per call, so compile
        // keeps no parse state between calls.
        final YapLanguage yapLanguage = new XQueryLanguage(1, 0);
        final XQueryReduce xQueryReduce = new XQueryReduce();
        Lexer lexer;
        try {
            // The lexer takes the language's lookahead so the lexer and parser agree on how many
            // tokens are buffered.
            lexer = XQueryLexerFactory.createSequenceTypeLexer(new StringReader(stype), yapLanguage.lookahead(),
                    1024);
        } catch (IOException e) {
            // The IOException is rethrown unchecked, as compile declares only
            // SmSequenceTypeCompilerException.
            throw new RuntimeWrapException(e);
        }
        YapGrammarDecoder decoder = Grammar.getInstance();
        final YapTreeBuilder tree = new YapTreeBuilder(xQueryReduce, yapLanguage, decoder);

        final YapParser parser = YapParserFactory.createParserFactory(lexer, yapLanguage, tree);

        try {
            // Ignorable patterns on both sides let leading and trailing ignorable text surround a
            // single sequence type.
            parser.parse(new YapPattern[] {
                    IgnorableYapPattern.getInstance(),
                    SequenceTypeYapPattern.getInstance(),
                    IgnorableYapPattern.getInstance() });
        } catch (YapException e) {
            // The exception keeps the failing text range so the caller can point at the bad
            // position in the input.
            throw new SmSequenceTypeCompilerException(e.getRange(), e);
        }

        final YapTreeNodeCollection tclist = tree.getParsed();
        // An empty parse result has no type to build and ends in a RuntimeException without a
        // message.
        if (tclist.size() > 0) {
            final YapTreeNode2SmSequenceType yt2xs = new YapTreeNode2SmSequenceType(
                    resolver, convention, provider);
            // A new formatting object per compile, so its cache belongs to the returned bundle
            // alone.
            final DefaultSmSequenceTypeFormatting format = new DefaultSmSequenceTypeFormatting();
            final YapTreeNodeQueue outputTreeNodes = new YapTreeNodeQueue();
            final YapTreeNodeQueue outputLeftOvers = new YapTreeNodeQueue();
            // The conversion fills both queues: consumed nodes go to outputTreeNodes and
            // unconsumed ones to outputLeftOvers, each turned into text for the bundle.
            final SmSequenceType cachedType = yt2xs.compile(tclist, format, outputTreeNodes,
                    outputLeftOvers);
            return new SmSequenceTypeBundle(outputTreeNodes.toString(), cachedType,
                    outputLeftOvers.toString(), format);
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * Diagnostic method that prints a parse tree as indented XML.
     */
    private static void printTree(YapTreeNode root, PrintStream out) {
        final XMLSDK xmlsdk = new XMLSDK();
        final StringWriter sw = new StringWriter();
        final XmlContentSerializer s = xmlsdk.createSerializer(sw, null);
        // Indented output without an XML declaration keeps the dump readable.
        s.setIndent(Boolean.TRUE);
        s.setOmitXmlDeclaration(Boolean.TRUE);
        try {
            s.startDocument();
            try {
            // endDocument sits in finally so the document is closed even when emitting the tree
            // fails.
            emitTree(root, s);
            } finally {
                s.endDocument();
            }
        } catch (SAXException e) {
            // A SAXException is rethrown unchecked, carrying only its message.
            throw new RuntimeException(e.getMessage());
        }
        out.println(sw.toString());
    }

    private static void emitTree(YapTreeNode parent, XmlContentHandler s) throws SAXException {
        final YapTreeNode[] kids = parent.getChildren();
        final int kidcount = kids.length;
        int i;

        // Each element is named by decoding the node's symbol code with Grammar.decode.
        final ExpandedName enodes = ExpandedName.makeName(Grammar.decode(parent
                .getSymbolCode()));
        s.startElement(enodes, null, XSDL.UNTYPED_ANY);
        try {
            // Nodes with children become nested elements in order; a childless node gets its
            // string value as text, so a TextYapTreeNode yields an element holding its text.
            if (kidcount > 0) {
                for (i = 0; i < kidcount; ++i) {
                    emitTree(kids[i], s);
                }
            } else {
                s.text(parent.getStringValue(), false);
            }
        } finally {
            // endElement runs in finally so start and end calls stay paired even if a child fails.
            s.endElement(enodes, null, XSDL.UNTYPED_ANY);
        }
    }
}
