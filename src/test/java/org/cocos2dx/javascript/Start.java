/*
 * A command-line tool run as a test. It starts the game, then for each call in -Dcalls finds the
 * public static method by class, name and argument count, converts the arguments, invokes it and
 * runs the main looper. It then prints the return value with the scripts and toast that call
 * produced. Counters of scripts and toasts seen carry from one call to the next, so each call
 * prints only its own.
 */
package org.cocos2dx.javascript;

import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: builds the game activity as Android does, then calls the bridge methods named in -Dcalls
 * ("Class.method" or "Class.method(arg,...)", separated by ";") as the engine's jsb.reflection.callStaticMethod
 * does, and prints each return value, each script handed to the JS engine and each toast.
 * mvn test -Dtest=Start -Dcalls='Utils.getVersion;Utils.copyText(hello)'
 */
public class Start extends GameTest {

    @Test
    public void callsTheBridge() throws Exception {
        int scriptsSeen = 0;
        int toastsSeen = 0;
        for (String call : System.getProperty("calls", "").split(";")) {
            // Group 1 is the class, group 2 the method, group 3 the text inside the parentheses.
            // "Utils.copyText(hello)" gives Utils, copyText and hello, while "Utils.getVersion"
            // leaves group 3 null.
            Matcher parts = Pattern.compile("\\s*(\\w+)\\.(\\w+)(?:\\((.*)\\))?\\s*").matcher(call);
            // Empty or malformed entries, such as the single empty one an unset property gives,
            // are skipped.
            if (!parts.matches()) {
                continue;
            }
            // Arguments are split on every comma, so no argument can contain one; "()" gives no
            // arguments.
            String[] args = parts.group(3) == null || parts.group(3).isEmpty() ? new String[0] : parts.group(3).split(",");
            Method method = bridgeMethod(parts.group(1), parts.group(2), args.length);
            Object result = method.invoke(null, arguments(method.getParameterTypes(), args));
            idle();
            System.out.println(call.trim() + " -> " + result);
            List<String> scripts = scripts();
            for (String script : scripts.subList(scriptsSeen, scripts.size())) {
                System.out.println("  evalString: " + script);
            }
            scriptsSeen = scripts.size();
            // Only the latest toast can be read, so when a call shows several, only the last is
            // printed.
            if (ShadowToast.shownToastCount() > toastsSeen) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            toastsSeen = ShadowToast.shownToastCount();
        }
    }

    private static Method bridgeMethod(String className, String name, int argCount) throws ClassNotFoundException {
        // The class is looked up in the javascript package, then in tradplus. The first method
        // with a matching name and count wins, so overloads of the same arity are not told apart.
        for (String pkg : new String[]{"org.cocos2dx.javascript.", "org.cocos2dx.javascript.tradplus."}) {
            try {
                for (Method method : Class.forName(pkg + className).getMethods()) {
                    if (method.getName().equals(name) && method.getParameterCount() == argCount) {
                        return method;
                    }
                }
            } catch (ClassNotFoundException e) {
                // Not in this package.
            }
        }
        throw new ClassNotFoundException(className + "." + name + " with " + argCount + " arguments");
    }

    /** String, int and boolean arguments, as the JS bridge passes them. */
    private static Object[] arguments(Class<?>[] types, String[] args) {
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            String arg = args[i].trim();
            // Any other parameter type gets the trimmed string. "42" for an int becomes 42 and
            // "true" for a boolean becomes true, while a non-number for an int throws
            // NumberFormatException.
            values[i] = types[i] == int.class ? Integer.valueOf(arg) : types[i] == boolean.class ? Boolean.valueOf(arg) : arg;
        }
        return values;
    }
}
