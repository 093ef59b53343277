/*
 * Holds one client request's inputs and results; lock stays true until complete() clears it.
 */
package com.pelririo;

class DdeClientMessage
{
	protected String item;
	protected String command;
	protected byte[] data;
	protected int id;
	protected int format;
	protected int convHandle;
	protected int eventHandle;
	protected int duration;
	protected int intResult;
	protected Object[] objectResult;
	protected boolean lock = true;
	/**
	 * The caller must hold this object's monitor, or notify throws IllegalMonitorStateException.
	 */
	protected void complete(){
		lock = false;
		notify();
	}
}
