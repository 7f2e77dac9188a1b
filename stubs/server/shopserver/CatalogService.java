// The replacement of the shop server (which can't be had), for tests and runs:
// operations on what the shops offer: loading data, version, shops, categories, products, promotions, keywords, regions.
package shopserver;

import static shopserver.ShopData.array;
import static shopserver.ShopData.integer;
import static shopserver.ShopData.number;
import static shopserver.ShopData.object;
import static shopserver.ShopData.str;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import shopserver.ShopData.Failure;
import shopserver.ShopServer.Request;

class CatalogService {
	private final ShopData data;

	CatalogService(ShopData data) {
		this.data = data;
	}

	/** Compares dotted version numbers ("1.2.0" < "1.10"). */
	static int compareVersions(String a, String b) {
		String[] as = a.split("\\."), bs = b.split("\\.");
		for (int i = 0; i < Math.max(as.length, bs.length); i++) {
			int x = i < as.length && as[i].matches("\\d+") ? Integer.parseInt(as[i]) : 0;
			int y = i < bs.length && bs[i].matches("\\d+") ? Integer.parseInt(bs[i]) : 0;
			if (x != y)
				return Integer.compare(x, y);
		}
		return 0;
	}

	/**
	 * Version: the current FunctionVersion and DownloadUrl; ForceUpdateVersion 1 when the client's version is below
	 * the lowest one still served.
	 */
	private JsonObject versionReply(JsonObject client, Request request) {
		String clientVersion = str(client, "FunctionVersion");
		if (clientVersion.isEmpty())
			clientVersion = str(request.header, "Version");
		JsonObject reply = new JsonObject();
		reply.addProperty("FunctionVersion", str(data.version, "FunctionVersion"));
		reply.addProperty("ForceUpdateVersion",
				compareVersions(clientVersion, str(data.version, "MinVersion")) < 0 ? 1 : 0);
		reply.addProperty("Origin", str(client, "Origin").isEmpty() ? str(request.header, "Origin") : str(client, "Origin"));
		reply.addProperty("Identify", str(client, "Identify"));
		reply.addProperty("DownloadUrl", data.picture(str(data.version, "DownloadUrl")));
		return reply;
	}

	JsonElement getVersion(Request request) {
		return versionReply(request.content, request);
	}

	/**
	 * The start-up data: version (Result S001 when a newer version exists), the user remembered for the header's
	 * DeviceId or UserName (or a LoginUser with Result E001), app notices newer than GetAppNotification.LastUpdateTime,
	 * and the mall's promotions.
	 */
	JsonElement getLoadingData(Request request) {
		JsonObject reply = new JsonObject();
		JsonObject client = object(request.content, "GetVersion");
		JsonObject version = versionReply(client, request);
		String clientVersion = str(client, "FunctionVersion").isEmpty() ? str(request.header, "Version")
				: str(client, "FunctionVersion");
		version.addProperty("Result",
				compareVersions(clientVersion, str(data.version, "FunctionVersion")) < 0 ? "S001" : "S000");
		reply.add("GetVersion", version);

		String userId = data.devices.get(request.deviceId());
		if (userId == null)
			userId = data.loggedInNames.get(request.userName());
		JsonObject user = userId == null ? null : data.user(userId);
		JsonObject loginUser = user == null ? new JsonObject() : data.userReply(user);
		loginUser.addProperty("Result", user == null ? "E001" : "S000");
		reply.add("LoginUser", loginUser);

		String last = str(object(request.content, "GetAppNotification"), "LastUpdateTime");
		String newest = last;
		JsonArray notices = new JsonArray();
		for (JsonElement e : data.appNotifications) {
			String time = str(e.getAsJsonObject(), "UpdateTime");
			if (time.compareTo(last) > 0) {
				notices.add(data.appNotificationReply(e.getAsJsonObject()));
				if (time.compareTo(newest) > 0)
					newest = time;
			}
		}
		JsonObject appNotification = new JsonObject();
		appNotification.addProperty("LastUpdateTime", newest);
		appNotification.add("AppNotificationList", notices);
		reply.add("GetAppNotification", appNotification);

		JsonObject promotionList = new JsonObject();
		promotionList.add("PromotionList", promotions(3, 0));
		reply.add("GetPromotionList", promotionList);
		return reply;
	}

	JsonElement getShopList(Request request) {
		List<JsonElement> shops = new ArrayList<JsonElement>();
		for (JsonElement e : data.shops)
			shops.add(data.shopReply(e.getAsJsonObject()));
		JsonObject reply = new JsonObject();
		reply.add("ShopList", ShopData.page(shops, integer(request.content, "PageNum"), 0, reply));
		return reply;
	}

	private JsonObject shop(int shopId) {
		JsonObject shop = data.shop(shopId);
		if (shop == null)
			throw new Failure("E999");
		return shop;
	}

	JsonElement getShop(Request request) {
		return data.shopReply(shop(integer(request.content, "ShopId")));
	}

	/** The categories under parentId (0: the top ones) of the header's shop, or of all shops when it names none. */
	private JsonArray categories(int parentId, int shopId) {
		JsonArray list = new JsonArray();
		for (JsonElement e : data.categories) {
			JsonObject category = e.getAsJsonObject();
			if (integer(category, "ParentId") == parentId
					&& (parentId > 0 || shopId == 0 || integer(category, "ShopId") == shopId))
				list.add(data.categoryReply(category));
		}
		return list;
	}

	JsonElement getCategoryList(Request request) {
		JsonObject reply = new JsonObject();
		reply.add("CategoryList", categories(0, request.shopId()));
		return reply;
	}

	JsonElement getSubCategoryList(Request request) {
		JsonObject reply = new JsonObject();
		reply.add("SubCategoryList", categories(integer(request.content, "CategoryId"), request.shopId()));
		return reply;
	}

	/**
	 * Products on sale of the header's shop (all shops when 0), in CategoryId and its sub-categories, whose name,
	 * description or code has KeyWord; Sort 1/2 name ascending/descending, 3/4 price ascending/descending, else by id.
	 */
	JsonElement getProductList(Request request) {
		JsonObject content = request.content;
		int categoryId = integer(content, "CategoryId");
		String keyWord = str(content, "KeyWord").trim().toLowerCase();
		int sort = integer(content, "Sort");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : data.products) {
			JsonObject product = e.getAsJsonObject();
			if (integer(product, "IsOnSale") != 1)
				continue;
			if (request.shopId() > 0 && integer(product, "ShopId") != request.shopId())
				continue;
			if (categoryId > 0 && !data.inCategory(product, categoryId))
				continue;
			String text = (str(product, "ProductName") + " " + str(product, "BreifDescription") + " "
					+ str(product, "ProductCode")).toLowerCase();
			if (!keyWord.isEmpty() && !text.contains(keyWord))
				continue;
			found.add(product);
		}
		Collator collator = Collator.getInstance(Locale.CHINA);
		Comparator<JsonObject> byName = (a, b) -> collator.compare(str(a, "ProductName"), str(b, "ProductName"));
		Comparator<JsonObject> byPrice = Comparator.comparingDouble(p -> number(p, "Price"));
		if (sort == 1)
			found.sort(byName);
		else if (sort == 2)
			found.sort(byName.reversed());
		else if (sort == 3)
			found.sort(byPrice);
		else if (sort == 4)
			found.sort(byPrice.reversed());
		String userId = request.isLogin() ? request.userId() : "";
		List<JsonElement> list = new ArrayList<JsonElement>();
		for (JsonObject product : found)
			list.add(data.productReply(product, userId));
		JsonObject reply = new JsonObject();
		reply.addProperty("CategoryId", categoryId);
		reply.addProperty("KeyWord", str(content, "KeyWord"));
		reply.addProperty("Sort", sort);
		reply.add("ProductList", ShopData.page(list, integer(content, "PageNum"), 0, reply));
		return reply;
	}

	private JsonObject product(Request request) {
		JsonObject product = data.product(integer(request.content, "ProductId"));
		if (product == null)
			throw new Failure("E033");
		return product;
	}

	JsonElement getProduct(Request request) {
		return data.productDetailReply(product(request), request.isLogin() ? request.userId() : "");
	}

	JsonElement getProductLargePictureList(Request request) {
		JsonObject reply = new JsonObject();
		reply.add("PictureList", data.pictures(array(product(request), "LargePictureList")));
		return reply;
	}

	/** Hot keywords of the header's shop (of all shops when 0). */
	JsonElement getKeyWordList(Request request) {
		JsonArray keyWords = new JsonArray();
		for (JsonElement e : data.shops)
			if (request.shopId() == 0 || integer(e.getAsJsonObject(), "ShopId") == request.shopId())
				keyWords.addAll(array(e.getAsJsonObject(), "KeyWords"));
		JsonObject reply = new JsonObject();
		reply.add("KeyWordList", keyWords);
		return reply;
	}

	private JsonArray promotions(int type, int shopId) {
		JsonArray list = new JsonArray();
		for (JsonElement e : data.promotions) {
			JsonObject promotion = e.getAsJsonObject();
			if (integer(promotion, "PromotionType") == type && (shopId == 0 || integer(promotion, "ShopId") == shopId))
				list.add(data.promotionReply(promotion));
		}
		return list;
	}

	/** Promotions of PromotionType (1 shop banners, 2 shop side pictures, 3 the mall's) of the header's shop or all. */
	JsonElement getPromotionList(Request request) {
		int type = request.content.has("PromotionType") ? integer(request.content, "PromotionType") : 3;
		JsonObject reply = new JsonObject();
		reply.add("PromotionList", promotions(type, request.shopId()));
		return reply;
	}

	JsonElement getPromotionRuleList(Request request) {
		JsonArray rules = new JsonArray();
		for (JsonElement e : data.promotionRules) {
			JsonObject rule = e.getAsJsonObject();
			if (request.shopId() > 0 && integer(rule, "ShopId") != request.shopId())
				continue;
			JsonObject reply = new JsonObject();
			for (String field : new String[] { "PromotionRuleName", "Type", "Amount", "DiscountAmount",
					"RelatedProductId", "RelatedPropertyNameList", "RelatedPropertyValueList" })
				reply.add(field, rule.get(field).deepCopy());
			rules.add(reply);
		}
		JsonObject reply = new JsonObject();
		reply.add("PromotionRuleList", rules);
		return reply;
	}

	private static JsonArray select(JsonArray all, String parentKey, String parentCode, String... fields) {
		JsonArray list = new JsonArray();
		for (JsonElement e : all) {
			JsonObject o = e.getAsJsonObject();
			if (parentKey != null && !str(o, parentKey).equals(parentCode))
				continue;
			JsonObject reply = new JsonObject();
			for (String field : fields)
				reply.addProperty(field, str(o, field));
			list.add(reply);
		}
		return list;
	}

	JsonElement getProvinceList(Request request) {
		JsonObject reply = new JsonObject();
		reply.add("ProvinceList", select(data.provinces, null, null, "ProvinceCode", "ProvinceName"));
		return reply;
	}

	JsonElement getCityListByProvince(Request request) {
		JsonObject reply = new JsonObject();
		reply.add("CityList", select(data.cities, "ProvinceCode", str(request.content, "ProvinceCode"),
				"CityCode", "CityName"));
		return reply;
	}

	JsonElement getDistractListByCity(Request request) {
		JsonObject reply = new JsonObject();
		reply.add("DistractList", select(data.distracts, "CityCode", str(request.content, "CityCode"),
				"DistractCode", "DistractName"));
		return reply;
	}

	/**
	 * The shop's (ShopId, else the header's) delivery price for a district; -1 for a district it does not serve, as
	 * validateorder answers and the app's checkout expects.
	 */
	JsonElement getDeliverPriceByDistract(Request request) {
		int shopId = integer(request.content, "ShopId");
		JsonObject shop = shop(shopId > 0 ? shopId : request.shopId());
		JsonObject prices = object(shop, "DeliverPrices");
		String distract = str(request.content, "DistractCode");
		JsonObject reply = new JsonObject();
		reply.addProperty("DeliverPrice", prices.has(distract) ? number(prices, distract) : -1);
		return reply;
	}
}
