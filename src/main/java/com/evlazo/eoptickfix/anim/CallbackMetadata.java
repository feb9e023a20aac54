/*
 * Describes one registered animation callback; AbilityGates matches rules on its animationId,
 * sourceName and bytecodeHash.
 */
package com.evlazo.eoptickfix.anim;

import java.util.List;

public record CallbackMetadata(
        int registrationIndex,
        String animationId,
        String namespace,
        String callbackClass,
        String rhinoFunctionClass,
        String functionName,
        String sourceName,
        String sourcePath,
        int sourceLine,
        String jarName,
        String powerId,
        String callbackIdentity,
        int bytecodeHash,
        List<String> registrationStack
) {
    /**
     * Placeholder when nothing is known: empty strings, sourceLine -1, bytecodeHash 0 and an empty
     * stack, with only index, id, namespace, class name and identity filled in.
     */
    static CallbackMetadata unknown(int index, String id, String namespace, Object callback) {
        String className = callback == null ? "<unknown>" : callback.getClass().getName();
        return new CallbackMetadata(index, id, namespace, className, "", "", "", "", -1,
                "<unknown>", "", identity(callback), 0, List.of());
    }

    /**
     * Class name plus identity hash in hex, for example "com.example.Cb@1b6d3586"; a null callback
     * gives "<null>".
     */
    static String identity(Object callback) {
        return callback == null
                ? "<null>"
                : callback.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(callback));
    }
}
