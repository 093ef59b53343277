/*
 * Receives native DDE callbacks for a DdeClient and turns disconnects, advise data and
 * asynchronous completions into DdeClientTransactionEvent objects. Each event is queued on the
 * client's notification queue, paired with its transaction type as an Integer, and the queue's own
 * thread later hands it to the listener. This callback only builds events under the client's lock
 * and returns. A failure while building an advise or completion event is queued instead as an
 * exception event tagged with type 0.
 */
package com.pelririo;

class DdeCallback2 extends com.pelririo.JCallback
{
	public int DdeCallback( 
		int ddeCommand, 
		int wFmt, 
		int hCnv, 
		int hszItem, 
		int hszTopic, 
		int hData, 
		int lData1, 
		int lData2) {
		
		// The client is attached as private data; without it there is nowhere to queue, so the
		// callback returns 0.
		DdeClient client = ((DdeClient)getPrivateData());
		if (client == null) {
			return 0;
		}
		int instId = client.getInstanceId();
		// Locking the client makes event building wait for any other code that holds the same
		// client's monitor.
		synchronized(client)
		{
			if (ddeCommand == DdeUtil.XTYP_DISCONNECT)
			{
				DdeClientTransactionEvent dcte =
					new DdeClientTransactionEvent(
						client,
						null,
						null,
						0,
						null,
						0,
						true,
						hCnv);
				client.notificationQueue.put(
					new Object[]{dcte,new Integer(DdeUtil.XTYP_DISCONNECT)});

				// Only a disconnect is acknowledged with DDE_FACK; the other handled types and
				// unhandled types return 0.
				return DdeUtil.DDE_FACK;
			}
			if (ddeCommand == DdeUtil.XTYP_ADVDATA)
			{
				byte[] b = null;
				try
				{
					// A zero data handle leaves b null, while a nonzero handle whose data can't be
					// read makes the callback return 0 without queuing anything.
					if (hData != 0) {
						b = DdeUtil.dataFromHandle(hData); 
						if (b == null) {
							return 0; 
						}
					}

					String item = DdeUtil.stringFromHandle(instId,hszItem,client.codepage); 
					String topic = DdeUtil.stringFromHandle(instId,hszTopic,client.codepage); 
					DdeClientTransactionEvent dcte =
						new DdeClientTransactionEvent(
							client,
							item,
							topic,
							wFmt,
							b,
							0,
							true,
							hCnv);
					client.notificationQueue.put(
						new Object[]{dcte,new Integer(DdeUtil.XTYP_ADVDATA)});

				} catch (Exception t) {
					try {
						DdeClient.OutputDebugString(t);
						DdeClientTransactionEvent dcte1 =
							new DdeClientTransactionEvent(
								client,
								DdeUtil.stringFromHandle(instId,hszItem,client.codepage),
								DdeUtil.stringFromHandle(instId,hszTopic,client.codepage),
								wFmt,
								b,
								0,
								true,
								t);
						client.notificationQueue.put(
							new Object[]{dcte1,new Integer(0)});
					} catch (Exception ignored){}
				}
				return 0;
			}
			if (ddeCommand == DdeUtil.XTYP_XACT_COMPLETE)
			{
				boolean complete = true;
				byte[] b = null;
				try
				{
					if (hData == 0) { // TIMEOUT
						b = null;
						complete = false;
					} else if (hData == 1) { // COMPLETE
						b = null;
						complete = true;
					} else {
						b = DdeUtil.dataFromHandle(hData);
						complete = true;
					}
					String item = DdeUtil.stringFromHandle(instId,hszItem,client.codepage);
					String topic = DdeUtil.stringFromHandle(instId,hszTopic,client.codepage);
					DdeClientTransactionEvent dcte =
						new DdeClientTransactionEvent(
							client,
							item,
							topic,
							wFmt,
							b,
							lData1,
							complete,
							hCnv);
					client.notificationQueue.put(
						new Object[]{dcte,new Integer(DdeUtil.XTYP_XACT_COMPLETE)});

				} catch (Exception t) {
					try {
						DdeClient.OutputDebugString(t);
						DdeClientTransactionEvent dcte1 =
							new DdeClientTransactionEvent(
								client,
								DdeUtil.stringFromHandle(instId,hszItem,client.codepage),
								DdeUtil.stringFromHandle(instId,hszTopic,client.codepage),
								wFmt,
								b,
								lData1,
								complete,
								t);
						client.notificationQueue.put(
							new Object[]{dcte1,new Integer(0)});
					} catch (Exception ignored){}
				}
				return 0;
			}
		}
		return 0;
	}
}
