/*
 * Client-side RMI stub that forwards four listener callbacks, each taking one
 * DdeClientTransactionEvent, to a remote object through its RemoteRef. The static initializer runs
 * once per class load and looks up the four Method objects by reflection, sharing two cached Class
 * fields across the lookups. Each callback passes its Method, the event as the sole argument and a
 * fixed long to RemoteRef.invoke. Class and method names come from strings passed through decode.
 */
package com.pelririo;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class DdeRemoteClientTransactionEventListenerImpl_Stub
    extends RemoteStub
    implements DdeRemoteClientTransactionEventListener, Remote
{
	private static final long serialVersionUID = 2L;
	
	/**
	 * Shared by all four lookups; once a field is set, each later conditional keeps it, so forName
	 * runs at most once per field.
	 */
	static Class listenerClassCache;
	static Class eventClassCache;
	/**
	 * Set only in the static initializer and read by the callback with the matching name.
	 */
	private static Method onAdviseDataMethod;
	private static Method onAsyncCompleteMethod;
	private static Method onDisconnectMethod;
	private static Method onExceptionMethod;
	
	static 
	{
		// Read once; when nonzero, every conditional keeps the current cached value instead of
		// loading a class.
		int mode = DdeClient.controlFlag;
		try 
		{
			listenerClassCache = (mode != 0 || listenerClassCache != null) ? listenerClassCache : classForName(decode(""));
			eventClassCache = (mode != 0 || eventClassCache != null) ? eventClassCache : classForName(decode(""));
			onAdviseDataMethod = listenerClassCache.getMethod(decode(""), new Class[] { eventClassCache });
			listenerClassCache = (mode != 0 || listenerClassCache != null) ? listenerClassCache : classForName(decode(""));
			eventClassCache = (mode != 0 || eventClassCache != null) ? eventClassCache : classForName(decode(""));
			onAsyncCompleteMethod = listenerClassCache.getMethod(decode(""), new Class[] { eventClassCache });
			listenerClassCache = (mode != 0 || listenerClassCache != null) ? listenerClassCache : classForName(decode(""));
			eventClassCache = (mode != 0 || eventClassCache != null) ? eventClassCache : classForName(decode(""));
			onDisconnectMethod = listenerClassCache.getMethod(decode(""), new Class[] { eventClassCache });
			listenerClassCache = (mode != 0 || listenerClassCache != null) ? listenerClassCache : classForName(decode(""));
			eventClassCache = (mode != 0 || eventClassCache != null) ? eventClassCache : classForName(decode(""));
			onExceptionMethod = listenerClassCache.getMethod(decode(""), new Class[] { eventClassCache });
		} catch (NoSuchMethodException ex) {
			throw new NoSuchMethodError(decode(""));
		}
	}
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so a failed load inside
	 * the static initializer surfaces as an Error.
	 */
	static Class classForName(String s) { 
		try { return Class.forName(s); } 
		catch (ClassNotFoundException ex) { throw new NoClassDefFoundError(ex.getMessage()); } 
	}

	/**
	 * RemoteStub stores ref, and every callback invokes through it.
	 */
	public DdeRemoteClientTransactionEventListenerImpl_Stub(RemoteRef ref) { super(ref); }

	/**
	 * RuntimeException and RemoteException pass through unchanged; any other checked exception is
	 * wrapped, because the interface declares only RemoteException.
	 */
	public void onAdviseData(DdeClientTransactionEvent event) throws RemoteException { try { this.ref.invoke(this, onAdviseDataMethod, new Object[] { event }, -980229048527212372L); }
		catch (RuntimeException ex) { throw ex; } catch (RemoteException ex) { throw ex; } catch (Exception ex) {
			throw new UnexpectedException(decode(""), ex); }
	}
	public void onAsyncComplete(DdeClientTransactionEvent event) throws RemoteException { try { this.ref.invoke(this, onAsyncCompleteMethod, new Object[] { event }, 2442541137672913423L); }
		catch (RuntimeException ex) { throw ex; } catch (RemoteException ex) { throw ex; } catch (Exception ex) {
			throw new UnexpectedException(decode(""), ex); }
	}
	public void onDisconnect(DdeClientTransactionEvent event) throws RemoteException { try { this.ref.invoke(this, onDisconnectMethod, new Object[] { event }, -7645767572957575645L); }
		catch (RuntimeException ex) { throw ex; } catch (RemoteException ex) { throw ex; } catch (Exception ex) {
			throw new UnexpectedException(decode(""), ex); }
	}
	public void onException(DdeClientTransactionEvent event) throws RemoteException { try { this.ref.invoke(this, onExceptionMethod, new Object[] { event }, 2673956168941524166L); }
		catch (RuntimeException ex) { throw ex; } catch (RemoteException ex) { throw ex; } catch (Exception ex) {
			throw new UnexpectedException(decode(""), ex);
		}
	}
	// XORs each character with a repeating five-character key; the first character is always processed
	private static String decode(String input) { char[] chars = input.toCharArray();
		int i = 0;
		do {
			// The index modulo 5 cycles through the key, so character 7 uses key position 2.
			chars[i] = ((char)(chars[i] ^ "keM:p".charAt(i % 5)));
			i++;
		} while (i < chars.length);
		return new String(chars);
	}
}
