/*
 * Builds fake implementations of any interface with a dynamic proxy. All fakes made by one
 * Recorder write to one shared call list, so calls and count see the calls on every one of them,
 * in the order they were made.
 */
package com.pelvirel.testing;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the interfaces around a unit under test (the engine's ICommunicator, a screen's
 * listeners): each call is kept with its arguments, and answers false, zero or null.
 */
public final class Recorder {

    /**
     * Copy-on-write, so calls made on other threads can be added while a test is iterating over
     * the list.
     */
    private final List<Object[]> mCalls = new CopyOnWriteArrayList<>();

    public <T> T of(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // equals, hashCode and toString are answered here and never recorded, so putting a
            // fake in a set or printing it adds no call. Equality is identity.
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return type.getSimpleName();
                default:
                    // A call without arguments arrives with args set to null. An empty array is
                    // stored in its place, so callers can index or measure it without a null
                    // check.
                    mCalls.add(new Object[]{method.getName(), args == null ? new Object[0] : args});
                    Class<?> returns = method.getReturnType();
                    if (returns == boolean.class) {
                        return false;
                    } else if (returns == double.class) {
                        return 0.0;
                    } else if (returns == long.class) {
                        return 0L;
                    }
                    // Any return type not handled above gets null.
                    return returns == int.class ? (Object) 0 : null;
            }
        }));
    }

    /** The arguments of each call of the named method, oldest first. */
    public List<Object[]> calls(String method) {
        List<Object[]> found = new ArrayList<>();
        for (Object[] call : mCalls) {
            // Calls are matched by method name only, so overloads of one name share a single list.
            if (call[0].equals(method)) {
                found.add((Object[]) call[1]);
            }
        }
        return found;
    }

    public int count(String method) {
        return calls(method).size();
    }
}
