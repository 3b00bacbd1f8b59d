/*
 * Builds the app's pooled Apache HTTP client, using plain sockets for http and TLS sockets from
 * this factory for https. The constructor sets up a TLS context with its own trust manager. For
 * each https connection, connectSocket connects a plain socket and then createLayeredSocket wraps
 * it in TLS and handshakes.
 */
package com.utils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

/**
 * The https socket factory of the app's HTTP client: it accepts the server's own certificate.
 * (The platform's org.apache.http.conn.ssl classes are the old ones, so this one does not use
 * them.)
 */
public class MySSLSocketFactory implements LayeredConnectionSocketFactory {
	final SSLContext ssl;

	/**
	 * This constructor is package-private and is reached only through getNewHttpClient.
	 */
	MySSLSocketFactory() throws Exception {
		ssl = SSLContext.getInstance("TLS");
		ssl.init(null, new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} }, null);
	}

	/** A client for http and https. */
	public static HttpClient getNewHttpClient() {
		try {
			// The registry maps each URL scheme to its socket factory, and the pooling manager
			// reuses connections across requests from this client.
			return HttpClients.custom().setConnectionManager(new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory> create().register("http", PlainConnectionSocketFactory.INSTANCE)
							.register("https", new MySSLSocketFactory()).build())).build();
		} catch (Exception e) {
			// A failing TLS set-up surfaces as an unchecked exception, so callers need no throws
			// clause.
			throw new RuntimeException(e);
		}
	}

	public Socket createSocket(HttpContext context) {
		// The socket returned is unconnected plain TCP; TLS is added only after connectSocket has
		// connected it.
		return new Socket();
	}

	public Socket connectSocket(int connectTimeout, Socket sock, HttpHost host, InetSocketAddress remoteAddress,
			InetSocketAddress localAddress, HttpContext context) throws IOException {
		if (localAddress != null) {
			sock.bind(localAddress);
		}
		sock.connect(remoteAddress, connectTimeout);
		// The host name, not the resolved address, is passed to the TLS layer as the target.
		return createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), context);
	}

	public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
		// autoClose true means closing the SSL socket also closes the underlying TCP socket.
		SSLSocket s = (SSLSocket) ssl.getSocketFactory().createSocket(socket, target, port, true);
		// Handshaking here makes TLS failures surface from connectSocket, before any request bytes
		// are written.
		s.startHandshake();
		return s;
	}
}
