/*
 * Recognizes a sequence type. After skipping ignorables it takes either the empty-sequence test
 * (code 198) or an item kind chosen by the next code, followed by an optional occurrence
 * indicator. Each kind test except bare code 7 is a private method. It consumes its keyword code,
 * any allowed arguments and the closing 232, inside its own handler begin/end group; the end is in
 * a finally, so groups stay balanced when a step throws. Input that fits no case is reported
 * through host.mismatchedTokenException with the codes allowed at that point.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

public final class SequenceTypeYapPattern implements YapPattern {
	private static final SequenceTypeYapPattern instance = new SequenceTypeYapPattern();

	private SequenceTypeYapPattern() {}
	
	public static SequenceTypeYapPattern getInstance() { return instance; }

	public boolean execute(YapTokenStream stream, YapOperandHandler handler, YapPatternHost host, YapLanguage language)
			throws YapException {
		// Ignorables are consumed before parseItemType reads its lookahead code.
		IgnorableYapPattern.getInstance().execute(stream, handler, host, language);
		// A false result never comes from here, because parseItemType returns true on every path
		// that completes. An unmatched item kind goes to host.mismatchedTokenException instead.
		if (parseItemType(stream, handler, host, language)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Code 198 selects the empty-sequence test, which takes no occurrence indicator. Every other
	 * code goes through parseItemKind, and only on success are ignorables skipped and an indicator
	 * looked for.
	 */
	private static boolean parseItemType(YapTokenStream stream, YapOperandHandler handler, YapPatternHost host, YapLanguage language)
			throws YapException {
		int symbolCode = stream.LA(1).getSymbolCode();
		if(198 == symbolCode) {
			parseEmptySequenceTest(stream, handler, host, language);
		} else {
			if(parseItemKind(stream, handler, host, language)) {
				IgnorableYapPattern.getInstance().execute(stream, handler, host, language);
				parseOccurrenceIndicator(stream, host);
			} else {
				// These are the codes reported as expected when the lookahead starts no item kind.
				host.mismatchedTokenException(new int[] {
					254,
					7,
					257,
					249,
					251,
					258,
					253,
					255,
					256,
					254
				});
			}
		}
		return true;
	}
	
	/**
	 * Dispatches on the lookahead code to one kind-test parser. Code 7 is consumed directly, with
	 * no handler group. When no case matches it returns false without consuming anything, and the
	 * caller reports the mismatch.
	 */
	private static boolean parseItemKind(YapTokenStream stream, YapOperandHandler handler, YapPatternHost host, YapLanguage language) throws YapException {
		final int symbolCode = stream.LA(1).getSymbolCode();
		switch (symbolCode) {
		case 7:
			host.expect(symbolCode);
			break;
		case 249:
			parseElementTest(stream, handler, host, language);
			break;
		case 250:
			parseProcessingInstructionTest(stream, handler, host, language);
			break;
		case 251:
			parseAttributeTest(stream, handler, host, language);
			break;
		case 252:
			parseNamespaceNodeTest(stream, handler, host, language);
			break;
		case 253:
			parseTextTest(stream, handler, host, language);
			break;
		case 254:
			parseAnyKindTest(stream, handler, host, language);
			break;
		case 255:
			parseCommentTest(stream, handler, host, language);
			break;
		case 256:
			parseNodeTest(stream, handler, host, language);
			break;
		case 257:
			parseDocumentTest(stream, handler, host, language);
			break;
		case 258:
			parseTextOrNodeKindTest(stream, handler, host, language);
			break;
		default:
			return false;
		}
		return true;
	}
	


	/**
	 * Optional suffix: codes 199, 226 and 228 are all reported as the same operator 64 and then
	 * consumed. Any other code leaves the stream unchanged and returns false.
	 */
	private static boolean parseOccurrenceIndicator(YapTokenStream stream, YapPatternHost host) throws YapException {
		final int symbolCode = stream.LA(1).getSymbolCode();
		switch(symbolCode) {
		case 199:
		case 226:
		case 228:
			host.operator(64);
			host.expect(symbolCode);
			return true;
		}
		return false;
	}
	
	/**
	 * Parses 257, then an immediate 232, an element test (249) or a processing-instruction test
	 * (250), then the closing 232. All of this sits inside group 97, so a nested group 98 or 99
	 * opens and closes within it.
	 */
	private static void parseDocumentTest(YapTokenStream stream, YapOperandHandler handler, YapPatternHost host, YapLanguage language)
			throws YapException {
		handler.begin(97);
		try {
			host.expect(257);
			IgnorableYapPattern.getInstance().execute(stream, handler, host, language);
			int symbolCode = stream.LA(1).getSymbolCode();
			switch (symbolCode) { 
			case 232:
				break;
			case 249:
				parseElementTest(stream, handler, host, language);
				IgnorableYapPattern.getInstance().execute(stream, handler, host, language);
				break;
			case 250:
				parseProcessingInstructionTest(stream, handler, host, language);
				IgnorableYapPattern.getInstance().execute(stream, handler, host, language);
				break;
			default:
				host.mismatchedTokenException(new int[] { 249, 250, 232 });
				break;
			}
			host.expect(232);
		} finally {
			handler.end(97);
		}
	}
	
	/**
	 * Element-test arguments have two optional parts. The first is a name (code 7, in group 100)
	 * or code 199. The second, if code 260 follows, is a type name (code 7, in group 102),
	 * optionally followed by 228. Example, ignoring ignorables: 249 7 260 7 228 232 opens 98,
	 * opens and closes 100, opens and closes 102, then closes 98.
	 */
	private static void parseElementTest(YapTokenStream stream, YapOperandHandler handler, YapPatternHost host, YapLanguage language)
			throws YapException {
		handler.begin(98);
		try {
			host.expect(249);
			IgnorableYapPattern.getInstance().execute(stream, handler, host, language);
			int symbolCode = stream.LA(1).getSymbolCode();
			switch (symbolCode) {
			case 232:
				break;
			case 7:
				handler.begin(100);
				try {
					host.expect(7);
				} finally {
					handler.end(100);
				}
				IgnorableYapPattern.getInstance().execute(stream, handler, host, language);
				break;
			case 199:
				host.expect(199);
				IgnorableYapPattern.getInstance().execute(stream, handler, host, language);
				break;
			default:
				host.mismatchedTokenException(new int[] { 199, 7, 232 });
				break;
			}
			// The lookahead is read again because the first switch may have consumed a name or 199
			// plus ignorables.
			symbolCode = stream.LA(1).getSymbolCode();
			switch (symbolCode) {
			case 232:
				break;
			case 260:
				host.expect(260);
				IgnorableYapPattern.getInstance().execute(stream, handler, host, language);
				handler.begin(102);
				try {
					host.expect(7);
				} finally {
					handler.end(102);
				}
				IgnorableYapPattern.getInstance().execute(stream, handler, host, language);
				// The 228 after the type name is optional and is accepted only in the element
				// test.
				if (stream.LA(1).getSymbolCode() == 228) {
					host.expect(228);
					IgnorableYapPattern.getInstance().execute(stream, handler, host, language);
				}
				break;
			default:
				host.mismatchedTokenException(new int[] { 260, 232 });
				break;
			}
			host.expect(232);
		} finally {
			handler.end(98);
		}
	}

	/**
	 * Same shape as the element test, but under group 103 with the name in group 105. The type
	 * name after 260 uses group 102, as in the element test, and no 228 suffix is accepted.
	 */
	private static void parseAttributeTest(YapTokenStream stream, YapOperandHandler handler, YapPatternHost host, YapLanguage language)
			throws YapException {
		handler.begin(103);
		try {
			host.expect(251);
			IgnorableYapPattern.getInstance().execute(stream, handler, host, language);
			int symbolCode = stream.LA(1).getSymbolCode();
			switch (symbolCode) {
			case 232:
				break;
			case 7:
				handler.begin(105);
				try {
					host.expect(7);
				} finally {
					handler.end(105);
				}
				IgnorableYapPattern.getInstance().execute(stream, handler, host, language);
				break;
			case 199:
				host.expect(199);
				IgnorableYapPattern.getInstance().execute(stream, handler, host, language);
				break;
			default:
				host.mismatchedTokenException(new int[] { 199, 7, 232 });
				break;
			}
			symbolCode = stream.LA(1).getSymbolCode();
			switch (symbolCode) {
			case 232:
				break;
			case 260:
				host.expect(260);
				IgnorableYapPattern.getInstance().execute(stream, handler, host, language);
				handler.begin(102);
				try {
					host.expect(7);
				} finally {
					handler.end(102);
				}
				IgnorableYapPattern.getInstance().execute(stream, handler, host, language);
				break;
			default:
				host.mismatchedTokenException(new int[] { 260, 232 });
				break;
			}
			host.expect(232);
		} finally {
			handler.end(103);
		}
	}

	/**
	 * Accepts at most one argument between 250 and the closing 232: a single code-7 token wrapped
	 * in group 101.
	 */
	private static void parseProcessingInstructionTest(YapTokenStream stream, YapOperandHandler handler, YapPatternHost host, YapLanguage language)
			throws YapException {
		handler.begin(99);
		try {
			host.expect(250);
			IgnorableYapPattern.getInstance().execute(stream, handler, host, language);
			int symbolCode = stream.LA(1).getSymbolCode();
			switch (symbolCode) {
			case 232:
				break;
			case 7:
				handler.begin(101);
				try {
					host.expect(7);
				} finally {
					handler.end(101);
				}
				IgnorableYapPattern.getInstance().execute(stream, handler, host, language);
				break;
			default:
				host.mismatchedTokenException(new int[] { 7, 232 });
				break;
			}
			host.expect(232);
		} finally {
			handler.end(99);
		}
	}

	/**
	 * Same form as the processing-instruction test, but keyed on 252, with group 104 and the
	 * optional code-7 argument in group 106.
	 */
	private static void parseNamespaceNodeTest(YapTokenStream stream, YapOperandHandler handler, YapPatternHost host, YapLanguage language)
			throws YapException {
		handler.begin(104);
		try {
			host.expect(252);
			IgnorableYapPattern.getInstance().execute(stream, handler, host, language);
			int symbolCode = stream.LA(1).getSymbolCode();
			switch (symbolCode) {
			case 232:
				break;
			case 7:
				handler.begin(106);
				try {
					host.expect(7);
				} finally {
					handler.end(106);
				}
				IgnorableYapPattern.getInstance().execute(stream, handler, host, language);
				break;
			default:
				host.mismatchedTokenException(new int[] { 7, 232 });
				break;
			}
			host.expect(232);
		} finally {
			handler.end(104);
		}
	}

	/**
	 * After 258 it accepts code 5, code 12 or nothing, then ignorables and the closing 232. The 5
	 * or 12 token gets no handler group of its own.
	 */
	private static void parseTextOrNodeKindTest(YapTokenStream stream, YapOperandHandler handler, YapPatternHost host, YapLanguage language) throws YapException {
		handler.begin(107);
		try {
			host.expect(258);
			IgnorableYapPattern.getInstance().execute(stream, handler, host, language);
			final int symbolCode = stream.LA(1).getSymbolCode();
			switch(symbolCode) {
			case 5:
				host.expect(5);
				break;
			case 12:
				host.expect(12);
				break;
			case 232:
				break;
			default:
				host.mismatchedTokenException(new int[] {
					5,
					12,
					232
				});
			}
			// Runs on every branch, including the empty one, where ignorables were already skipped
			// just above.
			IgnorableYapPattern.getInstance().execute(stream, handler, host, language);
			host.expect(232);
		} finally {
			handler.end(107);
		}
	}

	/**
	 * The text, comment, node and any-kind tests share one form: keyword code, ignorables, then
	 * closing 232, each inside its own group (108, 109, 111 and 110).
	 */
	private static void parseTextTest(YapTokenStream stream, YapOperandHandler handler, YapPatternHost host, YapLanguage language)
			throws YapException {
		handler.begin(108);
		try {
			host.expect(253);
			IgnorableYapPattern.getInstance().execute(stream, handler, host, language);
			host.expect(232);
		} finally {
			handler.end(108);
		}
	}

	private static void parseCommentTest(YapTokenStream stream, YapOperandHandler handler, YapPatternHost host, YapLanguage language)
			throws YapException {
		handler.begin(109);
		try {
			host.expect(255);
			IgnorableYapPattern.getInstance().execute(stream, handler, host, language);
			host.expect(232);
		} finally {
			handler.end(109);
		}
	}

	private static void parseNodeTest(YapTokenStream stream, YapOperandHandler handler, YapPatternHost host, YapLanguage language)
			throws YapException {
		handler.begin(111);
		try {
			host.expect(256);
			IgnorableYapPattern.getInstance().execute(stream, handler, host, language);
			host.expect(232);
		} finally {
			handler.end(111);
		}
	}

	private static void parseAnyKindTest(YapTokenStream stream, YapOperandHandler handler, YapPatternHost host, YapLanguage language)
			throws YapException {
		handler.begin(110);
		try {
			host.expect(254);
			IgnorableYapPattern.getInstance().execute(stream, handler, host, language);
			host.expect(232);
		} finally {
			handler.end(110);
		}
	}
	
	/**
	 * Takes 198, ignorables and 232 inside group 96. parseItemType does not look for an occurrence
	 * indicator after this test.
	 */
	private static void parseEmptySequenceTest(YapTokenStream stream, YapOperandHandler handler, YapPatternHost host, YapLanguage language)
			throws YapException {
		handler.begin(96);
		try {
			host.expect(198);
			IgnorableYapPattern.getInstance().execute(stream, handler, host, language);
			host.expect(232);
		} finally {
			handler.end(96);
		}
	}
}
