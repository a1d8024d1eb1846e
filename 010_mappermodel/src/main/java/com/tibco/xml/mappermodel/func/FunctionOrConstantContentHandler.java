/*
 * SAX handler that appends one category to the caller's list per category element, in document
 * order, and fills it with entries while parsing. The start of a function or constant sets the
 * shared fields key, value, label, function and examples; the matching end reads them to build the
 * entry and then clears examples. A function or constant must sit inside a category, because
 * endElement adds to whichever category was opened last.
 */
package com.tibco.xml.mappermodel.func;

import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.xpath.func.FunctionResolver;
import com.tibco.xml.xmodel.xpath.func.XFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads Functions.xml or Constants.xml into categories:
 * <pre>
 * &lt;category key="k"&gt;                       label: k.label, help: k.description
 *   &lt;function name="f"/&gt;                      help: f.help (optional)
 *   &lt;constant key="c" value="v"/&gt;             label: c.label, help: c.description
 *   &lt;example input="..." result="..."/&gt;       inside a function or constant, optional
 * </pre>
 * Texts come from the resource bundle. A function is resolved through the FunctionResolver of the
 * XSLT version; one the version does not have is left out.
 */
public class FunctionOrConstantContentHandler extends DefaultHandler {
    private final ResourceBundle rb;
    private final List<FunctionOrConstantCategory> list;
    private final boolean constants;
    private final XsltVersion version;
    private FunctionOrConstantCategory category;
    private String key;
    private String label;
    private String value;
    private XFunction function;
    private List<FunctionOrConstantExample> examples;

    @SuppressWarnings("unchecked")
    public FunctionOrConstantContentHandler(ResourceBundle rb, @SuppressWarnings("rawtypes") ArrayList list, boolean constants, XsltVersion version) {
        this.rb = rb;
        this.list = list;
        this.constants = constants;
        this.version = version;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) {
        if ("category".equals(qName)) {
            String k = atts.getValue("key");
            // A key missing from the bundle gives a null label or description rather than an
            // error.
            category = new FunctionOrConstantCategory(k, text(k + ".label"), text(k + ".description"));
            list.add(category);
        } else if ("function".equals(qName) || "constant".equals(qName)) {
            // Constants are keyed by their key attribute, functions by their name attribute.
            key = constants ? atts.getValue("key") : atts.getValue("name");
            value = atts.getValue("value");
            examples = new ArrayList<FunctionOrConstantExample>();
            // Null when the version's resolver has no such function; endElement then drops the
            // entry.
            function = constants ? null : FunctionResolver.getInstance(version).getXFunction(key);
            // Constants take their label from the bundle. A function shows the name after its
            // first colon, so "tib:trim" becomes "trim" and "concat" stays "concat".
            label = constants ? text(key + ".label") : (key.indexOf(':') < 0 ? key : key.substring(key.indexOf(':') + 1));
        } else if ("example".equals(qName) && examples != null) {
            examples.add(new FunctionOrConstantExample(atts.getValue("input"), atts.getValue("result")));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (!"function".equals(qName) && !"constant".equals(qName)) {
            return;
        }
        // Every constant is kept, but a function is kept only if it was resolved.
        if (constants || function != null) {
            String help = text(key + (constants ? ".description" : ".help"));
            // With no examples the entry gets null, not an empty array.
            FunctionOrConstantExample[] ex = examples.isEmpty() ? null : examples.toArray(new FunctionOrConstantExample[examples.size()]);
            FunctionOrConstantEntry entry = new FunctionOrConstantEntry(key, label, value, constants, help, ex, null);
            entry.setXFunction(function);
            category.addEntry(entry);
        }
        // Clearing the list stops a later stray example from attaching to an entry that is already
        // closed.
        examples = null;
    }

    private String text(String k) {
        // A missing key yields null instead of the MissingResourceException that getString would
        // throw.
        return rb.containsKey(k) ? rb.getString(k) : null;
    }
}
