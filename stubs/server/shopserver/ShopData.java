// The replacement of the shop server (which can't be had), for tests and runs:
// the shop data read from shopdata.json, what users change (kept in memory), and the reply shapes.
package shopserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class ShopData {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final int PAGE_SIZE = 10;

	/** A failed operation; code is one of the E-codes the app's BaseException knows. */
	static class Failure extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String code;

		Failure(String code) {
			super(code);
			this.code = code;
		}
	}

	final String baseUrl;
	final JsonObject version;
	final JsonArray provinces, cities, distracts;
	final JsonArray shops, categories, products, promotions, promotionRules;
	final JsonArray appNotifications, pushNotifications;
	final JsonArray users, orders, ratings;
	final String paymentSignKey;
	// DeviceId -> UserId of the last login from that device; UserName -> UserId of users who logged in
	final Map<String, String> devices = new HashMap<String, String>();
	final Map<String, String> loggedInNames = new HashMap<String, String>();
	// UserName -> last code "sent by SMS" (activation, validate code or password)
	final Map<String, String> sentCodes = new HashMap<String, String>();
	final Random random = new Random();
	private int lastUserId, lastAddressId, lastFavoriteId, lastOrderId, lastRatingId, lastHistoryId;

	ShopData(Path file, String baseUrl) throws IOException {
		this.baseUrl = baseUrl;
		JsonObject all = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8))
				.getAsJsonObject();
		version = all.getAsJsonObject("Version");
		provinces = array(all, "Provinces");
		cities = array(all, "Cities");
		distracts = array(all, "Distracts");
		shops = array(all, "Shops");
		categories = array(all, "Categories");
		products = array(all, "Products");
		promotions = array(all, "Promotions");
		promotionRules = array(all, "PromotionRules");
		appNotifications = array(all, "AppNotifications");
		pushNotifications = array(all, "PushNotifications");
		users = array(all, "Users");
		orders = array(all, "Orders");
		ratings = array(all, "Ratings");
		paymentSignKey = str(all, "PaymentSignKey");
		for (JsonElement e : users) {
			JsonObject user = e.getAsJsonObject();
			lastUserId = Math.max(lastUserId, Integer.parseInt(str(user, "UserId")));
			for (JsonElement a : array(user, "AddressList"))
				lastAddressId = Math.max(lastAddressId, integer(a.getAsJsonObject(), "AddressId"));
			for (JsonElement f : array(user, "FavoriteList"))
				lastFavoriteId = Math.max(lastFavoriteId, integer(f.getAsJsonObject(), "FavoriteId"));
			for (JsonElement h : array(user, "ScoreHistoryList"))
				lastHistoryId = Math.max(lastHistoryId, integer(h.getAsJsonObject(), "HistoryId"));
		}
		for (JsonElement e : orders)
			lastOrderId = Math.max(lastOrderId, integer(e.getAsJsonObject(), "OrderId"));
		for (JsonElement e : ratings)
			lastRatingId = Math.max(lastRatingId, integer(e.getAsJsonObject(), "ProductRatingId"));
	}

	int nextUserId() {
		return ++lastUserId;
	}

	int nextAddressId() {
		return ++lastAddressId;
	}

	int nextFavoriteId() {
		return ++lastFavoriteId;
	}

	int nextOrderId() {
		return ++lastOrderId;
	}

	int nextRatingId() {
		return ++lastRatingId;
	}

	int nextHistoryId() {
		return ++lastHistoryId;
	}

	// ---- reading JSON values (missing or null values read as "", 0, empty) ----

	static String str(JsonObject o, String key) {
		if (o == null || !o.has(key) || o.get(key).isJsonNull())
			return "";
		return o.get(key).getAsString();
	}

	static int integer(JsonObject o, String key) {
		if (o == null || !o.has(key) || o.get(key).isJsonNull() || str(o, key).isEmpty())
			return 0;
		return (int) o.get(key).getAsDouble();
	}

	static double number(JsonObject o, String key) {
		if (o == null || !o.has(key) || o.get(key).isJsonNull() || str(o, key).isEmpty())
			return 0;
		return o.get(key).getAsDouble();
	}

	static JsonArray array(JsonObject o, String key) {
		if (o == null || !o.has(key) || !o.get(key).isJsonArray())
			return new JsonArray();
		return o.getAsJsonArray(key);
	}

	static JsonObject object(JsonObject o, String key) {
		if (o == null || !o.has(key) || !o.get(key).isJsonObject())
			return null;
		return o.getAsJsonObject(key);
	}

	static List<String> strings(JsonArray a) {
		List<String> list = new ArrayList<String>();
		for (JsonElement e : a)
			list.add(e.isJsonNull() ? "" : e.getAsString());
		return list;
	}

	static JsonArray toArray(List<String> list) {
		JsonArray a = new JsonArray();
		for (String s : list)
			a.add(s);
		return a;
	}

	static double money(double value) {
		return Math.round(value * 100) / 100.0;
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static String later(int minutes) {
		return LocalDateTime.now().plusMinutes(minutes).format(TIME);
	}

	static JsonObject find(JsonArray a, String key, String value) {
		for (JsonElement e : a)
			if (str(e.getAsJsonObject(), key).equals(value))
				return e.getAsJsonObject();
		return null;
	}

	static JsonObject find(JsonArray a, String key, int value) {
		for (JsonElement e : a)
			if (integer(e.getAsJsonObject(), key) == value)
				return e.getAsJsonObject();
		return null;
	}

	/** Fills PageNum, TotalPageCount and TotalCount of reply and answers the elements of the page. */
	static JsonArray page(List<JsonElement> all, int pageNum, int pageSize, JsonObject reply) {
		if (pageNum < 1)
			pageNum = 1;
		if (pageSize < 1)
			pageSize = PAGE_SIZE;
		JsonArray page = new JsonArray();
		for (int i = (pageNum - 1) * pageSize; i < all.size() && i < pageNum * pageSize; i++)
			page.add(all.get(i));
		reply.addProperty("PageNum", pageNum);
		reply.addProperty("TotalPageCount", (all.size() + pageSize - 1) / pageSize);
		reply.addProperty("TotalCount", all.size());
		return page;
	}

	// ---- look-ups ----

	JsonObject shop(int shopId) {
		return find(shops, "ShopId", shopId);
	}

	JsonObject product(int productId) {
		return find(products, "ProductId", productId);
	}

	JsonObject category(int categoryId) {
		return find(categories, "CategoryId", categoryId);
	}

	JsonObject user(String userId) {
		return userId.isEmpty() ? null : find(users, "UserId", userId);
	}

	JsonObject userByName(String userName) {
		return userName.isEmpty() ? null : find(users, "UserName", userName);
	}

	String provinceName(String code) {
		return str(find(provinces, "ProvinceCode", code), "ProvinceName");
	}

	String cityName(String code) {
		return str(find(cities, "CityCode", code), "CityName");
	}

	String distractName(String code) {
		return str(find(distracts, "DistractCode", code), "DistractName");
	}

	/** The user the header names when it says it is logged in; E001 otherwise. */
	JsonObject loggedIn(ShopServer.Request request) {
		JsonObject user = null;
		if (request.isLogin()) {
			user = user(request.userId());
			if (user == null)
				user = userByName(request.userName());
		}
		if (user == null)
			throw new Failure("E001");
		return user;
	}

	/** Adds a push notice for one user. */
	void notice(JsonObject user, String text) {
		JsonObject notice = new JsonObject();
		notice.addProperty("Content", text);
		notice.addProperty("UserId", str(user, "UserId"));
		notice.addProperty("UpdateTime", now());
		pushNotifications.add(notice);
	}

	/** Sends a text to a user's mobile: here a push notice for that user, also printed. */
	void sms(JsonObject user, String text) {
		notice(user, text);
		System.out.println("shopserver sms to " + str(user, "UserName") + ": " + text);
	}

	void addScore(JsonObject user, double score, String name) {
		user.addProperty("Score", money(number(user, "Score") + score));
		JsonObject history = new JsonObject();
		history.addProperty("HistoryId", nextHistoryId());
		history.addProperty("Score", score);
		history.addProperty("ScoreName", name);
		history.addProperty("UpdateTime", now());
		array(user, "ScoreHistoryList").add(history);
	}

	// ---- stock and prices by property values ----

	/** The key of a property value combination: the values joined by "|" ("" for products without properties). */
	static String stockKey(JsonObject product, JsonArray values) {
		if (array(product, "PropertyNameList").size() == 0)
			return "";
		List<String> list = new ArrayList<String>();
		for (String value : strings(values))
			list.add(value.trim());
		return String.join("|", list);
	}

	/** All value combinations of a product, in the order of its property lists. */
	static List<String> combinations(JsonObject product) {
		List<String> keys = new ArrayList<String>();
		keys.add("");
		for (String values : strings(array(product, "PropertyValueList"))) {
			List<String> longer = new ArrayList<String>();
			for (String key : keys)
				for (String value : values.split("\\|"))
					longer.add(key.isEmpty() ? value : key + "|" + value);
			keys = longer;
		}
		return keys;
	}

	static int stock(JsonObject product, String key) {
		return integer(object(product, "Stock"), key);
	}

	static void addStock(JsonObject product, String key, int count) {
		object(product, "Stock").addProperty(key, stock(product, key) + count);
	}

	/** The AdjustPriceList entry of a combination: values,MarketPrice,ShopPrice,Price,Score; null if none. */
	static String[] adjustedPrice(JsonObject product, String key) {
		for (String entry : strings(array(product, "AdjustPriceList"))) {
			String[] fields = entry.split(",");
			if (fields[0].equals(key))
				return fields;
		}
		return null;
	}

	static double price(JsonObject product, String key) {
		String[] adjusted = adjustedPrice(product, key);
		return adjusted == null ? number(product, "Price") : Double.parseDouble(adjusted[3]);
	}

	static double score(JsonObject product, String key) {
		String[] adjusted = adjustedPrice(product, key);
		return adjusted == null ? number(product, "Score") : Double.parseDouble(adjusted[4]);
	}

	/** Whether the user has an order (not cancelled) with the product, which lets them rate it. */
	boolean hasBought(String userId, int productId) {
		for (JsonElement e : orders) {
			JsonObject order = e.getAsJsonObject();
			if (!str(order, "UserId").equals(userId) || str(order, "OrderStatus").equals("已取消"))
				continue;
			if (find(array(order, "OrderItemList"), "ProductId", productId) != null)
				return true;
		}
		return false;
	}

	List<JsonObject> ratingsOf(int productId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : ratings)
			if (integer(e.getAsJsonObject(), "ProductId") == productId)
				list.add(e.getAsJsonObject());
		return list;
	}

	static double averageRating(List<JsonObject> ratings) {
		double sum = 0;
		for (JsonObject rating : ratings)
			sum += number(rating, "RatingValue");
		return ratings.isEmpty() ? 0 : Math.round(sum / ratings.size() * 10) / 10.0;
	}

	// ---- reply shapes (field names of the app's beans) ----

	String picture(String path) {
		return path.isEmpty() ? "" : baseUrl + path;
	}

	JsonArray pictures(JsonArray paths) {
		JsonArray urls = new JsonArray();
		for (String path : strings(paths))
			urls.add(picture(path));
		return urls;
	}

	JsonObject shopReply(JsonObject shop) {
		JsonObject reply = new JsonObject();
		reply.addProperty("ShopId", integer(shop, "ShopId"));
		reply.addProperty("ShopName", str(shop, "ShopName"));
		reply.addProperty("Description", str(shop, "Description"));
		reply.add("PictureList", pictures(array(shop, "PictureList")));
		reply.add("SupportPaymentList", array(shop, "SupportPaymentList").deepCopy());
		reply.addProperty("Url", str(shop, "Url"));
		return reply;
	}

	/** The name the shop gives a payment type value (COD -> 货到付款). */
	String paymentName(int shopId, String value) {
		JsonObject payType = find(array(shop(shopId), "SupportPaymentList"), "Value", value);
		return payType == null ? value : str(payType, "Name");
	}

	JsonObject productReply(JsonObject product, String userId) {
		List<JsonObject> productRatings = ratingsOf(integer(product, "ProductId"));
		JsonObject reply = new JsonObject();
		reply.addProperty("ProductId", integer(product, "ProductId"));
		reply.addProperty("ProductName", str(product, "ProductName"));
		reply.addProperty("MarketPrice", number(product, "MarketPrice"));
		reply.addProperty("ShopPrice", number(product, "ShopPrice"));
		reply.addProperty("Price", number(product, "Price"));
		reply.add("PictureList", pictures(array(product, "PictureList")));
		reply.addProperty("ProductCode", str(product, "ProductCode"));
		reply.addProperty("BreifDescription", str(product, "BreifDescription"));
		reply.addProperty("IsRecommend", integer(product, "IsRecommend"));
		reply.addProperty("IsFree", integer(product, "IsFree"));
		reply.addProperty("IsHot", integer(product, "IsHot"));
		reply.addProperty("RatingValue", averageRating(productRatings));
		reply.addProperty("RatingCount", productRatings.size());
		reply.addProperty("IsSale", integer(product, "IsSale"));
		reply.addProperty("Unit", str(product, "Unit"));
		reply.addProperty("CanRating", hasBought(userId, integer(product, "ProductId")) ? 1 : 0);
		return reply;
	}

	/** ProductDetail: the product with its properties, StockList "values,count" and AdjustPriceList. */
	JsonObject productDetailReply(JsonObject product, String userId) {
		JsonObject reply = productReply(product, userId);
		reply.add("PropertyNameList", array(product, "PropertyNameList").deepCopy());
		reply.add("PropertyValueList", array(product, "PropertyValueList").deepCopy());
		JsonArray stockList = new JsonArray();
		for (String key : combinations(product))
			stockList.add(key + "," + stock(product, key));
		reply.add("StockList", stockList);
		reply.addProperty("IsOnSale", integer(product, "IsOnSale"));
		reply.addProperty("Score", number(product, "Score"));
		reply.add("AdjustPriceList", array(product, "AdjustPriceList").deepCopy());
		return reply;
	}

	boolean inCategory(JsonObject product, int categoryId) {
		for (JsonObject c = category(integer(product, "CategoryId")); c != null; c = category(integer(c, "ParentId")))
			if (integer(c, "CategoryId") == categoryId)
				return true;
		return false;
	}

	JsonObject categoryReply(JsonObject category) {
		int categoryId = integer(category, "CategoryId");
		int count = 0;
		for (JsonElement e : products)
			if (integer(e.getAsJsonObject(), "IsOnSale") == 1 && inCategory(e.getAsJsonObject(), categoryId))
				count++;
		JsonObject reply = new JsonObject();
		reply.addProperty("CategoryId", categoryId);
		reply.addProperty("CategoryName", str(category, "CategoryName"));
		reply.addProperty("HasSubCategory", find(categories, "ParentId", categoryId) != null ? 1 : 0);
		reply.addProperty("ProductCount", count);
		return reply;
	}

	JsonObject promotionReply(JsonObject promotion) {
		JsonObject product = product(integer(promotion, "ProductId"));
		JsonObject reply = new JsonObject();
		reply.addProperty("PromotionName", str(promotion, "PromotionName"));
		reply.addProperty("Picture", picture(str(promotion, "Picture")));
		reply.addProperty("Url", str(promotion, "Url"));
		reply.addProperty("ShopId", integer(promotion, "ShopId"));
		reply.addProperty("ShopName", str(shop(integer(promotion, "ShopId")), "ShopName"));
		reply.addProperty("CategoryId", integer(promotion, "CategoryId"));
		reply.addProperty("ProductId", integer(promotion, "ProductId"));
		reply.addProperty("ProductName", str(product, "ProductName"));
		reply.addProperty("Price", number(product, "Price"));
		return reply;
	}

	JsonObject appNotificationReply(JsonObject notice) {
		JsonObject reply = new JsonObject();
		reply.addProperty("Content", str(notice, "Content"));
		reply.addProperty("Url", str(notice, "Url"));
		reply.addProperty("ShopId", integer(notice, "ShopId"));
		reply.addProperty("ShopName", str(shop(integer(notice, "ShopId")), "ShopName"));
		reply.addProperty("CategoryId", integer(notice, "CategoryId"));
		reply.addProperty("ProductId", integer(notice, "ProductId"));
		reply.addProperty("ProductName", str(product(integer(notice, "ProductId")), "ProductName"));
		return reply;
	}

	JsonObject addressReply(JsonObject address) {
		JsonObject reply = address.deepCopy();
		String province = provinceName(str(address, "ProvinceCode"));
		String city = cityName(str(address, "CityCode"));
		String distract = distractName(str(address, "DistractCode"));
		reply.addProperty("ProvinceName", province.isEmpty() ? str(address, "ProvinceName") : province);
		reply.addProperty("CityName", city.isEmpty() ? str(address, "CityName") : city);
		reply.addProperty("DistractName", distract.isEmpty() ? str(address, "DistractName") : distract);
		return reply;
	}

	/** UserDetail (without the password). */
	JsonObject userReply(JsonObject user) {
		JsonObject reply = new JsonObject();
		reply.addProperty("UserId", str(user, "UserId"));
		reply.addProperty("UserName", str(user, "UserName"));
		reply.addProperty("Email", str(user, "Email"));
		reply.addProperty("NickName", str(user, "NickName"));
		reply.addProperty("Score", number(user, "Score"));
		JsonArray addresses = new JsonArray();
		for (JsonElement e : array(user, "AddressList"))
			addresses.add(addressReply(e.getAsJsonObject()));
		reply.add("AddressList", addresses);
		reply.addProperty("IsNeedActivate", integer(user, "IsNeedActivate"));
		return reply;
	}

	/** OrderDetailItem of a line {ProductId, PropertyValueList, Price, Quantity}. */
	JsonObject orderItemReply(JsonObject item) {
		JsonObject product = product(integer(item, "ProductId"));
		String key = stockKey(product, array(item, "PropertyValueList"));
		JsonObject reply = new JsonObject();
		reply.addProperty("ProductId", integer(item, "ProductId"));
		reply.addProperty("ProductName", str(product, "ProductName"));
		reply.addProperty("Picture", picture(strings(array(product, "PictureList")).get(0)));
		reply.addProperty("Price", number(item, "Price"));
		reply.addProperty("Quantity", integer(item, "Quantity"));
		reply.addProperty("Unit", str(product, "Unit"));
		reply.addProperty("Score", integer(item, "IsGift") == 1 ? 0 : score(product, key));
		reply.add("PropertyNameList", array(product, "PropertyNameList").deepCopy());
		reply.add("PropertyValueList", array(item, "PropertyValueList").deepCopy());
		return reply;
	}

	JsonObject orderReply(JsonObject order) {
		int shopId = integer(order, "ShopId");
		JsonObject reply = new JsonObject();
		reply.addProperty("OrderId", integer(order, "OrderId"));
		reply.addProperty("ShopOrderId", str(order, "ShopOrderId"));
		reply.addProperty("ShopId", shopId);
		reply.addProperty("ShopName", str(shop(shopId), "ShopName"));
		reply.addProperty("OrderStatus", str(order, "OrderStatus"));
		reply.addProperty("PaymentStatus", integer(order, "PaymentStatus"));
		reply.addProperty("PaymentType", paymentName(shopId, str(order, "PaymentType")));
		reply.addProperty("OrderTime", str(order, "OrderTime"));
		reply.addProperty("FinalPrice", number(order, "FinalPrice"));
		reply.addProperty("DeliverPrice", number(order, "DeliverPrice"));
		reply.addProperty("TotalScore", number(order, "TotalScore"));
		reply.addProperty("WillingTime", integer(order, "WillingTime"));
		reply.addProperty("Receiver", str(order, "Receiver"));
		reply.addProperty("Phone", str(order, "Phone"));
		reply.addProperty("ProvinceName", provinceName(str(order, "ProvinceCode")));
		reply.addProperty("CityName", cityName(str(order, "CityCode")));
		reply.addProperty("DistractName", distractName(str(order, "DistractCode")));
		reply.addProperty("Address", str(order, "Address"));
		reply.addProperty("Remark", str(order, "Remark"));
		reply.addProperty("InvoiceTitle", str(order, "InvoiceTitle"));
		reply.addProperty("InvoiceContent", str(order, "InvoiceContent"));
		JsonArray items = new JsonArray();
		for (JsonElement e : array(order, "OrderItemList"))
			items.add(orderItemReply(e.getAsJsonObject()));
		reply.add("OrderItemList", items);
		return reply;
	}
}
