/*
 * Stand-in for the i17game login-check server, a sign-in service that is not rebuilt: a small HTTP
 * server on this machine's loopback, on a free port, that answers what UserWrapper.getAccessToken
 * posts from the accounts it holds. A held access_token gets
 * {"status":"ok","common":{"uid":...},"ext":...}; any other gets
 * {"status":"fail","data":{"error_no":"1001","error":"invalid access_token"}}.
 */
package loginserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Hashtable;

public class LoginCheckServer {

	private static final String PATH = "/login/check";
	private final HttpServer mServer;
	// access_token -> { uid, ext }
	private final Hashtable<String, String[]> mAccounts = new Hashtable<String, String[]>();

	public LoginCheckServer() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext(PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] answer = check(read(exchange.getRequestBody())).getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		mServer.start();
	}

	public void addAccount(String accessToken, String uid, String ext) {
		mAccounts.put(accessToken, new String[] { uid, ext });
	}

	/**
	 * The address to give the setting loginCheckUrl.
	 */
	public String getUrl() {
		return "http://" + mServer.getAddress().getAddress().getHostAddress() + ":" + mServer.getAddress().getPort() + PATH;
	}

	public void stop() {
		mServer.stop(0);
	}

	private String check(String form) throws IOException {
		String token = null;
		for (String pair : form.split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2 && URLDecoder.decode(nameValue[0], "UTF-8").equals("access_token")) {
				token = URLDecoder.decode(nameValue[1], "UTF-8");
			}
		}
		String[] account = token == null ? null : mAccounts.get(token);
		try {
			if (account == null) {
				return new JSONObject().put("status", "fail").put("data",
						new JSONObject().put("error_no", "1001").put("error", "invalid access_token")).toString();
			}
			return new JSONObject().put("status", "ok").put("common", new JSONObject().put("uid", account[0]))
					.put("ext", account[1]).toString();
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			data.write(buffer, 0, n);
		}
		return data.toString("UTF-8");
	}
}
