/*
 * Connects SOAP transport messages to TIB/RV. startListening attaches a listener on its address's
 * subject; each incoming TibrvMsg becomes a TransportMessage whose context carries the sender's
 * reply subject, and is handed to the application on a new thread. Sending takes a transport from
 * the shared pool and packs SOAPAction, MIME headers and an XML BODY field into a TibrvMsg. It
 * then sends at once or, for request-reply, hands it to a ReplyWaiter thread that listens on an
 * inbox, sends and waits. createReplyContext and isInReplyTo pair replies with requests by inbox
 * subject or closure.
 */
package com.tibco.xml.soap.impl.transport.tibrv;

import com.tibco.io.IOHelper;
import com.tibco.io.TimeoutException;
import com.tibco.tibrv.Tibrv;
import com.tibco.tibrv.TibrvEvent;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgCallback;
import com.tibco.tibrv.TibrvTransport;
import com.tibco.tibrv.TibrvXml;
import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.soap.impl.transport.DefaultTransportMessage;
import com.tibco.xml.soap.impl.transport.ProcessMessageTask;
import com.tibco.xml.soap.trace.WssdkTraceRelay;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

/** 
 * The client to the TIB/RV transport listens for requests on the subject
 * of its address, starting a new thread to process each request.
 * When sending a message, the driver uses a pooled 
 * <code>TibrvTransport</code>.
 */
public class TibrvTransportDriver 
implements TransportDriver {
  
  /**
   * Trace categories: DEBUG for driver events and errors, MESSAGES for full message bodies, which
   * are only built when that category is enabled.
   */
  public static final String DEBUG_CATEGORY="Transport Debug";
  public static final String MESSAGES_CATEGORY="Transport Messages";
  
  /**
   * Taken from the pool by startListening and released by address in stopListening.
   */
  private TibrvTransport transport;
  private TransportApplication application = null;
  private TibrvAddress address = null;
  private TibrvListener listener;
  /**
   * Shared singleton, so listening and sending to the same address key use one reference-counted
   * RVD transport.
   */
  private TibrvTransportPool transportPool = TibrvTransportPool.getInstance();
  
  /**
   * Field names in each TibrvMsg; MessageID is only ever read, from replies.
   */
  private static final String SOAP_ACTION = "SOAPAction";
  private static final String MIME_VERSION = "MIME-Version";
  private static final String CONTENT_TYPE = "Content-Type";
  private static final String CONTENT_ENCODING = "Content-Encoding";
  private static final String MESSAGE_ID = "MessageID";
  private static final String BODY = "BODY";
      
  class RequestListener implements TibrvMsgCallback {
    TibrvTransportDriver driver;
    
    /**
     * Every message on the listened subject goes to the driver's handleRequest.
     */
    public void onMsg(TibrvListener listener, TibrvMsg msg) {
      driver.handleRequest(msg);
    }
    
    public boolean equals(Object o) {
      // Two listeners count as equal when their drivers' addresses are equal.
      if (o instanceof RequestListener)
        return ((RequestListener)o).driver.getAddress().equals(
          driver.getAddress());
      return false;
    }
    
    public RequestListener(TibrvTransportDriver driver) {
      this.driver = driver;
    }
  }
  /**
   * Created on the first startListening and reused after later restarts.
   */
  RequestListener requestListener;  
  
  public void finalize() {
    try {
      Tibrv.close();
    }
    catch (TibrvException ex) {
    }
  }
  
  public void setAddress(TibrvAddress address) {
    this.address = address;
  }
  
  public TibrvAddress getAddress() {
    return this.address;
  }
  
  public void startListening() {
    // Without an address nothing is listened to, and no pool reference is taken.
    if (address != null) {
      transport = transportPool.getTransport(address);
      if (requestListener == null)
        requestListener = new RequestListener(this);
      try {
        // The listener gets a null closure, so every request context built in handleRequest has a
        // null closure.
        listener = new TibrvListener(Tibrv.defaultQueue(), 
          requestListener, transport, address.getSubject(), null);
      }
      catch (TibrvException ex) {
        WssdkTraceRelay.getTraceRelay().trace(DEBUG_CATEGORY,
          "failed to create RV listener", ex);
        return;
      }
      WssdkTraceRelay.getTraceRelay().trace(DEBUG_CATEGORY,
        "RV server listening on: " + address + "\n");
    }
  }
  
  /**
   * Destroys the listener and returns the transport taken in startListening to the pool.
   */
  public void stopListening() {
    if (listener != null)
      listener.destroy();
    transportPool.release(address);
  }
  
  public void setTransportApplication(TransportApplication application) {
    this.application = application;
  }
  
  /**
   * Supports one-way messages.
   */
  public void sendMessage(
    TransportMessage message) {
    try {
      // One-way: no reply application and no timeout; an IOException is only traced, so the caller
      // never sees a send failure.
      sendMessage(message, null, 0);
    }
    catch (IOException ex) {
      WssdkTraceRelay.getTraceRelay().trace(DEBUG_CATEGORY, 
        "error sending message: " + ex.getMessage() + "\n");
    }
  }
  
  /**
   * Sends a message; when a reply application is given, the reply is
   * awaited on a separate thread.
   */
  public void sendMessage(TransportMessage message, 
  TransportApplication reply, int timeout) 
  throws IOException {
    // The cast requires a context created by this driver.
    TibrvTransportContext transportContext = 
      (TibrvTransportContext)message.getTransportContext();
    // A missing context or address only traces and returns, without sending or throwing.
    if (transportContext == null) {
      WssdkTraceRelay.getTraceRelay().trace(DEBUG_CATEGORY, 
        "no outbound context, cannot send message\n");
      return;
    }
      
    TibrvAddress address = transportContext.getAddress();
    if (address == null) {
      WssdkTraceRelay.getTraceRelay().trace(DEBUG_CATEGORY, 
        "no outbound address, cannot send message\n");
      return;
    }

    // Transport matched to the destination's service, network and daemon.
    TibrvTransport transport = transportPool.getTransport(address);    

    if (WssdkTraceRelay.getTraceRelay().isEnabled(DEBUG_CATEGORY))
      WssdkTraceRelay.getTraceRelay().trace(DEBUG_CATEGORY, 
        "sending to " + address.toString() + "\n");
    try {      
      if (WssdkTraceRelay.getTraceRelay().isEnabled(MESSAGES_CATEGORY)) {      
        WssdkTraceRelay.getTraceRelay().trace(MESSAGES_CATEGORY, 
          new String(message.getBody().getContent()));
        WssdkTraceRelay.getTraceRelay().trace(MESSAGES_CATEGORY, "\n");
      }      
      // One-way messages are sent on the caller's thread.
      if (reply == null)
        transport.send(buildMessage(transportContext, message));
      else {
        // An inbox is created only when the caller set no reply address; it becomes an address
        // with the destination's parameters and the inbox name as subject, so it also serves as a
        // pool key.
        if (transportContext.getReplyAddress() == null) {
          String inbox = transport.createInbox();        
          WssdkTraceRelay.getTraceRelay().trace(DEBUG_CATEGORY, 
            "created inbox for reply: " + inbox + "\n");
          transportContext.setReplyAddress(new TibrvAddress(
            transportContext.getAddress(), inbox));
        }
        // The message is built after the reply address is set, so it carries the inbox as reply
        // subject; the waiter takes the reply transport from the pool on this thread, while the
        // send happens on the new thread, so this method returns before the request goes out.
        ReplyWaiter replyWaiter = new ReplyWaiter(this, transport, 
          transportContext, reply, buildMessage(transportContext, message), 
          timeout);
        new Thread(replyWaiter).start();
      }
    }
    catch (TibrvException ex) {
      // Failures from inbox creation, building or a direct send reach both the reply application
      // and the caller; failures inside the waiter thread never reach here.
      WssdkTraceRelay.getTraceRelay().trace(DEBUG_CATEGORY,
        "RV message send failed", ex);
      if (reply != null)
        reply.processReplyException(transportContext, ex);
      throw new IOException("RV message send failed: " + ex.getMessage());
    }
  }
  
  public void noResponse(TransportContext transportContext) 
  throws IOException {
  }
  
  public TransportContext createTransportContext(URL url) {
    try {
      // A malformed URI yields null rather than an exception.
      return new TibrvTransportContext(this, url.toString());
    }
    catch (MalformedURLException ex) {
      return null;
    }
  }
  
  public TransportContext createTransportContext(TransportUri uri) {
    try {
      return new TibrvTransportContext(this, uri);
    }
    catch (MalformedURLException ex) {
      return null;
    }
  }
  
  public TransportContext createReplyContext(
    TransportContext requestTransportContext) {
    TibrvTransportContext transportContext = 
      (TibrvTransportContext)requestTransportContext;    
    // A reply can only be addressed to the reply subject recorded on the request.
    TibrvAddress address = transportContext.getReplyAddress();
    if (address == null) {
      WssdkTraceRelay.getTraceRelay().trace(DEBUG_CATEGORY,
        "warning: no reply address for message, cannot construct reply context.\n");
      return null;
    }
    
    TibrvTransportContext newTransportContext = 
      TibrvTransportContext.fromAddress(this, address);
    // The request's MessageID wins over its closure as the reply's closure; for requests from
    // handleRequest both are null, so the reply context's closure is null.
    Object closure = transportContext.getMessageId();
    if (closure == null)
      closure = transportContext.getClosure();
    newTransportContext.setClosure(closure);
    return newTransportContext;   
  }
  
  public boolean isInReplyTo(
    TransportContext requestTransportContext, 
    TransportContext replyTransportContext) {
    TibrvTransportContext requestTransportContext2 = 
      (TibrvTransportContext)requestTransportContext;    
    TibrvTransportContext replyTransportContext2 = 
      (TibrvTransportContext)replyTransportContext;    

    // a reply sent to an inbox matches when it is the request's reply address
    if (replyTransportContext2.getAddress().getSubject().startsWith("_INBOX")) {
      TibrvAddress dest = replyTransportContext2.getAddress();
      TibrvAddress inReplyTo = requestTransportContext2.getReplyAddress();
      // if the reply destination matches the inbox for the request
      if (dest.equals(inReplyTo))
        return true;
    }
    
    // otherwise match by closure
    Object closure = requestTransportContext2.getClosure();
    // Closure matching needs both sides set; with either missing the pair is reported as
    // unmatched.
    if (closure != null && replyTransportContext2.getClosure() != null)
      return closure.equals(replyTransportContext2.getClosure());
    WssdkTraceRelay.getTraceRelay().trace(DEBUG_CATEGORY,
      "warning: cannot match request to reply: no closure");
    return false;
  }
 
  /**
   * Shared by all drivers and used only to number processor threads; the pre-increment names the
   * first one Request processor 1.
   */
  private static long requestCount=0;
    
  protected TibrvMsg buildMessage(
    TibrvTransportContext transportContext, 
    TransportMessage message) 
  throws IOException, UnsupportedEncodingException, TibrvException {
    TibrvMsg msg = new TibrvMsg();
    // SOAPAction comes from the message's own context while subjects come from the passed one;
    // sendMessage passes the same context for both.
    String soapAction = 
      message.getTransportContext().getSoapAction();
    if (soapAction != null)
      msg.add(SOAP_ACTION, soapAction);
    writeEntity(msg, message.getBody());
    msg.setSendSubject(transportContext.getAddress().getSubject());
    if (transportContext.getReplyAddress() != null)
      msg.setReplySubject(transportContext.getReplyAddress().getSubject());
    return msg;
  }
 
  protected void readMessage(TibrvMsg msg, 
    TransportMessage message) 
  throws TibrvException, IOException {
    // Only the body is read here; handleRequest reads SOAPAction itself.
    readEntity(msg, message.getBody()); 
  }
  
  protected void writeEntity(TibrvMsg msg, 
    TransportEntity entity) 
  throws IOException, UnsupportedEncodingException, TibrvException {
    msg.add(MIME_VERSION, "1.0");
    msg.add(CONTENT_TYPE, entity.getContentType());
    
    InputStream in = entity.getContentStream();
    // The content stream is decoded as UTF-8. The resulting text is then stored as XML bytes in
    // UTF-8.
    InputStreamReader rin = new InputStreamReader(in, "UTF-8");
    StringWriter wout = new StringWriter();
    IOHelper.copy(rin, wout);
    // Stored as a TibrvXml field, the type readEntity casts BODY back to.
    msg.add(BODY, new TibrvXml(wout.toString().getBytes("UTF-8")));
  }
 
  protected void readEntity(TibrvMsg msg, 
    TransportEntity entity) 
  throws TibrvException, IOException {
    entity.setContentType(
      (String)msg.get(CONTENT_TYPE));
    
    ByteArrayOutputStream bytes = 
      new ByteArrayOutputStream();
    OutputStreamWriter wout = new OutputStreamWriter(bytes);

    TibrvXml body = (TibrvXml)msg.get(BODY);
    if (body == null)
      throw new IOException("expected field BODY not found.\n");
    // The body bytes are copied into the entity as received, without re-decoding.
    entity.setContent(body.getBytes());
  }  
  
  /**
   * Process the received message.
   */
  protected void handleRequest(TibrvMsg msg) {
    if (WssdkTraceRelay.getTraceRelay().isEnabled(DEBUG_CATEGORY))
      WssdkTraceRelay.getTraceRelay().trace(DEBUG_CATEGORY, 
        "Received request message: " + msg + "\n");
              
    TransportMessage message = 
      new DefaultTransportMessage();
    
    // Runs on the listener's callback thread; each request context is built from this driver's own
    // address.
    TibrvTransportContext transportContext = 
      TibrvTransportContext.fromAddress(this, address);
    transportContext.setClosure(((TibrvEvent)listener).getClosure());
    if (msg.getReplySubject() != null)
      transportContext.setReplyAddress(new TibrvAddress(address, msg.getReplySubject()));
    message.setTransportContext(transportContext);
    try {
      message.getTransportContext().setSoapAction(
        (String)msg.get(SOAP_ACTION));
      readMessage(msg, message);
    }
    catch (TibrvException ex) {
        // A message that cannot be parsed is traced and dropped, so no processing thread starts
        // and no reply is sent.
        WssdkTraceRelay.getTraceRelay().trace(DEBUG_CATEGORY, 
          "Error parsing request message: " + ex.getMessage());
        return;
    }
    catch (IOException ex) {
        WssdkTraceRelay.getTraceRelay().trace(DEBUG_CATEGORY, 
          "Error parsing request message: " + ex.getMessage());
        return;
    }
    // The application must be set before requests arrive; each request gets its own thread.
    ProcessMessageTask processTask = new ProcessMessageTask(
      application, message); 
    Thread processor = new Thread(processTask, 
      "Request processor " + ++requestCount);
    processor.start();    
  }
  
  /**
   * Thread for waiting for a reply, issuing a timeout when appropriate.
   */
  static class ReplyWaiter
  implements Runnable, TibrvMsgCallback {
    TibrvTransportDriver driver;
    TibrvTransport transport;
    /**
     * Reply-side transport taken in the constructor for the reply address; every exit of run
     * releases it.
     */
    TibrvTransport replyTransport;
    TibrvAddress address;
    TibrvTransportContext context;
    TransportApplication application;
    TibrvListener replyListener = null;
    TibrvMsg request;
    int timeout;
    Thread waitingThread;
    
    /**
     * Guarded by this object's monitor, shared between run and onMsg.
     */
    boolean replyReceived = false;

    public void run() {
      try {
        // The listener exists before the send, so a fast reply still has a receiver; its closure
        // becomes the closure of every reply context.
        replyListener = new TibrvListener(Tibrv.defaultQueue(),
          this, replyTransport, address.getSubject(),
          context.getClosure());
        transport.send(request);
        synchronized (this) {
          try {
            // A timeout of 0 makes Object.wait wait until a reply notifies.
            if (!replyReceived)
              this.wait(timeout);
          }
          catch (InterruptedException ex) {
          }
          // Checking the flag before and after the wait, under the same lock onMsg uses, means a
          // reply that arrived before the wait began still counts.
          if (replyReceived) {
            // On success onMsg destroys the listener, so only the pool reference is returned here.
            TibrvTransportPool.getInstance().release(context.getReplyAddress());
            return;
          }
        }
        // Timeout: the listener is removed and the application receives a TimeoutException.
        replyListener.destroy();
        application.processReplyException(context, 
          new TimeoutException("request timed out"));
        TibrvTransportPool.getInstance().release(context.getReplyAddress());
      }
      catch (TibrvException ex) {
        WssdkTraceRelay.getTraceRelay().trace(driver.DEBUG_CATEGORY,
          "exception sending message", ex);
        // The listener may not exist if its creation was what failed.
        if (replyListener != null)
          replyListener.destroy();
        application.processReplyException(context, ex);
        TibrvTransportPool.getInstance().release(context.getReplyAddress());
      }
    }
 
    public void onMsg(TibrvListener listener, TibrvMsg msg) {
      synchronized (this) {
        // The waiter is woken before the reply is parsed, so it stops waiting even if parsing
        // fails.
        this.replyReceived = true;
        this.notify();
      }
      if (WssdkTraceRelay.getTraceRelay().isEnabled(
      driver.DEBUG_CATEGORY))
        WssdkTraceRelay.getTraceRelay().trace(driver.DEBUG_CATEGORY, 
          "received reply message: " + msg + "\n");

      TibrvTransportContext transportContext = 
        new TibrvTransportContext(driver);
      // The reply context is addressed to the inbox the reply arrived on.
      transportContext.setAddress(address);
      transportContext.setClosure(((TibrvEvent)listener).getClosure());
      try {
        transportContext.setMessageId((String)msg.get(MESSAGE_ID));
      }
      catch (TibrvException ex) {
        // leave the message id unset
      }

      TransportMessage message = new DefaultTransportMessage();
      try {
        message.setTransportContext(transportContext);
        driver.readMessage(msg, message);
      }
      catch (TibrvException ex) {
        WssdkTraceRelay.getTraceRelay().trace(driver.DEBUG_CATEGORY, 
          "failure processing reply message", ex);
        return;
      }
      catch (IOException ex) {
        WssdkTraceRelay.getTraceRelay().trace(driver.DEBUG_CATEGORY, 
          "failure processing reply message", ex);
        return;
      }
      if (WssdkTraceRelay.getTraceRelay().isEnabled(MESSAGES_CATEGORY)) {      
        WssdkTraceRelay.getTraceRelay().trace(MESSAGES_CATEGORY, 
          new String(message.getBody().getContent()));
        WssdkTraceRelay.getTraceRelay().trace(MESSAGES_CATEGORY, "\n");
      }      
      // The listener is destroyed after the reply is handed to the application.
      application.processMessage(message);
      replyListener.destroy();
    }
    
    public ReplyWaiter(TibrvTransportDriver driver, TibrvTransport transport,
    TibrvTransportContext context, TransportApplication application, 
    TibrvMsg request, int timeout) {
      this.driver = driver;
      this.transport = transport;
      // The listening address is the context's reply address as set by sendMessage.
      this.address = context.getReplyAddress();
      this.context = context;
      this.application = application;
      this.request = request;
      this.timeout = timeout;
      this.waitingThread = Thread.currentThread();
      this.replyTransport=
        TibrvTransportPool.getInstance().getTransport(
          context.getReplyAddress());
    }    
  }
  
  public TibrvTransportDriver()
  throws TibrvException {
    // Each constructor opens TIB/RV, and finalize closes it.
    Tibrv.open();
  }

  public TibrvTransportDriver(TibrvAddress address)
  throws TibrvException {
    Tibrv.open();
    // Only records the address; listening starts with startListening.
    setAddress(address);
  }
}
