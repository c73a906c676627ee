/*
 * Stand-in for the game's own server (ranks.example, api.example, backend.example),
 * which can't be had. It keeps what it is sent (scores, users, removeAds) in memory and
 * answers from that; the ads are the ones it is started with. The game reaches it through
 * the JVM's proxy settings (-Dhttp.proxyHost=localhost -Dhttp.proxyPort=N), so it routes by
 * path only. It has no social graph: "friends" are the players linked to a Facebook id.
 * Start: GameServer <port> ["ad name=ad url" ...]
 */
package com.zalvevik.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

/**
 * One synchronized handler serves every request: it decodes the query into a map, refuses anything
 * but GET and picks a reply by path, turning a missing or malformed parameter into a 400 and an
 * unknown path or ad index into a 404. Every player write creates the player on first sight and
 * changes fbid or name only when the new value is non-empty, and uploads keep only the best score.
 * Ranks sort scored players from high to low and give page n as entries (n-1)*10 to n*10-1, so
 * page 2 of 25 players is entries 10 to 19.
 */
public class GameServer {
	static final int PAGE_SIZE = 10;
	static final String PREFIX = "/timepass/rest/";

	static class Player {
		String fbid = "", name = "";
		Integer score;
	}

	private final HttpServer http;
	private final List<String[]> ads = new ArrayList<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, String> removedAds = new HashMap<>();

	/** Starts on localhost:port (0 picks a free port); each ad is "name=url". */
	public GameServer(int port, String... ads) throws IOException {
		for (String ad : ads) {
			int eq = ad.indexOf('=');
			if (eq < 1)
				throw new IllegalArgumentException("ad must be name=url: " + ad);
			this.ads.add(new String[] { ad.substring(0, eq), ad.substring(eq + 1) });
		}
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: GameServer <port> [\"ad name=ad url\" ...]");
			System.exit(2);
		}
		GameServer s = new GameServer(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
		System.out.println("game server stand-in on localhost:" + s.port());
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		try {
			if (raw != null)
				for (String kv : raw.split("&")) {
					int eq = kv.indexOf('=');
					if (eq < 0)
						throw new IllegalArgumentException("bad parameter " + kv);
					q.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
				}
			if (!ex.getRequestMethod().equals("GET"))
				throw new IllegalArgumentException("GET only");
			if (path.startsWith("/Advertisements/images/") && path.endsWith(".png")) {
				int n = Integer.parseInt(path.substring(23, path.length() - 4));
				if (n < 0 || n >= ads.size()) {
					send(ex, 404, "no such ad", "text/plain");
					return;
				}
				// a plain picture per ad: its own colour and its name
				BufferedImage img = new BufferedImage(400, 240, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = img.createGraphics();
				g.setColor(Color.getHSBColor(0.55f + n * 0.29f, 0.6f, 0.6f));
				g.fillRect(0, 0, 400, 240);
				g.setColor(Color.WHITE);
				g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 32));
				g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				String name = ads.get(n)[0];
				g.drawString(name, (400 - g.getFontMetrics().stringWidth(name)) / 2, 132);
				g.dispose();
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(img, "png", png);
				send(ex, 200, png.toByteArray(), "image/png");
			} else if (path.equals("/Advertisements/rest/ads_data")) {
				need(q, "platform", "orientation", "game");
				StringBuilder json = new StringBuilder("{\"adList\":[");
				for (int i = 0; i < ads.size(); i++)
					json.append(i > 0 ? "," : "").append("{\"name\":").append(str(ads.get(i)[0]))
							.append(",\"url\":").append(str(ads.get(i)[1]))
							.append(",\"image_url\":").append(str("http://api.example/Advertisements/images/" + i + ".png")).append('}');
				send(ex, 200, json.append("],\"new_ads\":").append(ads.size()).append('}').toString(), "application/json");
			} else if (path.equals("/knockdown/rest/removeAds") || path.equals("/stonepillar/rest/removeAds")) {
				need(q, "fbid", "payload");
				removedAds.put(q.get("fbid"), q.get("payload"));
				send(ex, 200, "OK", "text/plain");
			} else if (path.equals(PREFIX + "uploadScore") || path.equals(PREFIX + "updateUser") || path.equals(PREFIX + "syncUser")) {
				need(q, "player_id", "fbid");
				Player p = players.computeIfAbsent(q.get("player_id"), k -> new Player());
				if (!q.get("fbid").isEmpty())
					p.fbid = q.get("fbid");
				if (q.get("name") != null && !q.get("name").isEmpty())
					p.name = q.get("name");
				if (path.endsWith("uploadScore")) {
					int score = Integer.parseInt(need(q, "score"));
					if (p.score == null || score > p.score)
						p.score = score;
				}
				send(ex, 200, "OK", "text/plain");
			} else if (path.equals(PREFIX + "fetchGlobalRanks") || path.equals(PREFIX + "fetchFriendsRanks")) {
				boolean friends = path.endsWith("FriendsRanks");
				if (friends)
					need(q, "fbid");
				int page = Integer.parseInt(need(q, "page_no", "player_id"));
				if (page < 1)
					throw new IllegalArgumentException("page_no starts at 1");
				List<Map.Entry<String, Player>> ranked = new ArrayList<>();
				for (Map.Entry<String, Player> e : players.entrySet())
					if (e.getValue().score != null && (!friends || !e.getValue().fbid.isEmpty()))
						ranked.add(e);
				ranked.sort((a, b) -> b.getValue().score - a.getValue().score);
				StringBuilder json = new StringBuilder("{\"scores\":[");
				for (int i = (page - 1) * PAGE_SIZE; i < Math.min(ranked.size(), page * PAGE_SIZE); i++) {
					Player p = ranked.get(i).getValue();
					json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"name\":").append(str(p.name))
							.append(",\"fbid\":").append(str(p.fbid)).append(",\"player_id\":")
							.append(str(ranked.get(i).getKey())).append(",\"score\":").append(p.score).append('}');
				}
				send(ex, 200, json.append("]}").toString(), "application/json");
			} else
				send(ex, 404, "unknown path " + path, "text/plain");
		} catch (IllegalArgumentException e) { // NumberFormatException too
			send(ex, 400, "bad request: " + e.getMessage(), "text/plain");
		}
	}

	private static String need(Map<String, String> q, String... names) {
		for (String n : names)
			if (q.get(n) == null)
				throw new IllegalArgumentException("missing " + n);
		return q.get(names[0]);
	}

	private static String str(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
		return b.append('"').toString();
	}

	private static void send(HttpExchange ex, int code, String body, String type) throws IOException {
		send(ex, code, body.getBytes(StandardCharsets.UTF_8), type);
	}

	private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
