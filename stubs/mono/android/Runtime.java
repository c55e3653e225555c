// Stand-in for the Xamarin.Android runtime, which hosts this app's Java peers and can't be had
// here: the registered method tables and the calls of native n_ methods into the managed code.
package mono.android;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

public final class Runtime {
    private static final Map<Class<?>, String> managedTypes = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Set<String>> tables = new ConcurrentHashMap<>();

    /**
     * The managed code's handler of each n_ method, under "managed type/method name": given the
     * peer and the arguments, it returns the managed result.
     */
    public static final Map<String, BiFunction<Object, Object[], Object>> handlers = new ConcurrentHashMap<>();

    private Runtime() {
    }

    /** Binds javaClass to managedType and to its method table of newline-ended "n_name:(signature)return:Handler[:invoker]" entries. */
    public static void register(String managedType, Class<?> javaClass, String methods) {
        Set<String> table = ConcurrentHashMap.newKeySet();
        for (String entry : methods.split("\n")) {
            String[] parts = entry.split(":");
            table.add(parts[0] + ":" + parts[1]);
        }
        managedTypes.put(javaClass, managedType);
        tables.put(javaClass, table);
    }

    /**
     * Runs native method name of the given JNI descriptor that declaring declares, for peer: its
     * managed handler, else the Android base method that the Java method overrides, else nothing.
     */
    public static Object call(Object peer, Class<?> declaring, String name, String descriptor, Object[] args) throws Throwable {
        Set<String> table = tables.get(declaring);
        if (table == null || !table.contains(name + ":" + descriptor)) {
            throw new UnsatisfiedLinkError(declaring.getName() + "." + name + descriptor);
        }
        BiFunction<Object, Object[], Object> handler = handlers.get(managedTypes.get(declaring) + "/" + name);
        if (handler != null) {
            return handler.apply(peer, args);
        }
        MethodType type = MethodType.fromMethodDescriptorString(descriptor, declaring.getClassLoader());
        String base = name.substring("n_".length());
        for (Class<?> c = declaring.getSuperclass(); c != null; c = c.getSuperclass()) {
            try {
                if (!Modifier.isAbstract(c.getDeclaredMethod(base, type.parameterArray()).getModifiers())) {
                    return MethodHandles.privateLookupIn(declaring, MethodHandles.lookup())
                            .findSpecial(declaring.getSuperclass(), base, type, declaring)
                            .bindTo(peer).invokeWithArguments(args);
                }
            } catch (NoSuchMethodException e) {
                // not declared at this level
            }
        }
        return MethodHandles.zero(type.returnType()).invoke();
    }
}
