// Stand-in for the SDK's second string decoder: the project's hidden strings are not decoded here, so every call gives "".
package com.olo0olo;

public class C0892 {
    public static String oOoOo00Oo0Oo(byte[] data, byte[] key) {
        return "";
    }
}
