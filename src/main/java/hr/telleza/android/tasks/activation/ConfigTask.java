package hr.telleza.android.tasks.activation;

import android.net.Uri;

import hr.telleza.android.R;
import hr.telleza.android.SessionManager;
import hr.telleza.android.crypto.CryptoUtils;
import hr.telleza.android.remoting.HttpTransport;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.remoting.open.interceptor.ErrorMessageInterceptor;
import hr.telleza.android.tasks.RunnableTask;
import hr.telleza.android.tasks.TaskStatusException;
import hr.telleza.android.utils.Base64Codec;
import hr.telleza.android.utils.HexCodec;
import hr.telleza.android.utils.SecureBytes;
import hr.telleza.android.utils.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Properties;
import java.util.Random;

import javax.crypto.Cipher;

final class ConfigTask extends RunnableTask implements Runnable {
    private String configName;
    private String baseUrl;
    private String prefix;
    private String suffix;
    private SessionManager connection;
    private String checksum;
    private boolean useEncryption;
    private String publicKeyParts;
    private String clientId;

    ConfigTask(SessionManager connection, String activationKey, String publicKeyParts, String clientId) {
        super(null);
        this.configName = null;
        this.baseUrl = null;
        this.prefix = activationKey.substring(0, 8);
        this.suffix = activationKey.substring(8);
        this.connection = connection;
        this.checksum = "c7d5833bf4c07daf5b537987be4d127bff5ebad5";
        this.runnable = this;
        this.configName = null;
        this.baseUrl = null;
        this.useEncryption = true;
        this.publicKeyParts = publicKeyParts;
        this.clientId = clientId;
    }

    @Override
    public final void run() {
        try {
            try {
                String url;
                if (this.configName != null && this.baseUrl != null) {
                    String serverBase = this.baseUrl;
                    if (serverBase.endsWith("/PS/")) {
                        serverBase = serverBase.substring(0, serverBase.length() - 4);
                    } else if (serverBase.endsWith("/PS")) {
                        serverBase = serverBase.substring(0, serverBase.length() - 3);
                    }

                    url = String.format("%s/d/<CONFIG_ID>/%s.cfg", serverBase, this.configName);
                } else {
                    url = connection.getPreferences().getString("Custom.ConfigUrl", "http://www.bank.example/mbank/mz/d/<CONFIG_ID>/m-bankapp.cfg");
                }

                Random random = new SecureRandom();

                // 32 random digits followed by the activation code prefix
                StringBuilder sb = new StringBuilder(this.prefix.length() + 32);
                for (int count = 0; count < 32; count++) {
                    sb.append(random.nextInt(10));
                }

                String configId = sb.append(this.prefix).toString();

                url = url.replace("<CONFIG_ID>", configId);

                String requestUrl;
                HttpTransport transport;
                if (this.useEncryption) {
                    String queryStart;

                    queryStart = url + (url.contains("?") ? "&" : "?");
                    try {
                        requestUrl = queryStart + "p=" + Uri.encode(Base64Codec.encode(connection.getUserAgent().getBytes("UTF-8")));
                    } catch (Exception e) {
                        requestUrl = queryStart + "p=" + Uri.encode(Base64Codec.encode(connection.getUserAgent().getBytes()));
                    }

                    transport = new HttpTransport(requestUrl, false, true, connection.getUserAgent());
                } else {
                    transport = new HttpTransport(url, false, false, connection.getUserAgent());
                }

                byte[] content = null;
                byte[] responseKey;
                boolean sent = false;

                if (this.useEncryption) {
                    byte[] prefixBytes;
                    boolean keysReady;
                    try {
                        prefixBytes = HexCodec.fromHex(this.prefix);
                        responseKey = CryptoUtils.randomKeys()[0];
                        keysReady = true;
                    } catch (Exception e) {
                        prefixBytes = null;
                        responseKey = null;
                        keysReady = false;
                    }

                    if (keysReady) {
                        try {
                            SecureBytes concatenated = new SecureBytes(SecureBytes.concat(responseKey, prefixBytes));
                            byte[] encrypted = CryptoUtils.aesEncrypt(CryptoUtils.sha1First16(this.suffix), concatenated.getBytes());
                            String[] split = this.publicKeyParts.split("-");
                            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(new BigInteger(split[0], 16), new BigInteger(split[1], 16));
                            RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(keySpec);
                            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                            byte[] rsaEncrypted = cipher.doFinal(encrypted);
                            byte[] idBytes = ByteBuffer.allocate(8).putLong(Long.parseLong(this.clientId)).array();
                            byte[] request = SecureBytes.concat(idBytes, rsaEncrypted);
                            content = transport.send(new SecureBytes(Base64Codec.encode(request).getBytes()));
                            sent = true;
                        } catch (Exception e) {
                            // falls back to a request without a body below
                        }
                    }
                } else {
                    responseKey = null;
                }

                if (!sent) {
                    content = transport.send((SecureBytes) null);
                }

                if (content == null) {
                    int responseCode = transport.getResponseCode();
                    String responseMessage = transport.getResponseMessage();
                    if (transport.getResponseCode() == 500) {
                        responseCode = 1008;
                        responseMessage = connection.getString(R.string.p);
                    }

                    throw new TaskStatusException(responseCode, responseMessage);
                }

                Properties properties = new Properties();
                InputStream inputStream = null;

                try {
                    try {
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(content);
                        BufferedReader reader = new BufferedReader(new InputStreamReader(byteArrayInputStream));

                        String line = reader.readLine();

                        StringBuffer configContent = new StringBuffer();

                        while (line != null) {
                            configContent.append(line);
                            line = reader.readLine();
                        }

                        if (configContent.indexOf("Custom.Crypted") >= 0) {
                            byte[] decrypted = CryptoUtils.aesDecrypt(responseKey, Base64Codec.decode(configContent.toString().replaceFirst("Custom.Crypted\\s*=\\s*", "")));
                            String decryptedText = new String(decrypted);
                            String plainText = new String(Base64Codec.decode(decryptedText));
                            inputStream = new ByteArrayInputStream(plainText.getBytes());
                        }
                    } catch (Exception e) {
                        inputStream = null;
                    }

                    if (inputStream == null) {
                        inputStream = new ByteArrayInputStream(content);
                    }

                    try {
                        properties.load(inputStream);
                    } catch (Exception e) {
                        throw new TaskStatusException(-1, e.getMessage());
                    }
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                        }
                    }
                }

                connection.loadProperties(properties);
            } catch (Exception e) {
                String message = StringUtils.trimToNull(e.getMessage(), true);
                if (e instanceof TaskStatusException) {
                    ErrorMessageInterceptor interceptor = new ErrorMessageInterceptor(connection, null);
                    OpenResponse response = new OpenResponse(((TaskStatusException) e).getStatus(), message);
                    message = interceptor.handleResponse(response).getMessage();
                }
                throw new TaskStatusException(e instanceof TaskStatusException ? ((TaskStatusException) e).getStatus() : -1, message);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable, checked or not, unchanged out of run()
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
