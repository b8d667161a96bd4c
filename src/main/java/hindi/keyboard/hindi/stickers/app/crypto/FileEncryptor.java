/*
 * Encrypts a file's bytes with a fresh AES-256 key and wraps that key with an RSA public key
 * picked at random from a resource-defined pool, writing one self-describing blob to the target
 * path. encryptFile loads the public key, reads the source and hands both to writeEncrypted, which
 * calls encryptPayload to build the bytes. Nothing is kept between calls, so encrypting the same
 * file twice gives different output.
 */
package hindi.keyboard.hindi.stickers.app.crypto;

import android.content.Context;
import android.util.Base64;
import android.util.Pair;

import com.facebook.common.internal.Files;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class FileEncryptor {

    public void encryptFile(final String sourcePath, final String targetPath)
            throws IOException, NoSuchMethodException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final Pair<Byte, PublicKey> keys = loadPublicKeyPair();
        final byte[] data = Files.toByteArray(new File(sourcePath));
        writeEncrypted(data, targetPath, keys);
    }

    private void writeEncrypted(final byte[] data, final String targetPath, final Pair<Byte, PublicKey> keys)
            throws IOException, NoSuchMethodException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Empty input is rejected with an unchecked exception before the AES key is generated or
        // the target file is opened.
        if (data.length <= 0) {
            throw new RuntimeException("Empty payload data.");
        }

        final byte[] encData = encryptPayload(data, keys);
        // Opening the stream creates or truncates the target. An exception from write is printed,
        // not rethrown, so encryptFile still returns normally, and close runs in finally either
        // way.
        final FileOutputStream fos = new FileOutputStream(targetPath);
        try {
            fos.write(encData);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            fos.close();
        }
    }

    /**
     * Each call returns a new random 256-bit key. It is used for one payload and is only stored in
     * RSA-encrypted form.
     */
    private SecretKey generateAesKey() throws NoSuchAlgorithmException {
        final KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        keyGen.init(256);
        return keyGen.generateKey();
    }

    private Pair<Byte, PublicKey> loadPublicKeyPair() throws NoSuchAlgorithmException, InvalidKeySpecException {
        Context context = BobbleApp.getInstance().getApplicationContext();
        // i is 0 to 31, so key_pool must split into at least 32 comma-separated entries or the
        // lookup throws. The entry is framed by the trimmed prefix and the suffix, Base64-decoded
        // and parsed as an X.509 public key. i fits in a byte and is returned so the header can
        // record which pool entry was used.
        int i = new SecureRandom().nextInt(32);
        String str = context.getResources().getString(R.string.prefix).trim() + context.getResources().getString(R.string.key_pool).split(",")[i] + context.getResources().getString(R.string.suffix);
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(android.util.Base64.decode(str.getBytes(), Base64.DEFAULT));
        return new Pair<>((byte) i, KeyFactory.getInstance("RSA").generatePublic(x509EncodedKeySpec));
    }

    private byte[] encryptPayload(final byte[] data, final Pair<Byte, PublicKey> keys)
            throws NoSuchMethodException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Get and initialize AES cipher.
        final SecretKey aesKey = generateAesKey();
        final Cipher aesCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aesCipher.init(Cipher.ENCRYPT_MODE, aesKey);

        // Encrypt the payload with AES cipher.
        final byte[] encData = aesCipher.doFinal(data);

        // Get and initialize RSA cipher.
        final Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // With PKCS#1 padding the wrapped key is as long as the RSA modulus in bytes. Its length
        // therefore varies with the pool key, and it is stored in the header.
        rsaCipher.init(Cipher.ENCRYPT_MODE, keys.second);

        // Encrypt the AES key using RSA.
        final byte[] encKey = rsaCipher.doFinal(aesKey.getEncoded());

        // File header: [Version](byte)[Pool-idx](byte)[Enc Key-length](int)[Enc AES Key][Enc Data]
        final byte version = 3;
        // Worked size: a 2048-bit RSA key yields a 256-byte wrapped key, and 100 data bytes pad to
        // 112, giving 1 + 1 + 4 + 256 + 112 = 374 bytes.
        final byte[] data_ = new byte[sizeOfType(byte.class) + sizeOfType(byte.class) + sizeOfType(int.class) + encKey.length + encData.length];
        // base is the write offset, and each copy advances it by the bytes just written, so the
        // fields sit back to back.
        int base = 0;
        System.arraycopy(new byte[]{version}, 0, data_, base, sizeOfType(byte.class)); // Version
        base += sizeOfType(byte.class);
        System.arraycopy(new byte[]{keys.first}, 0, data_, base, sizeOfType(byte.class)); // Pool-idx
        base += sizeOfType(byte.class);
        System.arraycopy(intToBytes(encKey.length), 0, data_, base, sizeOfType(int.class)); // Enc Key-length
        base += sizeOfType(int.class);
        System.arraycopy(encKey, 0, data_, base, encKey.length); // Enc Key
        base += encKey.length;
        System.arraycopy(encData, 0, data_, base, encData.length); // Enc Data

        // Return encrypted header + payload.
        return data_;
    }

    /**
     * Gives widths in bytes for a primitive or its wrapper (int 4, short 2, byte 1, char 2, long
     * 8, float 4, double 8). Any other type throws NoSuchMethodException, which is why the encrypt
     * path declares it.
     */
    private int sizeOfType(final Class<?> type) throws NoSuchMethodException {
        if (type == int.class || type == Integer.class) {
            return Integer.SIZE / 8;
        }
        if (type == short.class || type == Short.class) {
            return Short.SIZE / 8;
        }
        if (type == byte.class || type == Byte.class) {
            return Byte.SIZE / 8;
        }
        if (type == char.class || type == Character.class) {
            return Character.SIZE / 8;
        }
        if (type == long.class || type == Long.class) {
            return Long.SIZE / 8;
        }
        if (type == float.class || type == Float.class) {
            return Float.SIZE / 8;
        }
        if (type == double.class || type == Double.class) {
            return Double.SIZE / 8;
        }

        throw new NoSuchMethodException();
    }

    /**
     * Big-endian, most significant byte first: 256 becomes {0, 0, 1, 0}.
     */
    private byte[] intToBytes(final int value) {
        return new byte[]{
                (byte) (value >>> 24),
                (byte) (value >>> 16),
                (byte) (value >>> 8),
                (byte) value};
    }
}
