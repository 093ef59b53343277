/*
 * Client-side proxy for a remote transaction listener. Each of the four callbacks is sent through
 * the RemoteRef held by RemoteStub, together with a Method found once in the static initializer
 * and a long method hash. The static block loads the listener interface and the event class by
 * name through class$, caching each Class in a static field. It then looks up each callback by
 * name, taking one event parameter. Every string goes through decrypt before use. A missing class
 * or method is turned into a linkage error while the class initialises, not on a later call.
 */
package com.pelririo;

// RMI client stub for DdeRemoteClientTransactionEventListener
public final class DdeRemoteClientTransactionEventAdaptor_Stub extends java.rmi.server.RemoteStub implements com.pelririo.DdeRemoteClientTransactionEventListener, java.rmi.Remote
{
  /**
   * A fixed serialVersionUID lets stub instances serialized by a class with the same value be read
   * back here.
   */
  private static final long serialVersionUID = 2;
  
  /**
   * These stay null until the static block runs; each callback passes its Method to
   * RemoteRef.invoke.
   */
  private static java.lang.reflect.Method onAdviseDataMethod = null;
  private static java.lang.reflect.Method onAsyncCompleteMethod = null;
  private static java.lang.reflect.Method onDisconnectMethod = null;
  private static java.lang.reflect.Method onExceptionMethod = null;
  /**
   * Cached Class objects. The conditional expressions below call class$ only while a field is
   * still null, so the first lookup in the block fills each field and the later ones reuse it.
   */
  static java.lang.Class class$com$pelririo$DdeRemoteClientTransactionEventListener;
  static java.lang.Class class$com$pelririo$DdeClientTransactionEvent;
  
  static {
      try {
        java.lang.Class cl = (class$com$pelririo$DdeRemoteClientTransactionEventListener == null ? (class$com$pelririo$DdeRemoteClientTransactionEventListener = class$(decrypt(""))) : class$com$pelririo$DdeRemoteClientTransactionEventListener);
        java.lang.String name = decrypt("");
        java.lang.Class eventClass = (class$com$pelririo$DdeClientTransactionEvent == null ? (class$com$pelririo$DdeClientTransactionEvent = class$(decrypt(""))) : class$com$pelririo$DdeClientTransactionEvent);
        onAdviseDataMethod = cl.getMethod(name, new java.lang.Class[] { eventClass });

        java.lang.Class cl1 = (class$com$pelririo$DdeRemoteClientTransactionEventListener == null ? (class$com$pelririo$DdeRemoteClientTransactionEventListener = class$(decrypt(""))) : class$com$pelririo$DdeRemoteClientTransactionEventListener);
        java.lang.String name1 = decrypt("");
        java.lang.Class eventClass1 = (class$com$pelririo$DdeClientTransactionEvent == null ? (class$com$pelririo$DdeClientTransactionEvent = class$(decrypt(""))) : class$com$pelririo$DdeClientTransactionEvent);
        onAsyncCompleteMethod = cl1.getMethod(name1, new java.lang.Class[] { eventClass1 });

        java.lang.Class cl2 = (class$com$pelririo$DdeRemoteClientTransactionEventListener == null ? (class$com$pelririo$DdeRemoteClientTransactionEventListener = class$(decrypt(""))) : class$com$pelririo$DdeRemoteClientTransactionEventListener);
        java.lang.String name2 = decrypt("");
        java.lang.Class eventClass2 = (class$com$pelririo$DdeClientTransactionEvent == null ? (class$com$pelririo$DdeClientTransactionEvent = class$(decrypt(""))) : class$com$pelririo$DdeClientTransactionEvent);
        onDisconnectMethod = cl2.getMethod(name2, new java.lang.Class[] { eventClass2 });

        java.lang.Class cl3 = (class$com$pelririo$DdeRemoteClientTransactionEventListener == null ? (class$com$pelririo$DdeRemoteClientTransactionEventListener = class$(decrypt(""))) : class$com$pelririo$DdeRemoteClientTransactionEventListener);
        java.lang.String name3 = decrypt("");
        java.lang.Class eventClass3 = (class$com$pelririo$DdeClientTransactionEvent == null ? (class$com$pelririo$DdeClientTransactionEvent = class$(decrypt(""))) : class$com$pelririo$DdeClientTransactionEvent);
        onExceptionMethod = cl3.getMethod(name3, new java.lang.Class[] { eventClass3 });
      }
      catch (java.lang.NoSuchMethodException e) {
          throw new NoSuchMethodError(decrypt(""));
      }
  }
  
  public DdeRemoteClientTransactionEventAdaptor_Stub(java.rmi.server.RemoteRef ref)
  {
    super(ref);
  }
  
  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError with the same message, so
   * it can be called inside the static field expressions.
   */
  static java.lang.Class class$(java.lang.String name)
  {
    try
    {
      return java.lang.Class.forName(name);
    }
    catch (java.lang.ClassNotFoundException e)
    {
      throw new java.lang.NoClassDefFoundError(e.getMessage());
    }
  }
  
  public void onAdviseData(com.pelririo.DdeClientTransactionEvent event)
    throws java.rmi.RemoteException
  {
    // invoke marshals the event and sends the call to the remote object named by ref. It returns
    // once that call completes. The long argument is the method hash that RemoteRef uses to pick
    // the operation.
    try
    {
      ((java.rmi.server.RemoteRef)ref).invoke(this, onAdviseDataMethod, new java.lang.Object[] { event }, -980229048527212372L);
      return;
    }
    catch (java.lang.RuntimeException e)
    {
      throw e;
    }
    catch (java.rmi.RemoteException e)
    {
      throw e;
    }
    catch (java.lang.Exception e)
    {
      // A checked exception other than RemoteException is not declared by the interface, so it is
      // wrapped in UnexpectedException; runtime and remote exceptions are rethrown unchanged
      // above.
      throw new java.rmi.UnexpectedException(decrypt(""), e);
    }
  }
  
  /**
   * Same call pattern as onAdviseData, with its own Method and hash.
   */
  public void onAsyncComplete(com.pelririo.DdeClientTransactionEvent event)
    throws java.rmi.RemoteException
  {
    try
    {
      ((java.rmi.server.RemoteRef)ref).invoke(this, onAsyncCompleteMethod, new java.lang.Object[] { event }, 2442541137672913423L);
      return;
    }
    catch (java.lang.RuntimeException e)
    {
      throw e;
    }
    catch (java.rmi.RemoteException e)
    {
      throw e;
    }
    catch (java.lang.Exception e)
    {
      throw new java.rmi.UnexpectedException(decrypt(""), e);
    }
  }
  
  /**
   * Same call pattern as onAdviseData, with its own Method and hash.
   */
  public void onDisconnect(com.pelririo.DdeClientTransactionEvent event)
    throws java.rmi.RemoteException
  {
    try
    {
      ((java.rmi.server.RemoteRef)ref).invoke(this, onDisconnectMethod, new java.lang.Object[] { event }, -7645767572957575645L);
      return;
    }
    catch (java.lang.RuntimeException e)
    {
      throw e;
    }
    catch (java.rmi.RemoteException e)
    {
      throw e;
    }
    catch (java.lang.Exception e)
    {
      throw new java.rmi.UnexpectedException(decrypt(""), e);
    }
  }
  
  /**
   * Same call pattern as onAdviseData, with its own Method and hash.
   */
  public void onException(com.pelririo.DdeClientTransactionEvent event)
    throws java.rmi.RemoteException
  {
    try
    {
      ((java.rmi.server.RemoteRef)ref).invoke(this, onExceptionMethod, new java.lang.Object[] { event }, 2673956168941524166L);
      return;
    }
    catch (java.lang.RuntimeException e)
    {
      throw e;
    }
    catch (java.rmi.RemoteException e)
    {
      throw e;
    }
    catch (java.lang.Exception e)
    {
      throw new java.rmi.UnexpectedException(decrypt(""), e);
    }
  }
  
  // XORs each character with a five-value repeating key
  private static java.lang.String decrypt(java.lang.String text)
  {
    // toCharArray returns a new array, so the argument string is left unchanged. The key cycles by
    // index % 5: index 7 gives 7 % 5 = 2, so key 103.
    char[] chars = text.toCharArray();
    int length = chars.length;
    int index = 0;
    do
    {
      int key;
      switch (index % 5)
      {
        case 0:
          key = 25;
          break;
        case 1:
          key = 85;
          break;
        case 2:
          key = 103;
          break;
        case 3:
          key = 123;
          break;
        default:
          key = 31;
          break;
      }
      // Example: value 65 at index 0 becomes 65 ^ 25 = 88, and XORing 88 with 25 again gives 65,
      // so the step undoes itself. The cast is needed because char ^ int yields an int.
      chars[index] = (char)(chars[index] ^ key);
      index++;
    }
    while (index < length);
    return new java.lang.String(chars);
  }
}
