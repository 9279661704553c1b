/*
 * Every proxy that listener builds sends its calls to invoke on the same Calls object, which
 * appends a line to calls and keeps the arguments. take then hands over the record and empties it,
 * so a test can act, take, compare and repeat. Listeners made from one Calls share one list, so
 * their calls come out in the order they were made.
 */
package com.bravotra.testkit;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Test and example helper: plays a host's listener of any interface, recording each call (and
 * printing it, for the examples) as "name(args)". Adapters and other objects show as their simple
 * class name (an anonymous class as the type it implements).
 */
public class Calls implements InvocationHandler {
    public final List<String> calls = new ArrayList<>();
    /** The arguments of the last call. */
    public Object[] lastArgs;
    private final boolean print;

    public Calls(boolean print) {
        this.print = print;
    }

    public <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // A proxy also sends equals, hashCode and toString here. They are answered by identity and
        // by the fixed text "listener", and are not recorded, so logging or putting a listener in
        // a collection adds nothing to calls.
        if (method.getDeclaringClass() == Object.class) {
            return method.getName().equals("equals") ? proxy == args[0]
                    : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "listener";
        }
        // For a method without parameters the proxy passes null, so lastArgs becomes null rather
        // than an empty array.
        lastArgs = args;
        String call = method.getName() + "(" + (args == null ? "" : describe(args)) + ")";
        calls.add(call);
        if (print) {
            System.out.println("callback: " + call);
        }
        // Every recorded call returns null, so it fits only interface methods that return void or
        // an object. A primitive return type would make the proxy throw a NullPointerException.
        return null;
    }

    private static String describe(Object[] args) {
        List<String> parts = new ArrayList<>();
        for (Object arg : args) {
            boolean plain = arg == null || arg instanceof Number || arg instanceof String
                    || arg instanceof Boolean || arg instanceof Enum || arg instanceof Exception;
            Class<?> type = plain ? null : arg.getClass();
            // getSimpleName of an anonymous class is empty. The class is therefore shown as its
            // first interface, or as its superclass when it has none: an anonymous
            // MediationEventBanner subclass shows as MediationEventBanner.
            if (type != null && type.isAnonymousClass()) {
                type = type.getInterfaces().length > 0 ? type.getInterfaces()[0] : type.getSuperclass();
            }
            parts.add(plain ? String.valueOf(arg) : type.getSimpleName());
        }
        return String.join(", ", parts);
    }

    /** The calls made so far, then forgotten. */
    public List<String> take() {
        // The copy comes first because clearing calls would otherwise empty the list handed back.
        List<String> taken = new ArrayList<>(calls);
        calls.clear();
        return taken;
    }
}
