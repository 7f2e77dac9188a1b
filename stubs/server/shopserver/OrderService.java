// The replacement of the shop server (which can't be had), for tests and runs:
// operations on carts and orders: stock checks, pricing with the shops' promotion rules, orders, payment signs.
package shopserver;

import static shopserver.ShopData.array;
import static shopserver.ShopData.integer;
import static shopserver.ShopData.number;
import static shopserver.ShopData.object;
import static shopserver.ShopData.str;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import shopserver.ShopData.Failure;
import shopserver.ShopServer.Request;

class OrderService {
	static final int ALL = 0, ONE_MONTH = 1, ON_HAND = 3;
	static final List<String> ON_HAND_STATUSES = Arrays.asList("未付款", "待处理", "处理中", "配送中");

	private final ShopData data;

	OrderService(ShopData data) {
		this.data = data;
	}

	/** One order line: a product, its property values, quantity and unit price. */
	private static class Line {
		JsonObject product;
		JsonArray values;
		String key;
		int quantity;
		double price;
		boolean gift;

		Line(JsonObject product, JsonArray values, int quantity, double price, boolean gift) {
			this.product = product;
			this.values = values;
			this.key = ShopData.stockKey(product, values);
			this.quantity = quantity;
			this.price = price;
			this.gift = gift;
		}

		JsonObject item() {
			JsonObject item = new JsonObject();
			item.addProperty("ProductId", integer(product, "ProductId"));
			item.add("PropertyValueList", values.deepCopy());
			item.addProperty("Price", price);
			item.addProperty("Quantity", quantity);
			item.addProperty("IsGift", gift ? 1 : 0);
			return item;
		}
	}

	/** The order priced by the server: lines, gifts by the shop's rules, what is short, the totals. */
	private class Priced {
		final JsonObject shop;
		final List<Line> lines = new ArrayList<Line>();
		final List<Line> gifts = new ArrayList<Line>();
		final List<String> outOfStock = new ArrayList<String>();
		final Map<String, Integer> demand = new HashMap<String, Integer>();
		boolean missing;
		double total, adjustment, deliver, score;

		Priced(JsonObject shop, JsonArray items, String distract) {
			this.shop = shop;
			for (JsonElement e : items) {
				JsonObject item = e.getAsJsonObject();
				if (integer(item, "IsGift") == 1)
					continue;
				JsonObject product = data.product(integer(item, "ProductId"));
				if (product == null) {
					missing = true;
					outOfStock.add("商品" + integer(item, "ProductId"));
					continue;
				}
				JsonArray values = array(item, "PropertyValueList");
				String key = ShopData.stockKey(product, values);
				Line line = new Line(product, values, integer(item, "Quantity"), ShopData.price(product, key), false);
				lines.add(line);
				if (!take(line))
					markShort(product);
				total += line.price * line.quantity;
				score += ShopData.score(product, key) * line.quantity;
			}
			for (JsonElement e : data.promotionRules)
				apply(e.getAsJsonObject());
			JsonObject prices = object(shop, "DeliverPrices");
			deliver = prices.has(distract) ? number(prices, distract) : -1;
		}

		/** Counts the line against the stock; false when it is not on sale or the stock is short. */
		boolean take(Line line) {
			String id = integer(line.product, "ProductId") + "/" + line.key;
			int wanted = demand.getOrDefault(id, 0) + line.quantity;
			demand.put(id, wanted);
			return integer(line.product, "IsOnSale") == 1 && ShopData.stock(line.product, line.key) >= wanted;
		}

		void markShort(JsonObject product) {
			if (!outOfStock.contains(str(product, "ProductName")))
				outOfStock.add(str(product, "ProductName"));
		}

		/** A rule of the shop: Type 1 by amount, 2 by quantity of the related lines; a discount and/or a gift. */
		void apply(JsonObject rule) {
			if (integer(rule, "ShopId") != integer(shop, "ShopId"))
				return;
			boolean matched = false;
			double measure = 0;
			for (Line line : lines)
				if (matches(rule, line)) {
					matched = true;
					measure += integer(rule, "Type") == 1 ? line.price * line.quantity : line.quantity;
				}
			if (!matched || measure < number(rule, "Amount"))
				return;
			adjustment -= number(rule, "DiscountAmount");
			JsonObject gift = object(rule, "Gift");
			JsonObject product = gift == null ? null : data.product(integer(gift, "ProductId"));
			if (product != null) {
				Line line = new Line(product, array(gift, "PropertyValueList"), integer(gift, "Quantity"),
						number(gift, "Price"), true);
				if (take(line))
					gifts.add(line);
			}
		}

		boolean matches(JsonObject rule, Line line) {
			String related = str(rule, "RelatedProductId");
			if (!related.isEmpty() && !related.equals(str(line.product, "ProductId")))
				return false;
			List<String> names = ShopData.strings(array(line.product, "PropertyNameList"));
			List<String> values = ShopData.strings(line.values);
			List<String> ruleNames = ShopData.strings(array(rule, "RelatedPropertyNameList"));
			List<String> ruleValues = ShopData.strings(array(rule, "RelatedPropertyValueList"));
			for (int i = 0; i < ruleNames.size() && i < ruleValues.size(); i++) {
				int index = names.indexOf(ruleNames.get(i));
				if (index < 0 || index >= values.size() || !values.get(index).trim().equals(ruleValues.get(i)))
					return false;
			}
			return true;
		}

		double finalPrice() {
			return ShopData.money(Math.max(0, total + Math.max(deliver, 0) + adjustment));
		}
	}

	/** The shop of an order: the content's ShopId, else that of its first product, else the header's. */
	private JsonObject orderShop(Request request, JsonArray items) {
		int shopId = integer(request.content, "ShopId");
		for (int i = 0; shopId == 0 && i < items.size(); i++)
			shopId = integer(data.product(integer(items.get(i).getAsJsonObject(), "ProductId")), "ShopId");
		JsonObject shop = data.shop(shopId > 0 ? shopId : request.shopId());
		if (shop == null)
			throw new Failure("E999");
		return shop;
	}

	/** Stock and sale state of each cart line. */
	JsonElement validateCart(Request request) {
		JsonArray lines = new JsonArray();
		for (JsonElement e : array(request.content, "CartList")) {
			JsonObject cart = e.getAsJsonObject();
			JsonObject product = data.product(integer(cart, "ProductId"));
			JsonObject line = new JsonObject();
			line.addProperty("ProductId", integer(cart, "ProductId"));
			line.add("PropertyValueList", array(cart, "PropertyValueList").deepCopy());
			line.addProperty("Stock", product == null ? 0
					: ShopData.stock(product, ShopData.stockKey(product, array(cart, "PropertyValueList"))));
			line.addProperty("IsOnSale", integer(product, "IsOnSale"));
			line.addProperty("Unit", str(product, "Unit"));
			lines.add(line);
		}
		JsonObject reply = new JsonObject();
		reply.add("CartList", lines);
		return reply;
	}

	/** OrderValid: server prices, promotion adjustment and gifts, DeliverPrice -1 for a district not served. */
	JsonElement validateOrder(Request request) {
		JsonArray items = array(request.content, "OrderItemList");
		Priced priced = new Priced(orderShop(request, items), items, str(request.content, "DistractCode"));
		JsonObject reply = new JsonObject();
		reply.addProperty("DeliverPrice", priced.deliver);
		reply.addProperty("ProductTotalPrice", ShopData.money(priced.total));
		reply.addProperty("AdjustmentPrice", ShopData.money(priced.adjustment));
		reply.addProperty("FinalPrice", priced.finalPrice());
		JsonArray outOfStock = new JsonArray();
		for (String name : priced.outOfStock) {
			JsonObject o = new JsonObject();
			o.addProperty("ProductName", name);
			outOfStock.add(o);
		}
		reply.add("OutOfStockList", outOfStock);
		JsonArray gifts = new JsonArray();
		for (Line gift : priced.gifts) {
			JsonObject item = gift.item();
			item.remove("IsGift");
			gifts.add(item);
		}
		reply.add("GiftList", gifts);
		JsonArray lines = new JsonArray();
		for (Line line : priced.lines)
			lines.add(data.orderItemReply(line.item()));
		reply.add("OrderItemList", lines);
		return reply;
	}

	/**
	 * Stores the order of the Order's UserId (else the header's user) priced by the server, with the gifts the rules
	 * give, lowers the stock and credits the score.
	 */
	JsonElement addOrder(Request request) {
		JsonObject content = request.content;
		JsonObject user = data.user(str(content, "UserId"));
		if (user == null)
			user = data.loggedIn(request);
		JsonArray items = array(content, "OrderItemList");
		JsonObject shop = orderShop(request, items);
		Priced priced = new Priced(shop, items, str(content, "DistractCode"));
		if (priced.lines.isEmpty())
			throw new Failure("E999");
		for (Line line : priced.lines)
			if (integer(line.product, "ShopId") != integer(shop, "ShopId"))
				throw new Failure("E999");
		if (priced.missing)
			throw new Failure("E033");
		for (Line line : priced.lines)
			if (integer(line.product, "IsOnSale") != 1)
				throw new Failure("E033");
		if (!priced.outOfStock.isEmpty())
			throw new Failure("E036");
		if (priced.deliver < 0)
			throw new Failure("E020");
		String paymentType = str(content, "PaymentType");
		if (ShopData.find(array(shop, "SupportPaymentList"), "Value", paymentType) == null)
			throw new Failure("E999");

		int orderId = data.nextOrderId();
		String shopOrderId = str(shop, "ShopOrderPrefix") + LocalDateTime.now().format(DateTimeFormatter.BASIC_ISO_DATE)
				+ String.format("%04d", orderId);
		JsonObject order = new JsonObject();
		order.addProperty("OrderId", orderId);
		order.addProperty("ShopOrderId", shopOrderId);
		order.addProperty("ShopId", integer(shop, "ShopId"));
		order.addProperty("UserId", str(user, "UserId"));
		boolean cod = paymentType.equals("COD");
		order.addProperty("OrderStatus", cod ? "待处理" : "未付款");
		order.addProperty("PaymentStatus", cod ? 0 : 1);
		order.addProperty("PaymentType", paymentType);
		order.addProperty("OrderTime", ShopData.now());
		order.addProperty("ProductTotalPrice", ShopData.money(priced.total));
		order.addProperty("AdjustmentPrice", ShopData.money(priced.adjustment));
		order.addProperty("DeliverPrice", priced.deliver);
		order.addProperty("FinalPrice", priced.finalPrice());
		order.addProperty("TotalScore", ShopData.money(priced.score));
		order.addProperty("WillingTime", integer(content, "WillingTime"));
		for (String field : new String[] { "Receiver", "Phone", "ProvinceCode", "CityCode", "DistractCode", "ZipCode",
				"Address", "Remark", "InvoiceTitle", "InvoiceContent" })
			order.addProperty(field, str(content, field));
		JsonArray orderItems = new JsonArray();
		List<Line> all = new ArrayList<Line>(priced.lines);
		all.addAll(priced.gifts);
		for (Line line : all) {
			orderItems.add(line.item());
			ShopData.addStock(line.product, line.key, -line.quantity);
		}
		order.add("OrderItemList", orderItems);
		data.orders.add(order);
		if (priced.score > 0)
			data.addScore(user, ShopData.money(priced.score), "订单" + shopOrderId + "获得积分");
		data.notice(user, "您在" + str(shop, "ShopName") + "的订单" + shopOrderId + "已提交。");

		JsonObject reply = new JsonObject();
		reply.addProperty("OrderId", orderId);
		reply.addProperty("ShopOrderId", shopOrderId);
		return reply;
	}

	private static boolean inStatus(JsonObject order, int status) {
		if (status == ONE_MONTH)
			return str(order, "OrderTime").compareTo(LocalDateTime.now().minusMonths(1).format(ShopData.TIME)) >= 0;
		if (status == ON_HAND)
			return ON_HAND_STATUSES.contains(str(order, "OrderStatus"));
		return true;
	}

	/** The user's orders, newest first: Status 0 all, 1 of the last month, 3 on hand (not finished or cancelled). */
	private List<JsonObject> ordersOf(JsonObject user, int status) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : data.orders) {
			JsonObject order = e.getAsJsonObject();
			if (str(order, "UserId").equals(str(user, "UserId")) && inStatus(order, status))
				list.add(0, order);
		}
		return list;
	}

	JsonElement getOrderList(Request request) {
		JsonObject user = data.loggedIn(request);
		List<JsonElement> list = new ArrayList<JsonElement>();
		for (JsonObject order : ordersOf(user, integer(request.content, "Status")))
			list.add(data.orderReply(order));
		JsonObject reply = new JsonObject();
		reply.add("OrderList", ShopData.page(list, integer(request.content, "PageNum"),
				integer(request.content, "PageSize"), reply));
		return reply;
	}

	JsonElement getOrderCountList(Request request) {
		JsonObject user = data.loggedIn(request);
		JsonArray counts = new JsonArray();
		for (int status : new int[] { ALL, ONE_MONTH, ON_HAND }) {
			JsonObject count = new JsonObject();
			count.addProperty("Status", status);
			count.addProperty("Count", ordersOf(user, status).size());
			counts.add(count);
		}
		JsonObject reply = new JsonObject();
		reply.add("OrderCountList", counts);
		return reply;
	}

	/** The user's order named by OrderId (or ShopOrderId); E035 when there is none. */
	private JsonObject ownOrder(Request request) {
		JsonObject user = data.loggedIn(request);
		int orderId = integer(request.content, "OrderId");
		JsonObject order = orderId > 0 ? ShopData.find(data.orders, "OrderId", orderId)
				: ShopData.find(data.orders, "ShopOrderId", str(request.content, "ShopOrderId"));
		if (order == null || !str(order, "UserId").equals(str(user, "UserId")))
			throw new Failure("E035");
		return order;
	}

	JsonElement getOrder(Request request) {
		return data.orderReply(ownOrder(request));
	}

	/** Cancels an order still 待处理 or 未付款 (E037 once paid, E032 otherwise); the stock and score go back. */
	JsonElement cancelOrder(Request request) {
		JsonObject order = ownOrder(request);
		int paymentStatus = integer(order, "PaymentStatus");
		if (str(order, "PaymentType").equals("PunchoutAliPay") && (paymentStatus == 2 || paymentStatus == 4))
			throw new Failure("E037");
		if (!str(order, "OrderStatus").equals("待处理") && !str(order, "OrderStatus").equals("未付款"))
			throw new Failure("E032");
		order.addProperty("OrderStatus", "已取消");
		order.addProperty("PaymentStatus", 0);
		order.addProperty("CancelReason", str(request.content, "Reason"));
		for (JsonElement e : array(order, "OrderItemList")) {
			JsonObject item = e.getAsJsonObject();
			JsonObject product = data.product(integer(item, "ProductId"));
			if (product != null)
				ShopData.addStock(product, ShopData.stockKey(product, array(item, "PropertyValueList")),
						integer(item, "Quantity"));
		}
		JsonObject user = data.user(str(order, "UserId"));
		if (number(order, "TotalScore") > 0)
			data.addScore(user, -number(order, "TotalScore"), "订单" + str(order, "ShopOrderId") + "取消扣回积分");
		data.notice(user, "您的订单" + str(order, "ShopOrderId") + "已取消。");
		return data.orderReply(order);
	}

	/** Signs NeedSignString with the server's key (HmacSHA256, Base64); E035 when its out_trade_no is no order. */
	JsonElement getPaymentSign(Request request) {
		String needSign = str(request.content, "NeedSignString");
		if (needSign.isEmpty())
			throw new Failure("E999");
		Matcher tradeNo = Pattern.compile("out_trade_no=\"([^\"]*)\"").matcher(needSign);
		if (tradeNo.find() && ShopData.find(data.orders, "ShopOrderId", tradeNo.group(1)) == null)
			throw new Failure("E035");
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(data.paymentSignKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			JsonObject reply = new JsonObject();
			reply.addProperty("SignString",
					Base64.getEncoder().encodeToString(mac.doFinal(needSign.getBytes(StandardCharsets.UTF_8))));
			return reply;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
