/*
 * A Runnable that passes one advise-data event to the client's listener through onAdviseData and
 * logs any Exception instead of rethrowing it.
 */
package com.pelririo;

class DdeClientTransactionNotifier2 implements Runnable
{
	DdeClientTransactionEvent ev;
	DdeClient cl;
    public DdeClientTransactionNotifier2(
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
			cl.getTransactionListener().onAdviseData(ev);
		}
		catch (Exception e1)
		{
			DdeClient.OutputDebugString(e1);
		}
    }
}
