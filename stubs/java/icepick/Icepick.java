// Stand-in for Icepick's runtime (not served here): runs the $$Icepick classes of the sources, found
// for the target's class or its nearest superclass that has one.
package icepick;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class Icepick {
    private static final Map<Class<?>, Injector.Object<Object>> INJECTORS = new HashMap<>();

    public static <T> void saveInstanceState(T target, Bundle state) {
        injector(target.getClass()).save(target, state);
    }

    public static <T> void restoreInstanceState(T target, Bundle state) {
        injector(target.getClass()).restore(target, state);
    }

    @SuppressWarnings("unchecked")
    private static Injector.Object<Object> injector(Class<?> cls) {
        Injector.Object<Object> injector = INJECTORS.get(cls);
        if (injector == null) {
            String name = cls.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) {
                injector = new Injector.Object<>();
            } else {
                try {
                    injector = (Injector.Object<Object>) Class.forName(name + "$$Icepick", true, cls.getClassLoader()).newInstance();
                } catch (ClassNotFoundException e) {
                    injector = injector(cls.getSuperclass());
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
            INJECTORS.put(cls, injector);
        }
        return injector;
    }
}
