// Stand-in for Rhino's InterpreterData (host stub, not the real Rhino of KubeJS).
package dev.latvian.mods.rhino;

import java.util.Arrays;

import dev.latvian.mods.rhino.debug.DebuggableScript;

/** A function's compiled code (its icode) and where it came from. */
final class InterpreterData implements DebuggableScript {
    final String itsName;
    final String itsSourceFile;
    final byte[] itsICode;
    final int[] lineNumbers;

    InterpreterData(String name, String sourceFile, byte[] icode, int[] lineNumbers) {
        this.itsName = name;
        this.itsSourceFile = sourceFile;
        this.itsICode = icode;
        this.lineNumbers = lineNumbers;
    }

    @Override
    public String getFunctionName() {
        return itsName;
    }

    @Override
    public String getSourceName() {
        return itsSourceFile;
    }

    @Override
    public int[] getLineNumbers() {
        return lineNumbers.clone();
    }

    /** Hash of the compiled code: equal code, equal hash. */
    public int icodeHashCode() {
        return Arrays.hashCode(itsICode);
    }
}
