// Stand-in for the ad server www.adserver.example (can't be had here): serves the ad configuration, server-side ads and files from the data files beside this file over HTTP and HTTPS, and records beacon hits.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class AdServer {
	static final String DIR = "stubs/adserver/";
	static final char[] PASSWORD = "adserver".toCharArray();
	/** Beacon URLs hit so far. */
	public final List<String> beaconHits = new Vector<String>();
	/** The data file adapi2.php answers with. */
	public volatile String config = "adapi2.json";
	private final HttpServer http;
	private final HttpsServer https;

	public AdServer(int httpPort, int httpsPort) throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(DIR + "adserver.p12")) {
			keys.load(in, PASSWORD);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		http = HttpServer.create(new InetSocketAddress(httpPort), 0);
		https = HttpsServer.create(new InetSocketAddress(httpsPort), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/adManager/", this::answer);
			server.start();
		}
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/adManager/".length());
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String file = path;
		if (path.equals("adapi2.php")) {
			file = config;
		} else if (path.equals("serverside/ad.php")) {
			file = "serverside/" + param(body, "adLocation") + ".json";
		} else if (path.equals("beacon.php")) {
			beaconHits.add(exchange.getRequestURI().toString());
			System.out.println("AdServer: beacon " + exchange.getRequestURI());
			file = null;
		}
		byte[] reply = new byte[0];
		int status = 200;
		try {
			if (file != null)
				reply = Files.readAllBytes(Paths.get(DIR + file));
		} catch (NoSuchFileException e) {
			status = 404;
		}
		exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private static String param(String form, String name) {
		for (String pair : form.split("&"))
			if (pair.startsWith(name + "="))
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
		return "";
	}

	/** Runs the server by hand (from the project root; ports 80 and 443 need root). */
	public static void main(String[] args) throws Exception {
		new AdServer(80, 443);
		System.out.println("AdServer: serving " + DIR + " on ports 80 and 443");
	}
}
