package com.ellarex.makeinindia.utility;

import android.content.Context;

import com.ellarex.makeinindia.Constants;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts request data with AES/CBC under the key and IV that the server handed out at init
 * (stored as Constants.Pref.KEY and IV), as hex text that a form can carry.
 */
public class MCrypt {
    private final String key;
    private final String iv;

    public MCrypt(Context context) {
        // Read once, at construction. A key stored after this needs a new MCrypt to take effect.
        key = SharedPrefUtils.getString(context, Constants.Pref.KEY, null);
        iv = SharedPrefUtils.getString(context, Constants.Pref.IV, null);
    }

    /**
     * Returns null when no key or IV is stored yet, or when encryption fails.
     */
    public String encryptValue(String text) {
        if (Utils.isEmpty(key) || Utils.isEmpty(iv) || text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key's UTF-8 bytes are used as they are. AES accepts only 16, 24 or 32 bytes, and
            // CBC needs a 16-byte IV. Other lengths throw here, and the method returns null.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                // Each byte becomes two lowercase hex digits. PKCS5 always pads: 5 bytes of text
                // become 16 bytes (32 hex chars), and 16 bytes become 32 bytes (64 chars).
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            Logger.log(e);
        }
        return null;
    }
}
