package com.tibco.xml.channel.stream.helpers;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplier;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.runtime.ChannelComponent;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Implemenation of XmlStreamHandler suitable for profiling the document structure.
 *
 */
public class XmlStreamProfiler implements ChannelComponent, XmlStreamHandler, XmlStreamSupplier {
	/**
	 * Name of the XmlStreamHandler channel.
	 */
	public static final String CHANNEL_STREAM_HANDLER   = "XmlStreamHandler";
	/**
	 * Name of the XmlStreamSupplier channel.
	 */
	public static final String CHANNEL_STREAM_SUPPLIER  = "XmlStreamSupplier";

	/**
	 * May stay null. Events are then only counted and go no further.
	 */
	private XmlStreamHandler downstream = null;
	/**
	 * Must be set before the first startElement, because namespace counting moves this cursor.
	 */
	private XmlCursor cursor = null;
	private int documents;
	private int elements;
	private int attributes;
	private int namespaces;
	private int texts;
	private int processingInstructions;
	private int comments;

	/**
	 * Get one of the channels on this component.
	 * @param channel name of the channel.
	 * @return channel.
	 */
    public Object getChannel(String channel) {
        if (channel.equals(CHANNEL_STREAM_HANDLER)) {
            return this;
        } else if (channel.equals(CHANNEL_STREAM_SUPPLIER)) {
            return this;
        } else {
            throw new IllegalArgumentException(getClass().getName()+".getChannel('"+channel+"')");
        }
    }

    /**
     * Get the channel type of a channel on this component.
     * @param channel name of the channel.
     * @return channel type.
     */
    public String getChannelType(String channel) {
        if (channel.equals(CHANNEL_STREAM_HANDLER)) {
            return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
        } else if (channel.equals(CHANNEL_STREAM_SUPPLIER)) {
            return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
        } else {
            throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+channel+"')");
        }
    }

    /**
     * Get the channel flow mode for one of the channels.
     * @param channel name of the channel.
     * @return the channel.
     */
    public int getChannelMode(String channel) {
        if (channel.equals(CHANNEL_STREAM_HANDLER)) {
            return 1;
        } else if (channel.equals(CHANNEL_STREAM_SUPPLIER)) {
            return 0;
        } else {
            throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+channel+"')");
        }
    }
    
    /**
     * Get the names of the channels on this component.
     * @return names of the channels on this component.
     */
    public String[] getChannelNames() {
        return new String[] { CHANNEL_STREAM_HANDLER, CHANNEL_STREAM_SUPPLIER };
    }
    
    /**
     * Set a locator for use in error messages.
     * @param locator The orign of the stream notifications.
     */
	public void setDocumentLocator(Locator locator) {
		// The locator is only passed on, never kept.
		if (downstream != null) {
			downstream.setDocumentLocator(locator);
		}
	}

	/**
	 * Set the cursor which represents the node currently being visited
	 * @param cursor The cursor.
	 */
	public void setDocumentCursor(XmlCursor cursor) {
		this.cursor = cursor;
		if (downstream != null) {
			downstream.setDocumentCursor(cursor);
		}
	}
	
	/**
	 * Receive notification of a processing instruction.
	 * 
	 * Counts and passes the event to the next handler.
	 * @throws SAXException
	 */
	public void processingInstruction() throws SAXException {
		processingInstructions++;
		if (downstream != null) {
			downstream.processingInstruction();
		}
	}

	/**
     * Initialize the profiler.
     * @throws SAXException
     */
    public void startDocument() throws SAXException {
    	// All counters restart for each document, so documents is always 1 and totals never span
    	// documents.
    	documents = 1;
    	elements = attributes = namespaces = texts = processingInstructions = comments = 0;
    	if (downstream != null) {
    		downstream.startDocument();
    	}
    }

    /**
     * Report the results of the profile and pass notification to next component.
     * @throws SAXException
     */
    public void endDocument() throws SAXException {
        // The summary is printed before endDocument is passed on, so downstream output follows it.
        System.out.println("");
        System.out.println("Summary:");
        System.out.println("--------");
        System.out.println("Documents  :   "+documents);
        System.out.println("Elements   :   "+elements);
        System.out.println("Attributes :   "+attributes);
        System.out.println("Namespaces :   "+namespaces);
        System.out.println("Text       :   "+texts);
        System.out.println("PIs        :   "+processingInstructions);
        System.out.println("Comments   :   "+comments);
        System.out.println("               ======");
        // The total is the sum of the counters above. For example, 1 document, 3 elements, 2
        // attributes and 4 texts give 10.
        System.out.println("Total Nodes:   "+(documents+elements+attributes+namespaces+texts+processingInstructions+comments));
        
        if (downstream != null) {
        	downstream.endDocument();
        }
    }

    /**
     * Count and pass the notification to the next component.
     * @throws SAXException
     */
    public void startElement() throws SAXException {
        elements++;
        
		// Counting walks the shared cursor onto namespace nodes. It must be back on the element
		// before downstream sees the event.
		if (cursor.moveToFirstNamespace()) {
			do {
				namespaces++;
			} while (cursor.moveToNextNamespace());
			
			// If the cursor cannot return to the element, downstream would read the wrong node, so
			// processing stops.
			if (!cursor.moveToParent()) {
				throw new RuntimeException();
			}
		}

        if (downstream != null) {
        	downstream.startElement();
        }
    }

    /**
     * Count and pass the event to next component.
     * @throws SAXException
     */
    public void attribute() throws SAXException {
    	attributes++;
        if (downstream != null) {
        	downstream.attribute();
        }
    }

    /**
     * Count and pass the event to next component.
     * @throws SAXException
     */
    public void text() throws SAXException {
        texts++;
        if (downstream != null) {
        	downstream.text();
        }
    }

    /**
     * Pass notification to next component.
     * @throws SAXException
     */
    public void endElement() throws SAXException {
        // End tags are not counted. Each element was counted once at its start.
        if (downstream != null) {
        	downstream.endElement();
        }
    }
    
	/**
	 * Count and pass the event to the next handler.
	 * @throws SAXException
	 */
	public void comment() throws SAXException {
		comments++;
        if (downstream != null) {
        	downstream.comment();
        }
 	}

	/**
	 * Set the handler which the profiler will pass the events to after profiling.
	 */
	public void setXmlStreamHandler(XmlStreamHandler handler) {
		downstream = handler;
	}
}
