/*
 * Stand-in for the tablet's platform TLS provider, as far as the app's link to the TI7 needs it.
 *
 * On the tablet, SSLContext.getInstance("SSL") comes from the platform's Conscrypt, whose socket
 * factory keeps its trust manager in an SSLParametersImpl; okhttp 3.4.2 (OkHttpClient.Builder
 * .sslSocketFactory, as VehicleConnection calls it) reads the trust manager from there. Under
 * Robolectric the "SSL" context comes from another Conscrypt build that okhttp cannot read, and
 * building the client fails before any connection is tried. This provider answers "SSL" with a
 * real JSSE context of the JVM (the one for "TLS") whose socket factory carries the trust manager
 * the app gave it in the platform's own SSLParametersImpl, so okhttp finds it as on the tablet.
 * Sockets, handshakes and the app's trust decisions are those of the JVM's JSSE.
 */
package standin.ti7;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Registers a security provider whose "SSL" SSLContext wraps the JVM's "TLS" context. Its socket
 * factories also carry a platform SSLParametersImpl that holds only the app's trust manager.
 * install() must run in each sandbox before the app asks for an "SSL" context.
 */
final class PlatformTls {

    private static final String NAME = "StandInPlatformTls";

    private PlatformTls() {
    }

    /**
     * Puts this provider first, anew each time: a test's Android sandbox has its own classes, so a
     * provider left by an earlier sandbox would make parameters of the wrong class.
     */
    static synchronized void install() {
        Security.removeProvider(NAME);
        Security.insertProviderAt(new StandInProvider(), 1);
    }

    private static final class StandInProvider extends Provider {
        StandInProvider() {
            super(NAME, "1.0", "platform-shaped SSL context for the TI7 link");
            putService(new Service(this, "SSLContext", "SSL", Context.class.getName(), null, null) {
                @Override
                public Object newInstance(Object constructorParameter) {
                    return new Context();
                }
            });
        }
    }

    /** "SSL" context: a JVM "TLS" context whose socket factory looks like the platform's. */
    static final class Context extends SSLContextSpi {
        private SSLContext mDelegate;
        private X509TrustManager mTrustManager;

        @Override
        protected void engineInit(KeyManager[] keyManagers, TrustManager[] trustManagers, SecureRandom random)
                throws KeyManagementException {
            try {
                mDelegate = SSLContext.getInstance("TLS");
            } catch (NoSuchAlgorithmException e) {
                throw new KeyManagementException(e);
            }
            mDelegate.init(keyManagers, trustManagers, random);
            if (trustManagers != null) {
                for (TrustManager trustManager : trustManagers) {
                    if (trustManager instanceof X509TrustManager) {
                        mTrustManager = (X509TrustManager) trustManager;
                        break;
                    }
                }
            }
        }

        @Override
        protected SSLSocketFactory engineGetSocketFactory() {
            return new PlatformSocketFactory(mDelegate.getSocketFactory(), platformParameters(mTrustManager));
        }

        @Override
        protected SSLServerSocketFactory engineGetServerSocketFactory() {
            // Server socket factories and SSL engines come straight from the JVM context and carry
            // no platform parameters, unlike the platform's own context.
            return mDelegate.getServerSocketFactory();
        }

        @Override
        protected SSLEngine engineCreateSSLEngine() {
            return mDelegate.createSSLEngine();
        }

        @Override
        protected SSLEngine engineCreateSSLEngine(String host, int port) {
            return mDelegate.createSSLEngine(host, port);
        }

        @Override
        protected SSLSessionContext engineGetServerSessionContext() {
            return mDelegate.getServerSessionContext();
        }

        @Override
        protected SSLSessionContext engineGetClientSessionContext() {
            return mDelegate.getClientSessionContext();
        }
    }

    /** The platform's SSLParametersImpl holding the given trust manager (null if there is none). */
    private static Object platformParameters(X509TrustManager trustManager) {
        try {
            Class<?> parametersClass = Class.forName("com.android.org.conscrypt.SSLParametersImpl");
            Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            Object unsafe = unsafeField.get(null);
            // allocateInstance builds the object without running any constructor. Every field
            // except x509TrustManager therefore keeps its default (null, false or zero).
            // Conscrypt's own SSLParametersImpl is instead set up by its constructor with key
            // managers, protocols and cipher suites.
            Object parameters = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, parametersClass);
            Field trust = parametersClass.getDeclaredField("x509TrustManager");
            trust.setAccessible(true);
            trust.set(parameters, trustManager);
            return parameters;
        } catch (ReflectiveOperationException e) {
            // When the class or field is not found, the factory gets null parameters, whereas the
            // platform's socket factory always holds them.
            return null;
        }
    }

    /** Socket factory of the JVM's JSSE that keeps its parameters where the platform does. */
    static final class PlatformSocketFactory extends SSLSocketFactory {
        private final SSLSocketFactory mDelegate;
        @SuppressWarnings("unused") // read by okhttp, as on the platform
        private final Object sslParameters;

        PlatformSocketFactory(SSLSocketFactory delegate, Object parameters) {
            mDelegate = delegate;
            sslParameters = parameters;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return mDelegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return mDelegate.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            return mDelegate.createSocket(socket, host, port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            return mDelegate.createSocket();
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return mDelegate.createSocket(host, port);
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return mDelegate.createSocket(host, port, localHost, localPort);
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return mDelegate.createSocket(host, port);
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return mDelegate.createSocket(address, port, localAddress, localPort);
        }
    }
}
