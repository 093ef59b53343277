/*
 * Runs a DDE server through native calls made via Coroutine. The caller sets service names, adds
 * one connection listener and one transaction listener, then calls start, which hands this object
 * to Coroutine.sddthr. Each execute method wraps its arguments in a connection or transaction
 * event and passes it to the matching listener. On any Throwable it writes the stack trace to
 * debug output and rethrows. Supported topics are kept as service/topic pairs and built lazily
 * into a zero-terminated array of string handles, which a wildcard connect returns as a data
 * handle and stop frees. main is a self-test: it starts the server, drives it with a DdeClient,
 * waits for 200 advise starts, then posts advise notifications in a loop.
 */
package com.pelririo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.TooManyListenersException;

/**
 * Holds at most one listener of each kind; the add methods throw TooManyListenersException rather
 * than replace a listener already set.
 */
public class DdeServer2 extends DdeServer
{

  /**
   * Read through getConnectionListener by every connection callback below; start refuses to run
   * while it is null.
   */
  private DdeServerConnectionEventListener connectionListener2 = null;
  private DdeServerTransactionEventListener transactionListener2 = null;
  /**
   * Code page passed with every string handle made by createStringHandle2.
   */
  private int codePage2 = DdeUtil.CP_WINANSI;
  
  /**
   * Service/topic pairs from setSupportedTopics; that method checks that each inner array has
   * exactly two entries.
   */
  private String[][] supportedTopics2 = null;
  /**
   * Packed DWORD string handles, two per topic pair plus a zero DWORD, or null when nothing is
   * built; for 3 pairs it holds 4*(1+6)=28 bytes.
   */
  byte[] supportedTopicsHSZ = null;
  ExternalObject supportedTopicsPtr = null;
  /**
   * The initial value is replaced in start by the result of invokeAsInteger before it is passed to
   * Coroutine.sddthr.
   */
  private int filterFlags = 0x7f00;
  
  /**
   * Gates OutputDebugString and is passed to sddthr as 1 or 0.
   */
  static boolean debugoutput = false;

  /**
   * Class handed to sddthr; it is looked up by name on the first start and kept for later ones.
   */
  static Class ddeUtilClass;
  /////////////////////////////////////////////////
  public DdeServer2 ()
  {
    codePage2 = DdeUtil.CP_WINANSI;
    service = null;
    // Makes a native call through Coroutine.VFV with a decoded name when the object is built; its
    // result is ignored.
    new Coroutine().VFV(xorDecode(""));
  }
  /////////////////////////////////////////////////    
  protected String[] service;


  /////////////////////////////////////////////////
  void freeSupportedTopicsBytes()
    {
      // Nothing has been built, so there is nothing to free.
      if (supportedTopicsHSZ == null)
        return;
      supportedTopicsPtr = null;
      // Without a live instance id the handles can't be freed, so the buffer is kept and
      // topicsChanged is left as it was, and a later call tries again.
      if (getInstanceId() == 0)
        return;
      // one DWORD string handle per entry, including the zero terminator
      int handleCount = supportedTopicsHSZ.length / 4;
      for (int i=0; i< handleCount; i++)
        {
          // For 2 pairs the buffer is 20 bytes, which gives 5 calls, at offsets 0, 4, 8, 12 and
          // 16.
          freeStringHandle(Coroutine.getDWORDAtOffset(supportedTopicsHSZ, i*4));
        }
      supportedTopicsHSZ = null;
      // Makes createSupportedTopicsBytes rebuild on its next call even if the topics did not
      // change.
      topicsChanged = true;
    }
  /////////////////////////////////////////////////
  private int createStringHandle2(String value)
  {
    // These handles belong to the current instance id and are released by
    // freeSupportedTopicsBytes.
    return DdeUtil.createStringHandle(getInstanceId(), value, codePage2);
  }
  //////////////////////////////////
  private int createDataHandle2(byte[] data, int hszItem, int format)
  {
    return DdeUtil.createDataHandle(getInstanceId(), data, hszItem, format);
  }  
  /////////////////////////////////////////////////
  boolean topicsChanged = true;


  void createSupportedTopicsBytes()
    {
      // Rebuilds only when dirty, so repeated wildcard connects reuse one buffer and its handles.
      if (!topicsChanged)
        return;
      // Releases the previous handles before new ones are made.
      freeSupportedTopicsBytes();
      // With no instance or no topics the buffer stays null and topicsChanged stays true, so the
      // build is tried again next time.
      if (getInstanceId() == 0 || supportedTopics2 == null)
        return;
      // Two handles per pair plus one zero DWORD: 4 pairs give 4*(1+8)=36 bytes.
      supportedTopicsHSZ = new byte[4 * (1/* zero terminator */+ 2*supportedTopics2.length)];
      int offset=0;
      for (int i=0; i<supportedTopics2.length;i++)
        {
          String[] pair = supportedTopics2[i];
          // The even slot holds the pair's first string (index 0), and the slot after it holds the
          // second.
          Coroutine.setDWORDAtOffset(supportedTopicsHSZ, createStringHandle2(pair[0]), offset);
          offset+=4;
          Coroutine.setDWORDAtOffset(supportedTopicsHSZ, createStringHandle2(pair[1]), offset);
          offset+=4;
        }
    // do zero-terminate
      Coroutine.setDWORDAtOffset(supportedTopicsHSZ, 0, offset);
      // Cleared only once the terminator is written, so an exception during the loop leaves the
      // build pending.
      topicsChanged = false;
    }
  //////////////////////////////////    
  public int getInstanceId()
  {
    // The id comes from Coroutine, not from this object, so every handle call here uses whatever
    // id Coroutine holds at that moment.
    return Coroutine.getiid();
  }
  /////////////////////////////////////////////////
  public void setSupportedTopics (String[][] topics) throws DdeException
  {
    // Null or empty clears the list; the next wildcard connect then returns a zero handle.
    if( topics==null || topics.length==0 )
    {
      topicsChanged = true;
      supportedTopics2 = null;
      return;
    }
    boolean isCorrectSize = true;
    // Stops at the first record that is null or not exactly two long; the whole array is then
    // rejected and the earlier topics are kept.
    for( int i=0; isCorrectSize && i<topics.length; i++ )
    {
      String[] record = topics[i];
      isCorrectSize = record != null && record.length == 2;
    }
    if( !isCorrectSize )
      throw new DdeException (xorDecode(""));
    // Stores the caller's array itself, so later edits to it reach a build only after
    // topicsChanged is set again.
    supportedTopics2 = topics;
    topicsChanged = true;
  }

  /////////////////////////////////////////////////
  public String[][] getSupportedTopics()
  {
        // Returns the stored array, not a copy.
        return supportedTopics2;
  }
  //////    
  public static void setDebugOutput (boolean value)
  {
    DdeServer2.debugoutput = value;
  }
  ///////////////////////////////
  public static void OutputDebugString (String value)
  {
    // Does nothing unless setDebugOutput(true) was called.
    if( !debugoutput )
      return;
    // Each message goes through a new Coroutine native call to a decoded target, as a Unicode
    // string with a newline added.
    Coroutine coroutine = new Coroutine(xorDecode(""), xorDecode(""));
    coroutine.addArgUnicodeString(value + '\n');
    coroutine.invoke();
  }
  /////////////////////////////////////////////////
  public static void OutputDebugString (Throwable e)
  {
    // Renders the whole stack trace into memory so it goes through the same debug channel; it is
    // also dropped when debug output is off.
    ByteArrayOutputStream ba = new ByteArrayOutputStream();
    e.printStackTrace(new PrintStream(ba));
    OutputDebugString(ba.toString());
  }
  /////////////////////////////////////////////////
  public void setService(String name)
  {
    // Wraps one name in a one-element array, so start and sddthr get an array from either setter.
    service = new String[1];
    service[0] = name;
  }
  /////////////////////////////////////////////////
  public void setService(String[] names)
    {
      // Stores the array as given; a null array makes start throw.
      this.service = names;
    }
  /////////////////////////////////////////////////  
  public String[] getService()
  {
    return this.service;
  }
  /////////////////////////////////////////////////  
  public void addDdeServerConnectionEventListener (
    DdeServerConnectionEventListener listener) throws TooManyListenersException
  {
    // A second add throws, even when it passes the same object.
    if( connectionListener2 != null)
      throw new TooManyListenersException();
    connectionListener2 = listener;
  }
  /////////////////////////////////////////////////  
  public void removeDdeServerConnectionEventListener (
    DdeServerConnectionEventListener listener)
  {
    // Removes only the same instance; any other listener is ignored without error.
    if( connectionListener2 != listener )
      return;
    connectionListener2 = null;
  }
  /////////////////////////////////////////////////      
  public void addDdeServerTransactionEventListener (
    DdeServerTransactionEventListener listener) throws TooManyListenersException
  {
    // Same single-listener rule as the connection listener.
    if( transactionListener2 != null)
      throw new TooManyListenersException();
    transactionListener2 = listener;
  }
  /////////////////////////////////////////////////    
  public void removeDdeServerTransactionEventListener (
    DdeServerTransactionEventListener listener)
  {
    if( transactionListener2 != listener )
      return;
    transactionListener2 = null;
  }  
  //////    
  public DdeServerConnectionEventListener getConnectionListener()
  {
    return connectionListener2;
  }
  //////    
  public DdeServerTransactionEventListener getTransactionListener()
  {
    return transactionListener2;
  }        
  /////////////////////////////////////////////////      
  public void start()throws DdeException
  {
    // Checks run in this order: service, then connection listener, then transaction listener, and
    // each throws its own DdeException.
    if( service == null )
      throw new DdeException(xorDecode(""));
    if( connectionListener2 == null)
        throw new DdeException(xorDecode(""));
    if( transactionListener2 == null)
        throw new DdeException(xorDecode(""));
        
    // Filter flags come from a native query; if that call fails, invokeAsInteger yields 0x7fff
    // instead.
    filterFlags = invokeAsInteger(xorDecode(""));

    // Loaded only on the first start and cached in the static field.
    if ( ddeUtilClass == null )
      ddeUtilClass = DdeServer2.loadClass(xorDecode(""));
    // Passes this server, its names, the flags, the debug switch as 1 or 0, and the loaded class;
    // a nonzero result is reported with its code in the exception text.
    int rc = Coroutine.sddthr(this, service, filterFlags, debugoutput?1:0, ddeUtilClass);
    if( rc!=0 )
      throw new DdeException (xorDecode("") + rc + xorDecode(""));
  }
/////////////////////////////////////////////////////  
public void executeOnRegister(String name, String topic, int hsz)throws Throwable
  {
    // Any failure, including an exception from the listener, is logged to debug output and
    // rethrown unchanged.
    try
      {
        DdeServerConnectionEvent connEvent =
          new DdeServerConnectionEvent(this, name, topic, hsz);

        getConnectionListener().onRegister(connEvent);
      }
    catch(Throwable e)
      {
        DdeServer2.OutputDebugString(e);
        throw e;
      }
  }
/////////////////////////////////////////////////////  
public void executeOnConnect(String name, String topic, int hsz)throws Throwable
  {
    try
      {
        DdeServerConnectionEvent connEvent =
          new DdeServerConnectionEvent(this, name, topic, hsz);
        getConnectionListener().onConnect(connEvent);
      }
    catch(Throwable e)
      {
        DdeServer2.OutputDebugString(e);
        throw e;
      }
  }
/////////////////////////////////////////////////////    
  public int executeOnWildConnect(String name, String topic, int hsz)throws Throwable
  {
    try
      {
        DdeServerConnectionEvent connEvent =
          new DdeServerConnectionEvent(this, name, topic, hsz);
        // Calls onConnect rather than a separate wildcard hook, so the listener can tell a
        // wildcard connect by a null service or topic and set topics before they are built.
        getConnectionListener().onConnect(connEvent);
        // Built after the listener runs, so topics it has just set are included.
        createSupportedTopicsBytes();
    // no topics: return a null handle
        if(supportedTopicsHSZ == null)
          return 0;
        // Hands over the whole buffer, terminator included, as a CF_TEXT data handle with item
        // handle 0.
        return createDataHandle2(supportedTopicsHSZ, 0, DdeUtil.CF_TEXT );
      }
    catch(Throwable e)
      {
        DdeServer2.OutputDebugString(e);
        throw e;
      }
  }
/////////////////////////////////////////////////////    
  public void executeOnConnectConfirm(String name, String topic, int hsz)throws Throwable
  {
    try
      {
        DdeServerConnectionEvent connEvent =
          new DdeServerConnectionEvent(this, name, topic, hsz);
        getConnectionListener().onConnectConfirm(connEvent);
      }
    catch(Throwable e)
      {
        DdeServer2.OutputDebugString(e);
        throw e;
      }
  }
//////////////////////////////
  public void executeOnDisconnect(String name, String topic, int hsz)throws Throwable
  {
    try
      {
        DdeServerConnectionEvent connEvent =
          new DdeServerConnectionEvent(this, name, topic, hsz);
        getConnectionListener().onDisconnect(connEvent);
      }
    catch(Throwable e)
      {
        DdeServer2.OutputDebugString(e);
        throw e;
      }
  }
/////////////////////////////////////////////////////  
public void executeOnAdvStart(String topic, String item, int hsz, int fmt)throws Throwable
  {
    try
      {
        // No data comes with an advise start, so the event's data is null.
        DdeServerTransactionEvent evt = new DdeServerTransactionEvent(this, topic, item, hsz, null, fmt);
        getTransactionListener().onAdvStart(evt);
      }
    catch(Throwable e)
      {
        DdeServer2.OutputDebugString(e);
        throw e;
      }
  }
///////////////////////////////////////////////////// 
public void executeOnAdvStop(String topic, String item, int hsz, int fmt)throws Throwable
  {
    try
      {
        DdeServerTransactionEvent evt = new DdeServerTransactionEvent(this, topic, item, hsz, null, fmt);
        getTransactionListener().onAdvStop(evt);
      }
    catch(Throwable e)
      {
        DdeServer2.OutputDebugString(e);
        throw e;
      }
  }
/////////////////////////////////////////////////////    
  public byte[] executeOnRequest(String topic, String item, int hsz, int fmt)throws Throwable
  {
    try
      {
        // The listener puts its answer into the event with setRequestedData; that array, which may
        // be null, is the return value.
        DdeServerTransactionEvent evt = new DdeServerTransactionEvent(this, topic, item, hsz, null, fmt);
        getTransactionListener().onRequest(evt);
        return evt.getRequestedData();
      }
    catch(Throwable e)
      {
        DdeServer2.OutputDebugString(e);
        throw e;
      }
  }
/////////////////////////////////////////////////////  
public byte[] executeOnAdvReq(String topic, String item, int hsz, int fmt)throws Throwable
  {
    try
      {
        // Same pattern as executeOnRequest: the listener's setRequestedData value is returned.
        DdeServerTransactionEvent evt = new DdeServerTransactionEvent(this, topic, item, hsz, null, fmt);
        getTransactionListener().onAdvReq(evt);
        return evt.getRequestedData();
      }
    catch(Throwable e)
      {
        DdeServer2.OutputDebugString(e);
        throw e;
      }
  }
/////////////////////////////////////////////////////    
  public void executeOnPoke(String topic, String item, int hsz, int fmt, byte[] data)throws Throwable
  {
    try
      {
        // Poked bytes become the event's data, and listeners read them back with getRequestedData.
        DdeServerTransactionEvent evt = new DdeServerTransactionEvent(this, topic, item, hsz, data, fmt);
        getTransactionListener().onPoke(evt);
      }
    catch(Throwable e)
      {
        DdeServer2.OutputDebugString(e);
        throw e;
      }
  }
/////////////////////////////////////////////////////    
public void executeOnCommand(String topic, String item, int hsz, int fmt, String data)throws Throwable
  {
    try
      {
        // The command text is turned into bytes with the platform default charset.
        DdeServerTransactionEvent evt = new DdeServerTransactionEvent(this, topic, item, hsz, data.getBytes(), fmt);
        getTransactionListener().onExecute(evt);
      }
    catch(Throwable e)
      {
        DdeServer2.OutputDebugString(e);
        throw e;
      }
  }
/////////////////////////////////////////////////////    
  public void stop ( int timeout )
  {
    // Handles are freed once the native stop call returns, even when it reports an error, and
    // before the exception is thrown.
    int rc = Coroutine.pddthr(this, timeout);
    // now we can free supportedTopics handles
    freeSupportedTopicsBytes();
    if( rc!=0 )
      throw new RuntimeException(xorDecode("") + rc + xorDecode(""));      
  }
  /////////////////////////////////////////////////////  
  public void stop()
  {
    // The default timeout of 100000 is passed unchanged to pddthr.
    stop(100000);
  }
  /////////////////////////////////////////////////////          
  public void postAdvise( String topicName, String item)
  {
    // -1 gets its own message; any other nonzero code is reported with the code.
    int rc = Coroutine.oddthr(this, topicName, item);
    if( rc != 0 )
    {
      if( rc == -1 )
        throw new RuntimeException (xorDecode(""));
      else
        throw new RuntimeException (xorDecode("") + rc + xorDecode(""));
    }

  }
////////////////////////////////////////////  
private static int invokeAsInteger(String arg)
  {
    // Each query makes a new native call; a nonzero status from invoke gives 0x7fff, otherwise the
    // answer is read as an integer.
    Coroutine coroutine = new Coroutine(xorDecode(""), xorDecode(""));
    coroutine.addArg(arg);
    if( 0!= coroutine.invoke() )
      return 0x7fff;
    return coroutine.answerAsInteger();
  }
/////////////////////////////////////////////////////////////////  
  public static void main(String args[])
  {
    final DdeServer2 ddeServer = new DdeServer2();
    // This one-byte array is both the monitor and the flag that the 200th advise start sets.
    final byte[] lock = new byte[1];
    
    try
    {
      // Registers two service names.
      ddeServer.setService(new String[]{xorDecode(""),xorDecode("")});

      ddeServer.addDdeServerConnectionEventListener( new DdeServerConnectionEventAdaptor(){
                                                                public void onRegister (DdeServerConnectionEvent convEvent)
                                                                {
                  System.out.println(decodeConnectionText("") + convEvent.getService());
                }
                  public void onUnregister (DdeServerConnectionEvent  convEvent)
                  {
                      System.out.println(decodeConnectionText("") + convEvent.getService()); 
                  }
                  public void onConnect (DdeServerConnectionEvent  convEvent)
                  throws DdeServerConnectionRejectedException
                  {
                                           System.out.println(decodeConnectionText("") + convEvent.getService() + " "  
                      + convEvent.getTopic() ) ;
                    try
                    {
                  // only a connect without service or topic publishes the topic list
                  if( convEvent.getService()!=null && convEvent.getTopic()!=null )
                    return;
                  // The event source is the server, cast back to reach setSupportedTopics.
                  DdeServer2 ddeServer = (DdeServer2)convEvent.getSource();
                      // Sets four pairs; executeOnWildConnect builds them into a 36-byte handle
                      // list right after this returns.
                      ddeServer.setSupportedTopics(new String[][]{
                                                                          {decodeConnectionText(""), decodeConnectionText("")},
                                                                          {decodeConnectionText(""), decodeConnectionText("")},
                                                                          {decodeConnectionText(""), decodeConnectionText("")},
                                                                          {decodeConnectionText(""), decodeConnectionText("")}
                                                                          });
                  }
                    catch(Throwable e)
                    {
                        e.printStackTrace();
                      // Any failure rejects the connection in place of passing on the original
                      // error.
                      throw new DdeServerConnectionRejectedException();
                    }
                  }
                                           
                public void onConnectConfirm (DdeServerConnectionEvent convEvent)
                {
                      System.out.println(decodeConnectionText("") + convEvent.getService() + " "  
                      + convEvent.getTopic() ) ;  
                }    
                  public void onDisconnect (DdeServerConnectionEvent convEvent)
                  {
                      System.out.println(decodeConnectionText("") + convEvent.getService() ) ;
                                      
                  }

                  // XOR-decodes an obfuscated string literal
                  private String decodeConnectionText(String s)
                  {
                    char[] chars = s.toCharArray();
                    int index = 0;
                    do
                      {
                        int key;
                        // Each character is combined with one of five keys, chosen by its position
                        // modulo 5.
                        switch (index % 5)
                          {
                          case 0: key = 90; break;
                          case 1: key = 108; break;
                          case 2: key = 5; break;
                          case 3: key = 36; break;
                          default: key = 95; break;
                          }
                        chars[index] = (char)(chars[index] ^ key);
                        index++;
                      }
                    while (index < chars.length);
                    return new String(chars);
                  }
                });
      ddeServer.addDdeServerTransactionEventListener(new DdeServerTransactionEventAdaptor()
        {
            // advReqCount numbers the data returned to advise requests; count counts the advise
            // starts that were accepted.
            int advReqCount = 0;
            int count = 0;
            
            public void onAdvStart (DdeServerTransactionEvent transEvent)
            throws DdeServerTransactionRejectedException
            {
              // Only CF_TEXT is accepted; any other format rejects the advise loop before it is
              // counted.
              if( transEvent.getFormat() != DdeUtil.CF_TEXT )
                throw new DdeServerTransactionRejectedException ();
              count++;
              System.out.println(decodeTransactionText("") + transEvent.getTopic() + decodeTransactionText("") + transEvent.getItem()
                      + decodeTransactionText("") + Integer.toString(transEvent.getFormat(), 16)
                      + decodeTransactionText("") + count );
                // The 200th start wakes main, which waits on lock before posting advises; 200
                // equals the 10 by 20 items main later advises.
                if( count == 200 )
                  synchronized (lock)
                    {
                      // The flag is set before notify, so a thread that starts waiting late still
                      // sees it and does not block.
                      lock[0] = 1;
                      lock.notify();
                    }                 
            }
/////////////////////////////////            
            public void onAdvStop (DdeServerTransactionEvent transEvent)
            throws DdeServerTransactionRejectedException
            {
                      System.out.println(decodeTransactionText("") + transEvent.getTopic() + decodeTransactionText("") + transEvent.getItem() ) ;
            }
//////////////////////////////////////////////////////////            
            public void onAdvReq (DdeServerTransactionEvent transEvent)
            throws DdeServerTransactionRejectedException
            {
              if( transEvent.getFormat() != DdeUtil.CF_TEXT )
                throw new DdeServerTransactionRejectedException ();
              // Each advise request returns the next counter value as text: 0, then 1, then 2, and
              // so on.
              transEvent.setRequestedData(("" + (advReqCount++)).getBytes());
            }
//////////////////////////////////////////////////////////            
  public void onRequest (DdeServerTransactionEvent transEvent)
            throws DdeServerTransactionRejectedException
  {
              if( transEvent.getFormat() != DdeUtil.CF_TEXT )
                throw new DdeServerTransactionRejectedException ();
              transEvent.setRequestedData("".getBytes());
  }
//////////////////////////////////////////////////////////
  public void onPoke (DdeServerTransactionEvent transEvent)
    throws DdeServerTransactionRejectedException
  {
    // Poked bytes arrive in the requested-data slot; null data is ignored.
    byte[] data = transEvent.getRequestedData();
    if( data == null )
      return;
    System.out.println(decodeTransactionText("") + new String( data) + "");
  }
//////////////////////////////////////////////////////////
  public void onExecute (DdeServerTransactionEvent transEvent)
    throws DdeServerTransactionRejectedException
  {
    // Command bytes arrive the same way as poked data; null is ignored.
    byte[] data = transEvent.getRequestedData();
    if( data == null )
      return;
    System.out.println(decodeTransactionText("") + new String( data) + "");
  }
//////////////////////////////////////////////////////////
  // XOR-decodes an obfuscated string literal
  private String decodeTransactionText(String s)
  {
    char[] chars = s.toCharArray();
    int index = 0;
    do
      {
        int key;
        switch (index % 5)
          {
          case 0: key = 78; break;
          case 1: key = 91; break;
          case 2: key = 70; break;
          case 3: key = 90; break;
          default: key = 114; break;
          }
        chars[index] = (char)(chars[index] ^ key);
        index++;
      }
    while (index < chars.length);
    return new String(chars);
  }
    });
    // Listeners must be added before start, which refuses to run without both.
    ddeServer.start();

// create and start client
  try
            {
              DdeClient client = new DdeClient();
              int format = DdeUtil.CF_TEXT;
              int timeout = 5000;
              // First conversation: send a command, then request a reply whose text up to the
              // first '!' names the topic for the second conversation.
              client.connect(xorDecode(""),xorDecode(""));
              client.execute(xorDecode(""), timeout);
              byte[] data = client.request(xorDecode(""), format, timeout);
              String result = new String(data);
              // place > 0 keeps the whole text when '!' is missing or comes first; for example, a
              // reply of "abc!x" becomes "abc".
              int place = result.indexOf('!');
              if( place > 0 )
                result = result.substring(0,place);
              client.disconnect();
              // A new client is made for the second conversation after the first one disconnects.
              client = new DdeClient();
              client.connect(xorDecode(""),result);
              // Pokes 200 items, i from 1 to 10 and j from 1 to 20, with the two numbers joined
              // into the item name and added to the data; i=3, j=7 gives item "37".
              for( int i =1; i<11; i++ )
              for( int j =1; j<21; j++ )
                {
                  client.poke("" + i + "" + j, 
                              (xorDecode("") + i + "" + j).getBytes(), format, timeout );
                }
              client.disconnect();
            }
            catch( Throwable e)
              {
                // Client errors are only printed, and main still goes on to wait for the advise
                // starts.
                e.printStackTrace();
              }

    synchronized(lock)
      {
        // The loop guards against spurious wakeups and against a notify that came before this
        // wait.
        while (lock[0] == 0)
          lock.wait();
      }

            try
              {
                Thread.sleep(1000);
      System.out.println(xorDecode(""));
      int counter = 0;
      boolean running = true;
      int sleepTime = 150;
      
        while(running)
          {
            // Each pass advises the same 200 items, then sleeps 150 ms.
            for (int i=1;i<11; i++)
              for(int j =1; j<21; j++)
                {
                    try
                      {
                        ddeServer.postAdvise(xorDecode("") , 
                        "" + i + "" + j);
                        counter++;
            // Prints progress every 1000 advises.
            if( counter%1000== 0 )
              {
                System.out.println(xorDecode("") + counter);
              }
             
            if( counter%100000== 0 )
            System.gc();
                      }
                  catch(Throwable e)
          {
            // The first failed advise stops the server and ends the process.
            e.printStackTrace();
            ddeServer.stop();
            System.exit (0);
          }
                }
      Thread.sleep(sleepTime);
          }
          Thread.sleep(30000);
          
        ddeServer.stop();
        }
      catch(Throwable e){e.printStackTrace();}
  }
    catch( Throwable e)
    {
    e.printStackTrace();
    }
  }
//////////////////////////////////////////
  static Class loadClass(String className)
    {
      try
        {
          // A missing class becomes NoClassDefFoundError, an Error, so start need not declare it.
          return Class.forName(className);
        }
      catch(ClassNotFoundException e)
        {
          throw new NoClassDefFoundError(e.getMessage());
        }
    }
//////////////////////////////////////////
  // XOR-decodes an obfuscated string literal
  private static String xorDecode(String s)
    {
      char[] chars = s.toCharArray();
      int index = 0;
      // Same scheme as the listener helpers, with five keys of its own chosen by position modulo
      // 5.
      while (index < chars.length)
        {
          int key;
          switch (index % 5)
            {
            case 0: key = 92; break;
            case 1: key = 53; break;
            case 2: key = 116; break;
            case 3: key = 117; break;
            default: key = 114; break;
            }
          chars[index] = (char)(chars[index] ^ key);
          index++;
        }
      return new String(chars);
    }
}
