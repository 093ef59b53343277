/*
 * Describes a bean's events and methods to java.beans introspection: no properties, one event set,
 * and eleven public methods found by reflection. Every class and method name it uses comes from
 * decodeXorString. Resolved Class objects are cached in static fields so later calls skip
 * Class.forName. Each getter catches Exception and returns null on failure, which tells the
 * Introspector to fall back to plain reflection for that part.
 */
package com.pelririo;

import java.beans.EventSetDescriptor;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;

public class DdeClientBeanInfo extends SimpleBeanInfo {

	/**
	 * These Class caches are filled lazily and shared by all instances; the check and the
	 * assignment are unsynchronized, so concurrent first calls may each call Class.forName and
	 * store the result.
	 */
	static Class ddeServerClass;
	static Class listenerClass;
	static Class stringClass;
	static Class byteArrayClass;
	static Class ddeClientClass;

	/**
	 * An empty array states that the bean has no properties, whereas null would let introspection
	 * look for them by reflection.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			return new PropertyDescriptor [0];
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Builds one EventSetDescriptor from a source class, an event set name, a listener interface,
	 * four listener method names, and add and remove method names. If any name fails to match, the
	 * constructor throws IntrospectionException and the method returns null.
	 */
	public EventSetDescriptor[] getEventSetDescriptors() {
		try {
			EventSetDescriptor[] edsArray = new EventSetDescriptor[1];
			String[] list  = new String[4];
			list[0] = decodeXorString("");
			list[1] = decodeXorString("");
			list[2] = decodeXorString("");
			list[3] = decodeXorString("");
			// Each ternary reads its cache and, if the cache is empty, resolves the class and
			// stores it within the same expression.
			edsArray[0] = new EventSetDescriptor(
				ddeServerClass == null ?
					ddeServerClass = classForName(decodeXorString("")) : ddeServerClass,
				decodeXorString(""),
				listenerClass == null ? 
					listenerClass = classForName(decodeXorString("")) : listenerClass,
				list,
				decodeXorString(""),
				decodeXorString(""));
			return edsArray;
		} catch (Exception ex) {
			return null;
		}
	}



	/**
	 * Resolves eleven methods on the class cached in ddeClientClass by name and exact parameter
	 * types, then pairs each with an array of blank ParameterDescriptors. Class.getMethod finds
	 * only public methods, and a NoSuchMethodException for any one of them makes the whole result
	 * null.
	 */
	public MethodDescriptor[] getMethodDescriptors() {
		try {
			Class c = stringClass == null ? stringClass = classForName(decodeXorString("")) : stringClass;
			// The arrays below are the parameter signatures handed to getMethod, and element order
			// must match the target's parameters; for example, stringint is (String, int).
			Class[] stringStringArg = new Class[0];
			Class[] intIntintArg = new Class[1];
			intIntintArg[0] = int.class;
			Class[] stringstringArg = new Class[2];
			stringstringArg[0] = c;
			stringstringArg[1] = c;
			Class[] stringstringintArg = new Class[3];
			stringstringintArg[0] = c;
			stringstringintArg[1] = c;
			stringstringintArg[2] = int.class;
			Class[] stringstringintintArg = new Class[4];
			stringstringintintArg[0] = c;
			stringstringintintArg[1] = c;
			stringstringintintArg[2] = int.class;
			stringstringintintArg[3] = int.class;
			Class[] stringbytearrayintintArg = new Class[4];
			stringbytearrayintintArg[0] = stringClass == null ? stringClass = classForName(decodeXorString("")) : stringClass;
			stringbytearrayintintArg[1] = byteArrayClass == null ? byteArrayClass = classForName(decodeXorString("")) : byteArrayClass;
			stringbytearrayintintArg[2] = int.class;
			stringbytearrayintintArg[3] = int.class;
			Class[] stringint = new Class[2];
			stringint[0] = stringClass == null ? stringClass = classForName(decodeXorString("")) : stringClass;
			stringint[1] = int.class;
			Class[] stringintint = new Class[3];
			stringintint[0] = c;
			stringintint[1] = int.class;
			stringintint[2] = int.class;
			Class[] stringintboolintintArg = new Class[4];
			stringintboolintintArg[0] = stringClass == null ? stringClass = classForName(decodeXorString("")) : stringClass;
			stringintboolintintArg[1] = int.class;
			stringintboolintintArg[2] = boolean.class;
			stringintboolintintArg[3] = int.class;
			Class[] stringintintintArg = new Class[3];
			stringintintintArg[0] = stringClass == null ? stringClass = classForName(decodeXorString("")) : stringClass;
			stringintintintArg[1] = int.class;
			stringintintintArg[2] = int.class;
			Class[] stringintintintintArg = new Class[3];
			stringintintintintArg[0] = stringClass == null ? stringClass = classForName(decodeXorString("")) : stringClass;
			stringintintintintArg[1] = int.class;
			stringintintintintArg[2] = int.class;
			// These ParameterDescriptors hold no names or text, only a count, and several
			// MethodDescriptors below share the same array.
			ParameterDescriptor[] stringStringDescriptor = new ParameterDescriptor[0];
			ParameterDescriptor[] intIntintDescriptor = new ParameterDescriptor[1];
			intIntintDescriptor[0] = new ParameterDescriptor();
			ParameterDescriptor[] stringstringDescriptor = new ParameterDescriptor[2];
			stringstringDescriptor[0] = new ParameterDescriptor();
			stringstringDescriptor[1] = new ParameterDescriptor();
			ParameterDescriptor[] stringstringintDescriptor = new ParameterDescriptor[3];
			stringstringintDescriptor[0] = new ParameterDescriptor();
			stringstringintDescriptor[1] = new ParameterDescriptor();
			stringstringintDescriptor[2] = new ParameterDescriptor();
			ParameterDescriptor[] stringstringintintDescriptor = new ParameterDescriptor[4];
			stringstringintintDescriptor[0] = new ParameterDescriptor();
			stringstringintintDescriptor[1] = new ParameterDescriptor();
			stringstringintintDescriptor[2] = new ParameterDescriptor();
			stringstringintintDescriptor[3] = new ParameterDescriptor();
			// After the first lookup each line reuses the cached class; a name or signature that
			// doesn't match throws NoSuchMethodException, which is caught below.
			Method requestMethod = (ddeClientClass == null ? ddeClientClass = classForName(decodeXorString("")) : ddeClientClass).getMethod(decodeXorString(""), stringstringArg);
			Method execMethod = (ddeClientClass == null ? ddeClientClass = classForName(decodeXorString("")) : ddeClientClass).getMethod(decodeXorString(""), stringstringintArg);
			Method adviseMethod = (ddeClientClass == null ? ddeClientClass = classForName(decodeXorString("")) : ddeClientClass).getMethod(decodeXorString(""), stringstringintintArg);
			Method unadviseMethod = (ddeClientClass == null ? ddeClientClass = classForName(decodeXorString("")) : ddeClientClass).getMethod(decodeXorString(""), stringStringArg);
			Method getMethod = (ddeClientClass == null ? ddeClientClass = classForName(decodeXorString("")) : ddeClientClass).getMethod(decodeXorString(""), intIntintArg);
			Method pokeMethod = (ddeClientClass == null ? ddeClientClass = classForName(decodeXorString("")) : ddeClientClass).getMethod(decodeXorString(""), stringbytearrayintintArg);
			Method execCmdMethod = (ddeClientClass == null ? ddeClientClass = classForName(decodeXorString("")) : ddeClientClass).getMethod(decodeXorString(""), stringint);
			Method reqCmdMethod = (ddeClientClass == null ? ddeClientClass = classForName(decodeXorString("")) : ddeClientClass).getMethod(decodeXorString(""), stringintint);
			Method setWarmMethod = (ddeClientClass == null ? ddeClientClass = classForName(decodeXorString("")) : ddeClientClass).getMethod(decodeXorString(""), stringintboolintintArg);
			Method greqCmdMethod = (ddeClientClass == null ? ddeClientClass = classForName(decodeXorString("")) : ddeClientClass).getMethod(decodeXorString(""), stringintintintArg);
			Method gwarmMethod = (ddeClientClass == null ? ddeClientClass = classForName(decodeXorString("")) : ddeClientClass).getMethod(decodeXorString(""), stringintintintintArg);

			MethodDescriptor requestMethodMD = new MethodDescriptor(requestMethod,stringstringDescriptor);
			MethodDescriptor execMethodMD = new MethodDescriptor(execMethod,stringstringintDescriptor);
			MethodDescriptor adviseMethodMD = new MethodDescriptor(adviseMethod,stringstringintintDescriptor);
			MethodDescriptor unadviseMethodMD = new MethodDescriptor(unadviseMethod,stringStringDescriptor);
			MethodDescriptor getMethodMD = new MethodDescriptor(getMethod,intIntintDescriptor);
			MethodDescriptor pokeMethodMD = new MethodDescriptor(pokeMethod,stringstringintintDescriptor);
			MethodDescriptor execCmdMethodMD = new MethodDescriptor(execCmdMethod,stringstringDescriptor);
			MethodDescriptor reqCmdMethodMD = new MethodDescriptor(reqCmdMethod,stringstringintDescriptor);
			MethodDescriptor setWarmMethodMD = new MethodDescriptor(setWarmMethod,stringstringintintDescriptor);
			MethodDescriptor greqCmdMethodMD = new MethodDescriptor(greqCmdMethod,stringstringintDescriptor);
			MethodDescriptor gwarmMethodMD = new MethodDescriptor(gwarmMethod,stringstringintDescriptor);

			// Introspection callers see the methods in this order.
			MethodDescriptor[] mds = new
			MethodDescriptor[]{
				requestMethodMD,
				execMethodMD,
				adviseMethodMD,
				unadviseMethodMD,
				getMethodMD,
				pokeMethodMD,
				execCmdMethodMD,
				reqCmdMethodMD,
				setWarmMethodMD,
				greqCmdMethodMD,
				gwarmMethodMD};
			return mds;
		} catch (Exception ex) {
			return null;
		}
	}
	static final long serialVersionUID = 587712287647880767L;

	/**
	 * Converts ClassNotFoundException into NoClassDefFoundError, which is an Error rather than an
	 * Exception. It therefore escapes the getters' catch (Exception) blocks and reaches the
	 * introspection caller instead of turning into null.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException cex)
		{
			throw new NoClassDefFoundError(cex.getMessage());
		}
	}

   /**
    * Uses the same cyclic XOR scheme as DdeBuild but with its own five keys, so the two routines
    * are not interchangeable.
    */
   private static String decodeXorString(String encoded) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      for (int i = 0; i < length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 0x4f;
               break;
            case 1:
               key = 0x5c;
               break;
            case 2:
               key = 0x7a;
               break;
            case 3:
               key = 0x78;
               break;
            default:
               key = 0x6a;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars);
   }

}
