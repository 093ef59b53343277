/*
 * Wraps the native DDE management and message-loop functions behind static Java methods, each
 * building a Coroutine, pushing its arguments in a fixed order, calling invoke() and reading the
 * integer, boolean or buffer result. A non-zero invoke() result is treated as failure and mapped
 * to COROUTINE_INTERNAL_ERROR, null, 0 or false depending on the method. Every native call is
 * gated by the shared DdeClient.controlFlag: when it is non-zero, most methods skip invoke() and
 * return a default such as 0. Handles from ddeInitialize, createStringHandle and createDataHandle
 * are plain ints that later calls take back, and GetMessage, PeekMessage and DispatchMessage
 * exchange 28-byte message buffers.
 */
package com.pelririo;

public class DdeUtil 
{
		
	/**
	 * Transaction type codes, passed to and received from the native layer as raw ints.
	 */
	public static final int XTYP_CONNECT = 0x1062;
	public static final int XTYP_CONNECT_CONFIRM = 0x8072;
	public static final int XTYP_DISCONNECT = 0x80c2;
	public static final int XTYP_REGISTER = 0x80a2;
	public static final int XTYP_UNREGISTER = 0x80d2;
	public static final int XTYP_ADVREQ = 0x2022;
	public static final int XTYP_ADVSTART = 0x1030;
	public static final int XTYP_ADVSTOP = 0x8040;
	public static final int XTYP_ADVDATA = 0x4010;
	public static final int XTYP_REQUEST = 0x20b0;
	public static final int XTYP_EXECUTE = 0x4050;
	public static final int XTYP_POKE = 0x4090;
	public static final int XTYP_ERROR = 0x8002;
	public static final int XTYP_WILDCONNECT = 0x20e2;
	public static final int XTYP_XACT_COMPLETE = 0x8080;
	/**
	 * Flag bits that can be ORed into a transaction type.
	 */
	public static final int XTYPF_NOBLOCK = 0x0002;
	public static final int XTYPF_NODATA = 0x0004;
	public static final int XTYPF_ACKREQ = 0x0008;
	public static final int CBF_FAIL_SELFCONNECTIONS = 0x00001000;
	public static final int CBF_FAIL_CONNECTIONS = 0x00002000;
	public static final int CBF_FAIL_ADVISES = 0x00004000;
	public static final int CBF_FAIL_EXECUTES = 0x00008000;
	public static final int CBF_FAIL_POKES = 0x00010000;
	public static final int CBF_FAIL_REQUESTS = 0x00020000;
	/**
	 * Union of the six CBF_FAIL bits above: 0x1000+0x2000+0x4000+0x8000+0x10000+0x20000 = 0x3f000.
	 */
	public static final int CBF_FAIL_ALLSVRXACTIONS = 0x0003f000;
	public static final int CBF_SKIP_CONNECT_CONFIRMS = 0x00040000;
	public static final int CBF_SKIP_REGISTRATIONS = 0x00080000;
	public static final int CBF_SKIP_UNREGISTRATIONS = 0x00100000;
	public static final int CBF_SKIP_DISCONNECTS = 0x00200000;
	/**
	 * Union of the four CBF_SKIP bits above: 0x40000+0x80000+0x100000+0x200000 = 0x3c0000.
	 */
	public static final int CBF_SKIP_ALLNOTIFICATIONS = 0x003c0000;
	public static final int APPCMD_CLIENTONLY = 0x00000010;
	public static final int APPCMD_FILTERINITS = 0x00000020;
	public static final int APPCMD_MASK = 0x00000FF0;
	/**
	 * Several status bits share a value (FACK and FACKREQ are 0x8000, FBUSY and FDEFERUPD are
	 * 0x4000), so which meaning applies depends on the transaction, not on the bit.
	 */
	public static final int DDE_FACK = 0x8000;
	public static final int DDE_FBUSY = 0x4000;
	public static final int DDE_FDEFERUPD = 0x4000;
	public static final int DDE_FACKREQ = 0x8000;
	public static final int DDE_FRELEASE = 0x2000;
	public static final int DDE_FREQUESTED = 0x1000;
	public static final int DDE_FAPPSTATUS = 0x00ff;
	public static final int DDE_FNOTPROCESSED = 0x0000;
	public static final int DMLERR_NO_ERROR = 0x0000;  // Operation completed successfully 
	public static final int DMLERR_ADVACKTIMEOUT = 0x4000;  // A request for a synchronous advise transaction has timed out. 
	public static final int DMLERR_BUSY = 0x4001;  // The response to the transaction caused the DDE_FBUSY bit to be set. 
	public static final int DMLERR_DATAACKTIMEOUT = 0x4002;  // A request for a synchronous data transaction has timed out. 
	public static final int DMLERR_DLL_NOT_INITIALIZED = 0x4003;  // A DDEML function was called without first calling the DdeInitialize function, or an invalid instance identifier was passed to a DDEML function. 
	public static final int DMLERR_DLL_USAGE = 0x4004;  // An application initialized as APPCLASS_MONITOR has attempted to perform a DDE transaction, or an application initialized as APPCMD_CLIENTONLY has attempted to perform server transactions. 
	public static final int DMLERR_EXECACKTIMEOUT = 0x4005;  // A request for a synchronous execute transaction has timed out.  
	public static final int DMLERR_INVALIDPARAMETER = 0x4006;  // A parameter failed to be validated by the DDEML.
	public static final int DMLERR_LOW_MEMORY = 0x4007;  // A DDEML application has created a prolonged race condition (in which the server application outruns the client), causing large amounts of memory to be consumed.  
	public static final int DMLERR_MEMORY_ERROR = 0x4008;  // A memory allocation failed. 
	public static final int DMLERR_NOTPROCESSED = 0x4009;  // A request to establish a connection with a server has been ignored, probably due to a filter callback returning CBR_BLOCK. 
	public static final int DMLERR_NO_CONV_ESTABLISHED = 0x400a;  // A client's attempt to establish a conversation has failed. 
	public static final int DMLERR_POKEACKTIMEOUT = 0x400b;  // A request for a synchronous poke transaction has timed out. 
	public static final int DMLERR_POSTMSG_FAILED = 0x400c;  // An internal call to the PostMessage function has failed. 
	public static final int DMLERR_REENTRANCY = 0x400d;  // An application instance with a synchronous transaction already in progress attempted to initiate another synchronous transaction, or the DdeEnableCallback function was called from within a DDEML callback. 
	public static final int DMLERR_SERVER_DIED = 0x400e;  // A server-side transaction was attempted on a conversation that was terminated by the client, or the server terminated before completing a transaction. 
	public static final int DMLERR_SYS_ERROR = 0x400f;  // An internal error has occurred in the DDEML. 
	public static final int DMLERR_UNADVACKTIMEOUT = 0x4010;  // A request to end an advise transaction has timed out. 
	public static final int DMLERR_UNFOUND_QUEUE_ID = 0x4011;  // An invalid transaction identifier was passed to a DDEML function. Once the application returns from an XTYP_XACT_COMPLETE callback, the transaction identifier for that callback function is no longer valid.
	/**
	 * Code page selector: methods below compare against CP_WINANSI and treat any other value as
	 * two-byte characters.
	 */
	public static final int CP_WINANSI = 1004;
	public static final int CP_WINUNICODE = 1200;
	public static final int CF_TEXT = 1;
	/**
	 * TIMEOUT_ASYNC and COROUTINE_INTERNAL_ERROR are both -1 but belong to different contexts: one
	 * is a timeout argument, the other a return code.
	 */
	public static final int TIMEOUT_ASYNC = -1;
	/**
	 * Negative return codes for failures in the Coroutine layer; ddeErrorDescription maps each to
	 * a message.
	 */
	public static final int COROUTINE_INTERNAL_ERROR = -1;
	public static final int COROUTINE_INTERNAL_ERROR2 = -2;
	public static final int COROUTINE_INTERNAL_ERROR3 = -3;
	public static final int COROUTINE_INTERNAL_ERROR4 = -4;
	public static final int DDE_NO_ERROR = 0;		
	/**
	 * Window message ids; the WM_USER ones sit above the standard WM_USER base 0x0400, e.g. 0x0410
	 * is base plus 16.
	 */
	protected static final int WM_QUIT = 0x0012;
	protected static final int WM_USER_POSTADVISE = 0x0410;
	protected static final int WM_USER_DISCONNECT = 0x0411;
	protected static final int WM_USER_POKE = 0x0412;
	protected static final int WM_USER_EXECUTE = 0x0413;
	protected static final int WM_USER_REQUEST = 0x0414;
	protected static final int WM_USER_ADVSTART = 0x0415;
	protected static final int WM_USER_ADVSTOP = 0x0416;
	protected static final int WM_USER_REMOVETRANSACTION = 0x0420;
	protected static final int WM_USER_ENUMSERVERS = 0x0421;
	protected static final int WM_USER_DISCONNECT2 = 0x0422;
	protected static final int WM_USER_QUERYCONVINFO = 0x0423;
	/**
	 * Lazily filled by GetMessage on first use so the class lookup happens once.
	 */
	static Class ddeUtilClass;
	
	/**
	 * Same as the four-argument form with the ANSI code page.
	 */
	public static int ddeInitialize(int idInst,int afCmd,int[] pHandle)
	{
		return ddeInitialize(idInst,afCmd,pHandle,CP_WINANSI);
	}
	
	/**
	 * Writes the instance handle into pHandle[0], so pHandle must have length at least 1; on a
	 * non-zero native answer it returns that code and leaves pHandle untouched.
	 */
	public static int ddeInitialize(int idInst,int afCmd,int[] pHandle,int codePage)
	{
		Coroutine co;
		if(codePage==CP_WINANSI && DdeClient.controlFlag==0)
			co=new Coroutine(decryptString(""),decryptString(""));
		else
			co=new Coroutine(decryptString(""),decryptString(""));
		// Four-byte out buffer that receives the handle; it is read back as parameter 0.
		co.addArg(new byte[4]);
		co.addArg(idInst);
		co.addArg(afCmd);
		co.addArg(0);
		int answer=0;
		if(DdeClient.controlFlag==0)
		{
			if(0!=co.invoke()) return COROUTINE_INTERNAL_ERROR;
			answer=co.answerAsInteger();
			if(answer!=DDE_NO_ERROR) return answer;
		}
		// Also runs when controlFlag is non-zero, then reading whatever the unsent buffer holds
		// and returning 0.
		pHandle[0]=co.intFromParameterAt(0);
		return answer;
	}
	
	/**
	 * Returns the native handle, -1 if invoke fails, or 0 when controlFlag is non-zero and nothing
	 * is sent.
	 */
	public static int createStringHandle(int idInst,String str,int codePage)
	{
		Coroutine co;
		if(codePage==CP_WINANSI && DdeClient.controlFlag==0)
			co=new Coroutine(decryptString(""),decryptString(""));
		else
			co=new Coroutine(decryptString(""),decryptString(""));
		// With controlFlag non-zero only the Unicode string and code page are pushed, without
		// idInst.
		if(DdeClient.controlFlag==0)
		{
			co.addArg(idInst);
			if(codePage==CP_WINANSI)
				co.addArg(str);
			else
				co.addArgUnicodeString(str);
		}
		else
			co.addArgUnicodeString(str);
		co.addArg(codePage);
		int answer=0;
		if(DdeClient.controlFlag==0)
		{
			if(0!=co.invoke()) return COROUTINE_INTERNAL_ERROR;
			answer=co.answerAsInteger();
		}
		return answer;
	}
	
	/**
	 * Returns the native answer or -1 when invoke fails.
	 */
	public static int freeStringHandle(int idInst,int hsz)
	{
		Coroutine co=new Coroutine(decryptString(""),decryptString(""));
		co.addArg(idInst);
		co.addArg(hsz);
		int answer=0;
		if(DdeClient.controlFlag==0)
		{
			if(0!=co.invoke()) return COROUTINE_INTERNAL_ERROR;
			answer=co.answerAsInteger();
		}
		return answer;
	}
	
	/**
	 * Returns null when invoke fails or the reported length is zero or negative; the text comes
	 * from parameter 2, the buffer.
	 */
	public static String stringFromHandle(int idInst,int hsz,int codePage)
	{
		Coroutine co;
		byte[] firstBuf=new byte[256];
		// 255 ANSI characters leave one of the 256 bytes for a terminator; the Unicode branch
		// lowers this to 127 two-byte characters, 254 bytes plus a two-byte terminator.
		int bufferLength=255;
		if(codePage==CP_WINANSI && DdeClient.controlFlag==0)
			co=new Coroutine(decryptString(""),decryptString(""));
		else
		{
			co=new Coroutine(decryptString(""),decryptString(""));
			bufferLength=127;
		}
		co.addArg(idInst);
		co.addArg(hsz);
		co.addArg(firstBuf);
		co.addArg(bufferLength);
		co.addArg(codePage);
		if(DdeClient.controlFlag==0)
		{
			if(0!=co.invoke())
				return null;
			int length=co.answerAsInteger();
			if(length<=0) return null;
			// the first buffer was too small: query again with a buffer of the reported length
			if(length>bufferLength)
			{
				int charSize=codePage==CP_WINANSI?1:2;
				// Allocates two extra characters of room; e.g. Unicode length 300 gives 2*(300+2)
				// = 604 bytes, while the call passes 301.
				byte[] buf=new byte[charSize*(length+2)];
				if(codePage==CP_WINANSI)
					co=new Coroutine(decryptString(""),decryptString(""));
				else
					co=new Coroutine(decryptString(""),decryptString(""));
				co.addArg(idInst);
				co.addArg(hsz);
				co.addArg(buf);
				co.addArg(length+1);
				co.addArg(codePage);
				if(0!=co.invoke()) return null;
			}
			if(CP_WINANSI==codePage)
				return co.StringFromParameterAt(2);
		}
		// With controlFlag non-zero this reads the first, never-filled buffer.
		return co.UnicodeStringFromParameterAt(2);
	}
	
	/**
	 * data must be non-null, since its length is read; the two zero arguments sit before and after
	 * hszItem and format. Returns 0 and prints a message when invoke fails.
	 */
	public static int createDataHandle(int idInst,byte[] data,int hszItem,int format)
	{
		Coroutine co=new Coroutine(decryptString(""),decryptString(""));
		co.addArg(idInst);
		co.addArg(data);
		co.addArg(data.length);
		co.addArg(0);
		co.addArg(hszItem);
		co.addArg(format);
		co.addArg(0);
		int handle=0;
		if(DdeClient.controlFlag==0)
		{
			if(0!=co.invoke())
			{
				System.out.println(decryptString(""));
				return 0;
			}
			handle=co.answerAsInteger();
		}
		return handle;
	}
	
	/**
	 * Copies the data behind hData into a Java array, or returns null when the call fails or
	 * reports no data.
	 */
	public static byte[] dataFromHandle(int hData)
	{
		Coroutine co=new Coroutine(decryptString(""),decryptString(""));
		co.addArg(hData);
		// Four-byte out buffer that receives the data size, read back as parameter 1.
		byte[] buf=new byte[4];
		co.addArg(buf);
		int result=co.invoke();
		if(DdeClient.controlFlag==0)
		{
			if(0!=result)
			{
				System.out.println(decryptString(""));
				return null;
			}
			result=co.answerAsInteger();
		}
		if(0==result) return null;
		int size=co.intFromParameterAt(1);
		int pointer=size;
		if(DdeClient.controlFlag==0)
		{
			if(size<=0) return null;
			// The native answer is used both as the success test above and as the address to copy
			// size bytes from.
			pointer=co.answerAsInteger();
			if(pointer==0) return null;
		}
		byte[] data=Coroutine.byteArrayFromPtr(pointer,size);
		// The second call on hData comes after the copy, so the returned array no longer depends
		// on the native pointer.
		co=new Coroutine(decryptString(""),decryptString(""));
		co.addArg(hData);
		co.invoke();
		return data;
	}
	
	/**
	 * Returns the native answer or -1 when invoke fails.
	 */
	public static int freeDataHandle(int hData)
	{
		Coroutine co=new Coroutine(decryptString(""),decryptString(""));
		co.addArg(hData);
		int answer=0;
		if(DdeClient.controlFlag==0)
		{
			if(0!=co.invoke()) return COROUTINE_INTERNAL_ERROR;
			answer=co.answerAsInteger();
		}
		return answer;
	}
	
	/**
	 * Returns the native error code for the instance, or -1 when invoke fails.
	 */
	public static int getLastError(int idInst)
	{
		Coroutine co=new Coroutine(decryptString(""),decryptString(""));
		co.addArg(idInst);
		int answer=0;
		if(DdeClient.controlFlag==0)
		{
			if(0!=co.invoke()) return COROUTINE_INTERNAL_ERROR;
			answer=co.answerAsInteger();
		}
		return answer;
	}
	
	/**
	 * The boolean answer is returned even if invoke reports failure.
	 */
	public static  boolean PostThreadMessage(int idThread,int Msg,int wParam,int lParam)
	{
		Coroutine co=new Coroutine(decryptString(""),decryptString(""));
		co.addArg(idThread);
		co.addArg(Msg);
		co.addArg(wParam);
		co.addArg(lParam);
		co.invoke(); 
		return co.answerAsBoolean();
	}
	
	/**
	 * Returns 0 both on failure and when controlFlag is non-zero.
	 */
	public static int GetCurrentThreadId()
	{
		Coroutine co=new Coroutine(decryptString(""),decryptString(""));
		int answer=0;
		if(DdeClient.controlFlag==0)
		{
			if(0!=co.invoke()) return 0;
			answer=co.answerAsInteger();
		}
		return answer;
	}
	
	/**
	 * Fills a 28-byte native buffer through getm5 and returns a copy of it, or null when getm5
	 * returns zero or less; the native memory is freed on both paths.
	 */
	public static byte[] GetMessage()
	{
		Coroutine co=new Coroutine(decryptString(""),decryptString(""));
		byte[] buf = new byte[28];
		ExternalObject msg=new ExternalObject(buf,28);
		int ptr=msg.getValue();
		// When controlFlag is non-zero the cached class is used as is, which may still be null.
		Class cls=ddeUtilClass;
		if(DdeClient.controlFlag==0)
			if(ddeUtilClass==null)
				ddeUtilClass=cls=classForName(decryptString(""));
			else
				cls=ddeUtilClass;
		if(co.getm5(ptr,cls)<=0)
		{
			msg.free();
			return null;
		}
		byte[] data=msg.valueAsByteArray(28); 
		msg.free();
		return data;
	}
	
	/**
	 * Returns true only for a non-zero answer; the 28-byte buffer is discarded, so no message
	 * contents reach the caller.
	 */
	public static boolean PeekMessage()
	{
		Coroutine co=new Coroutine(decryptString(""),decryptString(""));
		byte[] buf=new byte[28];
		co.addArg(buf);
		co.addArg(0);
		co.addArg(0);
		co.addArg(10000);
		co.addArg(0);
		int answer=0;
		if(DdeClient.controlFlag==0)
		{
			if(0!=co.invoke()) return false;
			answer=co.answerAsInteger();
		}
		if(DdeClient.controlFlag==0)
			if(answer==0)
				return false;
		return answer!=0;
	}
	
	/**
	 * The array is passed as is; GetMessage's 28-byte result is such a buffer.
	 */
	public static void DispatchMessage(byte[] msg)
	{
		Coroutine co=new Coroutine(decryptString(""),decryptString(""));
		co.addArg(msg);
		co.invoke(); 
	}
	
	/**
	 * Two null arguments around two false flags; in Win32 CreateEvent's argument order these mean
	 * default security, auto-reset, initially unsignaled and unnamed.
	 */
	public static int CreateEvent()
	{
		Coroutine co=new Coroutine(decryptString(""),decryptString(""));
		co.addArgNull();
		co.addArg(false);
		co.addArg(false);
		co.addArgNull();
		co.invoke();
		return co.answerAsInteger();
	}
	
	public static boolean SetEvent(int handle)
	{
		Coroutine co=new Coroutine(decryptString(""),decryptString(""));
		co.addArg(handle);
		co.invoke();
		return co.answerAsBoolean();

	}
	
	public static boolean CloseHandle(int handle)
	{
		Coroutine co=new Coroutine(decryptString(""),decryptString(""));
		co.addArg(handle);
		co.invoke();
		return co.answerAsBoolean();
	}
	
	/**
	 * Returns invoke's own non-zero code on failure, otherwise the native answer, so failure codes
	 * and wait results share the return channel.
	 */
	public static int Wait(int hObject,int msTimeout)
	{
		Coroutine co=new Coroutine(decryptString(""),decryptString(""));
		co.addArg(hObject);
		co.addArg(msTimeout);
		int answer=co.invoke();
		if(DdeClient.controlFlag==0)
		{
			if(0!=answer)
				return answer;
			answer=co.answerAsInteger();
		}
		return answer;
	}
	
	public static int ddeRegisterClipboardFormat(String sz)
	{
		Coroutine co=new Coroutine(decryptString(""),decryptString(""));
		co.addArg(sz);
		co.invoke();
		return co.answerAsInteger();

	}
	
	/**
	 * Reads at most 255 characters into a 256-byte buffer; returns null when invoke fails or the
	 * answer is 0.
	 */
	public static String ddeGetClipboardFormatName(int format)
	{
		Coroutine co=new Coroutine(decryptString(""),decryptString(""));
		co.addArg(format);
		co.addArg(new byte[256]);
		co.addArg(255);
		int result=co.invoke();
		if(DdeClient.controlFlag==0)
		{
			if(0!=result) return null;
			result=co.answerAsInteger();
		}
		if(0==result) return null;
		return co.StringFromParameterAt(1);
	}
	
	/**
	 * Maps each DMLERR code and internal code to a message, with a fallback for any other value;
	 * only the COROUTINE_INTERNAL_ERROR4 check runs when controlFlag is non-zero.
	 */
	public static String ddeErrorDescription(int error)
	{
		if(DdeClient.controlFlag==0)
			if(error==DMLERR_EXECACKTIMEOUT)
			return decryptString("");
		if(DdeClient.controlFlag==0)
			if(error==DMLERR_ADVACKTIMEOUT)
			return decryptString("");
		if(DdeClient.controlFlag==0)
			if(error==DMLERR_BUSY)
			return decryptString("");
		if(DdeClient.controlFlag==0)
			if(error==DMLERR_DLL_NOT_INITIALIZED)
			return decryptString("");
		if(DdeClient.controlFlag==0)
			if(error==DMLERR_DLL_USAGE)
			return decryptString("");
		if(DdeClient.controlFlag==0)
			if(error==DMLERR_DATAACKTIMEOUT)
			return decryptString("");
		if(DdeClient.controlFlag==0)
			if(error==DMLERR_INVALIDPARAMETER)
			return decryptString("");
		if(DdeClient.controlFlag==0)
			if(error==DMLERR_NO_CONV_ESTABLISHED)
			return decryptString("");
		if(DdeClient.controlFlag==0)
			if(error==DMLERR_LOW_MEMORY)
			return decryptString("");
		if(DdeClient.controlFlag==0)
			if(error==DMLERR_MEMORY_ERROR)
			return decryptString("");
		if(DdeClient.controlFlag==0)
			if(error==DMLERR_NOTPROCESSED)
			return decryptString("");
		if(DdeClient.controlFlag==0)
			if(error==DMLERR_POKEACKTIMEOUT)
			return decryptString("");
		if(DdeClient.controlFlag==0)
			if(error==DMLERR_POSTMSG_FAILED)
			return decryptString("");
		if(DdeClient.controlFlag==0)
			if(error==DMLERR_REENTRANCY)
			return decryptString("");
		if(DdeClient.controlFlag==0)
			if(error==DMLERR_SERVER_DIED)
			return decryptString("");
		if(DdeClient.controlFlag==0)
			if(error==DMLERR_SYS_ERROR)
			return decryptString("");
		if(DdeClient.controlFlag==0)
			if(error==DMLERR_UNADVACKTIMEOUT)
			return decryptString("");
		if(DdeClient.controlFlag==0)
			if(error==DMLERR_UNFOUND_QUEUE_ID)
			return decryptString("");
		if(DdeClient.controlFlag==0)
			if(error==COROUTINE_INTERNAL_ERROR)
			return decryptString("");
		if(DdeClient.controlFlag==0)
			if(error==COROUTINE_INTERNAL_ERROR2)
			return decryptString("");
		if(DdeClient.controlFlag==0)
			if(error==COROUTINE_INTERNAL_ERROR3)
			return decryptString("");
		if(error==COROUTINE_INTERNAL_ERROR4)
			return decryptString("");
		return decryptString("");
	}
	
	/**
	 * Unlike ddeGetClipboardFormatName it uses a 1024-byte buffer and throws RuntimeException
	 * instead of returning null: the invoke code is put in the message on call failure, the OS
	 * error on a zero or negative answer.
	 */
	public static String getClipboardFormatName(int format)
	{
		Coroutine co=new Coroutine(decryptString(""),decryptString(""));
		co.addArg(format);
		co.addArg(new byte[1024]);
		co.addArg(1024);
		int result=co.invoke();
		if(DdeClient.controlFlag==0)
		{
			if(0!=result)
			{
				throw new RuntimeException(decryptString("")+result+decryptString(""));
			}
			result=co.answerAsInteger();
		}
		if(0>=result)
		{
			throw new RuntimeException(decryptString("")+co.lastOsError()+decryptString(""));
		}
		return co.StringFromParameterAt(1);
	}
	
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError so callers need no try
	 * block.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	// XORs each character with a key that cycles through five values
	private static String decryptString(String str)
	{
		// Key by position: i%5 of 0, 1, 2, 3, 4 gives 87, 93, 86, 19, 49; e.g. index 7 gives 7%5 =
		// 2 and key 86, index 5 starts the cycle again at 87. XOR is its own inverse, so applying
		// the method twice returns the input.
		int key;
		int sl=str.length();
		char chars[]=str.toCharArray();
		int i=0;
		while(i<sl){
		int j = i %5;
		switch(j){
			case 3:
			key = 19;
			break;
	
		case 2:
			key = 86;
			break;
			
		case 1:
			key = 93;
			break;

		case 0:
			key = 87;
			break;
			
		default:
			key = 49;
			break;
		}
		chars[i] ^= key;
		i++;
		}
		return new String(chars);
	}
}
