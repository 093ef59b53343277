/*
 * Buffers event pairs from the DDE callback and delivers them on its own thread to the client's
 * transaction listener, so listener code runs outside the callback.
 */
package com.pelririo;

import java.util.LinkedList;

class DdeClientNotificationQueue implements Runnable
{
	LinkedList queue = new LinkedList();
	DdeClient cl = null;
	public DdeClientNotificationQueue(DdeClient cl)
	{
		this.cl = cl;
	}
	public synchronized void put(Object o)
	{
		queue.addLast(o);
		notify();
	}
	public synchronized Object get() throws InterruptedException
	{
		// The while loop re-checks after each wake-up, so a spurious wake-up never removes from an
		// empty list.
		while (queue.isEmpty()){ wait(); }
		return queue.removeFirst();
	}
	public void run()
	{
		DdeClientTransactionEvent event;
		int type;
		while(true)
		{
			try
			{
				Object[] arr = (Object[])get();
				// A null entry, or a pair with a null event, ends the loop and therefore the
				// thread.
				if (arr == null) return;
				event = (DdeClientTransactionEvent)arr[0];
				if (event == null) return;
				type = ((Integer)arr[1]).intValue();
				switch (type)
				{
					case DdeUtil.XTYP_DISCONNECT:
						cl.getTransactionListener().onDisconnect(event);
						break;

					case DdeUtil.XTYP_ADVDATA:
						cl.getTransactionListener().onAdviseData(event);
						break;

					case DdeUtil.XTYP_XACT_COMPLETE:
						cl.getTransactionListener().onAsyncComplete(event);
						break;

					// Type 0 marks an exception event, and unmatched types are dropped silently.
					case 0:
						cl.getTransactionListener().onException(event);
						break;

				}
			}
			catch (Exception e1)
			{
				// Listener exceptions and interrupts during wait are logged, and the loop keeps
				// running.
				DdeClient.OutputDebugString(e1);
			}
		}
	}
}
