/*
 * Builds a tree of Binding objects from XSLT source text by serving as both the SAX content
 * handler and the lexical handler. parse sets up a namespace-aware reader and feeds it the text,
 * and getRoot then takes the result off a placeholder root. A start tag is not turned into a
 * binding right away: its name and attributes wait in fields until the next SAX event calls
 * flushStartElement. That call builds the binding, attaches it under the top of bindingStack and
 * pushes it, and endElement pops it again. Character data collects in textBuffer and is attached
 * to the current binding before the next element or end tag, while namespace declarations collect
 * in namespaceDecls and go with the next element built.
 */
package com.tibco.xml.xmodel.schema;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.IXDataConsts;
import com.tibco.xml.xmodel.XmlUtils;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.bind.ApplyTemplatesBinding;
import com.tibco.xml.xmodel.bind.AttributeBinding;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.BindingElementInfo;
import com.tibco.xml.xmodel.bind.CallTemplateBinding;
import com.tibco.xml.xmodel.bind.ChooseBinding;
import com.tibco.xml.xmodel.bind.CommentBinding;
import com.tibco.xml.xmodel.bind.CopyBinding;
import com.tibco.xml.xmodel.bind.CopyOfBinding;
import com.tibco.xml.xmodel.bind.ElementBinding;
import com.tibco.xml.xmodel.bind.ForEachBinding;
import com.tibco.xml.xmodel.bind.ForEachGroupBinding;
import com.tibco.xml.xmodel.bind.IfBinding;
import com.tibco.xml.xmodel.bind.OtherwiseBinding;
import com.tibco.xml.xmodel.bind.ParamBinding;
import com.tibco.xml.xmodel.bind.PingBinding;
import com.tibco.xml.xmodel.bind.PingValueOfBinding;
import com.tibco.xml.xmodel.bind.ScriptBinding;
import com.tibco.xml.xmodel.bind.SetVariableBinding;
import com.tibco.xml.xmodel.bind.SortBinding;
import com.tibco.xml.xmodel.bind.StylesheetBinding;
import com.tibco.xml.xmodel.bind.TemplateBinding;
import com.tibco.xml.xmodel.bind.TextBinding;
import com.tibco.xml.xmodel.bind.UnknownBinding;
import com.tibco.xml.xmodel.bind.ValueOfBinding;
import com.tibco.xml.xmodel.bind.WhenBinding;
import com.tibco.xml.xmodel.bind.WithParamBinding;
import com.tibco.xml.xmodel.bind.XslCommentBinding;
import com.tibco.xml.xmodel.bind.XslPIBinding;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Stack;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.AttributesImpl;

public class XsltParser implements ContentHandler, LexicalHandler {
    /**
     * These arrays list the no-namespace attributes that an XSLT instruction handles itself;
     * getElementInfo leaves them out of the element's extra attributes.
     */
    private static String[] noAttrs = new String[0];
    private static String[] testAttrs = new String[] {"test"};
    private static String[] nameAttrs = new String[] {"name"};
    private static String[] nameNamespaceAttrs = new String[] {"name", "namespace"};
    private static String[] selectAttrs = new String[] {"select"};
    private static String[] withParamAttrs = new String[] {"name", "select"};
    private static String[] templateAttrs = new String[] {"name", "match"};
    private static String[] templateExtAttrs = new String[] {"input", "output"};
    /**
     * Covers all four grouping attributes, so whichever of them is present is never kept as an
     * extra attribute.
     */
    private static String[] forEachGroupAttrs = new String[] {"select","group-by","group-adjacent", "group-starting-with", "group-ending-with"};
    private static String[] paramAttrs = new String[] {"name", "select"};
    private static String[] variableAttrs = new String[] {"name", "select"};
    private static String[] paramExtAttrs = new String[] {"type"};
    private static String[] stylesheetAttrs = new String[] {"version", "exclude-result-prefixes"};
    private static String[] sortAttrs = new String[] {"select", "lang", "data-type", "order", "case-order"};
    /**
     * Passed as the extension-namespace list, so this name is filtered only when it appears in the
     * mapper extension namespace.
     */
    private static String[] malformedAttrs = new String[] {ElementBinding.MALFORMED_ATTR.getLocalName()};
    private static String[] copyOfAttrs = new String[] {"select", "copy-namespaces"};
    
    /**
     * Placeholder parent at the bottom of the stack, so top-level nodes such as comments around
     * the stylesheet element have somewhere to go; endElement pops only bindings that addBinding
     * pushed, so it stays at the bottom.
     */
    private Binding fakeRoot = new ElementBinding(null, MyExpandedName.makeName("fake-root"), XsltVersion.DEFAULT_VERSION);
    /**
     * Holds the open elements; the top is the binding that receives new children.
     */
    private Stack<Binding> bindingStack = new Stack<Binding>();
    /**
     * Declarations gathered since the last built element; getElementInfo attaches the list and
     * flushStartElement clears it.
     */
    private ArrayList<BindingElementInfo.NamespaceDeclaration> namespaceDecls = new ArrayList<BindingElementInfo.NamespaceDeclaration>();
    /**
     * Null whenever no character data is waiting.
     */
    private StringBuffer textBuffer;
    /**
     * Consulted by addNamespaceURI only when non-null, and only for declarations on the top-level
     * element.
     */
    private INamespaceResolver namespaceResolver;
    /**
     * Name of a start tag that has been seen but not yet built; null when none is pending.
     */
    private MyExpandedName currentElementName;
    private AttributesImpl pendingAttributes = new AttributesImpl();
    private XMLReader xmlReader;
    /**
     * Set by parse; enables the ping forms of literal elements and value-of.
     */
    private boolean pingMode;
    
    /**
     * Given to every new binding, and replaced when a stylesheet or transform element is read, so
     * bindings created after it use the version that root declares.
     */
    private XsltVersion xsltVersion;
    
    public XsltParser() {
        this(XsltVersion.DEFAULT_VERSION);
    }
    
    /**
     * Pushing the placeholder here means getCurrentBinding always has a binding to return during
     * parsing.
     */
    public XsltParser(XsltVersion xsltVersion) {
    	this.xsltVersion = xsltVersion;
    	bindingStack.push(fakeRoot);
    }

    /**
     * With several top-level children, the last StylesheetBinding is the result and comments are
     * split around it: comment, stylesheet, comment gives one leading and one trailing comment.
     * Top-level children of any other kind are ignored, and clearParent detaches the result from
     * the placeholder.
     */
    protected Binding getRoot() {
    	if (fakeRoot.getChildCount() > 1) {
			ArrayList<CommentBinding> leadingComments = null;
			ArrayList<CommentBinding> trailingComments = null;
	    	StylesheetBinding binding  = null;
	        for (int i = 0; i < fakeRoot.getChildCount(); i++) {
	            Binding child = fakeRoot.getChild(i);
	            if (child instanceof StylesheetBinding) {
	            	binding = (StylesheetBinding) child;
	            }
	            else
	            if (child instanceof CommentBinding) {
	            	if (binding != null) {
	            		if (trailingComments == null) trailingComments = new ArrayList<CommentBinding>();
	            		trailingComments.add((CommentBinding) child);
	            	}
	            	else {
	            		if (leadingComments == null) leadingComments = new ArrayList<CommentBinding>();
	            		leadingComments.add((CommentBinding) child);
	            	}
	            }
	        }
	        if (binding != null) {
	        	binding.setLeadingComments(leadingComments);
		    	binding.setTrailingComments(trailingComments);
		        binding.clearParent();
		        return binding;
	        }
    	}
        // Reached with a single top-level child, or with several and no stylesheet; the first
        // child is returned and the placeholder is emptied.
        Binding child = fakeRoot.getChild(0);
        fakeRoot.removeAllChildren();
        return child;
    }

	/**
	 * Every handler that can add content calls this first, so a start tag becomes a binding before
	 * its text, comments, child elements or end tag are handled.
	 */
	protected void flushStartElement() {
	    if (currentElementName == null) {
	        return;
	    }
	    Binding newBinding = buildBinding();
	    // Cleared only after buildBinding has read the declarations, so each element gets exactly
	    // the ones gathered for it.
	    namespaceDecls.clear();
	    addBinding(newBinding);
	    // Resetting the name makes further calls no-ops until the next start tag.
	    currentElementName = null;
	    pendingAttributes.clear();
	}
	
	/**
	 * Picks one of four forms: an XSLT instruction, the extension illegal-literal-attribute
	 * element, a ping element, or a literal result element.
	 */
	private Binding buildBinding() {
	    MyExpandedName elementName = currentElementName;
	    Binding newBinding = null;
		if (isXsltElement(elementName)) {
			newBinding = createBinding(elementName.getLocalName(), pendingAttributes);
		}
		else if (
			"www.tibco.com/mapper/extensions".equals(elementName.getNamespaceURI()) &&
			elementName.getLocalName().equals("illegal-literal-attribute")
		) {
			// Becomes a plain attribute named by its name attribute, resolved against the prefixes
			// of the current binding, with its value attribute as the formula; a missing attribute
			// becomes an empty string. No element info is built here, so namespace declarations on
			// this element are cleared without being recorded.
			String name = pendingAttributes.getValue("name");
	        if (name == null) name = "";
	        String value = pendingAttributes.getValue("value");
	        if (value == null) value = "";
	        MyExpandedName newName = XmlUtils.getExpandedName(name, getCurrentBinding());
	        AttributeBinding attrBinding = new AttributeBinding(null, newName, xsltVersion);
	        attrBinding.setFormula(value);
	        return attrBinding;
		}
		else if (pingMode && elementName.getLocalName().startsWith("__")) {
	        MyExpandedName name = MyExpandedName.makeName(
	        		elementName.getNamespaceURI(), elementName.getLocalName().substring(IXDataConsts.PING_AFFIX_LEN));
	        String targetPath = pendingAttributes.getValue("targetPath");
			newBinding = new PingBinding(getElementInfo(null, noAttrs), name, targetPath);
		}
		else {
			// Every attribute becomes an AttributeBinding child that holds its raw value as the
			// formula, so the element info has no extra attributes.
			newBinding = new ElementBinding(getElementInfo(null, noAttrs), elementName, xsltVersion);
			Attributes atts = pendingAttributes;
			for (int i = 0; i < atts.getLength(); i++) {
				MyExpandedName name = MyExpandedName.makeName(atts.getURI(i), atts.getLocalName(i));
				AttributeBinding attrBinding = new AttributeBinding(null, name, xsltVersion);
				attrBinding.setFormula(atts.getValue(i));
				newBinding.addChild(attrBinding);
			}
		}
	    return newBinding;
	}

	/**
	 * Creates a Binding object of the appropriate type for the given element.
	 */
	private Binding createBinding(String localName, Attributes attributes) {
	    Binding newBinding;
	    // Built with extension-namespace filtering, and used only by the malformed branches of
	    // attribute and element below.
	    BindingElementInfo bei = getElementInfo(attributes, nameNamespaceAttrs, malformedAttrs);
	    if (localName.equals("attribute")) {
	        String name = attributes.getValue("name");
	        String namespaceUri = attributes.getValue("namespace");
	        String malformed = attributes.getValue(ElementBinding.MALFORMED_ATTR.getNamespaceURI(), ElementBinding.MALFORMED_ATTR.getLocalName());
	        if (name == null) {
	            name = "";
	        }
	        // A malformed attribute takes the name as is and pairs it with the namespace in one
	        // expanded name; otherwise the name and namespace go to the constructor separately.
	        if ("true".equals(malformed)) {
	            MyExpandedName newName = MyExpandedName.makeName(namespaceUri, name);
	            return new AttributeBinding(bei, newName, xsltVersion);
	        } else {
	            return new AttributeBinding(getElementInfo(attributes, nameNamespaceAttrs), namespaceUri, name, xsltVersion);
	        }
	    } else if (localName.equals("value-of")) {
	        String select = attributes.getValue("select");
	        String ping = attributes.getValue("sourcePath");
	        // The ping form is used only when ping mode is on and sourcePath is present; it gets
	        // no element info, so extra attributes are not kept.
	        if (pingMode && ping != null) {
	        	return new PingValueOfBinding(null, select, ping);
	        } else {
	        	return new ValueOfBinding(getElementInfo(attributes, selectAttrs), select, xsltVersion);
	        }
	    } else if (localName.equals("call-template")) {
	        String name = attributes.getValue("name");
	        return new CallTemplateBinding(getElementInfo(attributes, nameAttrs), name, xsltVersion);
	    } else if (localName.equals("apply-templates")) {
	        String select = attributes.getValue("select");
	        newBinding = new ApplyTemplatesBinding(getElementInfo(attributes, selectAttrs), xsltVersion);
	        newBinding.setFormula(select);
	        return newBinding;
	    } else if (localName.equals("with-param")) {
	        String name = attributes.getValue("name");
	        String select = attributes.getValue("select");
	        newBinding = new WithParamBinding(getElementInfo(attributes, withParamAttrs), name, xsltVersion);
	        // Without select the formula is left unset, so the parameter value comes from the
	        // element's content.
	        if (select != null) newBinding.setFormula(select);
	        return newBinding;
	    } else if (localName.equals("for-each")) {
	        String select = attributes.getValue("select");
	        return new ForEachBinding(getElementInfo(attributes, selectAttrs), select, xsltVersion);
	    } else if (localName.equals("for-each-group")) {
	        String select = attributes.getValue("select");
	        String groupBy = attributes.getValue("group-by");
	        String groupAdjacent = attributes.getValue("group-adjacent");
	        String groupStartingWith = attributes.getValue("group-starting-with");
	        String groupEndingWith = attributes.getValue("group-ending-with");
	        ForEachGroupBinding forEachGroupBinding = new ForEachGroupBinding(getElementInfo(attributes, forEachGroupAttrs), select, xsltVersion);
	        // Each grouping attribute sets its own type: group-by 0, group-adjacent 1,
	        // group-starting-with 2, group-ending-with 3. When several are present, the last one
	        // checked wins; with group-by and group-ending-with both set, the grouping comes from
	        // group-ending-with and the type is 3.
	        if (groupBy != null) {
	        	forEachGroupBinding.setGrouping(groupBy);
	        	forEachGroupBinding.setGroupType(0);
	        }
	        if (groupAdjacent != null) {
	        	forEachGroupBinding.setGrouping(groupAdjacent);
	        	forEachGroupBinding.setGroupType(1);
	        }
	        if (groupStartingWith != null) {
	        	forEachGroupBinding.setGrouping(groupStartingWith);
	        	forEachGroupBinding.setGroupType(2);
	        }
	        if (groupEndingWith != null) {
	        	forEachGroupBinding.setGrouping(groupEndingWith);
	        	forEachGroupBinding.setGroupType(3);
	        }
	        return forEachGroupBinding;
		} else if (localName.equals("copy-of")) {
	        String select = attributes.getValue("select");
	        String copyNamespaces = attributes.getValue("copy-namespaces");
	        CopyOfBinding copyOfBinding = new CopyOfBinding(getElementInfo(attributes, copyOfAttrs), select, xsltVersion);
	        if (copyNamespaces != null) {
	        	// Any value other than "yes", ignoring case, gives FALSE; an absent attribute
	        	// leaves the setting untouched.
	        	copyOfBinding.setCopyNamespaces(copyNamespaces.equalsIgnoreCase("yes") ? Boolean.TRUE : Boolean.FALSE);
	        }
	        return copyOfBinding;
	    } else if (localName.equals("copy")) {
	        String select = attributes.getValue("select");
	        return new CopyBinding(getElementInfo(attributes, selectAttrs), select, xsltVersion);
	    } else if (localName.equals("if")) {
	        String test = attributes.getValue("test");
	        return new IfBinding(getElementInfo(attributes, testAttrs), test, xsltVersion);
	    } else if (localName.equals("choose")) {
	        return new ChooseBinding(getElementInfo(attributes, noAttrs), xsltVersion);
	    } else if (localName.equals("when")) {
	        String test = attributes.getValue("test");
	        return new WhenBinding(getElementInfo(attributes, testAttrs), test, xsltVersion);
	    } else if (localName.equals("otherwise")) {
	        return new OtherwiseBinding(getElementInfo(attributes, noAttrs), xsltVersion);
	    } else if (localName.equals("sort")) {
	        String select = attributes.getValue("select");
	        String lang = attributes.getValue("lang");
	        String dataType = attributes.getValue("data-type");
	        String order = attributes.getValue("order");
	        String caseOrder = attributes.getValue("case-order");
	        SortBinding sortBinding = new SortBinding(getElementInfo(attributes, sortAttrs), select, xsltVersion);
	        // Each sort option is passed even when absent, so a null here means the attribute was
	        // not given.
	        sortBinding.setLang(lang);
	        sortBinding.setDataType(dataType);
	        sortBinding.setOrder(order);
	        sortBinding.setCaseOrder(caseOrder);
	        return sortBinding;
	    } else if (localName.equals("variable")) {
	    	Binding varBinding = new SetVariableBinding(getElementInfo(attributes, variableAttrs), attributes.getValue("name"), xsltVersion);
	    	varBinding.setFormula(attributes.getValue("select"));
	        return varBinding;
	    } else if (localName.equals("template")) {
	        String name = attributes.getValue("name");
	        String match = attributes.getValue("match");
			return new TemplateBinding(getElementInfo(attributes, templateAttrs, templateExtAttrs), name, match, xsltVersion);
	    } else if (localName.equals("stylesheet") || localName.equals("transform")) {
	    	final boolean isTransformTag = localName.equals("transform");
	        String excludeResultPrefixes = attributes.getValue("exclude-result-prefixes");
			final String version = attributes.getValue("version");
			// Only a version string exactly equal to that of v1_0 selects 1.0; any other or
			// missing value selects the default. Bindings built earlier, such as leading comments,
			// keep the version they were created with.
			if (XsltVersion.v1_0.toString().equals(version)){
	        	xsltVersion = XsltVersion.v1_0;
	        } else {
	        	xsltVersion = XsltVersion.DEFAULT_VERSION;
	        }
			StylesheetBinding result = new StylesheetBinding(getElementInfo(attributes, stylesheetAttrs), 
					excludeResultPrefixes, null, null, xsltVersion);
			result.setIsTransformTag(isTransformTag);
	        return result;
	    } else if (localName.equals("script")) {
	    	// The attributes are passed whole to setScriptBindingAttributes; the script body is
	    	// set later, in endElement.
	    	return new ScriptBinding(getElementInfo(attributes, noAttrs), xsltVersion).setScriptBindingAttributes(attributes, "");
	    } else if (localName.equals("param")) {
            // The type is read from the extension namespace, and paramExtAttrs keeps it out of the
            // extra attributes.
            String tibcoParamType = attributes.getValue("www.tibco.com/mapper/extensions", "type");
            return new ParamBinding(getElementInfo(attributes, paramAttrs, paramExtAttrs), attributes.getValue("name"), attributes.getValue("select"), tibcoParamType, xsltVersion);
	    } else if (localName.equals("element")) {
	        String namespaceUri = attributes.getValue("namespace");
	        String name = attributes.getValue("name");
	        String malformed = attributes.getValue(ElementBinding.MALFORMED_ATTR.getNamespaceURI(), ElementBinding.MALFORMED_ATTR.getLocalName());
	        if (name == null) {
	            name = "";
	        }
	        if ("true".equals(malformed)) {
	            MyExpandedName newName = MyExpandedName.makeName(namespaceUri, name);
	            return new ElementBinding(bei, newName, xsltVersion);
	        } else {
	            return new ElementBinding(getElementInfo(attributes, nameNamespaceAttrs), namespaceUri, name, xsltVersion);
	        }
	    } else if (localName.equals("text")) {
	        // The body is filled in later by flushText, which keeps it untrimmed for a
	        // TextBinding.
	        return new TextBinding(getElementInfo(attributes, noAttrs), true, xsltVersion);
		} else if (localName.equals("comment")) {
	        return new XslCommentBinding(getElementInfo(attributes, noAttrs), xsltVersion);
	    } else if (localName.equals("processing-instruction")) {
	        XslPIBinding piBinding = new XslPIBinding(getElementInfo(attributes, nameAttrs), xsltVersion);
	        String nameAV = attributes.getValue("name");
	        // A missing name becomes an empty string.
	        if (nameAV == null) nameAV = "";
	        piBinding.setNameAVT(nameAV);
	        return piBinding;
	    } else {
	    	// Any XSLT instruction not matched above is kept under its XSLT name, with all its
	    	// attributes kept as extras.
	    	return (new UnknownBinding(getElementInfo(attributes, noAttrs), MyExpandedName.makeXsltName(localName), xsltVersion));
	    }
	}
	
	private BindingElementInfo getElementInfo(Attributes attributes, String[] knownAttrs) {
		return getElementInfo(attributes, knownAttrs, null);
	}

	/**
	 * Convenience method that creates the BindingElementInfo object for the given SAX
	 * Attributes.
	 *
	 * @param attributes the attributes to convert to an array
	 * @param knownAttributes the attributes which should be filtered out of the array.
	 * @param knownTibcoAttributes the attributes in the TIBCO extension namespace which
	 * should be filtered out of the array, or null to keep all of them.
	 * @return the BindingElementInfo object for the given SAX Attributes.
	 */
	private BindingElementInfo getElementInfo(Attributes attributes, String[] knownAttributes, String[] knownTibcoAttributes) {
		// No-namespace attributes are dropped when listed in knownAttributes, extension-namespace
		// ones only when listed in knownTibcoAttributes, and all others are kept. For a param with
		// name, select, an extension type and foo="1", only foo remains.
		ArrayList<BindingElementInfo.Attribute> filteredAttrs = null;
		if (attributes != null) {
			for (int i = 0; i < attributes.getLength(); i++) {
				final String namespaceURI = attributes.getURI(i);
				final String localName = attributes.getLocalName(i);
				
				boolean knownAttribute = false;
				if (namespaceURI == null || namespaceURI.length() <= 0) {
					boolean found = false;
					for (int k = 0; k < knownAttributes.length; k++) {
						if (localName.equals(knownAttributes[k])) {
							found = true;
							break;
						}
					}
					knownAttribute = found;
				} else if (namespaceURI.equals("www.tibco.com/mapper/extensions")){
					if (knownTibcoAttributes != null) {
						boolean found = false;
						for (int k = 0; k < knownTibcoAttributes.length; k++) {
							if (localName.equals(knownTibcoAttributes[k])) {
								found = true;
							}
						}
						knownAttribute = found;
					} else {knownAttribute = false;}
				}

				if (!knownAttribute) {
					if (filteredAttrs == null) {
						filteredAttrs = new ArrayList<BindingElementInfo.Attribute>();
					}
					MyExpandedName name = MyExpandedName.makeName(namespaceURI, localName);
					filteredAttrs.add(
							new BindingElementInfo.Attribute(name, attributes.getValue(i)));
				}
			}
		}
		BindingElementInfo.Attribute[] extraAttrs;
		// With nothing left over, the shared empty array is used.
		if (filteredAttrs == null) {
			extraAttrs = BindingElementInfo.EMPTY_ATTRIBUTES;
		} else {
			extraAttrs = filteredAttrs.toArray(
					new BindingElementInfo.Attribute[filteredAttrs.size()]);
		}
		// The current declarations are attached here; flushStartElement clears the list only after
		// this.
		return new BindingElementInfo(namespaceDecls, extraAttrs);
	}

	/**
	 * Adds a binding to the current binding as a child, and then makes the added binding the
	 * current one.
	 *
	 * @param binding The binding to add as a child to the current binding, and then make the
	 * current binding.
	 */
	private void addBinding(Binding binding) {
		// A null binding is skipped, so nothing is pushed and the stack stays as it was.
		if (binding != null) {
		    getCurrentBinding().addChild(binding);
			bindingStack.push(binding);
		}
	}

	/**
	 * Returns the current binding.
	 *
	 * @return the current binding.
	 */
	protected Binding getCurrentBinding() {
		return bindingStack.peek();
	}

	/**
	 * Checks whether an element is part of the XSLT namespace or not.
	 *
	 * @param elementName the name of the element to check.
	 * @return true if the element is part of the XSLT namespace, false otherwise.
	 */
	private boolean isXsltElement(MyExpandedName elementName) {
		return "http://www.w3.org/1999/XSL/Transform".equals(elementName.getNamespaceURI());
	}

	/**
	 * Adds the current buffered up text as a child to the current binding.
	 */
	protected void flushText() {
		// A TextBinding gets the whole buffer as its formula, whitespace included. Anywhere else
		// the text is trimmed and a run of only whitespace is dropped: "\n  abc \n" becomes a
		// TextBinding holding "abc".
		if (textBuffer != null) {
			String textData;
			Binding cBinding = getCurrentBinding();
			if (cBinding instanceof TextBinding) { // text bindings keep the untrimmed text.
				cBinding.setFormula(textBuffer.toString());
			} else {
				textData = textBuffer.toString().trim(); 
				if (textData.length() > 0) {
					getCurrentBinding().addChild(new TextBinding(getElementInfo(null, noAttrs), textData, xsltVersion));
				}
			}
			// Resetting here stops the same text from being attached twice.
			textBuffer = null;
		}
	}

	/**
	 * Creates a NamespaceDeclaration object with the given prefix and uri and adds it to
	 * the parser's list of NamespaceDeclaration objects.
	 *
	 * @param prefix the prefix to assign to the uri.
	 * @param uri the uri to assign to the prefix.
	 */
	final protected void addNamespaceURI(String prefix, String uri) {
        // Null parts become empty strings, so the default namespace is stored under the prefix "".
        if (prefix == null) prefix = "";
        if (uri == null) uri = "";
        // A stack of size one holds only the placeholder, so this declaration belongs to the
        // top-level element.
        if (bindingStack.size() == 1 // root element: prefixes already known to the resolver are not redeclared.
        		&& namespaceResolver != null && namespaceResolver.getNamespaceURIForPrefix(prefix) != null) {
        	
        	return;
        }
		// A prefix repeated within the same element is renamed with a "_dup" suffix, and the check
		// repeats on the new name: a, a gives a and a_dup, and a third a gives a_dup_dup.
		for (int i = 0; i < namespaceDecls.size(); i++) {
			if (namespaceDecls.get(i).getPrefix().equals(prefix)) {
				addNamespaceURI(prefix + "_dup", uri);
				return;
			}
		}
		namespaceDecls.add(new BindingElementInfo.NamespaceDeclaration(prefix, uri));
	}
    
    /**
     * Each call sets ping mode and creates a new reader, but reuses this instance's stack,
     * placeholder and version.
     */
    public Binding parse(String xsl, boolean ping) {
        try {
            pingMode = ping;
    		SAXParserFactory spf = SAXParserFactory.newInstance();
    		spf.setValidating(false);
    		spf.setNamespaceAware(true);
    		// External entities and external DTD loading are turned off, so the parse reads only
    		// the given text.
    		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    		xmlReader = spf.newSAXParser().getXMLReader();
    		xmlReader.setContentHandler(this);
    		xmlReader.setProperty("http://xml.org/sax/properties/lexical-handler", this);
            // Collapse runs of dashes at the start and end of comments
            xsl = xsl.replaceAll("<!--[-]+", "<!--");
            xsl = xsl.replaceAll("[-]+-->", "-->");
            xmlReader.parse(new InputSource(new StringReader(xsl)));
            // For well-formed input every push is matched by a pop, leaving only the placeholder.
            if (bindingStack.size() > 1) {
                throw new RuntimeException("Internal error, stack too big");
            }
            return getRoot();
        } catch (Exception e) {
        	// Every failure, including SAX parse errors and the stack check above, reaches the
        	// caller wrapped in a RuntimeException.
        	throw new RuntimeException(e);
        }
    }
    
    /**
     * The pending parent is built first, so this element is later pushed on top of it and becomes
     * its child.
     */
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		flushStartElement();
		flushText();
		currentElementName = MyExpandedName.makeName(namespaceURI, localName);
		// Attributes are copied because a SAX Attributes object is only valid during the callback;
		// the qualified name is stored as the local name and the type is left empty.
		for (int i = 0, len = atts.getLength(); i < len; i++) {
			String namespaceURI2 = atts.getURI(i);
			String localName2 = atts.getLocalName(i);
			String value = atts.getValue(i);
			pendingAttributes.addAttribute(namespaceURI2, localName2, localName2, "", value);
	    }
	}
    
    /**
     * Flushing first means an empty element still gets a binding, which the pop below then
     * removes.
     */
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
    	flushStartElement();
    	Binding currentBinding = getCurrentBinding();
    	if (textBuffer != null) {
	    	if (currentBinding instanceof ScriptBinding) {
	    		// script bindings take the raw buffered text as their formula
	    		((ScriptBinding) currentBinding).setFormula(textBuffer.toString());
	    		// Clearing the buffer keeps flushText from also adding the script body as a text
	    		// child.
	    		textBuffer = null;
	    	}
    	}
    	flushText();
    	// Removes the binding of the element that just ended, so later content goes to its parent.
    	bindingStack.pop();
	}

	/**
	 * SAX reports prefix mappings before their startElement, so the previous pending element is
	 * built first to keep these declarations off it.
	 */
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		flushStartElement();
		addNamespaceURI(prefix, uri);
	}

	/**
	 * The comment is added immediately; text still in the buffer is not flushed here, so it is
	 * attached after the comment. At the top level it goes under the placeholder, where getRoot
	 * sorts it into leading or trailing comments.
	 */
	public void comment(char[] ch, int start, int length) throws SAXException {
	    String text = new String(ch, start, length);
	    flushStartElement();
	    CommentBinding commentBinding = new CommentBinding(text, xsltVersion);
		getCurrentBinding().addChild(commentBinding);
	}


	/**
	 * Declarations are cleared for each element in flushStartElement, so the end of a mapping
	 * needs no work.
	 */
	public void endPrefixMapping(String prefix) throws SAXException {
	}

	/**
	 * Appends across calls because a parser may deliver one run of text in several pieces.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
	    flushStartElement();
	    if (textBuffer == null) {
	        textBuffer = new StringBuffer();
	    }
	    textBuffer.append(ch, start, length);
	}	

	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {

	}	

	/**
	 * Processing instructions in the source are dropped.
	 */
	public void processingInstruction(String target, String data) throws SAXException {
	}

	public void setDocumentLocator(Locator locator) {
	}

	public void skippedEntity(String name) throws SAXException {
	}

	public void startDocument() throws SAXException {
		
	}

	public void endDocument() throws SAXException {
		
	}

	public void endCDATA() throws SAXException {
		
	}

	public void endDTD() throws SAXException {
		
	}

	public void endEntity(String name) throws SAXException {	
	}

	/**
	 * CDATA boundaries are not recorded; CDATA content arrives through characters and merges with
	 * the text around it.
	 */
	public void startCDATA() throws SAXException {
		
	}

	public void startDTD(String name, String publicId, String systemId) throws SAXException {
		
	}

	public void startEntity(String name) throws SAXException {
		
	}
}
