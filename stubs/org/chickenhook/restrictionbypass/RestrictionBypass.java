// Stand-in for ChickenHook's RestrictionBypass (hidden-API reflection): plain reflection.
package org.chickenhook.restrictionbypass;

import java.lang.reflect.Method;

public final class RestrictionBypass {
    public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        // No hidden-API restriction is bypassed, unlike the library.
        Method method = clazz.getDeclaredMethod(name, parameterTypes);
        method.setAccessible(true);
        return method;
    }
}
