/*
 * Calls a method by class and method name through reflection, so callers can use Hadoop classes
 * without a compile-time dependency. Parameter types may be given as Class objects or as class
 * names resolved with Class.forName.
 */
package com.fr.data.auth.kerberos;

import java.lang.reflect.Method;

class ReflectiveInvokingUtils {
	
	public static Object invoke(Object obj, Object[] paras, String className,
			String methodName, String[] paraTypes) throws Exception {
		return invoke(obj, paras, className, methodName, getClasses(paraTypes));
	}

	public static Object invoke(Object obj, Object[] paras, String className,
                                String methodName, Class[] paraTypes) throws Exception {
		Class<?> c = Class.forName(className);
		// getDeclaredMethod finds only methods declared on that exact class, not inherited ones;
		// exceptions thrown by the target arrive wrapped in InvocationTargetException.
		Method method = c.getDeclaredMethod(methodName, paraTypes);
		return method.invoke(obj, paras);
	}

	static Class[] getClasses(String[] classes) {
		// The returned array matches the input names by position.
		Class[] clazz = new Class[classes.length];
		try{
			for(int i = 0; i < classes.length; i++){
				clazz[i] = Class.forName(classes[i]);
			}	
		}catch(ClassNotFoundException e){
			
		}
		return clazz;
	}

}
