// Stand-in for Rhino's Context (host stub, not the real Rhino of KubeJS).
package dev.latvian.mods.rhino;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

/**
 * Compiles script functions and hands them to Java interfaces. The stand-in does not interpret
 * JavaScript: a compiled function's code is its source text (whitespace runs folded to one space)
 * and calling it runs the Java body the host gives for it.
 */
public final class Context {
    private Context() {
    }

    /**
     * Compiles {@code source}, found at line {@code lineno} of {@code sourceName}; each source
     * line gets a line number. The function is named after {@code function NAME(} in the source,
     * empty for an arrow or anonymous function.
     */
    public static Callable compileFunction(String source, String sourceName, int lineno, Callable body) {
        String code = source.strip().replaceAll("\\s+", " ");
        String[] lines = source.split("\n", -1);
        int[] numbers = new int[lines.length];
        for (int i = 0; i < lines.length; i++) {
            numbers[i] = lineno + i;
        }
        String name = "";
        if (code.startsWith("function ")) {
            int paren = code.indexOf('(');
            if (paren > 9) {
                name = code.substring(9, paren).trim();
            }
        }
        InterpreterData data = new InterpreterData(name, sourceName, code.getBytes(StandardCharsets.UTF_8), numbers);
        return new InterpretedFunction(data, body);
    }

    /** A script function given where Java wants an interface: a proxy whose handler keeps the function. */
    public static <T> T jsToJava(Callable function, Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                new InterfaceAdapter(function)));
    }

    /** Calls the function for the interface's abstract method. */
    static final class InterfaceAdapter implements InvocationHandler {
        final Callable function;

        InterfaceAdapter(Callable function) {
            this.function = function;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                return switch (method.getName()) {
                    case "equals" -> proxy == args[0];
                    case "hashCode" -> System.identityHashCode(proxy);
                    default -> "adapter of " + function;
                };
            }
            if (method.isDefault()) {
                return InvocationHandler.invokeDefault(proxy, method, args);
            }
            Object result = function.call(args == null ? new Object[0] : args);
            return method.getReturnType() == void.class ? null : result;
        }
    }
}
