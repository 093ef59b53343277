// Stand-in for the native-call bridge, which needs Windows and is not here (see README, stubs/).
package com.pelririo;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native-call bridge's memory block, which needs Windows and is not here.
 * A block is a byte array held in a small table under a non-zero int address, so that
 * Coroutine can read and copy it by that address.
 */
public class ExternalObject
{
	private static final Map<Integer, byte[]> blocks = new HashMap<Integer, byte[]>();
	private static int nextAddress = 0x10000;

	private int address;

	/** a block of the given size holding a copy of the buffer */
	public ExternalObject(byte[] buffer, int size)
	{
		allocate(Arrays.copyOf(buffer, size));
	}

	/** a block holding the string as a NUL-ended ANSI string */
	public ExternalObject(String value)
	{
		allocate(Arrays.copyOf(value.getBytes(StandardCharsets.ISO_8859_1), value.length() + 1));
	}

	private void allocate(byte[] block)
	{
		synchronized (blocks) {
			address = nextAddress;
			nextAddress += 16;
			blocks.put(address, block);
		}
	}

	/** the block's address; 0 once freed */
	public int getValue()
	{
		return address;
	}

	public byte[] valueAsByteArray(int size)
	{
		return Arrays.copyOf(block(address), size);
	}

	public void free()
	{
		synchronized (blocks) {
			blocks.remove(address);
		}
		address = 0;
	}

	/** the block at an address, as Coroutine reads it */
	static byte[] block(int address)
	{
		synchronized (blocks) {
			byte[] block = blocks.get(address);
			if (block == null)
				throw new IllegalArgumentException("no memory block at address " + address);
			return block;
		}
	}
}
