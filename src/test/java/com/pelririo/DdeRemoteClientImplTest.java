/*
 * Drives a DdeClient through its RMI stub to check that the listener rules and DDE errors cross
 * the remote boundary.
 */
package com.pelririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.rmi.RemoteException;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;

import org.junit.Test;

/** A DdeClient driven over RMI; the build's test configuration lets the JDK make the stubs. */
public class DdeRemoteClientImplTest {

    @Test(timeout = 30000)
    public void theClientIsDrivenThroughItsRemoteReference() throws Exception {
        DdeRemoteClientImpl impl = new DdeRemoteClientImpl();
        DdeRemoteClientTransactionEventAdaptor listener = new DdeRemoteClientTransactionEventAdaptor();
        try {
            // Calls go through the stub, so they use RMI exactly as a remote caller would.
            DdeRemoteClient remote = (DdeRemoteClient) RemoteObject.toStub(impl);
            remote.addDdeRemoteClientTransactionEventListener(listener);
            try {
                remote.addDdeRemoteClientTransactionEventListener(listener);
                fail("the client took a second listener");
            } catch (RemoteException expected) {
            }
            // Removing the listener frees the slot, so the same listener can be added again.
            remote.removeDdeRemoteClientTransactionEventListener(listener);
            remote.addDdeRemoteClientTransactionEventListener(listener);
            try {
                remote.connect("service", "topic");
                fail("connected without the native bridge");
            } catch (RemoteException e) {
                // Walks the cause chain, since the DdeException may sit at any depth under the
                // RemoteException; anything else is rethrown.
                Throwable cause = e;
                while (cause != null && !(cause instanceof DdeException))
                    cause = cause.getCause();
                if (cause == null)
                    throw e;
                assertEquals(DdeUtil.COROUTINE_INTERNAL_ERROR, ((DdeException) cause).getDdeError());
            }
        } finally {
            // Both objects are exported, so unexporting them in finally keeps them from outliving
            // the test whatever it throws.
            UnicastRemoteObject.unexportObject(listener, true);
            UnicastRemoteObject.unexportObject(impl, true);
        }
    }
}
