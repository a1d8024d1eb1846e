/*
 * Turns a parsed sequence-type syntax tree, a collection of YapTreeNode symbols, into an
 * SmSequenceType while keeping the source layout. Each ignorable node is routed either to the
 * caller's leading or trailing queue or to a numbered slot of a per-item format object. compile
 * walks the top-level nodes and hands the single non-ignorable one to compileItem, which
 * dispatches on the symbol code to a compileX method for named types, repeats, item tests,
 * documents, elements, attributes or processing instructions; these call one another for nested
 * forms. Qualified names are resolved with the prefix resolver and convention, and global types,
 * elements and attributes are fetched from the component provider; resolution failures become
 * SmSequenceTypeCompilerException with a source text range. Each compiled type is paired with its
 * format in the DefaultSmSequenceTypeFormatting that compile keeps in a field, so compile must run
 * before any helper.
 */
package com.tibco.xml.schema.xtype.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.data.primitive.helpers.ResolveQNameSupport;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmGlobalComponentNotFoundException;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeSingleFormat;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.xtype.SmSequenceTypeCompilerException;
import com.tibco.xml.schema.xtype.SmSequenceTypeFactory;
import com.tibco.xml.schema.xtype.lexical.DefaultSmSequenceTypeFormatFactory;
import com.tibco.xml.schema.xtype.lexical.SmSequenceTypeAtomicFormat;
import com.tibco.xml.schema.xtype.lexical.SmSequenceTypeAttributeFormat;
import com.tibco.xml.schema.xtype.lexical.SmSequenceTypeDocumentFormat;
import com.tibco.xml.schema.xtype.lexical.SmSequenceTypeElementFormat;
import com.tibco.xml.schema.xtype.lexical.SmSequenceTypeFormatFactory;
import com.tibco.xml.schema.xtype.lexical.SmSequenceTypeProcessingInstructionFormat;
import com.tibco.xml.schema.xtype.lexical.SmSequenceTypeRepeatsFormat;
import com.tibco.xml.schema.xtype.lexical.SmSequenceTypeSimpleFormat;
import com.tibco.xml.xquery.XQueryLanguage;
import com.tibco.xml.xquery.parse.Grammar;
import com.tibco.yap.TextRange;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapTreeNode;
import com.tibco.yap.YapTreeNodeCollection;
import com.tibco.yap.YapTreeNodeIterator;
import com.tibco.yap.YapTreeNodeQueue;

/**
 * Keeps the resolver, convention and provider for its whole lifetime; only the formatting target
 * changes from one compile call to the next.
 */
public class YapTreeNode2SmSequenceType {

    /**
     * Opening and closing delimiters accepted by unquote and delimiterOf; any other first
     * character is rejected by both.
     */
    private static final char SINGLE_QUOTE = '\'';

    private static final char DOUBLE_QUOTE = '\"';

    // Keyword lengths stripped from the start of a test symbol's text;
    // SUFFIX_LENGTH is stripped from its end.
    private static final int ATTRIBUTE_KEYWORD_LENGTH = 9;
    
    private static final int ELEMENT_KEYWORD_LENGTH = 7;
    
    private static final int DOCUMENT_KEYWORD_LENGTH = 13;

    private static final int COMMENT_KEYWORD_LENGTH = 7;

    private static final int ANY_ITEM_KEYWORD_LENGTH = 4;

    /**
     * Stripped from the end of every keyword symbol passed to stripText, on top of the
     * keyword-specific length taken from its start.
     */
    private static final int SUFFIX_LENGTH = 1;

    private static final int VOID_KEYWORD_LENGTH = 4;

    private static final int PI_KEYWORD_LENGTH = 22;

    private static final int ATTRIBUTE_TEST_KEYWORD_LENGTH = 16;

    private static final int ELEMENT_TEST_KEYWORD_LENGTH = 14;

    private static final int TEXT_KEYWORD_LENGTH = 4;

    private static final int ANY_NODE_KEYWORD_LENGTH = 4;

    /**
     * Target map for every storeFormat call; compile replaces it on each call, so formats always
     * land in the map given to the most recent compile.
     */
    private DefaultSmSequenceTypeFormatting formatting;

    /**
     * Creates a fresh format object for each compiled item; each compileX method fills its own
     * object and does not share it with nested calls.
     */
    private final SmSequenceTypeFormatFactory formatFactory = new DefaultSmSequenceTypeFormatFactory();

    private final PrefixToNamespaceResolver prefixResolver;

    private final XmlConvention convention;

    private final SmComponentProviderEx componentProvider;

    /**
     * Used only to ask whether a symbol code is ignorable, which decides whether a node is routed
     * to a text queue or compiled.
     */
    private final YapLanguage language = new XQueryLanguage(2, 0);

    /**
     * The three collaborators are kept for later compile calls; the helpers read them to resolve
     * qualified names and fetch global schema components.
     */
    public YapTreeNode2SmSequenceType(PrefixToNamespaceResolver prefixResolver, XmlConvention convention, SmComponentProviderEx componentProvider){
        this.prefixResolver = prefixResolver;
        this.convention = convention;
        this.componentProvider = componentProvider;
    }

    /**
     * Returns null when the collection is empty or holds only ignorable nodes. Ignorables before
     * the item go to leadingIgnorable and those after it to trailingIgnorable; nested helpers
     * append to these same queues, so both collect text from the whole tree in discovery order.
     * The instance fields prefixResolver and convention are passed on, so every helper sees the
     * instance values.
     */
    public SmSequenceType compile(YapTreeNodeCollection sequenceType, DefaultSmSequenceTypeFormatting formatting, YapTreeNodeQueue leadingIgnorable, YapTreeNodeQueue trailingIgnorable) throws SmSequenceTypeCompilerException {
        // Must be assigned before compileItem runs, because storeFormat writes every type and
        // format pair into this map.
        this.formatting = formatting;
        YapTreeNodeIterator sequenceItems = sequenceType.iterator();
        SmSequenceType compiledItem = null;
        while (sequenceItems.hasNext()) {
            YapTreeNode sequenceItem = sequenceItems.next();
            if (language.ignorable(sequenceItem.getSymbolCode())) { 
                if (compiledItem == null) { // we've not got far yet
                    leadingIgnorable.push(sequenceItem);
                } else { // we've compiled the only item
                    trailingIgnorable.push(sequenceItem);
                }
            } else { // compile item
                // A second non-ignorable node raises an unchecked exception rather than a compiler
                // exception, so only one item per sequence type is accepted.
                if (compiledItem != null) {
                    throw new RuntimeException();
                }
                compiledItem = compileItem(sequenceItem, leadingIgnorable, trailingIgnorable, prefixResolver, convention);
            }
        }
        return compiledItem;
    }

    /**
     * Composite item-test codes are checked before the switch and share compileItemTest with the
     * ItemTest symbol; any other unknown code raises UnsupportedOperationException carrying the
     * decoded symbol name.
     */
    private SmSequenceType compileItem(YapTreeNode node, YapTreeNodeQueue leadingIgnorable, YapTreeNodeQueue trailingIgnorable, PrefixToNamespaceResolver prefixResolver, XmlConvention convention) throws SmSequenceTypeCompilerException {
        int code = node.getSymbolCode();
        if (isCompositeSymbol(code)) {
            return compileItemTest(node.getChildren(), leadingIgnorable, trailingIgnorable);
        }
        switch(code)
        {
        case 7:  /* NamedType */
            // NamedType and Repeats read the instance fields while the other branches use the
            // parameters; every caller passes the instance fields, so both give the same values.
            return compileNamedType(node, this.prefixResolver, this.convention);
        case 64: /* Repeats */
            return compileRepeats(node, leadingIgnorable, trailingIgnorable, this.prefixResolver, this.convention);
        case 96: /* ItemTest */
            return compileItemTest(node.getChildren(), leadingIgnorable, trailingIgnorable);
        case 97: /* Document */
            return compileDocument(node.getChildren(), leadingIgnorable, trailingIgnorable, prefixResolver, convention);
        case 98: /* Element */
            return compileElement(node.getChildren(), leadingIgnorable, trailingIgnorable,  prefixResolver, convention);
        case 99: /* ElementReference */
            return compileElementReference(node.getChildren(), leadingIgnorable, trailingIgnorable,  prefixResolver, convention);
        case 103: /* Attribute */
            return compileAttribute(node.getChildren(), leadingIgnorable, trailingIgnorable,  prefixResolver, convention);
        case 104: /* AttributeReference */
            return compileAttributeReference(node.getChildren(), leadingIgnorable, trailingIgnorable,  prefixResolver);
        case 107: /* ProcessingInstruction */
            return compileProcessingInstruction(node.getChildren(), leadingIgnorable, trailingIgnorable);
        default:
            throw new UnsupportedOperationException(Grammar.decode(node.getSymbolCode()));
        }
    }

    /**
     * Expects one item child and one cardinality symbol. Ignorables are routed by progress: before
     * the item to leadingIgnorable, between item and cardinality to middleIgnorable, after the
     * cardinality to trailingIgnorable. For children [item, space, *, space] the first space ends
     * up in format slot 0 and the second in the caller's trailing queue.
     */
    private SmSequenceType compileRepeats(YapTreeNode node, YapTreeNodeQueue leadingIgnorable, YapTreeNodeQueue trailingIgnorable, PrefixToNamespaceResolver prefixResolver, XmlConvention convention) throws SmSequenceTypeCompilerException {
        YapTreeNode[] children = node.getChildren();
        SmSequenceTypeRepeatsFormat format = formatFactory.createRepeatsFormat();
        SmSequenceType compiledItem = null;
        SmCardinality cardinality = null;
        YapTreeNodeQueue middleIgnorable = new YapTreeNodeQueue();
        for (int i = 0; i < children.length; i++) {
            YapTreeNode scl = children[i];
            int code = scl.getSymbolCode();
            // Ignorable children skip the symbol chain below via continue, so they are never
            // treated as an unknown code.
            if (language.ignorable(code)) { 
                if (cardinality == null) { // we've not got far yet
                    if (compiledItem != null) {
                        middleIgnorable.push(scl);
                    } else {
                        leadingIgnorable.push(scl);
                    }
                } else { // we've compiled the only item
                    trailingIgnorable.push(scl);
                }
                continue;
            }
            // Nested item forms receive the outer queues, so their own leading and trailing
            // ignorables are appended to this method's caller's queues rather than to
            // middleIgnorable.
            if (97 /* document */ == code) {
                compiledItem = compileDocument(scl.getChildren(), leadingIgnorable, trailingIgnorable, prefixResolver, convention);
            } else if (98 == code) {
                compiledItem = compileElement(scl.getChildren(), leadingIgnorable, trailingIgnorable,  prefixResolver, convention);
            } else if (103 == code) {
                compiledItem = compileAttribute(scl.getChildren(), leadingIgnorable, trailingIgnorable,  prefixResolver, convention);
            } else if (107 == code) {
                compiledItem = compileProcessingInstruction(scl.getChildren(), leadingIgnorable, trailingIgnorable);
            } else if (96 == code || isCompositeSymbol(code)) {
                compiledItem = compileItemTest(scl.getChildren(), leadingIgnorable, trailingIgnorable);
            } else if (7 == code) {
                // A named type goes back through compileItem, whose switch sends it to
                // compileNamedType.
                compiledItem = compileItem(scl, leadingIgnorable, trailingIgnorable, prefixResolver, convention);
            } else if (199 == code) { // *
                cardinality = SmCardinality.REPEATING;
            } else if (226 == code) { // +
                cardinality = SmCardinality.AT_LEAST_ONE;
            } else if (228 == code) { // ?
                cardinality = SmCardinality.OPTIONAL;
            } else {
                throw new RuntimeException(Grammar.decode(code));
            }
        }
        // Only the text between item and cardinality is recorded in the repeats format; leading
        // and trailing text stay in the caller's queues.
        format.setIgnorable( collectText( middleIgnorable), 0);
        SmSequenceType repeats = SmSequenceTypeFactory.createRepeats(compiledItem, cardinality);
        storeFormat(repeats, format);
        return repeats;
    }

    // Item tests that are compiled from their children.
    private static boolean isCompositeSymbol(int code) {
        // Any code outside the four listed falls through to false, leaving it to the switch in
        // compileItem or the chain in compileRepeats.
        switch (code)
        {
        case 108:
        case 109:
        case 110:
        case 111:
            return true;
        }
        return false;
    }

    /**
     * Resolves the node text with element-name rules, looks up the global type and wraps it as a
     * simple sequence type; the atomic format is stored without any ignorable text set.
     */
    private SmSequenceType compileNamedType(YapTreeNode node, PrefixToNamespaceResolver prefixResolver, XmlConvention convention) throws SmSequenceTypeCompilerException {
        SmSequenceTypeAtomicFormat format = formatFactory.createAtomicFormat();
        String typeString = node.getStringValue();
        try { // bind the name to the user's schema and return its SmType
            ExpandedName eName = ResolveQNameSupport.resolveElementName(typeString, prefixResolver, convention);
            try {
                SmSequenceType sequenceType = SmSequenceTypeFactory.createSimple(componentProvider.getType(eName));
                storeFormat(sequenceType, format);
                return sequenceType;
            } catch (SmGlobalComponentNotFoundException e) {
                // A missing global type is reported over the whole name node's text range.
                throw new SmSequenceTypeCompilerException(node.getTextRange(), e);
            }
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
            // Narrows the error range to the unknown prefix: for a node starting at index 10 with
            // text "ns:item" and prefix "ns", indexOf gives 0, so the range runs from 10 to 12.
            String prefix = e.getPrefix();
            int begin = node.getTextRange().getBeginIndex() + typeString.indexOf(prefix);
            int end = begin + prefix.length();
            TextRange textRange = new TextRange(begin, end);
            throw new SmSequenceTypeCompilerException( textRange, e);
        }
    }


    /**
     * Each keyword code picks a matching format and sequence type together. Ignorables before the
     * keyword go to leadingIgnorable, those between keyword and terminator symbol to format slot
     * 1, and those after the terminator to trailingIgnorable. faces and type are set only in a
     * keyword branch, so the children must contain one of those symbols for the final setIgnorable
     * and storeFormat to have a format and type.
     */
    private SmSequenceType compileItemTest(YapTreeNode[] children, YapTreeNodeQueue leadingIgnorable, YapTreeNodeQueue trailingIgnorable) {
        SmSequenceTypeSimpleFormat faces = null;
        SmSequenceType type = null;
        YapTreeNode keyword = null;
        YapTreeNode terminator = null;
        YapTreeNodeQueue middleIgnorable = new YapTreeNodeQueue();
        for (int i = 0; i < children.length; i++) {
            YapTreeNode scl = children[i];
            int code = scl.getSymbolCode();
            if (language.ignorable(code)) { 
                if (terminator == null) {
                    if (keyword == null) {
                        leadingIgnorable.push(scl);
                    } else {
                        middleIgnorable.push(scl);
                    }
                } else { // we've compiled the only item
                    trailingIgnorable.push(scl);
                }
                continue;
            }
            // The terminator only marks the point after which ignorables count as trailing; it
            // adds nothing to the type.
            if (232 == code)
            {
                terminator = scl;
            }
            else if (198 == code)
            {
                keyword = scl;
                faces = formatFactory.createVoidFormat();
                // Slot 0 keeps whatever text sits inside the keyword symbol between its
                // fixed-length keyword prefix and its one-character suffix.
                faces.setIgnorable( stripText( scl, VOID_KEYWORD_LENGTH, SUFFIX_LENGTH), 0);
                type = SmSequenceTypeFactory.createVoid();
            }
            else if (253 == code)
            {
                keyword = scl;
                faces = formatFactory.createCommentFormat();
                faces.setIgnorable( stripText( scl, COMMENT_KEYWORD_LENGTH, SUFFIX_LENGTH), 0);
                type = SmSequenceTypeFactory.createComment();
            }
            else if (254 == code)
            {
                keyword = scl;
                faces = formatFactory.createAnyItemFormat();
                faces.setIgnorable( stripText( scl, ANY_ITEM_KEYWORD_LENGTH, SUFFIX_LENGTH), 0);
                type = SmSequenceTypeFactory.createAnyItem();
            }
            else if (256 == code)
            {
                keyword = scl;
                faces = formatFactory.createAnyNodeFormat();
                faces.setIgnorable( stripText( scl, ANY_NODE_KEYWORD_LENGTH, SUFFIX_LENGTH), 0);
                type = SmSequenceTypeFactory.createAnyNode();
            }
            else if (255 == code)
            {
                keyword = scl;
                faces = formatFactory.createTextFormat();
                faces.setIgnorable( stripText( scl, TEXT_KEYWORD_LENGTH, SUFFIX_LENGTH), 0);
                type = SmSequenceTypeFactory.createText(null, null);
            }
            else
            {
                throw new RuntimeException(Grammar.decode(code));
            }
        }
        // Written after the loop so slot 1 gathers every ignorable between keyword and terminator,
        // not just the first one seen.
        faces.setIgnorable( collectText( middleIgnorable), 1);
        storeFormat(type, faces);
        return type;
    }

    /**
     * Concatenates the string values of the queued nodes in the queue's iteration order; an empty
     * queue yields an empty string rather than null, so every setIgnorable slot receives a string.
     */
    private String collectText(YapTreeNodeQueue queue) {
        if (queue.size() > 0)
        {
            StringBuffer sb = new StringBuffer();
            YapTreeNodeIterator i = queue.iterator();
            while (i.hasNext())
                sb.append(i.next().getStringValue());
            return sb.toString();
        }
        return "";
    }

    /**
     * Routes ignorables by progress: before the keyword to leadingIgnorable, after it until the
     * inner element to slot 1, after the element until the terminator to slot 2, after the
     * terminator to trailingIgnorable. The inner element or element reference is compiled with the
     * caller's queues, so ignorables before its own keyword land in leadingIgnorable, not in slot
     * 1.
     */
    private SmSequenceType compileDocument(YapTreeNode[] children, YapTreeNodeQueue leadingIgnorable, YapTreeNodeQueue trailingIgnorable, PrefixToNamespaceResolver prefixResolver, XmlConvention convention) throws SmSequenceTypeCompilerException {
        SmSequenceTypeDocumentFormat format = formatFactory.createDocumentFormat();
        YapTreeNode documentTest = null;
        SmSequenceType compiledItem = null;
        YapTreeNode terminator = null;
        YapTreeNodeQueue leadingName = new YapTreeNodeQueue();
        YapTreeNodeQueue trailingName = new YapTreeNodeQueue();
        for (int i = 0; i < children.length; i++) {
            YapTreeNode scl = children[i];

            int code = scl.getSymbolCode();
            if (language.ignorable(code)) { 
                if (terminator == null) {
                    if (documentTest == null) {
                        leadingIgnorable.push(scl);
                    } else if (compiledItem == null) {
                        leadingName.push(scl);
                    } else {
                        trailingName.push(scl);
                    }
                } else { // we've compiled the only item
                    trailingIgnorable.push(scl);
                }
                continue;
            }
            if (232 == code)
            {
                terminator = scl;
            }
            else if (257 == code)
            {
                documentTest = scl;
                // Slot 0 is written as soon as the keyword is seen; slots 1 and 2 are written only
                // after the loop, once both name queues are complete.
                format.setIgnorable( stripText( scl, DOCUMENT_KEYWORD_LENGTH, SUFFIX_LENGTH), 0);
            }
            else if (98 == code) {
                compiledItem = compileElement(scl.getChildren(), leadingIgnorable, trailingIgnorable, prefixResolver, convention);
            } else if (99 == code) {
                compiledItem = compileElementReference(scl.getChildren(), leadingIgnorable, trailingIgnorable, prefixResolver, convention);
            } else {
                throw new RuntimeException(Grammar.decode(code));
            }
        }
        // With no element child, compiledItem is still null and createDocument receives null.
        SmSequenceType document = SmSequenceTypeFactory.createDocument(compiledItem);
        format.setIgnorable( collectText( leadingName), 1);
        format.setIgnorable( collectText( trailingName), 2);
        storeFormat(document, format);
        return document;
    }

    /**
     * Remembers which parts have been seen and sends each ignorable to the queue of the latest
     * part. Trace for [keyword, name, s1, code 260, s2, type name, s3, ?, s4, terminator, s5]: s1
     * goes to trailingMod and moves to trailingName when code 260 arrives, s2 goes to leadingType,
     * s3 to trailingType, s4 to trailingMod and s5 to trailingIgnorable, filling slots 2, 3, 4 and
     * 5 and the caller's queue.
     */
    private SmSequenceType compileElement(YapTreeNode[] children, YapTreeNodeQueue leadingIgnorable, YapTreeNodeQueue trailingIgnorable, PrefixToNamespaceResolver prefixResolver, XmlConvention convention) throws SmSequenceTypeCompilerException {
        SmSequenceTypeElementFormat elementFormat = formatFactory.createElementFormat();
        SmSequenceType compiledItem = null;
        ExpandedName elementName = null;
        SmType type = null;
        boolean nillable = false;
        YapTreeNode elementTest = null;
        YapTreeNode wildCardOrElementName = null;
        YapTreeNode wildCardContentOrOptional = null;
        YapTreeNode typeName = null;
        YapTreeNode optional = null;
        YapTreeNode terminator = null;
        YapTreeNodeQueue leadingName = new YapTreeNodeQueue();
        YapTreeNodeQueue trailingName = new YapTreeNodeQueue();
        YapTreeNodeQueue leadingType = new YapTreeNodeQueue();
        YapTreeNodeQueue trailingType = new YapTreeNodeQueue();
        YapTreeNodeQueue trailingMod = new YapTreeNodeQueue();
        for (int i = 0; i < children.length; i++) {
            YapTreeNode scl = children[i];

            int code = scl.getSymbolCode();
            if (language.ignorable(code)) { 
                // The checks run from the latest part back to the keyword; testing an earlier part
                // first would file, say, text after the type name as text after the element name.
                if (terminator != null){
                    trailingIgnorable.push(scl);
                } else if (optional != null){
                    trailingMod.push(scl);
                } else if (typeName != null){
                    trailingType.push(scl);
                } else if (wildCardContentOrOptional != null){
                    leadingType.push(scl);
                } else if (wildCardOrElementName != null){
                    // Text after the name goes to trailingMod provisionally: if no code 260 symbol
                    // follows, it remains the last modifier text and ends in slot 5.
                    trailingMod.push(scl);
                } else if (elementTest != null){
                    leadingName.push(scl);
                } else {
                    leadingIgnorable.push(scl);
                }
            } else if (232 == code) {
                terminator = scl;
            } else if (249 == code) {
                elementTest = scl;
                elementFormat.setIgnorable( stripText( scl, ELEMENT_KEYWORD_LENGTH, SUFFIX_LENGTH), 0);
            } else if (100 == code) {
                wildCardOrElementName = scl;
                String name = scl.getStringValue();
                try {
                    // Element names are resolved with the convention, while compileAttribute
                    // resolves its names without one.
                    elementName = ResolveQNameSupport.resolveElementName(name, prefixResolver, convention);
                } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                    String prefix = e.getPrefix();
                    // Same prefix-range calculation as compileNamedType, offset from this name
                    // node's start index.
                    int begin = scl.getTextRange().getBeginIndex() + name.indexOf(prefix);
                    int end = begin + prefix.length();
                    TextRange textRange = new TextRange(begin, end);
                    throw new SmSequenceTypeCompilerException( textRange, e);
                }
            } else if (199 == code) { // *
                wildCardOrElementName = scl;
                // A wildcard name is an ExpandedName built from two "*" parts.
                elementName = ExpandedName.makeName("*", "*");
            } else if (102 == code) { // type name
                typeName = scl;
                String name = scl.getStringValue();
                try { // bind the name to the user's schema and return its SmType
                    ExpandedName eName = ResolveQNameSupport.resolveElementName(name, prefixResolver, convention);
                    try {
                        // The type must exist as a global type in the component provider; a lookup
                        // miss is reported over the whole type-name node.
                        type = componentProvider.getType(eName);
                    } catch (SmGlobalComponentNotFoundException e) {
                        throw new SmSequenceTypeCompilerException(scl.getTextRange(), e);
                    }
                } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                    String prefix = e.getPrefix();
                    int begin = scl.getTextRange().getBeginIndex() + name.indexOf(prefix);
                    int end = begin + prefix.length();
                    TextRange textRange = new TextRange(begin, end);
                    throw new SmSequenceTypeCompilerException( textRange, e);
                }
            } else if (228 == code) { // ?
                optional = scl;
                // The ? symbol makes the element nillable and moves later ignorables into
                // trailingMod.
                nillable = true;
            } else if (260 == code) {
                wildCardContentOrOptional = scl;
                // ignorable text seen after the name belongs before this symbol
                while (trailingMod.size() > 0) {
                    trailingName.push( trailingMod.pop());
                }
            } else {
                throw new RuntimeException(Grammar.decode(code));
            }
        }
        // nillable stays false unless the ? symbol appeared; absent name or type children reach
        // the factory as null.
        compiledItem = SmSequenceTypeFactory.createElement(elementName, type, nillable);
        // Slot numbers follow source order: 0 keyword inner text, 1 before the name, 2 after the
        // name, 3 before the type, 4 after the type, 5 after the modifier or after the name when
        // no code 260 symbol follows.
        elementFormat.setIgnorable( collectText( leadingName), 1);
        elementFormat.setIgnorable( collectText( trailingName), 2);
        elementFormat.setIgnorable( collectText( leadingType), 3);
        elementFormat.setIgnorable( collectText( trailingType), 4);
        elementFormat.setIgnorable( collectText( trailingMod), 5);
        storeFormat(compiledItem, elementFormat);
        return compiledItem;
    }

    /**
     * Resolves a reference child to a global element and wraps it. Ignorables before the keyword
     * go to leadingIgnorable, those after the keyword to trailingType, those after the reference
     * to trailingName and those after the terminator to trailingIgnorable. The two queues fill
     * slots 1 and 5 of the element format, the positions compileElement uses for text before the
     * name and after the modifiers.
     */
    private SmSequenceType compileElementReference(YapTreeNode[] children, YapTreeNodeQueue leadingIgnorable, YapTreeNodeQueue trailingIgnorable, PrefixToNamespaceResolver prefixResolver, XmlConvention convention) throws SmSequenceTypeCompilerException {
        SmSequenceTypeElementFormat elementFormat = formatFactory.createElementFormat();
        SmSequenceType compiledItem = null;
        SmElement element = null;
        YapTreeNode elementTest = null;
        YapTreeNode terminator = null;
        YapTreeNodeQueue trailingName = new YapTreeNodeQueue();
        YapTreeNodeQueue trailingType = new YapTreeNodeQueue();
        for (int i = 0; i < children.length; i++) {
            YapTreeNode scl = children[i];
            int code = scl.getSymbolCode();
            if (language.ignorable(code)) { 
                if (terminator != null){
                    trailingIgnorable.push(scl);
                } else if (element != null){
                    trailingName.push(scl);
                } else if (elementTest != null){
                    trailingType.push(scl);
                } else {
                    leadingIgnorable.push(scl);
                }
            } else if (232 == code) {
                terminator = scl;
            } else if (250 == code) {
                elementTest = scl;
                elementFormat.setIgnorable( stripText( scl, ELEMENT_TEST_KEYWORD_LENGTH, SUFFIX_LENGTH), 0);
            } else if (101 == code) {
                String reference = scl.getStringValue();
                try {
                    ExpandedName name = ResolveQNameSupport.resolveElementName(reference, prefixResolver, convention);
                    try { // bind the name to the user's schema and return its SmElement
                        // Looks up a global element declaration; a miss is reported over the
                        // reference node's text range.
                        element = componentProvider.getElement(name);
                    } catch (SmGlobalComponentNotFoundException e) {
                        throw new SmSequenceTypeCompilerException(scl.getTextRange(), e);
                    }
                } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                    String prefix = e.getPrefix();
                    int begin = scl.getTextRange().getBeginIndex() + reference.indexOf(prefix);
                    int end = begin + prefix.length();
                    TextRange textRange = new TextRange(begin, end);
                    throw new SmSequenceTypeCompilerException( textRange, e);
                }
            } else {
                throw new RuntimeException(Grammar.decode(code));
            }
        }
        compiledItem = SmSequenceTypeFactory.createElement(element);
        elementFormat.setIgnorable( collectText( trailingType), 1);
        elementFormat.setIgnorable( collectText( trailingName), 5);
        storeFormat(compiledItem, elementFormat);
        return compiledItem;
    }

    /**
     * Works like compileElement without the ? modifier, so the attribute format has slots 0 to 4.
     * Trace for [keyword, name, s1, code 260, s2, type name, s3, terminator, s4]: s1 goes to
     * trailingMod and moves to trailingName at code 260, s2 goes to leadingType, s3 to trailingMod
     * for slot 4, and s4 to trailingIgnorable.
     */
    private SmSequenceType compileAttribute(YapTreeNode[] children, YapTreeNodeQueue leadingIgnorable, YapTreeNodeQueue trailingIgnorable, PrefixToNamespaceResolver prefixResolver, XmlConvention convention) throws SmSequenceTypeCompilerException {
        SmSequenceTypeAttributeFormat format = formatFactory.createAttributeFormat();
        SmSequenceType compiledItem = null;
        ExpandedName attributeName = null;
        SmType type = null;
        YapTreeNode attributeTest = null;
        YapTreeNode wildCardOrAttributeName = null;
        YapTreeNode wildCardContent = null;
        YapTreeNode typeName = null;
        YapTreeNode terminator = null;
        YapTreeNodeQueue leadingName = new YapTreeNodeQueue();
        YapTreeNodeQueue trailingName = new YapTreeNodeQueue();
        YapTreeNodeQueue leadingType = new YapTreeNodeQueue();
        YapTreeNodeQueue trailingMod = new YapTreeNodeQueue();
        for (int i = 0; i < children.length; i++) {
            YapTreeNode scl = children[i];
            int code = scl.getSymbolCode();
            if (language.ignorable(code)) { 
                if (terminator != null){
                    trailingIgnorable.push(scl);
                } else if (typeName != null){
                    trailingMod.push(scl);
                } else if (wildCardContent != null){
                    leadingType.push(scl);
                } else if (wildCardOrAttributeName != null){
                    trailingMod.push(scl);
                } else if (attributeTest != null){
                    leadingName.push(scl);
                } else {
                    leadingIgnorable.push(scl);
                }
            } else if (232 == code) {
                terminator = scl;
            } else if (251 == code) {
                attributeTest = scl;
                format.setIgnorable( stripText( scl, ATTRIBUTE_KEYWORD_LENGTH, SUFFIX_LENGTH), 0);
            } else if (105 == code) {
                wildCardOrAttributeName = scl;
                String name = scl.getStringValue();
                try {
                    // Attribute names are resolved without the convention, while the type name
                    // below still uses resolveElementName with it.
                    attributeName  = ResolveQNameSupport.resolveAttributeName(name, prefixResolver);
                } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                    String prefix = e.getPrefix();
                    int begin = scl.getTextRange().getBeginIndex() + name.indexOf(prefix);
                    int end = begin + prefix.length();
                    TextRange textRange = new TextRange(begin, end);
                    throw new SmSequenceTypeCompilerException( textRange, e);
                }
            } else if (102 == code) {
                typeName = scl;
                String name = scl.getStringValue();
                try { // bind the name to the user's schema and return its SmType
                    ExpandedName eName = ResolveQNameSupport.resolveElementName(name, prefixResolver, convention);
                    try {
                        // The type must exist as a global type; a miss is reported over the
                        // type-name node's range.
                        type = componentProvider.getType(eName);
                    } catch (SmGlobalComponentNotFoundException e) {
                        throw new SmSequenceTypeCompilerException(scl.getTextRange(), e);
                    }
                } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                    String prefix = e.getPrefix();
                    int begin = scl.getTextRange().getBeginIndex() + name.indexOf(prefix);
                    int end = begin + prefix.length();
                    TextRange textRange = new TextRange(begin, end);
                    throw new SmSequenceTypeCompilerException( textRange, e);
                }
            } else if (199 == code) { // *
                wildCardOrAttributeName = scl;
                attributeName = ExpandedName.makeName("*", "*");
            } else if (260 == code) {
                wildCardContent = scl;
                // ignorable text seen after the name belongs before this symbol
                while (trailingMod.size() > 0) {
                    trailingName.push( trailingMod.pop());
                }
            } else {
                throw new RuntimeException(Grammar.decode(code));
            }
        }
        compiledItem = SmSequenceTypeFactory.createAttribute(attributeName, type);
        // Slots: 0 keyword inner text, 1 before the name, 2 after the name up to code 260, 3
        // before the type, 4 after the type or after the name when no code 260 symbol follows.
        format.setIgnorable( collectText( leadingName), 1);
        format.setIgnorable( collectText( trailingName), 2);
        format.setIgnorable( collectText( leadingType), 3);
        format.setIgnorable( collectText( trailingMod), 4);
        storeFormat(compiledItem, format);
        return compiledItem;
    }

    /**
     * Mirrors compileElementReference for a global attribute: text after the keyword goes to
     * trailingType for slot 1, text after the reference to trailingName for slot 4, and text
     * outside the keyword and terminator to the caller's queues. The variable elementTest holds
     * the symbol with code 252.
     */
    private SmSequenceType compileAttributeReference(YapTreeNode[] children, YapTreeNodeQueue leadingIgnorable, YapTreeNodeQueue trailingIgnorable, PrefixToNamespaceResolver prefixResolver) throws SmSequenceTypeCompilerException {
        SmSequenceTypeAttributeFormat format = formatFactory.createAttributeFormat();
        SmSequenceType compiledItem = null;
        SmAttribute attribute = null;
        YapTreeNode elementTest = null;
        YapTreeNode terminator = null;
        YapTreeNodeQueue trailingName = new YapTreeNodeQueue();
        YapTreeNodeQueue trailingType = new YapTreeNodeQueue();
        for (int i = 0; i < children.length; i++) {
            YapTreeNode scl = children[i];

            int code = scl.getSymbolCode();
            if (language.ignorable(code)) { 
                if (terminator != null){
                    trailingIgnorable.push(scl);
                } else if (attribute != null){
                    trailingName.push(scl);
                } else if (elementTest != null){
                    trailingType.push(scl);
                } else {
                    leadingIgnorable.push(scl);
                }
            } else if (232 == code) {
                terminator = scl;
            } else if (252 == code) {
                elementTest = scl;
                format.setIgnorable( stripText( scl, ATTRIBUTE_TEST_KEYWORD_LENGTH, SUFFIX_LENGTH), 0);
            } else if (106 == code) {
                String reference = scl.getStringValue();
                try {
                    // The reference is resolved with attribute-name rules and looked up as a
                    // global attribute; a miss spans the reference node.
                    ExpandedName name = ResolveQNameSupport.resolveAttributeName(reference, prefixResolver);
                    try { // bind the name to the user's schema and return its SmAttribute
                        attribute = componentProvider.getAttribute(name);
                    } catch (SmGlobalComponentNotFoundException e) {
                        throw new SmSequenceTypeCompilerException(scl.getTextRange(), e);
                    }
                } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                    String prefix = e.getPrefix();
                    int begin = scl.getTextRange().getBeginIndex() + reference.indexOf(prefix);
                    int end = begin + prefix.length();
                    TextRange textRange = new TextRange(begin, end);
                    throw new SmSequenceTypeCompilerException( textRange, e);
                }
            } else {
                throw new RuntimeException(Grammar.decode(code));
            }
        }
        compiledItem = SmSequenceTypeFactory.createAttribute(attribute);
        format.setIgnorable( collectText( trailingType), 1);
        format.setIgnorable( collectText( trailingName), 4);
        storeFormat(compiledItem, format);
        return compiledItem;
    }

    /**
     * Accepts either a name symbol with code 5 or a quoted string literal with code 12 after the
     * keyword; the literal's delimiter is recorded in the format and its unquoted text becomes the
     * target literal. Ignorables between keyword and name go to slot 1, those after the name or
     * literal until the terminator to slot 2. Malformed literals raise IllegalArgumentException
     * from delimiterOf or unquote, not a compiler exception.
     */
    private SmSequenceType compileProcessingInstruction(YapTreeNode[] children, YapTreeNodeQueue leadingIgnorable, YapTreeNodeQueue trailingIgnorable) {
        SmSequenceTypeProcessingInstructionFormat format = formatFactory.createProcessingInstructionFormat();
        SmSequenceType compiledItem = null;
        ExpandedName piName = null;
        String piNameLiteral = null;
        YapTreeNode piTest = null;
        YapTreeNode terminator = null;
        YapTreeNodeQueue leadingName = new YapTreeNodeQueue();
        YapTreeNodeQueue trailingLiteral = new YapTreeNodeQueue();
        for (int i = 0; i < children.length; i++) {
            YapTreeNode scl = children[i];

            int code = scl.getSymbolCode();
            if (language.ignorable(code)) { 
                if (terminator == null){
                    if (piTest == null){
                        leadingIgnorable.push(scl);
                    } else if (piName == null && piNameLiteral == null){
                        leadingName.push(scl);
                    } else {
                        trailingLiteral.push(scl);
                    }
                } else {
                    trailingIgnorable.push(scl);
                }
            } else if (232 == code) {
                terminator = scl;
            } else if (258 == code) {
                piTest = scl;
                format.setIgnorable( stripText( scl, PI_KEYWORD_LENGTH, SUFFIX_LENGTH), 0);
            } else if (5 == code) {
                // This name is built directly from the node text, with no prefix resolution.
                piName = ExpandedName.makeName(scl.getStringValue());
            } else if (12 == code) { // string literal
                String name = scl.getStringValue();
                // delimiterOf runs before unquote, so a literal with a bad opening character fails
                // there first.
                format.setStringLiteralDelim(delimiterOf(name));
                piNameLiteral = unquote(name);
            } else {
                throw new RuntimeException(Grammar.decode(code));
            }
        }
        compiledItem = SmSequenceTypeFactory.createProcessingInstruction(piName, piNameLiteral);
        format.setIgnorable( collectText( leadingName), 1);
        format.setIgnorable( collectText( trailingLiteral), 2);
        storeFormat(compiledItem, format);
        return compiledItem;
    }

    /**
     * Reads the characters between the first and last of the trimmed text, turning each doubled
     * delimiter into one character and rejecting a lone delimiter inside. Trace for the seven
     * characters 'it''s': i and t are copied, the quote at index 3 is followed by another so one
     * quote is copied and i skips to 5, s is copied, and the closing quote matches, giving it's.
     */
    private static String unquote(String name) {
        
        char[] chars = name.trim().toCharArray();
        char delim = chars[0];
        if (delim != DOUBLE_QUOTE && delim != SINGLE_QUOTE) {
            throw new IllegalArgumentException("String does not begin with a legal delimiter");
        }
        StringBuffer buffy = new StringBuffer();
        // j is the index just before the closing delimiter, so chars[i + 1] is at most the closing
        // character and stays in bounds.
        for (int i = 1, j = chars.length - 2; i <= j; i++) {
            if (delim == chars[i]) {
                // a doubled delimiter stands for one delimiter character
                if (delim == chars[i + 1]) {
                    buffy.append(chars[i++]);
                } else {
                    throw new IllegalArgumentException("Garbage after the trailing delimiter");
                }
            } else {
                buffy.append(chars[i]);
            }
        }
        // Checked after the loop: the closing character is never copied, only compared with the
        // opening one.
        if (chars[chars.length - 1] != delim) {
            throw new IllegalArgumentException("String does not end with the same delmiter as it opened.");
        }
        return buffy.toString();
    }

    /**
     * Returns the opening quote character of the trimmed text, using the same check as unquote.
     */
    private static char delimiterOf(String name) {
        
        char[] chars = name.trim().toCharArray();
        char delim = chars[0];
        if (delim != DOUBLE_QUOTE && delim != SINGLE_QUOTE) {
            throw new IllegalArgumentException("String does not begin with a legal delimiter");
        }
        return delim;
    }

    /**
     * Records the pairing of a compiled type with its format in the map set by compile; a null
     * type is rejected with the class name as message before anything is stored.
     */
    private void storeFormat(SmSequenceType type, SmSequenceTypeSingleFormat face) {
        if (type == null)
        {
            throw new IllegalArgumentException(SmSequenceType.class.getName());
        }
        formatting.put( type, face);
    }

    /**
     * Drops start characters from the front and trailing characters from the back of the node
     * text: for "abcdefgh" with 4 and 1 the result is substring(4, 7), which is "efg". Text
     * shorter than start plus trailing makes substring throw StringIndexOutOfBoundsException.
     */
    private static String stripText(YapTreeNode sl, int start, int trailing) {
        String name = sl.getStringValue();
        return name.substring(start, name.length() - trailing);
    }
}
