// The replacement of the shop server (which can't be had), for tests and runs:
// HTTP on 127.0.0.1, POST /MobileService/<operation> with the app's JSON envelope, GET /pictures/... answers a blank PNG.
package shopserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ShopServer {
	private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private static final byte[] blankPng = blankPng();

	/** One request: the envelope's Header and Content (empty objects when absent). */
	static final class Request {
		final JsonObject header;
		final JsonObject content;

		Request(JsonObject header, JsonObject content) {
			this.header = header;
			this.content = content;
		}

		boolean isLogin() {
			return ShopData.integer(header, "IsLogin") > 0;
		}

		String userId() {
			return ShopData.str(header, "UserId");
		}

		String userName() {
			return ShopData.str(header, "UserName");
		}

		String deviceId() {
			return ShopData.str(header, "DeviceId");
		}

		int shopId() {
			return ShopData.integer(header, "ShopId");
		}
	}

	private final HttpServer server;
	private final ExecutorService executor;
	private final ShopData data;
	private final Map<String, Function<Request, JsonElement>> operations = new HashMap<String, Function<Request, JsonElement>>();

	private ShopServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		String dataFile = System.getProperty("shopserver.data", "stubs/server/shopdata.json");
		data = new ShopData(Paths.get(dataFile), "http://127.0.0.1:" + getPort());

		AccountService account = new AccountService(data);
		operations.put("loginuser", account::login);
		operations.put("registeruser", account::register);
		operations.put("sendactivatecode", account::sendActivateCode);
		operations.put("validateactivatecode", account::validateActivateCode);
		operations.put("sendresetpasswordvalidatecode", account::sendResetPasswordValidateCode);
		operations.put("resetpassword", account::resetPassword);
		operations.put("edituser", account::editUser);
		operations.put("getuser", account::getUser);
		operations.put("bindorregisteruser", account::bindOrRegisterUser);
		operations.put("getaddresslist", account::getAddressList);
		operations.put("addaddress", account::addAddress);
		operations.put("editaddress", account::editAddress);
		operations.put("deleteaddress", account::deleteAddress);
		operations.put("getuserscorehistorylist", account::getUserScoreHistoryList);
		operations.put("getfavoritelist", account::getFavoriteList);
		operations.put("addfavorite", account::addFavorite);
		operations.put("deletefavorite", account::deleteFavorite);
		operations.put("getproductratinglist", account::getProductRatingList);
		operations.put("addproductrating", account::addProductRating);
		operations.put("getpushnotification", account::getPushNotification);

		CatalogService catalog = new CatalogService(data);
		operations.put("getloadingdata", catalog::getLoadingData);
		operations.put("getversion", catalog::getVersion);
		operations.put("getshoplist", catalog::getShopList);
		operations.put("getshop", catalog::getShop);
		operations.put("getcategorylist", catalog::getCategoryList);
		operations.put("getsubcategorylist", catalog::getSubCategoryList);
		operations.put("getproductlist", catalog::getProductList);
		operations.put("getproduct", catalog::getProduct);
		operations.put("getproductlargepicturelist", catalog::getProductLargePictureList);
		operations.put("getkeywordlist", catalog::getKeyWordList);
		operations.put("getpromotionlist", catalog::getPromotionList);
		operations.put("getpromotionrulelist", catalog::getPromotionRuleList);
		operations.put("getprovincelist", catalog::getProvinceList);
		operations.put("getcitylistbyprovince", catalog::getCityListByProvince);
		operations.put("getdistractlistbycity", catalog::getDistractListByCity);
		operations.put("getdeliverpricebydistract", catalog::getDeliverPriceByDistract);

		OrderService order = new OrderService(data);
		operations.put("validatecart", order::validateCart);
		operations.put("validateorder", order::validateOrder);
		operations.put("addorder", order::addOrder);
		operations.put("getorderlist", order::getOrderList);
		operations.put("getordercountlist", order::getOrderCountList);
		operations.put("getorder", order::getOrder);
		operations.put("cancelorder", order::cancelOrder);
		operations.put("getpaymentsign", order::getPaymentSign);

		server.createContext("/MobileService/", this::handleOperation);
		server.createContext("/pictures/", this::handlePicture);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
	}

	public static ShopServer start(int port) {
		try {
			ShopServer shopServer = new ShopServer(port);
			shopServer.server.start();
			return shopServer;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getAddress() {
		return "http://127.0.0.1:" + getPort() + "/MobileService/";
	}

	/** The last code texted to a user (activation code, validate code, or the password of a user made at checkout). */
	public String getSentCode(String userName) {
		synchronized (data) {
			return data.sentCodes.get(userName);
		}
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) {
		ShopServer shopServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("shop server at " + shopServer.getAddress());
	}

	private void handleOperation(HttpExchange exchange) throws IOException {
		String operation = exchange.getRequestURI().getPath().substring("/MobileService/".length()).toLowerCase();
		Function<Request, JsonElement> run = operations.get(operation);
		JsonObject reply = new JsonObject();
		JsonObject header = new JsonObject();
		reply.add("Header", header);
		int status = 200;
		if (run == null) {
			status = 404;
			header.addProperty("Result", "E999");
		} else {
			try {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				JsonElement envelope = body.isBlank() ? new JsonObject() : JsonParser.parseString(body);
				JsonObject rqtHeader = ShopData.object(envelope.getAsJsonObject(), "Header");
				JsonObject content = ShopData.object(envelope.getAsJsonObject(), "Content");
				Request request = new Request(rqtHeader == null ? new JsonObject() : rqtHeader,
						content == null ? new JsonObject() : content);
				JsonElement result;
				synchronized (data) {
					result = run.apply(request);
				}
				header.addProperty("Result", "S000");
				if (result != null)
					reply.add("Content", result);
			} catch (ShopData.Failure failure) {
				header.addProperty("Result", failure.code);
			} catch (RuntimeException e) {
				e.printStackTrace();
				header.addProperty("Result", "E999");
			}
		}
		send(exchange, status, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	/** A picture is streamed without a length, as a picture server that scales its pictures does. */
	private void handlePicture(HttpExchange exchange) throws IOException {
		exchange.getRequestBody().readAllBytes();
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, 0);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(blankPng);
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] blankPng() {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
