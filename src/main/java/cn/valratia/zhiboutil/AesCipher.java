/*
 * Encrypts and decrypts byte arrays with AES in CBC mode and PKCS7 padding, using a
 * caller-supplied key and a fixed IV held by the instance. Each encrypt or decrypt call first runs
 * setKey, which pads the key, builds the key spec and fetches a new Cipher from the "BC" provider.
 * It then initializes that cipher with the IV and runs doFinal. Any exception is printed and the
 * method returns null.
 */
package cn.valratia.zhiboutil;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    final String ALGORITHM = "AES"; //加密算法
    /**
     * PKCS7Padding is looked up through the provider named "BC" in setKey, so that provider must
     * be registered before the first call.
     */
    final String TRANSFORMATION = "AES/CBC/PKCS7Padding";
    private Cipher cipher;
    private Key key;
    boolean initialized = false;

    public AesCipher() {

    }

    /**
     * Encrypt and decrypt share this one 16-byte IV, which is the size CBC mode with AES needs, so
     * ciphertext made here decrypts only with the same IV.
     */
    byte [] iv = new byte[]{0x65, 69, 65, 34, 0x0,  0x0, 120,0,
            103, 53, 56, 0x11, 0x0, 69,  21, 0};  //IV默认情况下是16位（依赖于Cipher）


    public void setKey(byte[] key) {
        byte[] enKeyBytes = key;

        //填充key至长度32的倍数
        if (key.length % 32 != 0) {
            // The key is zero-padded up to the next multiple of 32 bytes: a 20-byte key gives
            // 20/32 = 0, plus 1, so 32 bytes; a 40-byte key becomes 64 bytes.
            byte[] byte_key_new = new byte[32 * (key.length / 32 + ((key.length % 32 != 0) ? 1 : 0))];
            System.arraycopy(key, 0, byte_key_new, 0, key.length);
            enKeyBytes = byte_key_new;
        }

        this.key = new SecretKeySpec(enKeyBytes, ALGORITHM);

        try {
            // If this lookup fails, cipher keeps its earlier value, which is null on a first call;
            // init then throws, the catch in encrypt or decrypt absorbs it, and null is returned.
            cipher = Cipher.getInstance(TRANSFORMATION, "BC");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param srcBytes 要加密的数据
     * @return 加密后的密文
     */
    public byte[] encrypt(byte[] srcBytes, byte[]key) {
        setKey(key);
        byte[] enBytes = null;
        System.out.println("IV：" + new String(iv));
        try {
            cipher.init(Cipher.ENCRYPT_MODE, this.key, new IvParameterSpec(iv));
            // PKCS7 always adds padding, so 10 input bytes give 16 bytes of ciphertext and 16
            // input bytes give 32.
            enBytes = cipher.doFinal(srcBytes);//加密
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enBytes;
    }



    /**
     * @param enBytes 要解密的密文
     * @return 解密后的明文
     */
    public byte[] decrypt(byte[] enBytes ,byte[]key) {
        setKey(key);
        System.out.println("IV：" + new String(iv));
        byte[] deBytes = null;
        try {
            // A padding error or bad key size thrown here is caught below and turns into a null
            // result, not an exception.
            cipher.init(Cipher.DECRYPT_MODE, this.key, new IvParameterSpec(iv));
            deBytes = cipher.doFinal(enBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deBytes;
    }
}
