/*
 * Computes the SHA-1 digest of a string's UTF-8 bytes and writes it out as hex text.
 */
package mobi.velvario.helper;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Crypto {

    /**
     * Lower-case hex SHA-1 of the UTF-8 bytes of text, 40 characters.
     */
    public static String sha1(String text) throws UnsupportedEncodingException {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        byte[] hash = md.digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : hash) {
            // Masking turns a signed byte such as -1 into 255, so it prints as "ff". Zero padding
            // makes 0x0a print as "0a", so each byte gives two digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
