package com.valsaro.player.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES (ECB, PKCS5 padding) over Base64 text: the encrypted playlists' cipher. */
public class CipherUtil {

    /** The plain text of Base64 data encrypted with key (16, 24 or 32 bytes); null when it can't be decrypted. */
    public static String decrypt(String data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64Util.decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.logException("CipherUtil", "decrypt failed", e);
            return null;
        }
    }
}
