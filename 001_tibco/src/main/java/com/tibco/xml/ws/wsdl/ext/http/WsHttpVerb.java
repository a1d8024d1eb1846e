package com.tibco.xml.ws.wsdl.ext.http;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * This represents one of the HTTP verbs (GET | POST | PUT | HEAD).
 * This is an enumerated (typesafe) type.
 *
 */
public class WsHttpVerb implements Serializable {
    public static final WsHttpVerb GET = new WsHttpVerb("GET");
    public static final WsHttpVerb POST = new WsHttpVerb("POST");
    public static final WsHttpVerb PUT = new WsHttpVerb("PUT");
    public static final WsHttpVerb HEAD = new WsHttpVerb("HEAD");

    /**
     * Returns the constant {@link WsHttpVerb} that corresponds to the given
     * string or null if not found.
     * @param constant the constant name of the verb.
     * @return the verb constant, or null if not found.
     */
    public static WsHttpVerb getVerb(String constant) {
    	// Null and "" return null, just as an unknown name does.
    	if (constant == null || constant.equals("")) {
    		return null;
    	} else if (constant.equals(GET.toString())) {
            return GET;
        } else if (constant.equals(POST.toString())) {
            return POST;
        } else if (constant.equals(PUT.toString())) {
            return PUT;
        } else if (constant.equals(HEAD.toString())) {
            return HEAD;
        } else {
        	return null;
        }
    }

    /**
     * The constants above take ordinals in declaration order (GET 0, POST 1, PUT 2, HEAD 3) before
     * this assignment runs. VALUES must list them in that same order.
     */
    private static int nextOrdinal = 0;
    
    private static final WsHttpVerb[] VALUES =
        {GET, POST, PUT, HEAD};

    private final int ordinal = nextOrdinal++;

    private String name;

    private WsHttpVerb(String name)        { this.name = name; }
    public String toString()               { return name; }
    /**
     * Identity equality holds across serialization only because readResolve swaps in the shared
     * constant.
     */
    public final boolean equals(Object o)  { return this == o; }
    public final int hashCode()            { return super.hashCode(); }
    
    Object readResolve() throws ObjectStreamException {
        // Indexing by ordinal returns the one shared instance, so a deserialized POST is ==
        // WsHttpVerb.POST.
        return VALUES[ordinal];  // Canonicalize
    }
}
