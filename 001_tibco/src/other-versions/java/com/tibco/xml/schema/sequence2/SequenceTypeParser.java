/*
 * Turns a sequence-type expression string into a bundle. A scanner splits the string into tokens,
 * and a rule set feeds them to a tree builder. SequenceTypeParser2 then walks the finished node
 * stack to produce the type, filling a formatter and two hidden-text buffers along the way. The
 * private helpers below print a token tree as indented XML.
 */
package com.tibco.xml.schema.sequence2;

import com.tibco.lex.Tokenizer;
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
import com.tibco.xml.schema.sequence.SequenceTypeException;
import com.tibco.xml.serialization.XmlContentSerializer;
import com.tibco.xml.xquery.OperatorPrecedence;
import com.tibco.xml.xquery.ParseActionHandler;
import com.tibco.xml.xquery.lexer.LexerFactory;
import com.tibco.xml.xquery.parser.TokenNameFactory;
import com.tibco.xml.xquery.parser.rules.BracketGroupRule;
import com.tibco.xml.xquery.parser.rules.CaseExprRule;
import com.tibco.yap.Matcher;
import com.tibco.yap.NodeStack;
import com.tibco.yap.ParserFactory2;
import com.tibco.yap.RuleSet;
import com.tibco.yap.Token;
import com.tibco.yap.TokenBuffer;
import com.tibco.yap.TokenNames;
import com.tibco.yap.TreeBuilder;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;

import org.xml.sax.SAXException;

/**
 * Parses a sequence-type expression into a bundle.
 */
final class SequenceTypeParser implements BundleProvider {

  public SmSequenceTypeBundle createBundle(PrefixToNamespaceResolver prefixResolver,
                                           XmlConvention convention,
                                           SmComponentProviderEx cp,
                                           String exprString)
    throws SequenceTypeException
  {

    //
    // Lex and Parse the expression
    //

    Vocabulary vocab = new OperatorPrecedence(1, 0);

    // Receives parse actions through the tree builder it is passed to.
    ParseActionHandler handler = new ParseActionHandler();
    // Create a Lexer to break the input into tokens
    Tokenizer tok;
    try {
      // Creating the scanner can raise IOException, which is wrapped unchecked so that only
      // SequenceTypeException is declared.
      tok = LexerFactory.createItemTypeScanner(new StringReader(exprString), vocab.getMaxType(), 1024);
    }
    catch (IOException e) {
      throw new RuntimeWrapException(e);
    }

    // Supplies the token names used by the tree builder and, below, for element names when
    // printing.
    TokenNames names = TokenNameFactory.tokenNames();

    // Create a TreeBuilder to assemble token tree
    TreeBuilder b = new TreeBuilder(handler, vocab, names);

    // Links the tokenizer as producer to the tree builder as consumer; nothing is read until
    // execute runs.
    RuleSet rs;
    {
      // Create a parser that links the token producers to the token consumer
      rs = ParserFactory2.create(tok, vocab, b);
    }

    try {
      // The matchers run in the listed order, with the same bracket-group instance appearing
      // twice.
      rs.execute(new Matcher[] {
                 BracketGroupRule.getInstance()
                 ,CaseExprRule.getInstance()
                 ,BracketGroupRule.getInstance()
                 });
    }
    catch (YapException e) {
      // A parse failure becomes the checked SequenceTypeException, keeping the parser's reason and
      // the original exception as cause.
      throw new SequenceTypeException(e.getReason(), e);
    }
    // Must follow execute, since the stack holds only the nodes built during the run.
    NodeStack stack = b.finish();

    //
    // Traverse the parse tree and perform the specified actions
    //
    if (stack.size() > 0) {
      // A new formatter and new buffers are made on each call, so no state carries over between
      // expressions.
      SequenceTypeParser2 parser2 = new SequenceTypeParser2(prefixResolver, convention, cp);
      SequenceTypeFormatter formatter = new SequenceTypeFormatter();
      TokenBuffer hiddenStart = new TokenBuffer();
      TokenBuffer hiddenEnd = new TokenBuffer();
      SmSequenceType itemType = parser2.parse(stack, formatter, hiddenStart, hiddenEnd);
      // The first buffer's text, the type and the second buffer's text go into the bundle in that
      // order, together with the filled formatter.
      return new SmSequenceTypeBundle(hiddenStart.toString(), itemType, hiddenEnd.toString(), formatter);
    }
    else {
      // An empty parse result raises an unchecked exception with no message, not
      // SequenceTypeException.
      throw new RuntimeException();
    }
  }

  /**
   * Prints the token tree as indented XML.
   * @param stack
   * @param out
   */
  private static void printTree(Token stack, PrintStream out) {
    XMLSDK sdk = new XMLSDK();
    StringWriter writer = new StringWriter();
    // Indentation is on and the XML declaration is left out, so the output is just the element
    // tree.
    XmlContentSerializer serial = sdk.createSerializer(writer, null);
    serial.setIndent(Boolean.TRUE);
    serial.setOmitXmlDeclaration(Boolean.TRUE);
    try {
      serial.startDocument();
      try {
        writePrettyHTMXmlTree(stack,serial);
      }
      finally {
        // endDocument runs even when writing the tree fails, so the serializer is closed off
        // before the exception leaves.
        serial.endDocument();
      }
    }
    catch (SAXException e) {
      // Only the message of the SAXException is kept.
      throw new RuntimeException(e.getMessage());
    }
    out.println(writer.toString());
  }

  /**
   * Recursively writes one element per token, named from its type, nesting the children in order.
   * A token with no children gets its text as content, so a root with two leaves x and y gives an
   * element containing two elements holding x and y.
   */
  private static void writePrettyHTMXmlTree(Token token, XmlContentHandler xTagContext) throws SAXException {
    Token[] children = token.getChildren();
    int cLength = children.length;
    ExpandedName nodeName = ExpandedName.makeName(TokenNameFactory.nodeName(token.getType()));
    xTagContext.startElement(
        nodeName, null, XSDL.UNTYPED_ANY);
    try {
      if (cLength > 0) {
        for (int i = 0; i < cLength; i++) {
          Token aChild = children[i];
          writePrettyHTMXmlTree(aChild, xTagContext);
        }
      }
      else {
        xTagContext.text(token.getText(), false);
      }
    }
    finally {
      // Done in finally so the start and end tags stay paired when a child throws.
      xTagContext.endElement(nodeName, null, XSDL.UNTYPED_ANY);
    }
  }

}
