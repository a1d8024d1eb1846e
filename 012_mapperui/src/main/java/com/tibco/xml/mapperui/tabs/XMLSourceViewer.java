/*
 * Shows XML in a bordered, scrollable SWT text viewer with colour highlighting. The constructor
 * installs a viewer configuration, then an empty document whose partitioner marks each run from
 * '<' to '>' as an XML_TAG region and leaves all other text as default content. The
 * configuration's presentation reconciler colours each region type with its own scanner. Tag
 * regions get green quoted strings on a blue background colour, and default regions get gray
 * processing instructions, maroon comments and black text.
 */
package com.tibco.xml.mapperui.tabs;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IPartitionTokenScanner;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.ITokenScanner;
import org.eclipse.jface.text.rules.IWhitespaceDetector;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * XMLSourceViewer provides color highlighted XML viewing/editing capability
 */
public class XMLSourceViewer extends SourceViewer
{
  // Strings required by the document partitioner

  public static final String XML_TAG= "__xml_tag";
  public static final String XML_COMMENT= "__xml_comment";

  // Text colors

  private static final RGB          GREEN_RGB = new RGB(0, 128, 0);
  /**
   * The colours are static, so they are built once when the class loads and shared by every
   * viewer. Display.getCurrent() is only non-null on an SWT UI thread, so the class must first
   * load there.
   */
  private static final IToken       stringToken = new Token(new TextAttribute(new Color(Display.getCurrent(), GREEN_RGB)));

  private static final RGB          BLUE_RGB = new RGB(0, 0, 255);
  private static final IToken       attributeToken = new Token(new TextAttribute(new Color(Display.getCurrent(), BLUE_RGB)));

  private static final RGB          GRAY_RGB = new RGB(128, 128, 128);
  private static final IToken       processingInstructionToken= new Token(new TextAttribute(new Color(Display.getCurrent(), GRAY_RGB)));

  private static final RGB          BLACK_RGB = new RGB(0, 0, 0);
  private static final IToken       defaultToken = new Token(new TextAttribute(new Color(Display
      .getCurrent(), BLACK_RGB)));

  private static final RGB          MAROON_RGB = new RGB(128, 0, 0);
  private static final IToken       commentToken = new Token(new TextAttribute(new Color(Display
      .getCurrent(), MAROON_RGB)));

  // IDocument associated with the viewer
  private IDocument                 document;

  public XMLSourceViewer(Composite parent)
  {
    // No vertical ruler is passed. The style flags give a border, both scroll bars and multi-line
    // text.
    super(parent, null, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
    // Configures the viewer before the document is set, so the presentation reconciler is already
    // in place when the document arrives.
    configure(createViewerConfiguration());

    // The array lists the content types this partitioner may report; text that matches no rule
    // gets IDocument.DEFAULT_CONTENT_TYPE.
    IDocumentPartitioner partitioner = new FastPartitioner(createPartitionScanner(), new String[]{
        XML_TAG, XML_COMMENT});
    document = new Document("");
    // The partitioner is connected to the document before it is registered with it.
    partitioner.connect(document);
    document.setDocumentPartitioner(partitioner);
    setDocument(document);
  }

  private SourceViewerConfiguration createViewerConfiguration()
  {
    return new SourceViewerConfiguration()
    {
      public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer)
      {
        PresentationReconciler reconciler = new PresentationReconciler();

        // One damager-repairer serves as both damager and repairer for the tag content type.
        DefaultDamagerRepairer dr = new DefaultDamagerRepairer(createAttributeScanner());
        reconciler.setDamager(dr, XML_TAG);
        reconciler.setRepairer(dr, XML_TAG);

        dr = new DefaultDamagerRepairer(createMarkupScanner());
        reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
        reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);

        return reconciler;
      }

      public ITextDoubleClickStrategy getDoubleClickStrategy(ISourceViewer sourceViewer,
          String contentType)
      {
        // no double-click strategy
        return null;
      }

      public String[] getConfiguredContentTypes(ISourceViewer sourceViewer)
      {
        // XML_COMMENT is listed here but has no damager or repairer in the reconciler above.
        return new String[]{IDocument.DEFAULT_CONTENT_TYPE, XML_COMMENT, XML_TAG};
      }
    };
  }

  private IPartitionTokenScanner createPartitionScanner()
  {
    return new RuleBasedPartitionScanner()
    {
      {
        // The tag rule is the only partitioning rule, so comments and processing instructions fall
        // into default content.
        setPredicateRules(new IPredicateRule[]{createTagRule()});
      }
    };
  }

  private MultiLineRule createTagRule()
  {
    return new MultiLineRule("<", ">", new Token(XML_TAG))
    {
      @Override
      protected boolean sequenceDetected(ICharacterScanner scanner, char[] sequence,
          boolean eofAllowed)
      {
        // The rule has already consumed the first character of the sequence, so this read peeks at
        // the character that follows it.
        int c= scanner.read();

        if (sequence[0] == '<')
        {
          // A '?' or '!' after '<' refuses the match. "<?xml ...?>" and "<!-- x -->" then stay in
          // default content, where the markup scanner colours them.
          if (c == '?')
          {
            scanner.unread();
            return false;
          }
          if (c == '!')
          {
            scanner.unread();
            return false;
          }
        }
        else
          if (sequence[0] == '>')
          {
            // For the end sequence the peeked character is pushed back, and the one-character
            // sequence '>' is then confirmed by super.
            scanner.unread();
          }
        return super.sequenceDetected(scanner, sequence, eofAllowed);
      }
    };
  }

  private RuleBasedScanner createMarkupScanner()
  {
    return new RuleBasedScanner()
    {
      {
        // The processing-instruction rule is single-line, so a "<?" whose "?>" falls on a later
        // line is not coloured gray. Comments may span lines.
        setRules(new IRule[]{new SingleLineRule("<?", "?>", processingInstructionToken),
            new MultiLineRule("<!--", "-->", commentToken),
            new WhitespaceRule(new IWhitespaceDetector()
            {
              public boolean isWhitespace(char c)
              {
                return (c == ' ' || c == '\t' || c == '\n' || c == '\r');
              }
            }),
        });
        // Text that no rule matches, such as element content between tags, is coloured black.
        setDefaultReturnToken(defaultToken);
      }
    };
  }

  private ITokenScanner createAttributeScanner()
  {
    return new RuleBasedScanner()
    {
      {
        // Inside a tag, "x" and 'x' are coloured green, and a backslash escapes a quote within
        // them. For <a href='x'>, only 'x' is green.
        setRules(new IRule[]{
            new SingleLineRule("\"", "\"", stringToken, '\\'), new SingleLineRule("'", "'",
        stringToken, '\\'), new WhitespaceRule(new IWhitespaceDetector()
        {
              public boolean isWhitespace(char c)
              {
                return (c == ' ' || c == '\t' || c == '\n' || c == '\r');
              }
            }), });
        // Everything else in a tag region, including the angle brackets, element names and
        // attribute names, is coloured blue.
        setDefaultReturnToken(attributeToken);
      }
    };
  }

  public void setFocus()
  {
    StyledText text = getTextWidget();
    text.setFocus();
  }

  public String getText()
  {
    IDocument doc = getDocument();
    // Returns the whole text of the viewer's current document, which is the empty document from
    // the constructor unless another one has been set.
    return doc.get();
  }
}
