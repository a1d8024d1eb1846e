/*
 * Checks a stylesheet document tree. parseStylesheet finds the document element and reads its
 * version attribute. When that element is in the XSLT namespace, it also validates the whole tree
 * against an XSLT 2.0 schema loaded as a class resource. Version problems go to the supplied error
 * visitor, while schema problems surface as runtime exceptions. The returned ChoiceNode is always
 * null, so callers use the method only for its checks.
 */
package com.tibco.xml.transform.ast;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.XMLSDK;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.tns.TnsErrorContainer;
import com.tibco.xml.tns.cache.TnsCache;
import com.tibco.xml.tns.parse.TnsError;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.ChoiceNode;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Iterator;

import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public final class SchemaValidator {
  public static final ChoiceNode parseStylesheet(XmlTreeNode stylesheet, ErrorVisitor errors) throws LocalizedError {
      XmlNodeKind kind = stylesheet.getNodeKind();
      // Only a document node is accepted; any other node kind raises IllegalArgumentException.
      if (XmlNodeKind.DOCUMENT == kind) {
          XmlTreeNode node = firstElementChild(stylesheet);
          boolean xslt20 = "http://www.w3.org/1999/XSL/Transform".equals(node.getName().getNamespaceURI());
          // For a document element outside the XSLT namespace, the version is read from the
          // XSL-namespaced attribute and schema validation is skipped.
          if (!xslt20) {
              parseDecimalAttribute(node, XslNames.XSL_NS_VERSION, errors);
              return null;
          }
          // An XSLT-namespace document element carries its version in an attribute without a
          // namespace. The parsed value is only checked, not kept.
          parseDecimalAttribute(node, XslNames.NO_NS_VERSION, errors);
          validateAgainstXsltSchema(stylesheet);
          return null;
      } else {
          throw new IllegalArgumentException();
      }
  }
    private static final XmlTreeNode firstElementChild(XmlTreeNode tmp) {
        for (Iterator iterator = tmp.getChildren(); iterator.hasNext();) {
            final XmlTreeNode node = (XmlTreeNode) iterator.next();
            if (XmlNodeKind.ELEMENT == node.getNodeKind()) {
                return node;
            }
        }
        return null;
    }
    /**
     * Returns the attribute as a BigDecimal, or null after reporting a fatal error. For example,
     * "2.0" parses to 2.0, "two" fails with NumberFormatException and is reported as an illegal
     * version format, and an absent attribute is reported as missing. Whether handleFatal returns
     * or throws LocalizedError is up to the visitor.
     */
    private static final BigDecimal parseDecimalAttribute(XmlTreeNode par, ExpandedName attr, ErrorVisitor errors) throws LocalizedError {
        String strval = par.getAttributeStringValue(attr);
        if (strval != null) {
            try {
                return new BigDecimal(strval);
            } catch (RuntimeException x) {
                errors.handleFatal(new IllegalVersionFormatException(attr, strval));
                return null;
            }
        } else {
            errors.handleFatal(new MissingAttributeException2(attr));
            return null;
        }
    }
    private static final void validateAgainstXsltSchema(XmlTreeNode stylesheet) {
        validateWith(stylesheet, loadXsltSchemaProvider());
    }
    /**
     * Builds a new cache and component provider on each call, so the schema is parsed again for
     * every validated stylesheet.
     */
    private static final SmComponentProvider loadXsltSchemaProvider() {
        // Create the schema document cache/parser/resolver
        final XMLSDK xsdk = new XMLSDK();
        final TnsCache cache = xsdk.createTnsCache();
        final String name = "schema-for-xslt20.xsd";
        // The relative resource name is resolved against the package of the TmParser class, which
        // is loaded by name and cached on first use.
        InputStream in = (tmParserClass !=null ? tmParserClass : (tmParserClass = classForName("com.tibco.xml.transform.impl.model.TmParser"))).getResourceAsStream(name);
        if (in == null) {
            throw new RuntimeException(name + " not found.");
        }
        InputSource source = new InputSource(in);
        // The same system id is used both to register the source and to fetch its error container,
        // so the two must stay equal.
        source.setSystemId("xslt.xsd");
        cache.documentAddedOrChanged(source);
        final TnsErrorContainer container = cache.getDocument(source.getSystemId());
        // Inside the fatal check, errors below FATAL are skipped. A FATAL or more severe entry
        // raises the "has fatal errors" exception.
        if (container.hasErrors(TnsErrorSeverity.FATAL, true)) {
            // hasErrors serves only as the gate; this loop then rescans every entry from WARNING
            // upward.
            for (Iterator iterator = container.getErrors(TnsErrorSeverity.WARNING, true); iterator.hasNext();) {
                TnsError message = (TnsError) iterator.next();
                if (message.getSeverity().compareTo(TnsErrorSeverity.FATAL) < 0) {
                    continue;
                }
                throw new RuntimeException(name + " has fatal errors.");
            }
        }
        return xsdk.createSmComponentProvider(cache);
    }

    private static final void validateWith(XmlTreeNode stylesheet, SmComponentProvider provider) {
        // The schema's global element declaration is looked up by the stylesheet's document
        // element name and used as the validation root.
        SmElement root = provider.getElement(firstElementChild(stylesheet).getName());
        XmlContentHandler out = new XMLSDK().createXmlContentValidator(provider, root, null, createErrorHandler());
        try {
            // Streams the tree as SAX events into the validator. A SAXException raised by the
            // error handler is rethrown as RuntimeWrapException.
            XmlTreeNodeSupport.deepCopy(stylesheet, true, null, false, out);
        } catch (SAXException exception) {
            throw new RuntimeWrapException(exception);
        }
    }
    private static final XmlRemarkHandler createErrorHandler() {
        // Every remark level, down to info and plain remark, is turned into a SAXException, so the
        // first diagnostic of any severity stops validation.
        XmlRemarkHandler tmp = new XmlRemarkHandler() {
            {
                initialize();
            }
            private final void initialize() {
            }
            public void fatalError(XmlContext ctx, Locator locator, Exception x, String structuredId) throws SAXException {
                throw new SAXException(x);
            }
            public void error(XmlContext ctx, Locator locator, Exception x, String structuredId) throws SAXException {
                throw new SAXException(x);
            }
            public void warning(XmlContext ctx, Locator locator, Exception x, String structuredId) throws SAXException {
                throw new SAXException(x);
            }
            
            public void info(XmlContext ctx, Locator locator, Exception x, String structuredId) throws SAXException {
                throw new SAXException(x);
            }
            public void remark(XmlContext ctx, Locator locator, Exception x, String structuredId) throws SAXException {
                throw new SAXException(x);
            }
        };
        return tmp;
    }

    private static Class tmParserClass;
    /**
     * Converts ClassNotFoundException into NoClassDefFoundError, so the lazy class lookups need no
     * checked-exception handling.
     */
    static Class classForName(String c) {
        try {
            return Class.forName(c);
        } catch (ClassNotFoundException e) {
             throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
