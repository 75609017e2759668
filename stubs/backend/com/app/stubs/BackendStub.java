/*
 * Serves the song list, coupon checks and track files from a local HTTP server on a free port,
 * started in the constructor and ended by stop.
 */
package com.app.stubs;

import com.app.util.URL;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the app's own backend, which can't be had here: a small HTTP server on 127.0.0.1
 * serving the song list from stubs/data/songs.json, coupon redeeming (no code is valid until
 * addCoupon registers it), and the track files in stubs/data/tracks, honouring "Range: bytes=N-".
 */
public class BackendStub implements HttpHandler {

	static final File DATA = new File("stubs/data");
	private final HttpServer server;
	private final Set<String> coupons = Collections.synchronizedSet(new HashSet<String>());
	public final String address;

	public BackendStub() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
		address = "http://127.0.0.1:" + server.getAddress().getPort() + "/motivate_mitra_api/";
	}

	/** Points the app's URL settings at this server. */
	public BackendStub pointAppHere() {
		URL.SONG_MASTER_API = address + "get_song_master.php?op=android";
		URL.REDEEM_COUPON = address + "coupon.php?op=android&task=redeem&coupon=";
		return this;
	}

	public void addCoupon(String code) {
		coupons.add(code);
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		byte[] body;
		int status = 200;
		if (path.endsWith("/get_song_master.php")) {
			String list = new String(Files.readAllBytes(new File(DATA, "songs.json").toPath()), "UTF-8");
			body = list.replace("SERVER/", address).getBytes("UTF-8");
		} else if (path.endsWith("/coupon.php")) {
			String code = query.substring(query.indexOf("coupon=") + "coupon=".length());
			boolean valid = coupons.contains(URLDecoder.decode(code, "UTF-8"));
			body = ("{\"coupon_master\":\"" + (valid ? "coupon redeem success" : "coupon not valid") + "\"}").getBytes("UTF-8");
		} else if (path.contains("/tracks/") && new File(DATA, "tracks/" + new File(path).getName()).isFile()) {
			byte[] track = Files.readAllBytes(new File(DATA, "tracks/" + new File(path).getName()).toPath());
			String range = exchange.getRequestHeaders().getFirst("Range");
			// Only the range start is read, so bytes=0-99 sends the whole file with 200, and a
			// start past the end sends an empty 206, where HTTP answers 206 and 416.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
			if (from > 0) {
				status = 206;
				exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (track.length - 1) + "/" + track.length);
			}
			body = new byte[Math.max(0, track.length - from)];
			System.arraycopy(track, Math.min(from, track.length), body, 0, body.length);
		} else {
			status = 404;
			body = "not found".getBytes("UTF-8");
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
