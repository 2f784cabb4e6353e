/*
 * Static helpers for hex conversion and repeating-key XOR, used to check activation keys. A key is
 * a hex string whose last four hex digits give a number, and the decimal text of that number is
 * the XOR key. The rest, decoded from hex and XORed with that key, gives a device id followed by a
 * six-digit yyMMdd date. getDate recovers the date. verify rebuilds a key from a device id and
 * that date and compares it with the input, ignoring case. Input shorter than five characters, or
 * any parsing failure, gives null or false rather than an exception.
 */
package pl.brivovia.vacuactivapp;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Security {


    protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Two uppercase hex digits per byte, high nibble first. For example, {0x0A, -1} gives "0AFF".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Appends each unsigned byte value with no separator, so {1, 23} and {12, 3} both give "123".
     */
    public static String bytesToDec(byte[] string) {
        StringBuilder stringBuilder = new StringBuilder();

        for (byte b : string)
            stringBuilder.append(Integer.toString((b & 0xFF)));

        return stringBuilder.toString();
    }

    public static byte[] hexStringToByteArray(final String source) {
        // Pairs of characters are read as bytes, so an odd length is rejected up front. Non-hex
        // characters make parseInt throw NumberFormatException.
        if ((source.length() % 2) != 0)
            throw new IllegalArgumentException("Input string must contain an even number of characters");

        final byte result[] = new byte[source.length() / 2];
        final char enc[] = source.toCharArray();
        for (int i = 0; i < enc.length; i += 2) {
            StringBuilder curr = new StringBuilder(2);
            curr.append(enc[i]).append(enc[i + 1]);
            // Values above 127 wrap when cast. For example, "FF" gives -1.
            result[i / 2] = (byte) Integer.parseInt(curr.toString(), 16);
        }
        return result;
    }

    public static byte[] xorWithKey(byte[] a, byte[] key) {
        byte[] out = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            // The key repeats over the input, and the output has the input's length. An empty key
            // throws ArithmeticException from the modulo.
            out[i] = (byte) (a[i] ^ key[i % key.length]);
        }
        return out;
    }

    public static String xor_string(String secret, String xorKeyString)
    {
        // XOR secret VS key

        byte[] secretBytes = secret.getBytes();
        // Both strings are encoded with the platform default charset.
        byte[] keyBytes = xorKeyString.getBytes();

        // Returns the XOR result as hex, so it is twice the secret's byte length.
        return bytesToHex(xorWithKey(secretBytes, keyBytes));
    }

    public static Date getDate(String hashkey)
    {
        if (hashkey.length()<5)
            return null;

        // The last four characters are hex, and the decimal text of their value is the XOR key.
        // For example, "00FF" gives key "255".
        try {
            // Separate STRING on data_buffer (length - 4) and secret_key: last 4 signs
            // data_buffer VS secret_key =><= XOR

            String xorKey = Integer.valueOf( Integer.parseInt( hashkey.substring( hashkey.length() - 4, hashkey.length()), 16)).toString();
            String currentHash = hashkey.substring(0, hashkey.length() - 4);

            String _rehash_hex = currentHash;

            Log.d(RootFragment.tag, "SECURITY _rehash_hex: " + _rehash_hex);

            String buffer = new String( hexStringToByteArray(_rehash_hex), StandardCharsets.UTF_8);

            Log.d(RootFragment.tag, "SECURITY getDate buffer: " +buffer );

            // xor_string returns hex, so the result is decoded back to bytes before it is read as
            // text.
            byte secret[] = hexStringToByteArray( xor_string( buffer, xorKey));

            String secrettext = new String( secret, StandardCharsets.UTF_8);

            // GET DATE from HASH

            String dateString0 = secrettext.substring( secrettext.length()-6, secrettext.length());
            DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            // The device id part is only logged here. verify is what checks it.
            String secretDeviceIDStr = secrettext.substring(0, secrettext.length()-6);
            // The last six characters are yyMMdd. The "20" prefix turns them into a full yyyyMMdd
            // year.
            Date dateHashOrig = format.parse("20" + dateString0);

            /// DEBUG
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Log.d(RootFragment.tag, "SECURITY getDate secrettext: "+secrettext+"; deviceid: " + secretDeviceIDStr + "; date: " + ("20" + dateString0) + "; parse date: " + format2.format(dateHashOrig));
            /// DEBUG

            return dateHashOrig;
        } catch (Exception e) {
        }
        // Reached on any exception, including malformed hex or a decrypted text shorter than six
        // characters.
        return null;
    }

    public static boolean verify(String deviceidStr, String hashkey)
    {
        boolean ret = false;

        if (hashkey.length()<5)
            return false;

        try {
            // Separate STRING on data_buffer (length - 4) and secret_key: last 4 signs
            // data_buffer VS secret_key =><= XOR

            String xorHexKeyString = hashkey.substring( hashkey.length() - 4, hashkey.length());
            // Same key derivation as getDate, but the hex suffix is kept so it can be appended to
            // the rebuilt key.
            String xorKey = Integer.valueOf( Integer.parseInt( xorHexKeyString, 16)).toString();

            Date dateHashOriginal =  getDate(hashkey);

            // CHECK HASH - CREATE NEW HASH to compare with incoming to validate if code is valid or not
            if ( dateHashOriginal != null) {

                SimpleDateFormat format2 = new SimpleDateFormat("yyMMdd", Locale.US);
                String dateIn6Chars = format2.format(dateHashOriginal);

                // The rebuilt plaintext uses the caller's device id, so a key only verifies for
                // the device it was made for.
                String secretText2_digest = deviceidStr+ dateIn6Chars;

                String dataCloneXOR = xor_string ( secretText2_digest, xorKey);

                // Match only if re-encrypting device id plus date and appending the same suffix
                // reproduces the input.
                ret = (hashkey.equalsIgnoreCase( dataCloneXOR+xorHexKeyString));
                Log.d(RootFragment.tag, "SECURITY verify hexkey:"+xorHexKeyString+" key:" + xorKey + "; hash: " + dataCloneXOR + "; result: " + ret);

            }
        } catch (Exception e) {
        }
        // Any exception leaves ret false.
        return ret;
    }

}
