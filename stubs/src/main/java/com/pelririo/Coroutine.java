// Stand-in for the native-call bridge, which needs Windows and is not here (see README, stubs/).
package com.pelririo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the native-call bridge, which needs Windows and is not here.
 * It loads no library and emulates no Windows API: every call that would need native code
 * fails as the bridge reports a library that cannot be loaded. What needs no native code
 * (DWORD helpers, parameter readers, memory blocks) does its work for real.
 */
public class Coroutine
{
	/** the Windows error for a library that cannot be loaded */
	static final int ERROR_MOD_NOT_FOUND = 126;

	private final List<Object> args = new ArrayList<Object>();
	private int lastOsError;

	public Coroutine()
	{
	}

	public Coroutine(String library, String function)
	{
	}

	/** calls a void function without arguments: there is nothing to call here */
	public void VFV(String function)
	{
	}

	public void addArg(int value)
	{
		args.add(value);
	}

	public void addArg(String value)
	{
		args.add(value);
	}

	public void addArg(byte[] value)
	{
		args.add(value);
	}

	public void addArg(boolean value)
	{
		args.add(value);
	}

	public void addArgUnicodeString(String value)
	{
		args.add(value);
	}

	public void addArgNull()
	{
		args.add(null);
	}

	/** calls the function: fails, the library cannot be loaded */
	public int invoke()
	{
		lastOsError = ERROR_MOD_NOT_FOUND;
		return lastOsError;
	}

	public int lastOsError()
	{
		return lastOsError;
	}

	public int answerAsInteger()
	{
		return 0;
	}

	public boolean answerAsBoolean()
	{
		return false;
	}

	/** an int parameter, or the first DWORD of a byte[] parameter */
	public int intFromParameterAt(int index)
	{
		Object arg = args.get(index);
		if (arg instanceof byte[])
			return getDWORDAtOffset((byte[]) arg, 0);
		if (arg instanceof Boolean)
			return ((Boolean) arg).booleanValue() ? 1 : 0;
		return arg instanceof Integer ? ((Integer) arg).intValue() : 0;
	}

	public byte[] byteArrayFromParameterAt(int index, int length)
	{
		return Arrays.copyOf((byte[]) args.get(index), length);
	}

	/** the NUL-ended ANSI string in a byte[] parameter */
	public String StringFromParameterAt(int index)
	{
		Object arg = args.get(index);
		return arg instanceof byte[] ? ansiString((byte[]) arg) : (String) arg;
	}

	/** the NUL-ended UTF-16LE string in a byte[] parameter */
	public String UnicodeStringFromParameterAt(int index)
	{
		Object arg = args.get(index);
		if (!(arg instanceof byte[]))
			return (String) arg;
		byte[] bytes = (byte[]) arg;
		int end = 0;
		while (end + 1 < bytes.length && (bytes[end] != 0 || bytes[end + 1] != 0))
			end += 2;
		return new String(bytes, 0, end, StandardCharsets.UTF_16LE);
	}

	/** waits for a message on the thread's queue: there is no queue here */
	public int getm5(int messagePointer, Class cls)
	{
		return -1;
	}

	public void copyMemory(int destination, int source, int length)
	{
		System.arraycopy(ExternalObject.block(source), 0, ExternalObject.block(destination), 0, length);
	}

	public static int getDWORDAtOffset(byte[] bytes, int offset)
	{
		return (bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8
			| (bytes[offset + 2] & 0xff) << 16 | (bytes[offset + 3] & 0xff) << 24;
	}

	public static void setDWORDAtOffset(byte[] bytes, int value, int offset)
	{
		for (int k = 0; k < 4; k++)
			bytes[offset + k] = (byte) (value >>> (8 * k));
	}

	/** the NUL-ended ANSI string in the memory block at an address */
	public static String StringFromPtr(int address)
	{
		return ansiString(ExternalObject.block(address));
	}

	public static byte[] byteArrayFromPtr(int address, int length)
	{
		return Arrays.copyOf(ExternalObject.block(address), length);
	}

	private static String ansiString(byte[] bytes)
	{
		int end = 0;
		while (end < bytes.length && bytes[end] != 0)
			end++;
		return new String(bytes, 0, end, StandardCharsets.ISO_8859_1);
	}

	/** the DDE thread's instance id: 0, no DDE thread runs here */
	public static int getiid()
	{
		return 0;
	}

	/** starts the native DDE thread: fails, the library cannot be loaded */
	public static int sddthr(DdeServer2 server, String[] services, int filter, int debug, Class utilClass)
	{
		return ERROR_MOD_NOT_FOUND;
	}

	/** stops the native DDE thread: fails, the library cannot be loaded */
	public static int pddthr(DdeServer2 server, int timeout)
	{
		return ERROR_MOD_NOT_FOUND;
	}

	/** posts an advise to the native DDE thread: fails, the library cannot be loaded */
	public static int oddthr(DdeServer2 server, String topic, String item)
	{
		return ERROR_MOD_NOT_FOUND;
	}
}
