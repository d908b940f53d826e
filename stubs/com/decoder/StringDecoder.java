// Stand-in for the SDK's string decoder: the project's hidden strings are not decoded here, so every call gives "".
package com.decoder;

public class StringDecoder {
    public static String decode(byte[] data, byte[] key) {
        return "";
    }
}
