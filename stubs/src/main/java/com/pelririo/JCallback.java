// Stand-in for the native-call bridge, which needs Windows and is not here (see README, stubs/).
package com.pelririo;

/**
 * Stand-in for the native-call bridge's callback, which needs Windows and is not here.
 * It keeps the private data that the callback reads; it can make no native entry point,
 * so asWin32Callback() answers 0.
 */
public class JCallback
{
	public static final int CC_stdcall = 1;

	private Object privateData;

	/** names the Java method to call back; without native code nothing will call it */
	public void setCallback(String methodName, int argumentCount, int callingConvention)
	{
	}

	public void setPrivateData(Object data)
	{
		privateData = data;
	}

	public Object getPrivateData()
	{
		return privateData;
	}

	/** the native entry point: 0, there is none here */
	public int asWin32Callback()
	{
		return 0;
	}

	public void release()
	{
	}
}
