/*
 * Sends and receives SOAP messages over JMS. A connection pool running on a daemon thread is
 * created lazily from a config's properties, and the same properties form the JNDI InitialContext
 * used to look up destinations. For listening, startListening takes a pooled connection and starts
 * a daemon thread running run(), which consumes from the target destination and hands each message
 * to the application on its own MessageHandler thread. For sending, sendMessage builds a
 * BytesMessage carrying SOAPAction, MIME version and content type properties; when a response
 * handler is given, it also attaches a ReplyListener that accepts only replies whose correlation
 * id equals the sent message id. createReplyContext and isInReplyTo link replies to requests
 * through the same id pairing.
 */
package com.tibco.xml.soap.impl.transport.jms;

import com.tibco.io.IOHelper;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.soap.impl.transport.DefaultTransportMessage;
import com.tibco.xml.soap.trace.SoapTraceOutputStream;
import com.tibco.xml.soap.trace.WssdkTraceRelay;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class JmsTransportDriver implements TransportDriver, 
                                           Runnable {

  /**
   * The run loop keeps receiving only while the state is LISTENING. HANDLING marks a message being
   * dispatched, and STOPPED is set by stopListening or by a failure.
   */
  protected static final int STATE_STOPPED = 0;
  
  protected static final int STATE_HANDLING = 1;
  
  protected static final int STATE_LISTENING = 2;

  public static final String INCOMING_WIREDUMP_TRACE = "JMSWiredumpIncoming";

  public static final String OUTGOING_WIREDUMP_TRACE = "JMSWiredumpOutgoing";

  public static final String DEBUG_TRACE_CATEGORY = "JMSTransport Debug";
  
  private static final String SOAP_ACTION_HEADER = "SOAPAction";

  private static final String CONTENT_TYPE_HEADER = "Content_Type";

  private static final String MIME_VERSION_HEADER = "MIME_Version";

  /**
   * When null, initContext fills these from the JNDI principal and credentials properties so the
   * pool receives the same login.
   */
  private String userName;

  private String password;

  protected TransportApplication application;
  
  protected int state = STATE_STOPPED;

  /**
   * Numbers the names of handler threads; it is only incremented inside dispatchMessage.
   */
  private int messageSequence;
  
  private String serverName = JmsConfig.DEFAULT_SERVER_NAME;

  private Thread listenerThread = null;

  /**
   * The driver-level config that the listener uses for its target, factory name and JNDI
   * properties.
   */
  private JmsConfig config;

  private Destination destination;

  private MessageConsumer consumer;

  private Connection connection;

  private Session session;

  private InitialContext namingContext;

  private Hashtable environment;

  private JmsConnectionPool idler;

  /**
   * When set, the listener's consumer receives only messages carrying this JMSCorrelationID.
   */
  private String correlationId;

  /**
   * Must run before any createConnection call, because idler is null until then; callers invoke it
   * lazily when namingContext is still null.
   */
  private void startIdler(Map params) {

    initContext(params, userName, password);

    idler = new JmsConnectionPool(namingContext, userName, password);
    Thread idlerThread = new Thread(idler, "jms idler - " + this);
    idlerThread.setDaemon(true);
    idlerThread.start();
  }

  private Connection createConnection(JmsConfig config) {
    return idler.getConnection(config.getFactoryName());
  }

  private void closeConnection(Connection connection) {
    idler.release(connection);
  }

  /**
   * Each map value is cast to String while it is copied into the environment.
   */
  private void initContext(Map params, String userName, String password) {
    environment = new Hashtable();
    for (Iterator it = params.keySet().iterator(); it.hasNext();) {
      String key = (String) it.next();
      String param = (String) params.get(key);
      environment.put(key, param);
    }

    // allow explicit userName/password on either transport or standard JNDI
    // properties
    if (userName != null) {
      // Callers pass the driver's own fields, so this.userName and this.password match the
      // parameters here.
      environment.put("java.naming.security.principal", this.userName);
      if (password != null) {
        environment.put("java.naming.security.credentials", this.password);
      }
    } else {
      this.userName = (String) environment.get("java.naming.security.principal");
      this.password = (String) environment.get("java.naming.security.credentials");
    }

    try {
      namingContext = new InitialContext(environment);
    } catch (NamingException e) {
      throw new RuntimeWrapException(e);
    }
  }

  /**
   * Requires the pool to have been started by a prior listen or send.
   */
  public void disconnect() {
    if (connection != null) {
      closeConnection(connection);
    }
    connection = null;
    idler.close();
  }

  public JmsConfig getConfig() {
    return config;
  }

  public void setConfig(JmsConfig config) {
    this.config = config;
  }

  public void setConfigAndCorrelationId(JmsConfig config, String correlationId) {
    this.config = config;
    this.correlationId = correlationId;
  }

  public String getServerName() {
    return serverName;
  }
  
  public void setServerName(String serverName) {
    this.serverName = serverName;
  }
  
  public void setTransportApplication(TransportApplication application) {
    this.application = application;
  }

  /**
   * Requires setConfig to have been called; the connection taken here is used by run() on the new
   * thread.
   */
  public synchronized void startListening()
    throws IOException {

    if (namingContext == null) {
      startIdler(getConfig().getProperties());
    }
    
    connection = createConnection(getConfig());

    // initialize listener thread
    Thread thread = new Thread(this, "jms server - " + getConfig());
    thread.setDaemon(true); // let application exits if it's the last thread
    thread.start();
  }
  
  /**
   * Setting STOPPED before closing the session lets run() treat the exception thrown by the
   * interrupted receive as a normal stop. Errors raised while closing are ignored.
   */
  public synchronized void stopListening() {
    if (connection != null) {
      try {
        switch (state) {
          // -- To close the listener
          case STATE_HANDLING:
          case STATE_LISTENING:
            state = STATE_STOPPED;
            session.close();
            break;
        }
      } catch (JMSException e) {
      }
    }
  }
  
  public void sendMessage(
    TransportMessage message)
    throws IOException {

    // Without a response handler, the session and connection are released right after the send.
    sendMessage(message, null, 0);
  }

  public void sendMessage(
    TransportMessage message,
    TransportApplication responseHandler,
    int cacheType)
    throws IOException {

    // The message's context must be a JmsTransportContext.
    JmsTransportContext context = (JmsTransportContext) message.getTransportContext();

    if (namingContext == null) {
      startIdler(context.getConfig().getProperties());
    }

    // A pooled connection is taken for each send. It is returned here on failure or when no reply
    // is expected, and otherwise by ReplyListener after a matching reply.
    Connection conn = createConnection(context.getConfig());
    Session createdSession = null;

    WssdkTraceRelay.getTraceRelay().trace(
      DEBUG_TRACE_CATEGORY,
      "Getting outbound socket stream");

    try {

      // -- setup a session and destination to send the message
      Session session = context.getSession();
      // Only a session opened here is closed in the error path; a session supplied by the context
      // belongs to the caller.
      if (session == null) {
	session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
	createdSession = session;
      }
      // -- attach a destination
      Destination dest = context.getDestination();
      if (dest == null) {
	dest = lookupDestination(session, context.getConfig().getTargetName());
      }
      MessageProducer producer = session.createProducer(dest);

      // -- load the body content so it can be traced
      if (WssdkTraceRelay.isDebug()) {
	// Loading the content lets the body be read twice: once by writeBody and again for the
	// outgoing wiredump.
	message.getBody().loadContent();
      }
      Message m = buildMessage(session, message);
      // -- setup reply listener if response requested
      if (responseHandler != null) {
        // Uses the named response destination if the config has one; otherwise it creates a
        // temporary queue on this session.
        Destination replyTo = resolveReplyDestination(context, session);
        m.setJMSReplyTo(replyTo);
        context.setReplyTo(replyTo);
        // The consumer is registered before producer.send so that a fast reply is not missed.
        session.createConsumer(replyTo).setMessageListener(
          new ReplyListener(this, conn, session, context, responseHandler));
      }

      producer.send(m);

      // -- save messageID
      context.setMessageId(m.getJMSMessageID());

      if (WssdkTraceRelay.isDebug()) {
	// -- dump the outgoing body to the trace
	SoapTraceOutputStream tos = new SoapTraceOutputStream(OUTGOING_WIREDUMP_TRACE);
	IOHelper.copy(message.getBody().getContentStream(), tos);
      }

      // -- close the session unless we want the reply caller to do so
      if (responseHandler == null) {
        session.close();
        if (context.getSession() != null) {
          context.setSession(null);
        }
        closeConnection(conn);
      }

    } catch (JMSException e) {
      e.printStackTrace();
      if (createdSession != null) {
	try {
	  createdSession.close();
	} catch (JMSException closeException) {
	}
      }
      closeConnection(conn);
      // The JMSException is turned into an IOException that carries only its message text.
      throw new IOException("JMSException: " + e.getMessage());
    }
  }

  /**
   * Tries JNDI first. On a NamingException it falls back to a queue of that name on the session,
   * so an unregistered name always becomes a queue.
   */
  private Destination lookupDestination(Session session, String destinationName) throws JMSException {

    Destination dest = null;
    try {
      dest = (Destination) namingContext.lookup(destinationName);
    } catch (NamingException e) {
      e.printStackTrace();
      dest = session.createQueue(destinationName);
    }
    return dest;
  }

  private Destination resolveReplyDestination(JmsTransportContext context, Session session)
    throws JMSException {

    Destination dest;
    String replyDestinationName = context.getConfig().getResponseName();
    if (replyDestinationName == null) {
      dest = session.createTemporaryQueue();
    } else {
      dest = lookupDestination(session, replyDestinationName);
    }

    return dest;
  }
  
  /**
   * Closes a session stored on the context, such as the one ReplyListener attaches, when the
   * application will not answer.
   */
  public void noResponse(
    TransportContext context)
    throws IOException {

    JmsTransportContext jtc = (JmsTransportContext) context;
    if (jtc.getSession() != null) {
      try {
	jtc.getSession().close();
      } catch (JMSException e) {
	throw new IOException("JMSException: " + e.getMessage());
      }
    }
  }
  
  public TransportContext createTransportContext(
    URL url) {

    return createContext(new TransportUri(url));
  }
  
  public TransportContext createTransportContext(
    TransportUri uri) {
    // next creates a new JmsTransportContext with new Config(uri)
    return createContext(uri);
  }
  
  /**
   * Subclasses can override this and createContextFor to supply their own context types.
   */
  protected JmsTransportContext createContext(
    TransportUri uri) {

    return new JmsTransportContext(this, uri);
  }

   protected JmsTransportContext createContextFor(JmsTransportDriver driver, JmsConfig config, String connectionFactoryName, Destination dest) {
      return new JmsTransportContext(driver, config, connectionFactoryName, dest);
   }
   
   /* (non-Javadoc)
    * @see java.lang.Runnable#run()
    */
   public void run() {
      if (WssdkTraceRelay.isDebug()) {
	WssdkTraceRelay.getTraceRelay().associateThread(listenerThread, Thread.currentThread());
      }
      
      try {
	
	connection.start();
	state = STATE_LISTENING;

	// setup a session and destination to receive the messages
	session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
	destination = lookupDestination(session, getConfig().getTargetName());

	// The selector compares JMSCorrelationID with the id as a quoted string literal.
	if (correlationId == null) {
	  consumer = session.createConsumer(destination);
	} else {
	  consumer = session.createConsumer(destination,
	                                    "JMSCorrelationID = '" + 
	                                    correlationId + "'");
	}

	// -- while we're listening, try to receive a message
	Message msg;
	while (state == STATE_LISTENING
	&& (msg = consumer.receive()) != null) {

	  state = STATE_HANDLING;
          System.err.println("Received message: "+msg);

	  // -- process the message
	  dispatchMessage(destination, msg);
	  // The state returns to LISTENING only if stopListening did not set STOPPED while the message
	  // was being dispatched.
	  if (state == STATE_HANDLING) {
	    state = STATE_LISTENING;
	  }
	}
      } catch (IOException e) {
	// Exceptions that occur after a stop come from the closed session and are swallowed; any other
	// exception stops the listener and is rethrown unchecked.
	if (state != STATE_STOPPED) {
	  state = STATE_STOPPED;
	  throw new RuntimeWrapException(e);
	}
      } catch (JMSException e) {
	if (state != STATE_STOPPED) {
	  state = STATE_STOPPED;
	  throw new RuntimeWrapException(e);
	}
      } finally {
        synchronized (this) {
          if (WssdkTraceRelay.isDebug()) {
	    WssdkTraceRelay.getTraceRelay().disassociateThread(listenerThread, Thread.currentThread());
          }
        }
      }
   }
   
   protected void dispatchMessage(
     Destination destination,
     Message m)
     throws IOException, JMSException {

     TransportMessage tm = new DefaultTransportMessage();
     // Each incoming message gets a fresh context whose target is the destination it arrived on,
     // along with the sender's JMSReplyTo for a later createReplyContext.
     JmsTransportContext context = createContextFor(this, getConfig(), getConfig().getFactoryName(), destination);
     context.setReplyTo(m.getJMSReplyTo());

     tm.setTransportContext(context);
     fillTransportMessage(m, tm);

     // -- dispatch message to a new thread
     MessageHandler handler = new MessageHandler(application, tm);
     // Handing the message to a new thread lets the loop return to receive at once, so several
     // messages can be processed concurrently.
     new Thread(handler, "message handler"+(++messageSequence)).start();
      
   }

  private Message buildMessage(Session session, TransportMessage message)
    throws JMSException, IOException {
    // Always creates a BytesMessage, so writeBody takes its bytes branch on this path.
    Message m = session.createBytesMessage();
    JmsTransportContext context = (JmsTransportContext) message.getTransportContext();
    String correlationId = context.getCorrelationId();
    if (correlationId != null) {
      m.setJMSCorrelationID(correlationId);
    }
    String soapAction = message.getTransportContext().getSoapAction();
    if (soapAction != null) {
      m.setStringProperty(JmsTransportDriver.SOAP_ACTION_HEADER, soapAction);
    }
    writeBody(m, message.getBody());
    return (m);
  }
  
  private void fillTransportMessage(Message m, TransportMessage tm)
    throws JMSException, IOException {

    // SOAPAction is null when the sender did not set the property.
    tm.getTransportContext().setSoapAction(m.getStringProperty(JmsTransportDriver.SOAP_ACTION_HEADER));

    readBody (m, tm.getBody());
    
    ((JmsTransportContext) tm.getTransportContext()).setMessageId (m.getJMSMessageID());
    ((JmsTransportContext) tm.getTransportContext()).setCorrelationId (m.getJMSCorrelationID());
  }

   /**
    * A TextMessage is re-encoded with the platform default charset. A BytesMessage is streamed
    * through JmsInputStream and loaded fully. Any other message type throws.
    */
   protected void readBody(Message m, TransportEntity body)
     throws JMSException, IOException {
	
      body.setContentType(m.getStringProperty(CONTENT_TYPE_HEADER));

      if (m instanceof TextMessage) {
	 ByteArrayOutputStream bos = new ByteArrayOutputStream();
	 Writer writer = new OutputStreamWriter(bos);
	 IOHelper.copy(new StringReader(((TextMessage) m).getText()), writer);
	 body.setContent(bos.toByteArray());
      } else if (m instanceof BytesMessage) {
	 
	 body.setContentStream(new BufferedInputStream(new JmsInputStream((BytesMessage) m)));
	 body.loadContent();
	 
      } else {
	 throw new RuntimeException("unsupport JMS message type: " + m.getClass().getName());
      }
   }
   
   /**
    * A TextMessage body is decoded from the content stream as UTF-8; a BytesMessage receives the
    * raw content bytes.
    */
   protected void writeBody(Message m, TransportEntity body) throws JMSException, IOException {
      m.setStringProperty(MIME_VERSION_HEADER, "1.0");
      
      m.setStringProperty(CONTENT_TYPE_HEADER, body.getContentType());

      if (m instanceof TextMessage) {
	 InputStream is = body.getContentStream();

	 Reader reader = new InputStreamReader(is, "UTF-8");
	 StringWriter writer = new StringWriter();
	 IOHelper.copy(reader, writer);
	 String content = writer.toString();
	 ((TextMessage) m).setText(content);
      } else if (m instanceof BytesMessage) {
	 ((BytesMessage) m).writeBytes(body.getContent());
      } else {
	 throw new RuntimeException("unsupport JMS message type: " + m.getClass().getName());
      }
   }
   
   /**
    * Returns null when the request carried no JMSReplyTo. Otherwise the reply context targets that
    * destination and takes the request's message id as its correlation id.
    */
   public TransportContext createReplyContext(
     TransportContext context) {
     if (!(context instanceof JmsTransportContext)) {
       throw new IllegalArgumentException ("unsupported transport context type: "+context.getClass());
     }
     JmsTransportContext jctx = (JmsTransportContext) context;
     Destination replyTo = ((JmsTransportContext) context).getReplyTo();
     if (replyTo == null) {
       return null;
     }
     JmsTransportContext resultContext = new JmsTransportContext(this, jctx.getConfig(), jctx.getConfig().getFactoryName(), replyTo);
     resultContext.setCorrelationId(jctx.getMessageId());
     return resultContext;
   }

   /**
    * Returns true when the response's message id equals the request's correlation id; the response
    * must have a message id.
    */
   public boolean isInReplyTo(
     TransportContext responseContext,
     TransportContext requestContext) {
     
     if (!(responseContext instanceof JmsTransportContext)) {
       throw new IllegalArgumentException ("unsupported transport context type: "+responseContext.getClass());
     }
     if (!(requestContext instanceof JmsTransportContext)) {
       throw new IllegalArgumentException ("unsupported transport context type: "+requestContext.getClass());
     }

     JmsTransportContext response = (JmsTransportContext) responseContext;
     JmsTransportContext request = (JmsTransportContext) requestContext;
     return response.getMessageId().equals(request.getCorrelationId());
   }
   
   public JmsTransportDriver(String userName, String password) {
      this.userName = userName;
      this.password = password;
   }

   /**
    * Holds the connection, session and context of one outgoing request until its reply arrives.
    */
   protected static class ReplyListener implements MessageListener {

     private JmsTransportDriver driver;
     private Connection connection;
     private Session session;
     private JmsTransportContext context;
     private TransportApplication application;

     public ReplyListener(JmsTransportDriver driver, Connection connection, Session session, JmsTransportContext context, TransportApplication application) {
       this.driver = driver;
       this.connection = connection;
       this.session = session;
       this.context = context;
       this.application = application;
     }

   /* (non-Javadoc)
    * @see javax.jms.MessageListener#onMessage(javax.jms.Message)
    */
   public void onMessage(Message m) {
      try {
        System.err.println("Received reply message: "+m);
        // Messages whose correlation id differs from the sent message id are ignored and leave the
        // connection checked out.
        if (context.getMessageId().equals(m.getJMSCorrelationID())) {
          TransportMessage tm = new DefaultTransportMessage();
          JmsTransportContext replyContext = this.driver.createContextFor(this.driver, context.getConfig(), context.getConfig().getFactoryName(), context.getReplyTo());
          // The session is placed on the reply context so the application can reuse it or have
          // noResponse close it.
          replyContext.setSession(session);
          tm.setTransportContext(replyContext);
          this.driver.fillTransportMessage(m, tm);
          application.processMessage(tm);
          
          this.driver.closeConnection(connection);
        }
      } catch (JMSException e) {
	e.printStackTrace();
      } catch (IOException e) {
	e.printStackTrace();
      }
   }

   }

   /**
    * Runs the application on a separate thread for one incoming message.
    */
   protected static class MessageHandler implements Runnable {
      private TransportApplication application;
      private TransportMessage message;
      private Thread thread;
      
      public void run() {
         if (WssdkTraceRelay.isDebug()) {
           WssdkTraceRelay.getTraceRelay().associateThread(thread, Thread.currentThread());
         }
         
         application.processMessage(message);
         
         if (WssdkTraceRelay.isDebug()) {
           WssdkTraceRelay.getTraceRelay().disassociateThread(thread, Thread.currentThread());
         }
      }
      
      public MessageHandler(TransportApplication application, TransportMessage message) {
         this.application = application;
         this.message = message;
         // Records the creating thread, which is the listener thread, so that trace output is
         // associated with it.
         this.thread = Thread.currentThread();
      }
   }

}
