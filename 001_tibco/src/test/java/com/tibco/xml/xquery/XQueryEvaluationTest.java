/*
 * Compiles XPath and XQuery text with default static arguments and evaluates it over a fixed DOM
 * document, comparing string results and compile-error messages. Some tests set a custom URI
 * resolver, or in-scope functions. Other tests build one function expression by reflection and run
 * it directly. The last tests drive two lexer APIs, a Tokenizer built from a StateMap of rules and
 * a Lexer built from a DefaultLexicalStructure, over the same short input and compare the tokens
 * that each returns.
 */
package com.tibco.xml.xquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import com.tibco.lex.DefaultLexicalStructure;
import com.tibco.lex.Lexer;
import com.tibco.lex.LexerFactory;
import com.tibco.lex.LexicalRule;
import com.tibco.lex.Rule;
import com.tibco.lex.StateMap;
import com.tibco.lex.Token;
import com.tibco.lex.Tokenizer;
import com.tibco.lex.actions.CommitVisitor;
import com.tibco.lex.matcher.LiteralMatcher;
import com.tibco.lex.matcher.NameMatcher;
import com.tibco.lex.matcher.NumberMatcher;
import com.tibco.lex.matcher.TextMatcher;
import com.tibco.lex.pattern.ElementContentChar;
import com.tibco.lex.pattern.SingleKeywordLexPattern;
import com.tibco.lex.transition.MaintainState;
import com.tibco.xml.XMLSDK;
import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlResolver;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.xpath.QmFunctionResolverOnFunctionGroup;
import com.tibco.xml.xpath.function.FunctionCallExprConstructor;
import com.tibco.xml.xpath.function.XQueryFunctions;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;
import com.tibco.xml.xquery.helpers.UriXmlResolver;
import com.tibco.xml.xquery.helpers.XmlResolverOnURIResolver;

/**
 * XPath and XQuery evaluation over a document, as the program joins it: XMLSDK's compiler, static
 * and dynamic arguments, and a focus on a DOM document.
 */
public class XQueryEvaluationTest {

    /**
     * Shared source of compilers, argument objects, parsers and focus objects.
     */
    private static final XMLSDK SDK = new XMLSDK();

    private static String eval(String query) throws Exception {
        return eval(query, SDK.createXQueryDynamicArgs());
    }

    /**
     * The DOM is namespace-aware and built anew on each call. It is read through an XmlCursor4DOM
     * focused on the document node at position 1 of 1.
     */
    private static String eval(String query, XQueryDynamicArgs args) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(
                "<r><i n='1'>a</i><i n='2'>b</i><i n='3'>c</i></r>")));
        XQueryExpr expr = SDK.createXQueryCompiler().compile(query, SDK.createXQueryStaticArgs());
        return expr.stringValue(new DefaultExprFocus(new XmlCursor4DOM(doc), 1, 1), args);
    }

    /**
     * Returns the SyntaxException message. fail throws, so the trailing null is never returned.
     */
    private static String compileError(String query) throws Exception {
        try {
            SDK.createXQueryCompiler().compile(query, SDK.createXQueryStaticArgs());
        } catch (SyntaxException e) {
            return e.getMessage();
        }
        fail("compiled: " + query);
        return null;
    }

    @Test
    public void evaluatesPathsFunctionsAndForExpressionsOverADocument() throws Exception {
        assertEquals("b", eval("/r/i[2]"));
        // The n attributes are 1, 2 and 3, which sum to 6.
        assertEquals("6", eval("sum(//i/@n)"));
        assertEquals("a-b-c", eval("string-join(for $x in /r/i return string($x), '-')"));
        assertEquals("2", eval("count(/r/i[1] | /r/i[3])"));
        assertEquals("c", eval("string(/r/i[position() = last()])"));
    }

    @Test
    public void readsADocumentThatTheUriResolverNamesOnlyBySystemId() throws Exception {
        File file = File.createTempFile("doc", ".xml");
        file.deleteOnExit();
        Files.write(file.toPath(), "<a>x</a>".getBytes("UTF-8"));
        // The resolver ignores href and base and returns a source carrying only the file's URI as
        // system id, with no stream. Each adapter must therefore open the document from that id.
        URIResolver byName = (href, base) -> new StreamSource(file.toURI().toString());
        for (XmlResolver resolver : new XmlResolver[] {new UriXmlResolver(byName), new XmlResolverOnURIResolver(byName)}) {
            XQueryDynamicArgs args = SDK.createXQueryDynamicArgs();
            args.setXmlResolver(resolver);
            // Both resolver adapters must load the temporary file, whose a element holds "x".
            assertEquals("x", eval("string(document('a.xml')/a)", args));
        }
    }

    @Test
    public void readsADecimalWithNoDigitsAfterThePoint() throws Exception {
        // "1." reads as the decimal 1, so 1 + 2.5 is 3.5.
        assertEquals("3.5", eval("1. + 2.5"));
    }

    @Test
    public void numberWithNoArgumentConvertsTheContextItem() throws Exception {
        // number() with no argument converts each attribute in turn. Of 1, 2 and 3, two are at
        // least 2.
        assertEquals("2", eval("count(/r/i/@n[number() >= 2])"));
    }

    @Test
    public void readsTheDaysOfADurationThatANodeHolds() throws Exception {
        XQueryStaticArgs args = SDK.createXQueryStaticArgs();
        // Sets days-from-duration among the in-scope functions through the XQueryFunctions group.
        args.setInScopeFunctions(new QmFunctionResolverOnFunctionGroup(XQueryFunctions.getInstance()));
        XiNode doc = SDK.createParser().parse(new InputSource(new StringReader("<d>P3DT4H</d>")));
        // The node's text P3DT4H is read as a duration, and its day part is 3.
        assertEquals("3", SDK.createXQueryCompiler().compile("days-from-duration(/d)", args)
                .stringValue(SDK.createXQueryExprFocus(doc, 1, 1), SDK.createXQueryDynamicArgs()));
    }

    @Test
    public void baseUriWithNoArgumentReadsTheContextNode() throws Exception {
        InputSource source = new InputSource(new StringReader("<d/>"));
        // The system id set here is expected back as the document's base URI.
        source.setSystemId("file:/tmp/base.xml");
        XiNode doc = SDK.createParser().parse(source);
        Method factory = Class.forName("com.tibco.xml.xpath.function.BaseUriFn").getDeclaredMethod("newConstructorFactory");
        // getDeclaredMethod with setAccessible reaches the method whatever its access.
        // invoke(null) below then calls it as static.
        factory.setAccessible(true);
        // An empty argument array builds the zero-argument form of base-uri. That form reads the
        // context node, and it is executed with null dynamic arguments.
        Expr baseUri = ((FunctionCallExprConstructor) factory.invoke(null)).newInstance(
                ExpandedName.makeName("http://www.w3.org/2005/04/xpath-functions", "base-uri"), new Expr[0]);
        assertEquals("file:/tmp/base.xml", baseUri.execute(SDK.createXQueryExprFocus(doc, 1, 1), null).getItem(0).toString());
    }

    @Test
    public void acceptsOptionalArgumentsOnlyWithinTheFunctionsArity() throws Exception {
        assertEquals("bcdef", eval("substring('abcdef', 2)"));
        assertEquals("bc", eval("substring('abcdef', 2, 2)"));
        assertEquals("r", eval("name(/*)"));
        // substring takes 2 or 3 arguments; too few or too many is a compile error naming the
        // bound.
        assertTrue(compileError("substring('abcdef')").contains("The minimum number of arguments is 2."));
        assertTrue(compileError("substring('abcdef', 1, 2, 3)").contains("The maximum number of arguments is 3."));
        assertTrue(compileError("no-such-function(1)").contains("not in scope"));
    }

    @Test
    public void reportsParseErrorsWithTheirPosition() throws Exception {
        String message = compileError("/r/i[");
        // The query is five characters long, so the range [5,6) is the position just past its end,
        // where ']' was expected.
        assertTrue(message, message.contains("Expecting ']'"));
        assertTrue(message, message.contains("[5,6)"));
    }

    @Test
    public void lexersStepPastACharacterThatNoRuleMatches() throws Exception {
        StateMap spec = new StateMap();
        spec.setStartState("S");
        spec.addRules("S", new Rule[] {new Rule(new LiteralMatcher("a", 3), CommitVisitor.getInstance())});
        // Both readers get the same input "#a" and a single rule that matches the literal "a" with
        // symbol code 3.
        Tokenizer tokenizer = LexerFactory.create(new StringReader("#a"), 64, 1024, spec, 2, 1);
        DefaultLexicalStructure structure = new DefaultLexicalStructure();
        structure.setInitialState("S");
        structure.put("S", new LexicalRule[] {new LexicalRule(new SingleKeywordLexPattern("a", 3), MaintainState.getInstance())});
        Lexer lexer = LexerFactory.createLexer(new StringReader("#a"), 64, 1024, structure, 2, 1);
        StringBuilder ruleTypes = new StringBuilder();
        StringBuilder readerTypes = new StringBuilder();
        Token token = new Token();
        // One Token object is filled by both readers on each of the three passes. Per the
        // assertion message, '#' yields 1 (no match), "a" yields 3 and the end of input yields 2.
        for (int i = 0; i < 3; i++) {
            tokenizer.nextToken(token);
            ruleTypes.append(token.getSymbolCode());
            lexer.pullToken(token);
            readerTypes.append(token.getSymbolCode());
        }
        assertEquals("no match, 'a', end of input", "132", ruleTypes.toString());
        assertEquals("no match, 'a', end of input", "132", readerTypes.toString());
    }

    @Test
    public void aNameNeverStartsWithADigit() throws Exception {
        StateMap spec = new StateMap();
        spec.setStartState("S");
        spec.addRules("S", new Rule[] {new Rule(new NameMatcher(5), CommitVisitor.getInstance()),
                new Rule(new NumberMatcher(11, 10, 9), CommitVisitor.getInstance())});
        // In "12ab" the number rule takes "12" first, as symbol 9, which the assertion labels
        // integer. The name rule then takes "ab" as symbol 5, so no name begins at a digit.
        Tokenizer tokenizer = LexerFactory.create(new StringReader("12ab"), 64, 1024, spec, 2, 1);
        Token token = new Token();
        tokenizer.nextToken(token);
        assertEquals("integer", 9, token.getSymbolCode());
        assertEquals("12", token.toString());
        tokenizer.nextToken(token);
        assertEquals("name", 5, token.getSymbolCode());
        assertEquals("ab", token.toString());
    }

    /**
     * The timeout fails the test after 20 seconds instead of letting it hang if text matching
     * never stops at the end of input.
     */
    @Test(timeout = 20000)
    public void textContentEndsAtTheEndOfInput() throws Exception {
        StateMap spec = new StateMap();
        spec.setStartState("S");
        spec.addRules("S", new Rule[] {new Rule(new TextMatcher(146), CommitVisitor.getInstance())});
        Tokenizer tokenizer = LexerFactory.create(new StringReader("ab"), 64, 1024, spec, 2, 1);
        DefaultLexicalStructure structure = new DefaultLexicalStructure();
        structure.setInitialState("S");
        structure.put("S", new LexicalRule[] {new LexicalRule(new ElementContentChar(146), MaintainState.getInstance())});
        Lexer lexer = LexerFactory.createLexer(new StringReader("ab"), 64, 1024, structure, 2, 1);
        Token token = new Token();
        // Each reader is expected to return "ab" as one text token, then symbol 2, the end of
        // input.
        tokenizer.nextToken(token);
        assertEquals("ab", token.toString());
        tokenizer.nextToken(token);
        assertEquals(2, token.getSymbolCode());
        lexer.pullToken(token);
        assertEquals("ab", token.toString());
        lexer.pullToken(token);
        assertEquals(2, token.getSymbolCode());
    }

    @Test
    public void averagesDecimalsWithoutRoundingToTheirScale() throws Exception {
        // Both inputs have no fractional digits, yet the average 1.5 keeps its half rather than
        // rounding to their scale.
        assertEquals("1.5", eval("avg((1., 2.))"));
    }
}
