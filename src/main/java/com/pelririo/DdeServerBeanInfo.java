/*
 * Supplies JavaBeans introspection metadata for the DDE server class: one property descriptor, two
 * event-set descriptors for the connection and transaction listeners, and six method descriptors.
 * Class objects are loaded by name through loadClass and cached in static fields, so later calls
 * reuse them. Each getter builds new descriptor arrays on every call and returns null if any step
 * throws an Exception; the Introspector treats null as a signal to fall back to plain reflection.
 */
package com.pelririo;

/**
 * BeanInfo class for DDE server.
 *
 */
public class DdeServerBeanInfo extends java.beans.SimpleBeanInfo {

	/**
	 * Try to build a property descriptor for a property out of some bean.
	 * If this fails for any reason, we just return null.
	 */

	static Class ddeServerClass;
	/**
	 * Filled lazily by the ternary expressions below on the first descriptor request and reused
	 * afterwards.
	 */
	static Class connectionListenerClass;
	static Class transactionListenerClass;

	public java.beans.PropertyDescriptor[] getPropertyDescriptors()	{
		try	{
			// The two-argument PropertyDescriptor constructor finds the getter and setter by the
			// standard naming pattern; if either is missing it throws IntrospectionException, and
			// the catch returns null.
			java.beans.PropertyDescriptor[] res = new java.beans.PropertyDescriptor[1];
			res[0] = new java.beans.PropertyDescriptor(
				decodeString(""), 
				(ddeServerClass == null) ? (ddeServerClass = loadClass(decodeString(""))) : ddeServerClass);
			return res;
		} catch (Exception e) {return null;}
	}

	/**
	 * Build an event set descriptor for a multicast event set.
	 * If this fails for any reason, we just return null.
	 */

	public java.beans.EventSetDescriptor[] getEventSetDescriptors() {
		try {
			// Index 0 holds the connection event set and index 1 the transaction event set.
			java.beans.EventSetDescriptor[] esd = new java.beans.EventSetDescriptor[2];
			// Six connection listener method names; the EventSetDescriptor constructor resolves
			// each one against the listener type and fails if any is absent.
			String[] connectionNames = new String[]{ 
					decodeString(""), 
					decodeString(""), 
					decodeString(""),
					decodeString(""), 
					decodeString(""), 
					decodeString(""), 
			};
			// Arguments in order: source class, event set name, listener type, listener method
			// names, add-listener method name, remove-listener method name.
			esd[0] = new java.beans.EventSetDescriptor(
				(ddeServerClass == null)
				 ? (ddeServerClass = loadClass(decodeString("")))
				 : ddeServerClass, 
				decodeString(""), 
				(connectionListenerClass == null) ?
					 (connectionListenerClass = loadClass(decodeString(""))) : connectionListenerClass, 
				connectionNames, 
				decodeString(""),
				decodeString(""));
			// Seven transaction listener method names, checked against the transaction listener
			// type in the same way.
			String[] transactionNames = new String[]{ 
					decodeString(""), 
					decodeString(""), 
					decodeString(""),
					decodeString(""), 
					decodeString(""), 
					decodeString(""), 
					decodeString(""), 
			};
				esd[1] = new java.beans.EventSetDescriptor(
				(ddeServerClass == null)
				 ? (ddeServerClass = loadClass(decodeString("")))
				 : ddeServerClass, 
				decodeString(""),
				(transactionListenerClass == null) ?
					 (transactionListenerClass = loadClass(decodeString(""))) : transactionListenerClass, 
				transactionNames, 
				decodeString(""),
				decodeString(""));
			return esd;
		} catch (Exception x) {
			return null;
		}
	}

	/**
	 * Build a method descriptor for a method.
	 * If this fails, we return null.
	 */

	static Class stringClass;
	
	public java.beans.MethodDescriptor[] getMethodDescriptors() {
		try {
			Class[] noClass = new Class[0];
			// Parameter type lists for the lookups below: none, one int, or two strings. In the
			// string list, the second ternary finds stringClass already filled in by the first.
			Class[] intClass = new Class[]{Integer.TYPE};
			Class[] stringDataClass = new Class[]{
				(stringClass == null) ? (stringClass = loadClass(decodeString(""))) : stringClass, 
				(stringClass == null) ? (stringClass = loadClass(decodeString(""))) : stringClass};
			// Parameter descriptor arrays whose lengths match those type lists.
			java.beans.ParameterDescriptor[] noParameters = new java.beans.ParameterDescriptor[0];
			java.beans.ParameterDescriptor[] oneParameter = new java.beans.ParameterDescriptor[1];
			oneParameter[0] = new java.beans.ParameterDescriptor();
			java.beans.ParameterDescriptor[] twoParameters = new java.beans.ParameterDescriptor[2];
			twoParameters[0] = new java.beans.ParameterDescriptor();
			twoParameters[1] = new java.beans.ParameterDescriptor();
			
			// getMethod throws NoSuchMethodException when no public method has the given
			// signature. Entries 0, 2 and 4 take no arguments, entries 1 and 3 take one int, and
			// entry 5 takes two strings.
			java.lang.reflect.Method[] ml = new java.lang.reflect.Method[] {
				((ddeServerClass == null) ? (ddeServerClass = loadClass(decodeString(""))) : ddeServerClass).getMethod(decodeString(""), noClass),
				((ddeServerClass == null) ? (ddeServerClass = loadClass(decodeString(""))) : ddeServerClass).getMethod(decodeString(""), intClass),
				((ddeServerClass == null) ? (ddeServerClass = loadClass(decodeString(""))) : ddeServerClass).getMethod(decodeString(""), noClass),
				((ddeServerClass == null) ? (ddeServerClass = loadClass(decodeString(""))) : ddeServerClass).getMethod(decodeString(""), intClass),
				((ddeServerClass == null) ? (ddeServerClass = loadClass(decodeString(""))) : ddeServerClass).getMethod(decodeString(""), noClass),
				((ddeServerClass == null) ? (ddeServerClass = loadClass(decodeString(""))) : ddeServerClass).getMethod(decodeString(""), stringDataClass)};
			// Each MethodDescriptor pairs ml[i] with the parameter array of the same length.
			java.beans.MethodDescriptor[] md = new java.beans.MethodDescriptor[] {
				new java.beans.MethodDescriptor(ml[0], noParameters),
				new java.beans.MethodDescriptor(ml[1], oneParameter),
				new java.beans.MethodDescriptor(ml[2], noParameters),
				new java.beans.MethodDescriptor(ml[3], oneParameter),
				new java.beans.MethodDescriptor(ml[4], noParameters),
				new java.beans.MethodDescriptor(ml[5], twoParameters)};
			return md;
		} catch (Exception ee) {
			return null;
		}
	}
	
	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError. Because that is an Error, the catch
	 * (Exception) blocks in the getters do not catch it, and it propagates to the caller.
	 */
	static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	///////////////////////////////// Decoding  //////////////////////////

	/** decodes an obfuscated string constant; the first character is always processed */
	private static String decodeString(String in) {
		// XORs each character with a key chosen by its index mod 5, cycling through 15, 45, 34, 45
		// and 116. For example, index 6 gives 6 % 5 = 1, so key 45. Since XOR undoes itself,
		// applying the method twice returns the input.
		char[] arr = in.toCharArray();
		int k = 0;
		do {
			int key;
			switch (k % 5) {
				case 0: key = 15; break;
				case 1: key = 45; break;
				case 2: key = 34; break;
				case 3: key = 45; break;
				default: key = 116; break;
			}
			arr[k] = (char) (arr[k] ^ key);
			k++;
		} while (k < arr.length);
		return new String(arr);
	}
	
}
