// The replacement of the shop server (which can't be had), for tests and runs:
// operations on users: login, registration, activation, passwords, addresses, scores, favourites, ratings, push notices.
package shopserver;

import static shopserver.ShopData.array;
import static shopserver.ShopData.integer;
import static shopserver.ShopData.number;
import static shopserver.ShopData.str;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import shopserver.ShopData.Failure;
import shopserver.ShopServer.Request;

class AccountService {
	private static final String[] ADDRESS_FIELDS = { "Receiver", "UserMobile", "Phone", "UserName", "Address",
			"ProvinceCode", "ProvinceName", "CityCode", "CityName", "DistractCode", "DistractName", "ZipCode" };
	private static final int CODE_MINUTES = 30;

	private final ShopData data;

	AccountService(ShopData data) {
		this.data = data;
	}

	/** The user whose UserName, or e-mail when it holds one (the forgotten-password form takes either), the content gives. */
	private JsonObject namedUser(JsonObject content) {
		String name = str(content, "UserName").trim();
		JsonObject user = name.contains("@") ? ShopData.find(data.users, "Email", name) : data.userByName(name);
		if (user == null)
			throw new Failure("E014");
		return user;
	}

	private String newCode() {
		return String.format("%06d", data.random.nextInt(1000000));
	}

	private void sendCode(JsonObject user, String field, String text) {
		String code = newCode();
		user.addProperty(field, code);
		user.addProperty(field + "Expiry", ShopData.later(CODE_MINUTES));
		data.sentCodes.put(str(user, "UserName"), code);
		data.sms(user, "【掌店】您的" + text + "是" + code + "，" + CODE_MINUTES + "分钟内有效。");
	}

	private boolean usedByOther(String field, String value, JsonObject self) {
		if (value.isEmpty())
			return false;
		JsonObject other = ShopData.find(data.users, field, value);
		return other != null && other != self;
	}

	private JsonObject newUser(String userName, String password, String email, String nickName, int needActivate) {
		JsonObject user = new JsonObject();
		user.addProperty("UserId", String.valueOf(data.nextUserId()));
		user.addProperty("UserName", userName);
		user.addProperty("Password", password);
		user.addProperty("Email", email);
		user.addProperty("NickName", nickName);
		user.addProperty("IsNeedActivate", needActivate);
		user.addProperty("Score", 0);
		user.add("AddressList", new JsonArray());
		user.add("ScoreHistoryList", new JsonArray());
		user.add("FavoriteList", new JsonArray());
		data.users.add(user);
		return user;
	}

	JsonElement login(Request request) {
		JsonObject user = namedUser(request.content);
		if (!str(user, "Password").equals(str(request.content, "Password")))
			throw new Failure("E018");
		if (!request.deviceId().isEmpty())
			data.devices.put(request.deviceId(), str(user, "UserId"));
		data.loggedInNames.put(str(user, "UserName"), str(user, "UserId"));
		return data.userReply(user);
	}

	/** Stores a new user, who must activate the account with the code texted to them. */
	JsonElement register(Request request) {
		JsonObject content = request.content;
		String userName = str(content, "UserName").trim();
		if (userName.isEmpty())
			throw new Failure("E014");
		if (str(content, "Password").isEmpty())
			throw new Failure("E018");
		if (data.userByName(userName) != null)
			throw new Failure("E012");
		if (usedByOther("Email", str(content, "Email"), null))
			throw new Failure("E013");
		if (usedByOther("NickName", str(content, "NickName"), null))
			throw new Failure("E019");
		JsonObject user = newUser(userName, str(content, "Password"), str(content, "Email"), str(content, "NickName"), 1);
		sendCode(user, "ActivateCode", "激活码");
		return data.userReply(user);
	}

	JsonElement sendActivateCode(Request request) {
		JsonObject user = namedUser(request.content);
		if (integer(user, "IsNeedActivate") == 0)
			throw new Failure("E016");
		sendCode(user, "ActivateCode", "激活码");
		return null;
	}

	JsonElement validateActivateCode(Request request) {
		JsonObject user = namedUser(request.content);
		if (integer(user, "IsNeedActivate") == 0)
			throw new Failure("E016");
		String code = str(request.content, "ActivateCode").trim();
		if (code.isEmpty() || !code.equals(str(user, "ActivateCode")))
			throw new Failure("E015");
		if (str(user, "ActivateCodeExpiry").compareTo(ShopData.now()) < 0)
			throw new Failure("E021");
		user.addProperty("IsNeedActivate", 0);
		user.addProperty("ActivateCode", "");
		return data.userReply(user);
	}

	JsonElement sendResetPasswordValidateCode(Request request) {
		sendCode(namedUser(request.content), "ValidateCode", "验证码");
		return null;
	}

	JsonElement resetPassword(Request request) {
		JsonObject user = namedUser(request.content);
		String code = str(request.content, "ValidateCode").trim();
		if (code.isEmpty() || !code.equals(str(user, "ValidateCode"))
				|| str(user, "ValidateCodeExpiry").compareTo(ShopData.now()) < 0)
			throw new Failure("E017");
		if (str(request.content, "NewPassword").isEmpty())
			throw new Failure("E018");
		user.addProperty("Password", str(request.content, "NewPassword"));
		user.addProperty("ValidateCode", "");
		return null;
	}

	/** Changes the logged-in user's name, e-mail, nickname, and password when OldPassword is right. */
	JsonElement editUser(Request request) {
		JsonObject user = data.loggedIn(request);
		JsonObject content = request.content;
		String userName = str(content, "UserName").trim();
		if (usedByOther("UserName", userName, user))
			throw new Failure("E012");
		if (usedByOther("Email", str(content, "Email"), user))
			throw new Failure("E013");
		if (usedByOther("NickName", str(content, "NickName"), user))
			throw new Failure("E019");
		if (!str(content, "NewPassword").isEmpty()) {
			if (!str(user, "Password").equals(str(content, "OldPassword")))
				throw new Failure("E011");
			user.addProperty("Password", str(content, "NewPassword"));
		}
		if (!userName.isEmpty())
			user.addProperty("UserName", userName);
		if (content.has("Email"))
			user.addProperty("Email", str(content, "Email"));
		if (content.has("NickName"))
			user.addProperty("NickName", str(content, "NickName"));
		return data.userReply(user);
	}

	JsonElement getUser(Request request) {
		return data.userReply(data.loggedIn(request));
	}

	/**
	 * At checkout: the logged-in user, or the user whose name is the buyer's mobile (made when new, the password
	 * texted to them); the address is added to the user's addresses unless already there.
	 */
	JsonElement bindOrRegisterUser(Request request) {
		JsonObject content = request.content;
		JsonObject user = null;
		if (request.isLogin())
			user = data.loggedIn(request);
		else {
			String mobile = str(content, "UserMobile").trim();
			if (mobile.isEmpty())
				throw new Failure("E014");
			user = data.userByName(mobile);
			if (user == null) {
				String password = newCode();
				user = newUser(mobile, password, "", "", 0);
				data.sentCodes.put(mobile, password);
				data.sms(user, "【掌店】已为您开通掌店账号" + mobile + "，密码" + password + "。");
			}
		}
		JsonArray addresses = array(user, "AddressList");
		for (JsonElement e : addresses)
			if (sameAddress(e.getAsJsonObject(), content))
				return data.userReply(user);
		JsonObject address = new JsonObject();
		copyAddress(content, address);
		address.addProperty("AddressId", data.nextAddressId());
		address.addProperty("IsDefault", addresses.size() == 0 ? 1 : 0);
		addresses.add(address);
		return data.userReply(user);
	}

	private static boolean sameAddress(JsonObject a, JsonObject b) {
		for (String field : new String[] { "Receiver", "Phone", "Address", "DistractCode" })
			if (!str(a, field).equals(str(b, field)))
				return false;
		return true;
	}

	private static void copyAddress(JsonObject from, JsonObject to) {
		for (String field : ADDRESS_FIELDS)
			to.addProperty(field, str(from, field));
	}

	private static JsonObject ownAddress(JsonObject user, JsonObject content) {
		JsonObject address = ShopData.find(array(user, "AddressList"), "AddressId", integer(content, "AddressId"));
		if (address == null)
			throw new Failure("E020");
		return address;
	}

	private static void makeDefault(JsonObject user, JsonObject address) {
		for (JsonElement e : array(user, "AddressList"))
			e.getAsJsonObject().addProperty("IsDefault", e == address ? 1 : 0);
	}

	JsonElement getAddressList(Request request) {
		JsonObject user = data.loggedIn(request);
		JsonArray addresses = new JsonArray();
		for (JsonElement e : array(user, "AddressList"))
			addresses.add(data.addressReply(e.getAsJsonObject()));
		JsonObject reply = new JsonObject();
		reply.add("AddressList", addresses);
		return reply;
	}

	JsonElement addAddress(Request request) {
		JsonObject user = data.loggedIn(request);
		JsonObject address = new JsonObject();
		copyAddress(request.content, address);
		address.addProperty("AddressId", data.nextAddressId());
		address.addProperty("IsDefault", 0);
		JsonArray addresses = array(user, "AddressList");
		addresses.add(address);
		if (addresses.size() == 1 || integer(request.content, "IsDefault") == 1)
			makeDefault(user, address);
		return data.addressReply(address);
	}

	JsonElement editAddress(Request request) {
		JsonObject user = data.loggedIn(request);
		JsonObject address = ownAddress(user, request.content);
		for (String field : ADDRESS_FIELDS)
			if (request.content.has(field))
				address.addProperty(field, str(request.content, field));
		if (integer(request.content, "IsDefault") == 1)
			makeDefault(user, address);
		return data.addressReply(address);
	}

	JsonElement deleteAddress(Request request) {
		JsonObject user = data.loggedIn(request);
		JsonObject address = ownAddress(user, request.content);
		JsonArray addresses = array(user, "AddressList");
		addresses.remove(address);
		if (integer(address, "IsDefault") == 1 && addresses.size() > 0)
			makeDefault(user, addresses.get(0).getAsJsonObject());
		return null;
	}

	JsonElement getUserScoreHistoryList(Request request) {
		JsonObject user = data.loggedIn(request);
		List<JsonElement> histories = new ArrayList<JsonElement>();
		for (JsonElement e : array(user, "ScoreHistoryList"))
			histories.add(0, e);
		JsonObject reply = new JsonObject();
		reply.addProperty("Score", number(user, "Score"));
		reply.add("ScoreHistoryList", ShopData.page(histories, integer(request.content, "PageNum"), 0, reply));
		return reply;
	}

	/** The user's favourites, newest first; only those of the header's shop when it names one. */
	JsonElement getFavoriteList(Request request) {
		JsonObject user = data.loggedIn(request);
		List<JsonElement> favorites = new ArrayList<JsonElement>();
		for (JsonElement e : array(user, "FavoriteList")) {
			JsonObject product = data.product(integer(e.getAsJsonObject(), "ProductId"));
			if (product == null || request.shopId() > 0 && integer(product, "ShopId") != request.shopId())
				continue;
			JsonObject favorite = new JsonObject();
			favorite.addProperty("FavoriteId", integer(e.getAsJsonObject(), "FavoriteId"));
			favorite.addProperty("ProductId", integer(product, "ProductId"));
			favorite.addProperty("ProductName", str(product, "ProductName"));
			favorite.addProperty("Price", number(product, "Price"));
			favorite.add("PictureList", data.pictures(array(product, "PictureList")));
			favorite.addProperty("ShopId", integer(product, "ShopId"));
			favorite.addProperty("ShopName", str(data.shop(integer(product, "ShopId")), "ShopName"));
			favorites.add(0, favorite);
		}
		JsonObject reply = new JsonObject();
		reply.add("FavoriteList", ShopData.page(favorites, integer(request.content, "PageNum"), 0, reply));
		return reply;
	}

	JsonElement addFavorite(Request request) {
		JsonObject user = data.loggedIn(request);
		int productId = integer(request.content, "ProductId");
		if (data.product(productId) == null)
			throw new Failure("E033");
		JsonArray favorites = array(user, "FavoriteList");
		if (ShopData.find(favorites, "ProductId", productId) != null)
			throw new Failure("E031");
		JsonObject favorite = new JsonObject();
		favorite.addProperty("FavoriteId", data.nextFavoriteId());
		favorite.addProperty("ProductId", productId);
		favorites.add(favorite);
		return favorite.deepCopy();
	}

	JsonElement deleteFavorite(Request request) {
		JsonObject user = data.loggedIn(request);
		JsonArray favorites = array(user, "FavoriteList");
		JsonObject favorite = ShopData.find(favorites, "FavoriteId", integer(request.content, "FavoriteId"));
		if (favorite == null)
			throw new Failure("E034");
		favorites.remove(favorite);
		return null;
	}

	JsonElement getProductRatingList(Request request) {
		int productId = integer(request.content, "ProductId");
		if (data.product(productId) == null)
			throw new Failure("E033");
		List<JsonObject> productRatings = data.ratingsOf(productId);
		List<JsonElement> newestFirst = new ArrayList<JsonElement>();
		for (JsonObject rating : productRatings)
			newestFirst.add(0, rating.deepCopy());
		JsonObject reply = new JsonObject();
		reply.addProperty("AverageRatingValue", ShopData.averageRating(productRatings));
		JsonArray page = ShopData.page(newestFirst, integer(request.content, "PageNum"), 0, reply);
		for (JsonElement e : page)
			e.getAsJsonObject().remove("UserId");
		reply.add("ProductRatingList", page);
		return reply;
	}

	JsonElement addProductRating(Request request) {
		JsonObject user = data.loggedIn(request);
		JsonObject content = request.content;
		int productId = integer(content, "ProductId");
		if (data.product(productId) == null)
			throw new Failure("E033");
		String author = str(content, "Author").trim();
		if (author.isEmpty())
			author = str(user, "NickName").isEmpty() ? str(user, "UserName") : str(user, "NickName");
		JsonObject rating = new JsonObject();
		rating.addProperty("ProductRatingId", data.nextRatingId());
		rating.addProperty("ProductId", productId);
		rating.addProperty("UserId", str(user, "UserId"));
		rating.addProperty("Author", author);
		rating.addProperty("RatingValue", Math.max(0, Math.min(5, number(content, "RatingValue"))));
		rating.addProperty("Comment", str(content, "Comment"));
		rating.addProperty("RatingTime", ShopData.now());
		data.ratings.add(rating);
		JsonObject reply = new JsonObject();
		reply.addProperty("ProductRatingId", integer(rating, "ProductRatingId"));
		return reply;
	}

	/** The notices newer than LastUpdateTime ("yyyy-MM-dd HH:mm:ss") for everyone or for the header's user. */
	JsonElement getPushNotification(Request request) {
		String last = str(request.content, "LastUpdateTime");
		JsonArray notices = new JsonArray();
		for (JsonElement e : data.pushNotifications) {
			JsonObject notice = e.getAsJsonObject();
			String userId = str(notice, "UserId");
			if (str(notice, "UpdateTime").compareTo(last) > 0 && (userId.isEmpty() || userId.equals(request.userId()))) {
				JsonObject reply = new JsonObject();
				reply.addProperty("Content", str(notice, "Content"));
				notices.add(reply);
			}
		}
		JsonObject reply = new JsonObject();
		reply.add("PushNotificationList", notices);
		return reply;
	}
}
