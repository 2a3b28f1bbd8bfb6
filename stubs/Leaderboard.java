/*
 * A plain stand-in for the game's leaderboard server, not the real one: it checks nothing (no
 * signature, no limits). A POST of three lines (name, score, signature) keeps a score; a GET lists
 * the kept scores, best first, one "name score" line each. Start: java stubs/Leaderboard.java [port]
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Leaderboard {

	public static HttpServer start(int port) throws Exception {
		List<String[]> scores = new ArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/scores", exchange -> {
			StringBuilder list = new StringBuilder();
			synchronized (scores) {
				if (exchange.getRequestMethod().equals("POST")) {
					scores.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("\n"));
					scores.sort(Comparator.comparingInt((String[] score) -> Integer.parseInt(score[1])).reversed());
				}
				for (String[] score : scores) {
					list.append(score[0]).append(' ').append(score[1]).append('\n');
				}
			}
			byte[] body = list.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
	}
}
