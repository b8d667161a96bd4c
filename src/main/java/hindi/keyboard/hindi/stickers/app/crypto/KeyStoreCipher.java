/*
 * Encrypts and decrypts files with a 128-bit AES key that is kept in app preferences only in
 * wrapped form, wrapped by an RSA key pair held in the Android Keystore under the alias keyAlias.
 * encryptToFile runs createRsaKeyIfMissing before ensureStoredAesKey, because wrapping needs the
 * pair's public key; each step reuses what already exists, so all files share one AES key.
 * decryptFile creates nothing: it unwraps the stored key and decrypts, so it only works after an
 * encryptToFile call has stored a key. Failures are printed or turned into an empty result rather
 * than thrown.
 */
package hindi.keyboard.hindi.stickers.app.crypto;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import com.facebook.common.internal.Files;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public class KeyStoreCipher {
    /**
     * Loaded once in the constructor. If getInstance or load fails, the exception is only printed,
     * and later calls that touch it fail inside the catch blocks of the public methods.
     */
    private KeyStore keyStore;

    public KeyStoreCipher() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // Passing null to load initialises the AndroidKeyStore provider, which takes no stream
            // or password.
            keyStore.load(null);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private void createRsaKeyIfMissing() {
        try {
            if (!keyStore.containsAlias("keyAlias")) {
                Calendar from = Calendar.getInstance();
                Calendar until = Calendar.getInstance();
                // The self-signed certificate is valid from now for 30 years. The pair is
                // generated straight into the keystore, so the alias alone reaches it later and
                // the return value of generateKeyPair is not kept.
                until.add(Calendar.YEAR, 30);

                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(BobbleApp.getInstance().getAppContext())
                        .setAlias("keyAlias")
                        .setSubject(new X500Principal("CN=keyAlias"))
                        .setSerialNumber(BigInteger.TEN)
                        .setStartDate(from.getTime())
                        .setEndDate(until.getTime())
                        .build();
                
                KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                keyGen.initialize(spec);
                keyGen.generateKeyPair();
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private byte[] rsaEncrypt(final byte[] secret)
            throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, NoSuchPaddingException {
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry("keyAlias", null);
        // Encrypt the bytes with the stored public key
        Cipher inputCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        inputCipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream(
                outputStream, inputCipher);
        cipherOutputStream.write(secret);
        // close makes the cipher run doFinal and flush the encrypted block; reading outputStream
        // before it would give no bytes.
        cipherOutputStream.close();

        return outputStream.toByteArray();
    }

    private byte[] rsaDecrypt(final byte[] encrypted)
            throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, NoSuchPaddingException {
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry("keyAlias", null);
        Cipher output = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());

        CipherInputStream cipherInputStream = new CipherInputStream(
                new ByteArrayInputStream(encrypted), output);
        ArrayList<Byte> values = new ArrayList<>();
        int nextByte;
        // Decrypted bytes are read one at a time until the stream ends, collected as boxed values,
        // then copied into a plain array; a 16-byte key takes 16 reads.
        while ((nextByte = cipherInputStream.read()) != -1) {
            values.add((byte) nextByte);
        }

        byte[] bytes = new byte[values.size()];
        for(int i = 0; i < bytes.length; i++) {
            bytes[i] = values.get(i);
        }

        return bytes;
    }

    private void ensureStoredAesKey() {
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        String encrypted = settings.encryptedAesKey().get();
        // A key is generated only when the preference is null or empty, so an existing wrapped key
        // is reused and files encrypted earlier stay decryptable. The 16 random bytes make an
        // AES-128 key. On any failure, nothing is stored.
        if (encrypted == null || encrypted.equalsIgnoreCase("")) {
            try {
                byte[] secret = new byte[16];
                final SecureRandom random = new SecureRandom();
                random.nextBytes(secret);

                byte[] enc = rsaEncrypt(secret);
                settings.encryptedAesKey().set(Base64.encodeToString(enc, Base64.DEFAULT));
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }

    private Key loadAesKey(final Context context)
            throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, NoSuchPaddingException {
        AppPreferences uiSettings = BobbleApp.getInstance().getSettings();
        String encrypted = uiSettings.encryptedAesKey().get();
        // Reverses ensureStoredAesKey: Base64-decode the stored value, RSA-decrypt it with the
        // keystore private key, and wrap the raw bytes as an AES key.
        byte[] decoded = Base64.decode(encrypted, Base64.DEFAULT);
        byte[] bytes = rsaDecrypt(decoded);
        return new SecretKeySpec(bytes, "AES");
    }

    public void encryptToFile(final Context context, final byte[] payload, final String targetFile) {
        try {
            createRsaKeyIfMissing();
            ensureStoredAesKey();

            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The AES key is unwrapped on every call rather than cached. The file holds only
            // ciphertext with no header, so decryptFile treats the whole file as one block.
            c.init(Cipher.ENCRYPT_MODE, loadAesKey(context));
            byte[] encodedBytes = c.doFinal(payload);

            final FileOutputStream fos = new FileOutputStream(targetFile);
            try {
                fos.write(encodedBytes);
            } finally {
                fos.close();
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public byte[] decryptFile(final Context context, final File source) {
        try {
            byte[] data = Files.toByteArray(source);
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, loadAesKey(context));
            return c.doFinal(data);
        } catch (Exception exp) {
            // Any failure, such as a missing file, no stored key or a key that does not match,
            // returns a zero-length array. This is the same result a decrypted empty payload
            // gives.
            return new byte[0];
        }
    }
}
