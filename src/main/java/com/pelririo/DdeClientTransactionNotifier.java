/*
 * A Runnable that passes one completion event to the client's listener through onAsyncComplete and
 * logs any Exception instead of rethrowing it.
 */
package com.pelririo;

class DdeClientTransactionNotifier implements Runnable
{
	DdeClientTransactionEvent ev;
	DdeClient cl;
    public DdeClientTransactionNotifier(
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
			cl.getTransactionListener().onAsyncComplete(ev);
		}
		catch (Exception e1)
		{
			DdeClient.OutputDebugString(e1);
		}
    }
}
