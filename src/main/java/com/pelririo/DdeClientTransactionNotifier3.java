/*
 * A Runnable that passes one disconnect event to the client's listener through onDisconnect and
 * logs any Exception instead of rethrowing it.
 */
package com.pelririo;

class DdeClientTransactionNotifier3 implements Runnable
{
	DdeClientTransactionEvent ev;
	DdeClient cl;
    public DdeClientTransactionNotifier3(
        DdeClient cl,
        DdeClientTransactionEvent ev)
    {
		this.ev = ev;
		this.cl = cl;
    }
	public void run()
	{
		try
		{
			cl.getTransactionListener().onDisconnect(ev);
		}
		catch (Exception e1)
		{
			DdeClient.OutputDebugString(e1);
		}
    }
}
