// Stand-in for the ad server (Common.KAPP_URL), which can't be had here: it answers the SDK's
// ad request with as many ads as asked for, up to its stock, serves each ad's image as a small
// PNG of one colour, and answers tracking and landing requests with an empty 200.
// It prints one line for each request it gets.
// Start: java stubs/AdServer.java [port] [ads]   (defaults 8080 and 3)
// Point the SDK at it: System.setProperty("kapp.url", "http://127.0.0.1:8080/")

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class AdServer {

	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	public final HttpServer server;
	private final int stock;

	public AdServer(int port, int stock) throws IOException {
		this.stock = stock;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private void handle(HttpExchange exchange) throws IOException {
		String line = exchange.getRequestMethod() + " " + exchange.getRequestURI();
		requests.add(line);
		System.out.println(line);
		String path = exchange.getRequestURI().getPath();
		byte[] body = new byte[0];
		if (path.equals("/")) {
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
			body = ads(base, count(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
		} else if (path.startsWith("/image/")) {
			body = png(Integer.parseInt(path.substring("/image/".length())));
			exchange.getResponseHeaders().set("Content-Type", "image/png");
		}
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private int count(String query) {
		Matcher m = Pattern.compile("(^|&)count=(\\d+)").matcher(query == null ? "" : query);
		return m.find() ? Math.min(Integer.parseInt(m.group(2)), stock) : stock;
	}

	private static String ads(String base, int count) {
		StringBuilder json = new StringBuilder("{\"ads\":[");
		for (int i = 1; i <= count; i++) {
			json.append(i > 1 ? "," : "").append(String.format("{\"creative_type\":1,\"interaction_type\":1,"
					+ "\"width\":\"320\",\"height\":\"480\",\"title\":\"Ad %2$d\",\"main_content\":\"Ad %2$d text\","
					+ "\"icon_image_url\":\"%1$simage/%2$d\",\"main_image_url\":\"%1$simage/%2$d\","
					+ "\"click_target_url\":\"%1$slanding/%2$d\",\"impression_track_url\":[\"%1$simpression/%2$d\"],"
					+ "\"click_track_url\":[\"%1$sclick/%2$d\"],\"app_package_name\":\"com.example.ad%2$d\"}", base, i));
		}
		return json.append("]}").toString();
	}

	private static byte[] png(int ad) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(ad * 0.29f, 0.8f, 0.9f);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		int ads = args.length > 1 ? Integer.parseInt(args[1]) : 3;
		AdServer adServer = new AdServer(port, ads);
		System.out.println("ad server stand-in with " + ads + " ads at " + adServer.url());
	}
}
