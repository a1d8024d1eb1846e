/*
 * Exercises derivative-based regex matching on terms built through a NodeSimplifier over a
 * CachingNodeFactory. The constructor shares one DefaultHasher between that factory and a
 * MemoizingParser wrapped around a DerivativeParser, then builds five sample terms. Each test
 * builds more terms from the same factory and derives them by one-character Strings. It then
 * either prints the results or drives a GrammarRunner through assertMatches to check the expected
 * accept and reject outcomes. Only testUnionCommutes and the two matching tables assert anything;
 * the other tests pass as long as derivation finishes without an exception.
 */
package com.tibco.util.regex.test;

import com.tibco.util.regex.MismatchException;
import com.tibco.util.regex.Node2;
import com.tibco.util.regex.NodeException;
import com.tibco.util.regex.NodeFactory;
import com.tibco.util.regex.Transformer2;
import com.tibco.util.regex.ast.AnyMatcher;
import com.tibco.util.regex.ast.CharMatcher;
import com.tibco.util.regex.ast.DerivativeParser;
import com.tibco.util.regex.ast.DerivativeVisitor;
import com.tibco.util.regex.ast.DefaultHasher;
import com.tibco.util.regex.ast.GrammarRunner;
import com.tibco.util.regex.ast.NodeSimplifier;
import com.tibco.util.regex.ast.NullListener;
import com.tibco.util.regex.ast.ReaderInput;

import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

public class TermMatchingTest extends TestCase {

	/**
	 * Shared matchers for 'a' to 'd', reused by the sample builders and several tests.
	 */
	private static final CharMatcher charTermA = new CharMatcher('a');
	private static final CharMatcher charTermB = new CharMatcher('b');
	private static final CharMatcher charTermC = new CharMatcher('c');
	private static final CharMatcher charTermD = new CharMatcher('d');

	private NodeFactory factory;
	/**
	 * Visitors fixed to the tokens 'a' and 'b', used by checkNullability to print derivatives.
	 */
	private DerivativeVisitor derivativeByA;
	private DerivativeVisitor derivativeByB;
	/**
	 * Shared deriver used by the derivation tests and by every GrammarRunner built in
	 * assertMatches.
	 */
	private Transformer2 deriver;
	private NullListener context;

	private Node2 sampleOne;
	private Node2 sampleTwo;
	private Node2 sampleThree;
	private Node2 sampleFour;
	private Node2 sampleFive;

	/**
	 * Prints nullability and both derivatives for each of the five samples.
	 */
	public void checkSamples() {
		checkNullability(sampleOne);
		checkNullability(sampleTwo);
		checkNullability(sampleThree);
		checkNullability(sampleFour);
		checkNullability(sampleFive);
	}

	/**
	 * Requires the factory to return the very same instance when the operands are swapped, for
	 * both choice and concat; equals alone would also pass if a new node were built each time.
	 */
	public void testUnionCommutes() {
		Node2 left = factory.newFilter(new CharMatcher('a'));
		Node2 right = factory.newFilter(new CharMatcher('b'));
		Node2 rightLeft = factory.newChoice(left, right);
		Node2 leftRight = factory.newChoice(right, left);
		assertTrue(rightLeft.equals(leftRight));
		assertTrue(rightLeft == leftRight);
		Node2 concatRL = factory.newConcat(left, right);
		Node2 concatLR = factory.newConcat(right, left);
		assertTrue(concatRL.equals(concatLR));
		assertTrue(concatRL == concatLR);
	}

	/**
	 * emptyAllowed is a choice between 'a' and the root term, which lets that branch be absent, as
	 * sampleFive's expectations show. The four sequences nest two to five such optional a's, and
	 * each is derived once by 'a' and printed.
	 */
	public void testRepeatedDerivatives() {
		Node2 rawTermA = factory.newFilter(charTermA);
		Node2 emptyAllowed = factory.newChoice(rawTermA, factory.newRoot());
		Node2 nextLevela = factory.newSequence(emptyAllowed, emptyAllowed);
		Node2 nextLevelb = factory.newSequence(emptyAllowed, nextLevela);
		Node2 nextLevelc = factory.newSequence(emptyAllowed, nextLevelb);
		Node2 nextLeveld = factory.newSequence(emptyAllowed, nextLevelc);
		Object matchingA = wrapChar('a');
		printTerm(deriver.rewrite(nextLevela, matchingA, context));
		printTerm(deriver.rewrite(nextLevelb, matchingA, context));
		printTerm(deriver.rewrite(nextLevelc, matchingA, context));
		printTerm(deriver.rewrite(nextLeveld, matchingA, context));
	}

	/*
	 * Test a nested set of derivatives to make sure that they dont blow up
	 * badly.
	 */
	public void testNestedDerivatives() {
		// Builds a{0,5} by hand: nextLevela is aa, nextLevelc aaa, nextLevele aaaa and nextLevelg
		// aaaaa. Each choice level adds one more length, so nextLevelb covers 0 to 2 a's,
		// nextLeveld 0 to 3, nextLevelf 0 to 4 and nextLevelh 0 to 5.
		Node2 rawTermA = factory.newFilter(charTermA);
		Node2 emptyAllowed = factory.newChoice(rawTermA, factory.newRoot());
		Node2 nextLevela = factory.newSequence(rawTermA, rawTermA);
		Node2 nextLevelb = factory.newChoice(emptyAllowed, nextLevela);
		Node2 nextLevelc = factory.newSequence(rawTermA, nextLevela);
		Node2 nextLeveld = factory.newChoice(nextLevelb, nextLevelc);
		Node2 nextLevele = factory.newSequence(rawTermA, nextLevelc);
		Node2 nextLevelf = factory.newChoice(nextLeveld, nextLevele);
		Node2 nextLevelg = factory.newSequence(rawTermA, nextLevele);
		Node2 nextLevelh = factory.newChoice(nextLevelf, nextLevelg);

		Object matchingA = wrapChar('a');
		printTerm(deriver.rewrite(nextLevelb, matchingA, context));
		printTerm(deriver.rewrite(nextLeveld, matchingA, context));
		printTerm(deriver.rewrite(nextLevelf, matchingA, context));
		System.out.println("a{0,5} -> " + nextLevelh);
		// Five derivatives by 'a' use up the maximum count; the term printed after each step shows
		// whether its size stays bounded.
		for (int i = 0; i < 5; i++) {
			nextLevelh = deriver.rewrite(nextLevelh, matchingA, context);
			System.out.println(nextLevelh);
		}
	}

	/*
	 * Test a slightly more complicated set of sequences interleaved with unions
	 * to ensure that nullability is computed correctly.
	 */

	public void testCombinedDerivatives() {
		// Builds (a|b)(c|d)(a|b)(c|d), none of whose parts match empty input.
		Node2 rawTermA = factory.newFilter(charTermA);
		Node2 rawTermB = factory.newFilter(charTermB);
		Node2 rawTermC = factory.newFilter(charTermC);
		Node2 rawTermD = factory.newFilter(charTermD);
		Node2 compoundLevelA = factory.newChoice(rawTermA, rawTermB);
		Node2 compoundLevelB = factory.newChoice(rawTermC, rawTermD);
		Node2 combinedLevelA = factory.newSequence(compoundLevelA,
				compoundLevelB);
		checkNullability(combinedLevelA);
		Node2 combinedLevelB = factory.newSequence(combinedLevelA,
				compoundLevelA);
		checkNullability(combinedLevelB);
		Node2 combinedLevelC = factory.newSequence(combinedLevelB,
				compoundLevelB);
		checkNullability(combinedLevelC);
		Object matchingA = wrapChar('a');
		// By derivative rules the first step removes the leading (a|b). The second step is taken
		// by 'a' where c or d is expected, so it prints what a step that cannot match produces.
		Node2 result = deriver.rewrite(combinedLevelC, matchingA, context);
		printTerm(result);
		result = deriver.rewrite(result, matchingA, context);
		printTerm(result);

	}

	// Prints the term, whether it matches the empty input, and its derivatives by 'a' and 'b'.
	public void checkNullability(Node2 term) {
		printTerm(term);
		// For a union, isTerminal is true when either operand accepts empty input.
		System.out.println("MatchesEmpty: " + term.isTerminal());
		printTerm((Node2) term.accept(derivativeByA));
		printTerm((Node2) term.accept(derivativeByB));
	}

	/**
	 * The expectations pin down how the node kinds behave. sampleTwo, concat(a,b), accepts 'ab'
	 * and 'ba' but not 'bab', so concat takes each operand once, in either order. sampleFour
	 * accepts all six orders of abc. sampleThree interleaves the sequences ab and ac while keeping
	 * each in order, as in 'aacb'. sampleFive accepts 'ac' and 'ca' because its b branch may be
	 * skipped.
	 */
	public void testMatchingTable() {
		assertMatches(sampleOne, "aaaaaab", true);
		assertMatches(sampleOne, "bb", true);
		assertMatches(sampleOne, "b", true);
		assertMatches(sampleOne, "", false);
		assertMatches(sampleTwo, "ab", true);
		assertMatches(sampleTwo, "ba", true);
		assertMatches(sampleTwo, "bab", false);
		assertMatches(sampleTwo, "bd", false);
		assertMatches(sampleThree, "abac", true);
		assertMatches(sampleThree, "aabc", true);
		assertMatches(sampleThree, "aacb", true);
		assertMatches(sampleThree, "acab", true);
		assertMatches(sampleFour, "abc", true);
		assertMatches(sampleFour, "acb", true);
		assertMatches(sampleFour, "bac", true);
		assertMatches(sampleFour, "bca", true);
		assertMatches(sampleFour, "cab", true);
		assertMatches(sampleFour, "cba", true);
		assertMatches(sampleFive, "ac", true);
		assertMatches(sampleFive, "ca", true);
		assertMatches(sampleFive, "bac", true);
		assertMatches(sampleFive, "abc", true);
		assertMatches(sampleFive, "acb", true);
		assertMatches(sampleFive, "bca", true);
		assertMatches(sampleFive, "cba", true);
		assertMatches(sampleFive, "cab", true);
	}

	void assertMatches(Node2 start, String str, boolean matching) {
		// A fresh runner for each string carries no input state across calls, while the deriver is
		// shared by all of them.
		GrammarRunner runner = new GrammarRunner(deriver);
		System.out.print("Matching term " + start + " to " + str + ": ");
		ReaderInput input = new ReaderInput(new StringReader(str));
		try {
			// Returning normally counts as a match. Either exception counts as a rejection: its
			// handler asserts that a rejection was expected, then returns before the assertTrue
			// below.
			runner.execute(input, start);
		} catch (MismatchException e) {
			System.out.println("Unexpected end of input matching "
					+ e.getSecond() + " in " + e.getFirst());
			assertFalse(matching);
			return;
		}
		catch(NodeException e) {
			System.out.println("Unexpected token '" + e.getValue() + "' matching " + e.getSecond() + " in " + e.getFirst());
			assertFalse(matching);
			return;
		}
		System.out.println("Matched");
		assertTrue(matching);
	}

	public void testUnionDerivative() {

		Node2 rawTermA = factory.newFilter(charTermA);
		Node2 rawTermB = factory.newFilter(charTermB);
		Node2 rawTermC = factory.newFilter(charTermC);
		Node2 rawIgnoring = factory.newFilter(new AnyMatcher());
		Node2 sequence = factory.newSequence(rawTermA, rawTermB);
		Node2 ignoring = factory.newSequence(rawIgnoring, rawTermC);
		Node2 union = factory.newChoice(sequence, ignoring);
		// Builds its own DerivativeVisitor by 'a' rather than using derivativeByA, and applies it
		// to (a b)|(any c); the result is only printed.
		Node2 term = (Node2) union.accept(new DerivativeVisitor(wrapChar('a'),
				factory, context));
		System.out.println("Term:");
		printTerm(union);
		System.out.println("Derivative:");
		printTerm(term);
	}

	public void testRepetitionMatching() {
		Node2 rawTermA = factory.newFilter(charTermA);
		Node2 rawTermB = factory.newFilter(charTermB);
		Node2 termSequence = factory.newSequence(rawTermA, rawTermB);
		// Test simple atoms.
		Node2 simpleOptional = factory.newRepeat(rawTermA, 0, 2);
		assertMatches(simpleOptional, "", true);
		assertMatches(simpleOptional, "a", true);
		assertMatches(simpleOptional, "aa", true);
		assertMatches(simpleOptional, "aaa", false);
		assertMatches(simpleOptional, "aaaa", false);
		assertMatches(simpleOptional, "aaaaa", false);
		assertMatches(simpleOptional, "aaaaaa", false);

		// Now test repetition of a sequence
		Node2 sequenceOptional = factory.newRepeat(termSequence, 0, 2);
		assertMatches(sequenceOptional, "", true);
		assertMatches(sequenceOptional, "a", false);
		assertMatches(sequenceOptional, "ab", true);
		assertMatches(sequenceOptional, "aba", false);
		assertMatches(sequenceOptional, "abab", true);
		assertMatches(sequenceOptional, "ababa", false);
		assertMatches(sequenceOptional, "ababab", false);
		assertMatches(sequenceOptional, "abababa", false);
		assertMatches(sequenceOptional, "abababab", false);
		assertMatches(sequenceOptional, "ababababa", false);
		assertMatches(sequenceOptional, "ababababab", false);

		// Now the same things, with min above zero.
		Node2 mandatoryOptional = factory.newRepeat(rawTermA, 2, 4);
		assertMatches(mandatoryOptional, "", false);
		assertMatches(mandatoryOptional, "a", false);
		assertMatches(mandatoryOptional, "aa", true);
		assertMatches(mandatoryOptional, "aaa", true);
		assertMatches(mandatoryOptional, "aaaa", true);
		assertMatches(mandatoryOptional, "aaaaa", false);
		assertMatches(mandatoryOptional, "aaaaaa", false);

		// (ab){2,4} accepts 'abab', 'ababab' and 'abababab'; 'ababababab' has five copies, one
		// over the maximum.
		Node2 sequenceMandatoryOptional = factory.newRepeat(termSequence, 2, 4);
		assertMatches(sequenceMandatoryOptional, "", false);
		assertMatches(sequenceMandatoryOptional, "a", false);
		assertMatches(sequenceMandatoryOptional, "ab", false);
		assertMatches(sequenceMandatoryOptional, "aba", false);
		assertMatches(sequenceMandatoryOptional, "abab", true);
		assertMatches(sequenceMandatoryOptional, "ababa", false);
		assertMatches(sequenceMandatoryOptional, "ababab", true);
		assertMatches(sequenceMandatoryOptional, "abababa", false);
		assertMatches(sequenceMandatoryOptional, "abababab", true);
		assertMatches(sequenceMandatoryOptional, "ababababa", false);
		assertMatches(sequenceMandatoryOptional, "ababababab", false);
	}

	private void printTerm(Node2 term) {
		System.out.println(term);
	}

	private void printAll(List list) {
		for (Iterator i = list.iterator(); i.hasNext();) {
			Node2 term = (Node2) i.next();
			printTerm(term);
		}
	}

	/**
	 * Tokens are one-character Strings, the form passed to every derivative visitor and to the
	 * deriver in these tests.
	 */
	private Object wrapChar(char c) {
		return String.valueOf(c);
	}

	private Node2 buildSampleA(NodeFactory factory) {
		// Builds (wrap(a) | b) followed by b; testMatchingTable expects it to accept 'b', 'bb' and
		// 'aaaaaab' but not empty input.
		return factory.newSequence(factory.newChoice(factory
				.newWrap(factory.newFilter(charTermA)), factory
				.newFilter(charTermB)), factory.newFilter(charTermB));
	}

	private Node2 buildSampleB(NodeFactory factory) {
		return factory.newConcat(factory.newFilter(charTermA), factory
				.newFilter(charTermB));
	}

	private Node2 buildSampleC(NodeFactory factory) {
		// Concat of the ordered sequences ab and ac.
		return factory.newConcat(factory.newSequence(factory
				.newFilter(charTermA), factory.newFilter(charTermB)), factory
				.newSequence(factory.newFilter(charTermA), factory
						.newFilter(charTermC)));
	}

	private Node2 buildSampleD(NodeFactory factory) {
		return factory.newConcat(factory.newConcat(factory.newFilter(charTermA),
				factory.newFilter(charTermB)), factory.newFilter(charTermC));
	}

	private Node2 buildSampleE(NodeFactory factory) {
		// a, then an optional b made from a choice with the root term, then c, all joined by
		// concat.
		Node2 optional = factory.newChoice(factory.newFilter(charTermB), factory
				.newRoot());
		return factory.newConcat(factory.newConcat(factory.newFilter(charTermA),
				optional), factory.newFilter(charTermC));
	}

	/**
	 * JUnit 3 builds one instance per test method, so each test gets its own factory, caches and
	 * samples. The DerivativeParser under the MemoizingParser uses the same factory as the
	 * samples, so derived terms come from the factory that built them.
	 */
	public TermMatchingTest(String name) {
		super(name);
		DefaultHasher hasher = new DefaultHasher();
		factory = new NodeSimplifier(new com.tibco.util.regex.memo.CachingNodeFactory(
				hasher, 1000));
		context = new NullListener();
		derivativeByA = new DerivativeVisitor(wrapChar('a'), factory, context);
		derivativeByB = new DerivativeVisitor(wrapChar('b'), factory, context);
		deriver = new com.tibco.util.regex.memo.MemoizingParser(
				new DerivativeParser(factory), hasher, 1000);
		sampleOne = buildSampleA(factory);
		printTerm(sampleOne);
		sampleTwo = buildSampleB(factory);
		printTerm(sampleTwo);
		sampleThree = buildSampleC(factory);
		printTerm(sampleThree);
		sampleFour = buildSampleD(factory);
		printTerm(sampleFour);
		sampleFive = buildSampleE(factory);
		printTerm(sampleFive);

	}

}
