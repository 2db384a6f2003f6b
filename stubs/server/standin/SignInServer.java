// Plain stand-in for the XING and LinkedIn sign-in services (api.xing.com, api.linkedin.com): an
// HTTPS server on 127.0.0.1:443 with the certificate that the build makes. It hands out OAuth 1.0a
// request and access tokens as Scribe asks for them, and a member's profile address only for an
// access token it issued. Signatures are not checked.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SignInServer {
	public static final String XING_PERMALINK = "https://www.xing.com/profile/Max_Mustermann";
	public static final String LINKEDIN_PROFILE = "https://www.linkedin.com/in/maxmustermann";
	private static final Pattern TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");

	private static HttpsServer server;
	private static final Set<String> requestTokens = ConcurrentHashMap.newKeySet();
	private static final Set<String> accessTokens = ConcurrentHashMap.newKeySet();

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", SignInServer::handle);
		server.start();
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		Matcher token = TOKEN.matcher(authorization == null ? "" : authorization);
		String presented = token.find() ? token.group(1) : "";
		if (path.equals("/v1/request_token") || path.equals("/uas/oauth/requestToken")) {
			String issued = "request-" + UUID.randomUUID();
			requestTokens.add(issued);
			form(exchange, "oauth_token=" + issued + "&oauth_token_secret=secret&oauth_callback_confirmed=true");
		} else if ((path.equals("/v1/access_token") || path.equals("/uas/oauth/accessToken"))
				&& requestTokens.remove(presented)) {
			// Any request token this stub issued buys an access token whatever the oauth_verifier
			// is, and every token gets the fixed secret "secret"; an OAuth 1.0a service also
			// requires the verifier the user received and gives each token its own secret.
			String issued = "access-" + UUID.randomUUID();
			accessTokens.add(issued);
			form(exchange, "oauth_token=" + issued + "&oauth_token_secret=secret");
		} else if (path.equals("/v1/users/me.json") && accessTokens.contains(presented)) {
			JobApiServer.send(exchange, 200, "application/json",
					("{\"users\":[{\"permalink\":\"" + XING_PERMALINK + "\"}]}").getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/v1/people/~") && accessTokens.contains(presented)) {
			JobApiServer.send(exchange, 200, "application/json",
					("{\"publicProfileUrl\":\"" + LINKEDIN_PROFILE + "\"}").getBytes(StandardCharsets.UTF_8));
		} else {
			JobApiServer.send(exchange, 401, "text/plain", "unauthorized".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void form(HttpExchange exchange, String body) throws IOException {
		JobApiServer.send(exchange, 200, "application/x-www-form-urlencoded", body.getBytes(StandardCharsets.UTF_8));
	}
}
