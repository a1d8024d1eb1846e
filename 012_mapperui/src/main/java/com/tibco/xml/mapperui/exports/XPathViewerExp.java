package com.tibco.xml.mapperui.exports;

import com.tibco.xml.mappermodel.func.FunctionOrConstantEntry;
import com.tibco.xml.mappermodel.func.FunctionsAndConstants;
import com.tibco.xml.mappermodel.leftside.SourceTreeNode;
import com.tibco.xml.mapperui.dnd.FunctionOrConstantDrop;
import com.tibco.xml.mapperui.dnd.XPathCodeScanner;
import com.tibco.xml.mapperui.tabs.IOperationContext;
import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.VocalRuntimeException;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.xpath.Parser;
import com.tibco.xml.xmodel.xpath.XPathUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.widgets.Composite;

public class XPathViewerExp extends SourceViewer {
    private IOperationContext operationContext;

    private ContentAssistant contentAssistant;

    private boolean handleCRandESC;

    public XPathViewerExp(Composite parent, int styles, IOperationContext opContext) {

        super(parent, null, styles);
        operationContext = opContext;
        // configure() asks the configuration for its content assistant, which reads
        // operationContext, so the context must be assigned first.
        configure(new MySourceViewerConfiguration());
        /**
         * Specify key stroke for invocation of content assist
         */
        appendVerifyKeyListener(new VerifyKeyListener() {

            public void verifyKey(VerifyEvent e) {
                // make CTRL-SPACE (or COMMAND-SPACE) invoke content assist...
                if (((e.stateMask == SWT.CTRL) || (e.stateMask == SWT.COMMAND)) && (e.keyCode == ' ')) {
                    if (canDoOperation(ISourceViewer.CONTENTASSIST_PROPOSALS)) {
                        doOperation(ISourceViewer.CONTENTASSIST_PROPOSALS);
                    }
                    // The space is swallowed even when content assist cannot run, so CTRL-SPACE
                    // never inserts a blank.
                    e.doit = false;
                }
            }

        });
        getTextWidget().addVerifyKeyListener(new VerifyKeyListener() {

            public void verifyKey(VerifyEvent e) {
                if ((e.keyCode == '\t') || (e.keyCode == '\r')) {
                    // Records whether the key was still allowed when it reached this listener,
                    // before this listener may cancel it below.
                    handleCRandESC = e.doit;
                    int mask = SWT.CTRL | SWT.COMMAND;
                    // Tab and Enter never reach the text unless CTRL or COMMAND is held.
                    if ((e.stateMask & mask) == 0) {
                        e.doit = false;
                    }
                }
                else if (e.keyCode == SWT.ESC) {
                    handleCRandESC = e.doit;
                }
            }

        });

        setDocument(new Document());
        setEditable(true);
    }

    public boolean getHandleCRandESC() {
        return handleCRandESC;
    }

    public IOperationContext getOpContext() {
        return operationContext;
    }

    /**
     * @return true if keyboard focus is inside a content assist popup window
     */
    public boolean contentAssistHasFocus() {
        // contentAssistant is assigned only by getContentAssistant, which does so only when an
        // operation context was given.
        return (contentAssistant != null) && contentAssistant.hasProposalPopupFocus();
    }

    /**
     * @return true if this has been set to visible
     */
    public boolean isVisible() {
        return getTextWidget().isVisible();
    }

    public void setVisible(boolean visible) {
        getTextWidget().setVisible(visible);
    }

    public void setFocus() {
        getTextWidget().setFocus();
    }

    public String getText() {
        // Text is read from and written to the document, the same text content assist analyses.
        return getDocument().get();
    }

    public void setText(String newText) {
        getDocument().set(newText);
    }

    class MySourceViewerConfiguration extends SourceViewerConfiguration {

        public IPresentationReconciler getPresentationReconciler(ISourceViewer sv) {
            // With no partitioning set up, the whole document is one default content type coloured
            // by this single scanner.
            DefaultDamagerRepairer dr = new DefaultDamagerRepairer(XPathCodeScanner.instance());

            PresentationReconciler pr = new PresentationReconciler();
            pr.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
            pr.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);
            return pr;
        }

        public ITextDoubleClickStrategy getDoubleClickStrategy(ISourceViewer sourceViewer, String contentType) {
            return null;
        }

        /**
         * If we have been given no Operation Context, then no autocomplete.
         */
        public IContentAssistant getContentAssistant(ISourceViewer sv) {
            if (operationContext == null) {
                // Returning null leaves the viewer without content assist, so contentAssistant
                // stays unset.
                return null;
            }
            contentAssistant = new ContentAssistant();
            IContentAssistProcessor processor = new MyContentAssistProcessor();
            contentAssistant.setContentAssistProcessor(processor, IDocument.DEFAULT_CONTENT_TYPE);
            contentAssistant.setInformationControlCreator(getInformationControlCreator(sv));
            return contentAssistant;
        }

    }

    /**
     * There are three modes of autocomplete: Variable names, Path steps, and
     * Functions.
     * 
     * 1. Variable names begin with '$' and are a simple prefix match of the
     * variable names in scope. <br/> 2. Path steps follow a path that starts
     * with a variable, and fill in the next step in the path, that is children
     * or attributes of the path specified by the preceding part of the path.
     * <br/> 3. Otherwise the text is treated as a prefix match of the name of
     * all active functions.
     * 
     * In all cases, the cursor position marks the spot where an appropriate
     * completion will be inserted.
     */
    class MyContentAssistProcessor implements IContentAssistProcessor {
        /**
         * Marks a placeholder inserted in the text. Completing right before "<<" replaces it
         * through its closing ">>".
         */
        private static final String openDelimiter = "<<";
        private static final String closeDelimiter = ">>";
        private IDocument document;
        private int cursorOffset; // offset where user is typing
        // parameters set by isVariableContext(), isPathContext() or isFunctionContext()
        private int replaceStart; // replacement start point
        private int replaceLength; // replacement length
        private String prefix; // for function, variable or last step
        private String scopePath; // ctx for path steps
        private boolean isFunctionCall;
        private Object separator;

        MyContentAssistProcessor() {
        }

        /**
         * Whenever characters of an identifier are typed, generate a list of
         * possibilities.
         */
        public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
            // document and cursorOffset are stored in fields because the context methods below
            // read them.
            document = viewer.getDocument();
            cursorOffset = offset;
            // Any failure while analysing the text is reported and yields no proposals, not an
            // error in the editor.
            try {
                return collectProposals();
            }
            catch (Exception e) {
                VocalRuntimeException.beVocal(e);
                return null;
            }
        }

        /**
         * Given the current context (which sets up some parameters), this get
         * the current prefix, and returns the right list of qualifying
         * possibilities for use in completion.
         */
        private ICompletionProposal[] collectProposals() {
            CompletionProposal proposal;
            ArrayList list = new ArrayList();

            // The contexts are tried in this order and each one overwrites the shared
            // replaceStart, replaceLength and prefix fields. isFunctionContext always succeeds, so
            // it is the fallback.
            if (isVariableContext()) {
                List tmp = operationContext.getModel().getVarsThatStartWith(prefix);
                if (tmp == null) {
                    return null; // most common: no match
                }
                for (Iterator iter = tmp.iterator(); iter.hasNext();) {
                    String str = (String) iter.next();
                    int cursorPosition = str.length();
                    proposal = new CompletionProposal(str, replaceStart, replaceLength, cursorPosition, null, str, null,
                            null);
                    list.add(proposal);
                }
            }
            else if (isPathContext()) {
                // Only the first path parsed from the scope expression is used to locate the
                // parent node.
                String[][] path = XPathUtilities.getPaths(null, Parser.parse(scopePath));
                INamespaceResolver nsr = operationContext.getResolverForXPath();
                SourceTreeNode stn = operationContext.getModel().getSourceTreeNodeFromXPath(path[0], nsr, false);
                if (stn == null) {
                    return null; // most common: no match
                }
                SourceTreeNode[] children = stn.getChildArray();
                for (int i = 0, iiLen = children.length; i < iiLen; i++) {
                    SourceTreeNode child = children[i];
                    // Only element and attribute children can be offered as next steps.
                    if ((!child.isElementNode()) && (!child.isAttributeNode())) {
                        continue;
                    }
                    String name = child.getLocalName();

                    // Matching is on the local name, which is also what the popup shows. The
                    // inserted text is the step name as qualified through the namespace resolver.
                    if (name.startsWith(prefix)) {
                        // full name includes a prefix
                        String propName = child.getXStepName(true, nsr);
                        int cursorPosition = propName.length();
                        proposal = new CompletionProposal(propName, replaceStart, replaceLength, cursorPosition, null,
                                name, null, null);
                        list.add(proposal);
                    }
                }
            }
            else if (isFunctionContext()) {
                List functions = FunctionsAndConstants.getInstance(XsltVersion.DEFAULT_VERSION).getFunctionsThatStartWith(prefix);
                if (functions == null) {
                    return null; // most common: no match
                }
                for (Iterator iter = functions.iterator(); iter.hasNext();) {
                    FunctionOrConstantEntry fe = (FunctionOrConstantEntry) iter.next();
                    String name = fe.getFuncName();
                    String dragStr = fe.getDragString();
                    String namespace = fe.getNamespace();
                    String suggestedPrefix = fe.getSuggestedPrefix();
                    int cursorPosition = replaceLength;
                    // Type constructors are always offered with an "xsd:" qualifier.
                    if (fe.isConstructor()) {
                        name = "" + "xsd" + ':' + name;
                    }
                    else if (namespace != null) {
                        // A namespaced function is dropped if it has no suggested prefix. It is
                        // also dropped if the stylesheet already binds its namespace to a
                        // different prefix.
                        if (suggestedPrefix == null) {
                            continue; // Local stylesheet function.
                        }
                        String prefix = operationContext.getResolverForXPath().getPrefixForNamespaceURI(namespace);
                        if ((prefix != null) && (!prefix.equals(suggestedPrefix))) {
                            continue;
                        }
                        // Add namespace qualifier to function name.
                        name = "" + suggestedPrefix + ':' + name;
                        dragStr = "" + suggestedPrefix + ':' + dragStr;
                    }
                    String replacementString;
                    if (separator != null) {
                        String[] segments = FunctionOrConstantDrop.splitDropString(dragStr);
                        if (segments != null && segments.length == 2) {
                            replacementString = segments[0] + separator + segments[1];
                        }
                        else {
                            replacementString = String.valueOf(dragStr) + separator;
                        }
                    }
                    else {
                        replacementString = isFunctionCall ? name : dragStr;
                    }
                    // The cursor lands one character past the possibly qualified name. For
                    // "fn:concat" that is offset 10 within the inserted text.
                    cursorPosition = name.length() + 1;
                    proposal = new CompletionProposal(replacementString, replaceStart, replaceLength, cursorPosition,
                            null, name, null, null);
                    
                    list.add(proposal);
                }
            }

            // No match is reported as null, never as an empty array, like the early returns above.
            if (list.size() == 0) {
                return null;
            }
            return (ICompletionProposal[]) list.toArray(new CompletionProposal[list.size()]);
        }

        /**
         * @return true if there is a variable reference as rightmost text in
         *         the text buffer from doc start to cursor, otherwise false
         */
        private boolean isVariableContext() {
            if (cursorOffset == 0) { // can't start with var name
                return false;
            }
            String currentText = textBetween(0, cursorOffset);
            // no '$' before the cursor means no variable reference
            if (currentText.lastIndexOf('$') < 0) {
                return false;
            }
            char ch = 0;

            int currentPos = cursorOffset - 1;
            for (; currentPos >= 0; currentPos--) {
                ch = currentText.charAt(currentPos);
                if (!isNameChar(ch)) {
                    break;
                }
            }
            // check for delimiter marking variable (after backwards loop)
            if (ch != '$') {
                return false;
            }

            // replaceStart is the '$' itself, so both the prefix and the replaced range include
            // it. For "concat($ab" with the cursor at 10, replaceStart is 7 and prefix is "$ab".
            replaceStart = currentPos;
            prefix = currentText.substring(replaceStart);
            currentText = document.get();
            final int totLength = currentText.length();
            // extend varname past the cursorOffset
            for (currentPos = cursorOffset; currentPos < totLength; currentPos++) {
                ch = currentText.charAt(currentPos);
                if (!isNameChar(ch)) {
                    break;
                }
            }
            replaceLength = currentPos - replaceStart;
            // When the text at the cursor starts with "<<", the replacement also swallows
            // everything through the next ">>". For example, with replaceStart 3, cursor 5 and
            // ">>" at 12, replaceLength becomes 2 + (12 - 5 + 2) = 11, ending just past ">>" at
            // 14. Without a closing ">>", only the name is replaced.
            if (currentText.startsWith(openDelimiter, cursorOffset)) {
                final int startPos = cursorOffset;
                // scan for close marker
                final int nextNonScriptChar = currentText.indexOf(closeDelimiter, cursorOffset);
                if (nextNonScriptChar > 0) {
                    replaceLength += nextNonScriptChar - startPos + closeDelimiter.length();
                }
            }
            return true;
        }

        /**
         * return true if there is a 'steps' path reference as rightmost text in
         * the text buffer from doc start to cursor, otherwise false
         */
        private boolean isPathContext() {
            // The check rules out an empty prefix. A text holding only a '/' still fails below
            // because no '$' precedes it.
            if (cursorOffset == 0) { // can't start with '/' or characters
                return false;
            }
            String currentText = textBetween(0, cursorOffset);
            // no '/' before the cursor means no path expression
            if (currentText.lastIndexOf('/') < 0) {
                return false;
            }
            char ch = 0;
            // -1 indicates no qname prefix found
            int qnamePrefixPos = -1;
            int currentPos = cursorOffset - 1;
            for (; currentPos >= 0; currentPos--) {
                ch = currentText.charAt(currentPos);
                if (ch == ':') {
                    qnamePrefixPos = currentPos;
                }
                if (!isNameChar(ch) && (ch != ':')) {
                    break;
                }
            }
            // check for delimiter marking path step (after backwards loop)
            if (ch != '/') {
                return false;
            }

            // the scope begins at the last '$' and ends before closest '/'
            // eg: for "substring($x/uvw/rst/", we want "$x/uvw/rst"
            final int dollarPos = currentText.lastIndexOf('$');
            if (dollarPos < 0) {
                return false; // no paths are defined
            }
            // scopePath runs from the last '$' up to, but not including, the '/' before the step
            // being typed.
            scopePath = currentText.substring(dollarPos, currentPos);

            replaceStart = currentPos + 1;
            // if no qname prefix (':') then start prefix after '/'
            prefix = currentText.substring((qnamePrefixPos >= 0) ? (qnamePrefixPos + 1) : replaceStart);

            currentText = document.get();
            final int totLength = currentText.length();
            int nextQnamePrefixPos = -1;
            // extend or define prefix by scanning past the cursorOffset
            for (currentPos = cursorOffset; currentPos < totLength; currentPos++) {
                ch = currentText.charAt(currentPos);
                if (ch == ':') {
                    nextQnamePrefixPos = currentPos;
                }
                if (!isNameChar(ch) && (ch != ':')) {
                    break;
                }
            }
            // a qname prefix only after the cursor: match all local names
            if ((qnamePrefixPos == -1) && (nextQnamePrefixPos > 0)) {
                prefix = "";
            }
            replaceLength = currentPos - replaceStart;
            return true;
        }

        /**
         * Sets up the parameters for a function name reference as rightmost
         * text in the text buffer from doc start to cursor.
         * 
         * @return always true
         */
        private boolean isFunctionContext() {
            boolean result = false;
            isFunctionCall = false;
            separator = null;
            String currentText = textBetween(0, cursorOffset);
            // try identifying the chars before the cursor as part of a function
            // name
            char ch = 0;
            // -1 indicates no qname prefix found
            int qnamePrefixPos = -1;
            // find distance back from cursor to the first character that can't
            // be part of a function name
            int currentPos = cursorOffset - 1;
            for (; currentPos >= 0; currentPos--) {
                ch = currentText.charAt(currentPos);
                if (ch == ':') {
                    qnamePrefixPos = currentPos;
                }
                if (!isNameChar(ch) && (ch != ':')) {
                    break;
                }
            }
            replaceStart = currentPos + 1;
            replaceLength = cursorOffset - replaceStart;
            prefix = currentText.substring(((qnamePrefixPos >= 0) ? qnamePrefixPos + 1 : replaceStart));
            currentText = document.get();
            // Same "<<...>>" swallowing as for variables, done before the forward scan. A '<' at
            // the cursor stops that scan at once, so the '(' and '$' cases below never override
            // this length.
            if (currentText.startsWith(openDelimiter, cursorOffset)) {
                final int startPos = cursorOffset;
                // scan for close marker
                final int nextNonScriptChar = currentText.indexOf(closeDelimiter, cursorOffset);
                if (nextNonScriptChar > 0) {
                    replaceLength += nextNonScriptChar - startPos + closeDelimiter.length();
                }
            }
            final int totLength = currentText.length();
            // find distance forward from cursor to the first character that
            // can't be part of a function name
            ch = 0;
            for (currentPos = cursorOffset; currentPos < totLength; currentPos++) {
                ch = currentText.charAt(currentPos);
                if (!isNameChar(ch)) {
                    break;
                }
            }
            // if the next character is an open paren
            if (ch == '(') {
                isFunctionCall = true;
                replaceLength = currentPos - replaceStart;
            }
            // When a '$' follows, everything from the cursor to the end of the document becomes
            // the separator and is replaced. collectProposals puts it back between the two parts
            // of the drag string, or after the whole drag string.
            if (ch == '$') {
                separator = currentText.substring(cursorOffset, currentText.length());
                replaceLength = currentText.length() - replaceStart;
            }
            result = true;
            return result;
        }

        private String textBetween(int start, int end) {
            try {
                return document.get(start, end - start);
            }
            catch (BadLocationException e) {
                // A range outside the document yields an empty string, which makes the context
                // checks fail and not throw.
                return "";
            }
        }

        /**
         * Letters, digits, '_', '-' and '.' form names. Callers that accept QNames test ':'
         * separately.
         */
        private boolean isNameChar(char ch) {
            if (Character.isLetterOrDigit(ch) || (ch == '_') || (ch == '-') || (ch == '.')) {
                return true;
            }
            return false;
        }

        public IContextInformation[] computeContextInformation(ITextViewer arg0, int arg1) {
            return null;
        }

        public char[] getCompletionProposalAutoActivationCharacters() {
            return null;
        }

        public char[] getContextInformationAutoActivationCharacters() {
            return null;
        }

        public String getErrorMessage() {
            return null;
        }

        public IContextInformationValidator getContextInformationValidator() {
            return new IContextInformationValidator() {

                public boolean isContextInformationValid(int arg0) {
                    return false;
                }

                public void install(IContextInformation arg0, ITextViewer arg1, int arg2) {
                }

            };
        }

    }

}
