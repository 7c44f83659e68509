package hr.telleza.android.remoting;

import android.net.Uri;
import android.os.Build;

import hr.telleza.android.base64.Base64InputStream;
import hr.telleza.android.base64.FixedByteArrayOutputStream;
import hr.telleza.android.base64.Base64DecodingInputStream;
import hr.telleza.android.utils.Base64Codec;
import hr.telleza.android.utils.SecureBytes;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * Simple HTTP transport implementation enabling sending/receiving of streams.
 */
public class HttpTransport {

    /**
     * These counters are static and shared by every transport, and they are not synchronized
     * across instances.
     */
    private static long lastRequestSize;

    private static long lastResponseSize;

    private static long totalBytesSent;

    private static long totalBytesReceived;

    protected int responseCode;

    protected String responseMessage;

    private String url = null;

    private boolean base64Encoded = true;

    private boolean post = true;

    private String payload = null;

    /**
     * Computed once per instance, when the instance is created.
     */
    protected String userAgent = buildUserAgent();

    private String userAgentSuffix = null;

    private HttpURLConnection connection = null;

    private InputStream inputStream = null;

    private OutputStream outputStream = null;

    private boolean cancelled = false;

    /**
     * Constructs default instance of HttpTransport with set target
     * <code>url</code> and POST method.
     * 
     * @param url
     *            String representation of this transport's URL.
     */
    public HttpTransport(String url) {
        this(url, true, true, null);
    }

    /**
     * Constructs a standard instance of HttpTransport with set target
     * <code>url</code>.
     * 
     * @param url
     *            String representation of this transport's URL.
     * @param encodeRequestAndResponse
     *            specifies whether sent and received data are passed through
     *            the encoding streams.
     * @param post
     *            determines if POST or GET method is to be used.
     * @param serializedPayload
     *            the payload to be appended as query string parameter for
     *            GET-based transports.
     */
    public HttpTransport(String url, boolean encodeRequestAndResponse,
            boolean post, String serializedPayload) {
        this.url = url;
        this.base64Encoded = encodeRequestAndResponse;
        this.post = post;
        this.payload = serializedPayload;
    }

    /**
     * Each Build field is read inside its own try, so a field that cannot be read is skipped
     * without losing the rest. MANUFACTURER and CODENAME are read by reflection, so a device
     * lacking them only adds "-/" or nothing.
     */
    private static String buildUserAgent() {
        StringBuilder result = new StringBuilder(300);
        result.append("Android/");
        try {
            Field f = Build.class.getField("MANUFACTURER"); //$NON-NLS-1$
            if (f != null) {
                result.append(f.get(null));
                result.append('/');
                if (f.getName().startsWith("XXX")) { //$NON-NLS-1$
                    throw new Exception();
                }
            }
        } catch (Exception e) {
            // device does not have this field or it cannot be retrieved for
            // other reasons
            result.append("-/"); //$NON-NLS-1$
        }
        try {
            result.append(Build.MODEL);
            result.append('/');
        } catch (Exception ee) {
        }
        try {
            result.append(Build.DEVICE);
            result.append('/');
        } catch (Exception ee) {
        }
        try {
            result.append(Build.BRAND);
            result.append('/');
        } catch (Exception ee) {
        }
        try {
            result.append("TAGS: "); //$NON-NLS-1$
            result.append(Build.TAGS);
            result.append('/');
        } catch (Exception ee) {
        }
        try {
            result.append("Android "); //$NON-NLS-1$
            result.append(Build.VERSION.SDK);
            result.append('/');
        } catch (Exception ee) {
        }
        try {
            result.append("Release "); //$NON-NLS-1$
            result.append(Build.VERSION.RELEASE);
            result.append('/');
        } catch (Exception e) {
            // device does not have this field or it cannot be retrieved for
            // other reasons
        }
        try {
            Field f = Build.VERSION.class.getField("CODENAME"); //$NON-NLS-1$
            if (f != null) {
                result.append("CD "); //$NON-NLS-1$
                result.append(f.get(null));
                result.append('/');
                if (f.getName().startsWith("XXX")) { //$NON-NLS-1$
                    throw new Exception();
                }
            }
            // Runs after the CODENAME block, so a successful read ends the agent with "//".
            result.append('/');
        } catch (Exception e) {
            // device does not have this field or it cannot be retrieved for
            // other reasons
        }
        return result.toString();
    }

    /**
     * Closes currently opened IO streams.
     */
    public final synchronized void closeStreams() {
        if (this.inputStream != null) {
            try {
                this.inputStream.close();
            } catch (Exception e) {
            }
        }
        if (this.outputStream != null) {
            try {
                this.outputStream.close();
            } catch (Exception e) {
            }
        }
        if (this.connection != null) {
            try {
                this.connection.disconnect();
            } catch (Exception e) {
            }
        }
        this.inputStream = null;
        this.outputStream = null;
        this.connection = null;
    }

    /**
     * Sets the user agent suffix to be sent to the server.
     * 
     * @param suffix
     *            Text appended to the user agent.
     */
    public final void setUserAgentSuffix(String suffix) {
        this.userAgentSuffix = suffix;
    }

    /**
     * Opens a connection to the target URL, sends the specified request
     * (through the encoding stream if enabled), and returns the byte array of
     * data read from the connection.
     * 
     * @param request
     *            the data to be sent to the server (<code>null</code> if no
     *            request is to be sent).
     * @return the response (decoded if encoding is enabled, otherwise returned
     *         as is).
     */
    public synchronized byte[] send(SecureBytes request) {
        // The flag is cleared on every call, so a cancel made before send starts has no effect.
        this.cancelled = false;
        byte[] decoded = null;
        try {
            this.cancelled = false;
            this.responseCode = -1;
            this.responseMessage = null;
            // Closes any streams left over from an earlier call before a new connection is opened.
            this.closeStreams();
            if (!this.post && this.payload != null) {
                try {
                    // For GET the payload goes as a Base64 "p" parameter. The URL field itself is
                    // changed, so each GET call on the same instance appends another "p".
                    this.url += (this.url.contains("?") ? "&" : "?") + "p=" + Uri.encode(Base64Codec.encode(this.payload.getBytes("UTF-8"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                } catch (Exception unused) {
                    // Falls back to the platform charset if UTF-8 cannot be used.
                    this.url += (this.url.contains("?") ? "&" : "?") + "p=" + Uri.encode(Base64Codec.encode(this.payload.getBytes())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
            }
            URL connectionUrl = new URL(this.url);
            byte[] buffer = new byte[2048];
            this.connection = (HttpURLConnection) connectionUrl
                    .openConnection();
            // A server that takes the connection but never answers is given up after three
            // minutes, the app's inactivity limit; the failure is then reported as 1000.
            this.connection.setConnectTimeout((int) TimeUnit.MINUTES.toMillis(3));
            this.connection.setReadTimeout((int) TimeUnit.MINUTES.toMillis(3));
            this.connection.setUseCaches(false);
            InputStream requestStream = null;
            int length;
            if (request != null) {
                ByteArrayInputStream ein = new ByteArrayInputStream(
                        request.getBytes());
                length = request.length();
                requestStream = ein;
                if (this.base64Encoded) {
                    Base64InputStream encoder = new Base64InputStream(ein);
                    // When encoding, the body length is the Base64 length, not the raw length.
                    length = encoder.getEncodedLength();
                    requestStream = encoder;
                }
            } else {
                length = -1;
            }
            // Turns keep-alive off for the whole JVM, not just for this connection.
            System.setProperty("http.keepAlive", "false"); //$NON-NLS-1$ //$NON-NLS-2$
            this.connection.setRequestProperty(
                    "User-Agent", //$NON-NLS-1$
                    this.userAgentSuffix == null ? this.userAgent
                            : this.userAgent + this.userAgentSuffix);
            this.connection.setRequestProperty("Accept-Encoding", "identity"); //$NON-NLS-1$ //$NON-NLS-2$
            this.connection.setUseCaches(false);
            int inputRead;
            if (this.post) {
                this.connection.setRequestProperty(
                        "Content-Type", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
                this.connection.setRequestMethod("POST"); //$NON-NLS-1$
                this.connection.setDoOutput(true);
            } else {
                this.connection.setRequestMethod("GET"); //$NON-NLS-1$
                this.connection.setDoInput(true);
            }
            // Null or empty requests send no body at all; for those, request.clear() is never
            // reached.
            if (length > 0) {
                // write request if it is expected
                this.outputStream = this.connection.getOutputStream();
                inputRead = requestStream.read(buffer, 0, buffer.length);
                while (inputRead != -1) {
                    outputStream.write(buffer, 0, inputRead);
                    inputRead = requestStream.read(buffer, 0, buffer.length);
                }
                // close input stream
                try {
                    requestStream.close();
                } catch (Exception ignored) {
                }
                lastRequestSize = length;
                totalBytesSent += lastRequestSize;
                // Wipes the caller's request bytes after sending, so the same SecureBytes cannot
                // be sent twice.
                request.clear();
            }
            // obtain input stream of any response recieved
            this.inputStream = this.connection.getInputStream();
            length = connection.getContentLength();
            if (length == -1) {
                // With no Content-Length the whole body is read first, and its size is taken from
                // what arrived.
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                inputRead = inputStream.read(buffer, 0, buffer.length);
                while (inputRead != -1) {
                    body.write(buffer, 0, inputRead);
                    inputRead = inputStream.read(buffer, 0, buffer.length);
                }
                length = body.size();
                inputStream = new ByteArrayInputStream(body.toByteArray());
            }
            lastResponseSize = length;
            totalBytesReceived += lastResponseSize;
            this.inputStream = new BufferedInputStream(inputStream, 2048);
            if (this.base64Encoded) {
                // wrap the stream using the chunking decoder
                Base64DecodingInputStream decoder = new Base64DecodingInputStream(
                        this.inputStream, length);
                inputStream = decoder;
                length = decoder.getLength();
            }
            // The buffer is sized before reading. More data than length goes to
            // FixedByteArrayOutputStream, and less leaves trailing zeros.
            decoded = new byte[length];
            // write the decoded data into the expected buffer.
            {
                FixedByteArrayOutputStream fos = new FixedByteArrayOutputStream(
                        decoded);
                inputRead = inputStream.read(buffer, 0, buffer.length);
                while (inputRead != -1) {
                    fos.write(buffer, 0, inputRead);
                    inputRead = inputStream.read(buffer, 0, buffer.length);
                }
            }
            // A 200 with an empty body is turned into an error and ends up as 1003 or 1000. Codes
            // other than 200 keep the HTTP code and message.
            if (this.connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                if (length <= 0) {
                    throw new Exception("Zero bytes recieved"); //$NON-NLS-1$
                }
                this.responseCode = 0;
            } else {
                this.responseCode = this.connection.getResponseCode();
                this.responseMessage = this.connection.getResponseMessage();
            }
        } catch (Exception e) {
            // Classifies the failure by text: class name plus message, lowercased, e.g.
            // "javax.net.ssl...certificate..." gives 1002.
            String failureText = (e.getClass().getName() + e.getMessage())
                    .toLowerCase();
            if (this.cancelled) {
                // communication was manually cancelled by the user
                this.responseCode = 999;
            } else if (failureText.indexOf("certificate") >= 0) { //$NON-NLS-1$
                // likely certificate validation problem
                this.responseCode = 1002;
            } else if (decoded == null || decoded.length == 0) {
                // timeout or connection error, or other
                if (e instanceof FileNotFoundException) {
                    // HttpURLConnection throws FileNotFoundException for error statuses, which is
                    // reported here as 500.
                    this.responseCode = 500;
                } else {
                    this.responseCode = 1000;
                }
            } else {
                // failure after the response buffer has been allocated
                this.responseCode = 1003;
            }
        } finally {
            // Streams are released on every path, including after success.
            this.closeStreams();
        }
        return decoded;
    }

    /**
     * Returns currently "held" response code.
     * 
     * @return 0 on success, the HTTP response code, or a local failure code.
     */
    public final int getResponseCode() {
        return this.responseCode;
    }

    /**
     * Returns currently "held" exception message (if any).
     * 
     * @return String message as provided by the front-end/server or
     *         <code>null</code> if there is no message.
     */
    public final String getResponseMessage() {
        return this.responseMessage;
    }
}
