/*
 * Robolectric tests that drive the shop's screens as a user would: the cart and checkout, the
 * address books on the server and on the device, Alipay payment, the order lists with cancelling,
 * and the push notice. Each test clicks views, follows the intents a screen starts and hands
 * results back, then checks toasts, alerts, shown text, rows kept on the device and orders read
 * back from the server. The helpers at the end carry the navigation: next opens the screen the
 * current one started, back returns a finished screen's result to its starter, and waitFor and
 * settle run the main looper so that server answers and posted work land before assertions. Calls
 * must come in screen order: a screen has to have started another before next, and has to be
 * finishing before back.
 */
package com.zenmedor.movingshop;

import static launcher.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.android.app.AlixPayService;
import com.zenmedor.movingshop.activity.CheckOrder;
import com.zenmedor.movingshop.activity.DingdanCancel;
import com.zenmedor.movingshop.activity.DingdanDetail;
import com.zenmedor.movingshop.activity.DingdanList;
import com.zenmedor.movingshop.activity.DingdanReceiverMessage;
import com.zenmedor.movingshop.activity.DingdanSingleDetail;
import com.zenmedor.movingshop.activity.DingdanSubmitSuccess;
import com.zenmedor.movingshop.activity.LocalPeisongManager;
import com.zenmedor.movingshop.activity.MyDingdan;
import com.zenmedor.movingshop.activity.PeisongAddressAdd;
import com.zenmedor.movingshop.activity.PeisongAddressUpdate;
import com.zenmedor.movingshop.activity.PeisongManager;
import com.zenmedor.movingshop.activity.ProductBrowse;
import com.zenmedor.movingshop.activity.ScreenSplash;
import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.UrlConnect;
import com.zenmedor.movingshop.base.database.PurchaseAdapter;
import com.zenmedor.movingshop.base.database.Shop;
import com.zenmedor.movingshop.entity.Address;
import com.zenmedor.movingshop.entity.OrderDetail;
import com.zenmedor.movingshop.entity.OrderDetailItem;
import com.zenmedor.movingshop.entity.OrderId;
import com.zenmedor.movingshop.entity.ProductId;
import com.zenmedor.movingshop.entity.User;
import com.zenmedor.movingshop.push.MessageService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import launcher.AppStart;

/**
 * All tests share static login state in UrlConnect and the AlixPayService answer, so setUp resets
 * both before each test.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutAndOrdersTest {
	/**
	 * Province, city and district triples for fillReceiver, which picks each by the exact text of
	 * its spinner entry.
	 */
	private static final String[] DONGCHENG = { "北京市", "北京市", "东城区" };
	private static final String[] FUTIAN = { "广东省", "深圳市", "福田区" };
	// the buyer these tests shop as: a user the shop makes at the buyer's first checkout, who is texted a password
	private static final String BUYER = "13655556666";
	/**
	 * The exact message of the alert shown when no Alipay plug-in can be bound. dialog matches
	 * messages by equality, so this text must follow any change to the app's wording.
	 */
	private static final String NO_PLUG_IN = "未安装支付宝安全支付服务，无法进行支付。订单已保存，安装后可在订单中继续支付。";

	@Before
	public void setUp() {
		AppStart.startServer();
		// Clears any login a previous test left behind, so each test starts as a guest unless it
		// logs in itself.
		UrlConnect.setIsLogin(false);
		UrlConnect.setUserId("");
		// With this answer, AlixPayService reports an unpaid result until a test switches it to
		// paid.
		AlixPayService.answerPaid(false);
	}

	@Test
	public void aGuestChecksOutOneShopsCartByCashOnDelivery() throws Exception {
		// Adds two of the product; the order later holds 2 × 128.0 = 256, which matches the
		// asserted final price of 256.
		addToCart(1, "鲜果园", 104, 2);
		CheckOrder checkOrder = checkOrder(1);
		// the region the form starts with is kept
		fillReceiver(checkOrder, "李雷", BUYER, null, "南京西路1号");
		String shown = texts(checkOrder.getWindow().getDecorView());
		// The checkout shows ￥10.0 and the order total ￥256.00 for the cart of two at 128.0, and
		// keeps the region the form started with.
		assertTrue(shown, shown.contains("￥10.0") && shown.contains("￥256.00") && shown.contains("上海市/上海市/静安区"));

		// Opens the wish-time screen and picks its first row; the order later reports willing time
		// 1.
		click(checkOrder, R.id.wishtime_ly);
		Activity style = next(checkOrder);
		click(style, R.peisongstyle.row1);
		back(checkOrder, style);
		// The remark screen's text box is found as the first EditText under R.id.shoppingcart, and
		// its text comes back as the order's remark.
		click(checkOrder, R.id.remark_ly);
		Activity remark = next(checkOrder);
		editText(remark.findViewById(R.id.shoppingcart)).setText("下午送");
		click(button(remark, "提交"));
		back(checkOrder, remark);
		// Tapping the invoice image enables the invoice header field; the typed header returns as
		// the invoice title.
		click(checkOrder, R.id.fapiao_image);
		type(checkOrder, R.id.fapiao_header_et, "李雷");
		click(checkOrder, R.address.cod_btn);

		// The success intent is only inspected here and not opened; dingdanstate 1 is the value
		// the cash-on-delivery path sends.
		Intent success = waitForNext(checkOrder);
		assertEquals(DingdanSubmitSuccess.class.getName(), success.getComponent().getClassName());
		assertEquals(1, success.getIntExtra("dingdanstate", -1));
		// The checked-out cart is emptied on the device, so fetching any product gives null.
		assertNull(new PurchaseAdapter(checkOrder).fetchProduct(null));
		// The guest checkout made a user for BUYER, so reading the order needs a login with the
		// code sent to that number.
		login(BUYER, AppStart.sentCode(BUYER));
		OrderId orderId = new OrderId();
		orderId.setOrderId(success.getIntExtra("orderId", -1));
		OrderDetail order = UrlConnect.getOrder(orderId);
		assertEquals("待处理", order.getOrderStatus());
		assertEquals(256, order.getFinalPrice(), 0.001);
		assertEquals("李雷 静安区 南京西路1号 下午送 李雷 1", order.getReceiver() + " " + order.getDistractName() + " "
				+ order.getAddress() + " " + order.getRemark() + " " + order.getInvoiceTitle() + " " + order.getWillingTime());
		List<OrderDetailItem> items = order.getOrderItemList();
		// The order has a second line, a 0.0-priced product that was never added to the cart,
		// listed after the bought one.
		assertEquals("每日坚果礼盒 2 128.0, 海南金煌芒果 1 0.0", items.get(0).getProductName() + " " + items.get(0).getQuantity()
				+ " " + items.get(0).getPrice() + ", " + items.get(1).getProductName() + " " + items.get(1).getQuantity() + " "
				+ items.get(1).getPrice());
	}

	@Test
	public void checkoutRefusesAMissingReceiverAnUnservedDistrictAndOutOfStockLines() {
		addToCart(1, "鲜果园", 103, 1);
		CheckOrder guest = checkOrder(1);
		// Cash on delivery with no saved receiver is refused before any form check.
		click(guest, R.address.cod_btn);
		assertEquals("请提交配送地址信息", ShadowToast.getTextOfLatestToast());
		// Saving the empty form reports every missing field in one toast, each on its own line.
		click(guest, R.address.submitaddress);
		assertEquals("请填写收货人信息!\n请确认收货人手机号码是否正确!\n请填写详细地址信息", ShadowToast.getTextOfLatestToast());

		// This account's default address lies in a district shop 1 does not serve, as the region
		// shown below confirms.
		login("13700137000", "abc123");
		CheckOrder unserved = checkOrder(1);
		String notServed = "非常抱歉,'鲜果园'尚未开通此地区的配送服务,还请尝试从其它商店挑选此类商品。";
		// The service check arrives asynchronously after the checkout opens, so the test waits for
		// the toast instead of reading it at once.
		waitFor(() -> notServed.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(texts(unserved.getWindow().getDecorView()).contains("广东省/深圳市/福田区"));
		click(unserved, R.address.cod_btn);
		assertEquals(notServed, ShadowToast.getTextOfLatestToast());
		// A refused checkout starts no screen.
		assertNull(shadowOf(unserved).peekNextStartedActivity());

		// Adds the product's whole stock and then one more, so the cart line is one over what the
		// shop holds.
		addToCart(3, "书香阁", 303, stockOf(303));
		addToCart(3, "书香阁", 303, 1);
		CheckOrder books = checkOrder(3);
		// ￥8.0 appearing marks the checkout as loaded for shop 3 before payment is pressed.
		waitFor(() -> texts(books.getWindow().getDecorView()).contains("￥8.0"));
		click(books, R.address.alipay_btn);
		// The stock check runs when Alipay is pressed and names each short product in the toast.
		assertEquals("商品缺货：\n商品:少儿百科全书\n", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(books).peekNextStartedActivity());
	}

	@Test
	public void aBuyerKeepsAddressesInPeisongManagerAndPicksOneAtCheckout() {
		login("13700137000", "abc123");
		addToCart(1, "鲜果园", 103, 1);
		CheckOrder checkOrder = checkOrder(1);
		// For a logged-in user the address book opened from checkout lists the addresses stored on
		// the server.
		click(checkOrder, R.address.listaddress_image);
		Activity book = next(checkOrder);
		ListView list = book.findViewById(R.address.receiver_detail);
		assertNotNull(row(list, "深南大道1001号"));

		type(book, R.id.username_et, "陈太太");
		type(book, R.id.phone_et, "13711112222");
		click(book, R.id.addresss_dis_et);
		pickRegion(book, "上海市", "上海市", "徐汇区");
		type(book, R.id.addresss_detail_et, "漕溪北路1号");
		// waitFor does not fail on timeout, so each step that waits re-checks afterwards through
		// row or an assertion.
		click(book, R.id.sumbitpeisong);
		waitFor(() -> row(list, "漕溪北路1号") != null);
		// a district picked for the next new address is neither given to an edited one nor lost by its edit
		click(book, R.id.addresss_dis_et);
		pickRegion(book, "广东省", "深圳市", "罗湖区");
		View added = row(list, "漕溪北路1号");
		click(added.findViewById(R.address.fanzhuan_image));
		((EditText) added.findViewById(R.address.address_edit_detail)).setText("漕溪北路2号");
		click(added.findViewById(R.address.submitaddress));
		waitFor(() -> row(list, "漕溪北路2号") != null);
		// Waits for the edit's server round trip to finish before the next new address is typed.
		waitFor(AppStart::answered);
		type(book, R.id.username_et, "陈太太");
		type(book, R.id.phone_et, "13711112222");
		type(book, R.id.addresss_detail_et, "人民南路1号");
		// No district is picked again for this address, so it takes the one picked before the
		// edit.
		click(book, R.id.sumbitpeisong);
		waitFor(() -> row(list, "人民南路1号") != null);
		// The pending pick survived the edit of another row.
		assertTrue(texts(row(list, "人民南路1号")).contains("广东省-深圳市-罗湖区"));

		shadowOf(list).performItemClick(list.indexOfChild(row(list, "漕溪北路2号")));
		click(button(book, "确认"));
		back(checkOrder, book);
		waitFor(() -> texts(checkOrder.getWindow().getDecorView()).contains("￥10.0"));
		waitFor(AppStart::answered);
		String shown = texts(checkOrder.getWindow().getDecorView());
		// The edited address keeps its own district, and the district picked for new addresses
		// does not leak into it.
		assertTrue(shown, shown.contains("陈太太") && shown.contains("漕溪北路2号") && shown.contains("上海市/上海市/徐汇区"));

		click(checkOrder, R.address.listaddress_image);
		Activity again = next(checkOrder);
		ListView list2 = again.findViewById(R.address.receiver_detail);
		View edited = row(list2, "漕溪北路2号");
		click(edited.findViewById(R.address.fanzhuan_image));
		// Flipping a row shows two actions; pressing the edit image adds a third between them.
		assertTrue(texts(edited).endsWith("保存 | 删除 | "));
		click(edited.findViewById(R.address.address_edit_linear_image));
		assertTrue(texts(edited).endsWith("保存 | 取消 | 删除 | "));
		click(edited.findViewById(R.address.detele_address_detail));
		// Deleting asks for confirmation; only the positive button removes the row.
		click(dialog("是否删除该配送地址？").getButton(DialogInterface.BUTTON_POSITIVE));
		waitFor(() -> row(list2, "漕溪北路2号") == null);
		View other = row(list2, "人民南路1号");
		click(other.findViewById(R.address.fanzhuan_image));
		click(other.findViewById(R.address.address_edit_linear_image));
		click(other.findViewById(R.address.detele_address_detail));
		click(dialog("是否删除该配送地址？").getButton(DialogInterface.BUTTON_POSITIVE));
		waitFor(() -> row(list2, "人民南路1号") == null);
		// Deleting the two added addresses leaves the account's original one.
		assertNotNull(row(list2, "深南大道1001号"));
	}

	@Test
	public void anAddressIsNotReportedDeletedWhileTheServerCannotBeReached() {
		login("13700137000", "abc123");
		Activity book = open(new Intent(RuntimeEnvironment.getApplication(), PeisongManager.class));
		ListView list = book.findViewById(R.address.receiver_detail);
		// A long press opens the address in its own update form.
		Activity update = longPress(book, list, row(list, "深南大道1001号"));
		String address = System.getProperty("movingshop.server");
		// Points the server address at port 1 on loopback, so every request fails to connect until
		// the finally block restores it.
		System.setProperty("movingshop.server", "http://127.0.0.1:1/MobileService/");
		try {
			click(update, R.peisongsetup.delete);
			click(dialog("确定删除？").getButton(DialogInterface.BUTTON_POSITIVE));
			waitFor(AppStart::answered);
			// The failed delete leaves the update form open.
			assertFalse(update.isFinishing());
			View row = row(list, "深南大道1001号");
			click(row.findViewById(R.address.fanzhuan_image));
			click(row.findViewById(R.address.address_edit_linear_image));
			click(row.findViewById(R.address.detele_address_detail));
			click(dialog("是否删除该配送地址？").getButton(DialogInterface.BUTTON_POSITIVE));
			waitFor(AppStart::answered);
		} finally {
			System.setProperty("movingshop.server", address);
		}
		// showedToast checks every toast of the test, so neither failed delete may have reported
		// success.
		assertFalse(ShadowToast.showedToast("删除成功！"));
	}

	@Test
	public void theSeparateAddressFormsAddEditAndDeleteAServerAddress() {
		login("13700137000", "abc123");
		Activity add = open(new Intent(RuntimeEnvironment.getApplication(), PeisongAddressAdd.class));
		type(add, R.peisongsetup.name, "陈小姐");
		type(add, R.peisongsetup.postalcode, "518001");
		type(add, R.peisongsetup.address, "福华路1号");
		click(add, R.peisongsetup.province);
		pickRegion(add, "广东省", "深圳市", "罗湖区");
		click(button(add, "保存"));
		waitFor(add::isFinishing);
		// The add form finishes with a result carrying defaultAdd true.
		assertTrue(shadowOf(add).getResultIntent().getBooleanExtra("defaultAdd", false));

		Activity book = open(new Intent(RuntimeEnvironment.getApplication(), PeisongManager.class));
		ListView list = book.findViewById(R.address.receiver_detail);
		Activity update = longPress(book, list, row(list, "福华路1号"));
		assertEquals(PeisongAddressUpdate.class, update.getClass());
		// The update form opens filled from the row that was long-pressed.
		assertEquals("陈小姐", ((EditText) update.findViewById(R.peisongsetup.name)).getText().toString());
		type(update, R.peisongsetup.address, "福华路2号");
		click(button(update, "修改"));
		waitFor(update::isFinishing);
		back(book, update);
		waitFor(() -> row(list, "福华路2号") != null);
		// Changing only the street keeps the region picked when the address was added.
		assertTrue(texts(row(list, "福华路2号")).contains("广东省-深圳市-罗湖区"));

		Activity delete = longPress(book, list, row(list, "福华路2号"));
		click(delete, R.peisongsetup.delete);
		click(dialog("确定删除？").getButton(DialogInterface.BUTTON_POSITIVE));
		waitFor(delete::isFinishing);
		back(book, delete);
		// row matches substrings, so this prefix covers both the old and the edited street.
		waitFor(() -> row(list, "福华路") == null);
		// Repeats the check because waitFor returns quietly on timeout.
		assertNull(row(list, "福华路"));
		assertNotNull(row(list, "深南大道1001号"));
	}

	@Test
	public void theRegionPickerKeepsNoCityOrDistrictOfAnEarlierChoice() {
		Activity add = open(new Intent(RuntimeEnvironment.getApplication(), PeisongAddressAdd.class));
		// Choosing a new city after a full pick must drop the earlier district; the codes are
		// compared as the picker returns them.
		Bundle picked = repick(add, R.id.city, "东莞市");
		assertEquals("441900 null", picked.getString("cityCode") + " " + picked.getString("districtCode"));
		// Choosing a new province must drop both the earlier city and the earlier district.
		picked = repick(add, R.id.province, "台湾省");
		assertEquals("710000 null null", picked.getString("provinceCode") + " " + picked.getString("cityCode") + " "
				+ picked.getString("districtCode"));
	}

	@Test
	public void aGuestKeepsAddressesOnTheDeviceAndPicksOneAtCheckout() {
		addToCart(1, "鲜果园", 103, 1);
		CheckOrder checkOrder = checkOrder(1);
		click(checkOrder, R.address.listaddress_image);
		Activity book = next(checkOrder);
		// A guest gets LocalPeisongManager, whose addresses live in the device database.
		assertEquals(LocalPeisongManager.class, book.getClass());
		ListView list = book.findViewById(R.address.receiver_detail);
		addOnDevice(book, "韩梅梅", "13698765432", "朝阳区", "建国路1号");
		addOnDevice(book, "李雷", "13612345678", "东城区", "东直门内大街1号");
		addOnDevice(book, "李雷", "13612345678", "西城区", "西单北大街1号");

		View third = row(list, "西单北大街1号");
		click(third.findViewById(R.address.fanzhuan_image));
		click(third.findViewById(R.address.address_edit_linear_image));
		click(third.findViewById(R.address.detele_address_detail));
		click(dialog("是否删除该配送地址？").getButton(DialogInterface.BUTTON_POSITIVE));
		// Deleting on the device needs no server round trip, so settling the looper is enough.
		settle();
		assertNull(row(list, "西单北大街1号"));
		View second = row(list, "东直门内大街1号");
		click(second.findViewById(R.address.fanzhuan_image));
		((EditText) second.findViewById(R.address.address_edit_detail)).setText("东直门内大街2号");
		click(second.findViewById(R.address.submitaddress));
		// Selects the first address as the one to deliver to before confirming.
		shadowOf(list).performItemClick(list.indexOfChild(row(list, "建国路1号")));
		click(button(book, "确认"));
		back(checkOrder, book);

		// ￥8.0 appearing marks the checkout reloaded after the pick.
		waitFor(() -> texts(checkOrder.getWindow().getDecorView()).contains("￥8.0"));
		waitFor(AppStart::answered);
		String shown = texts(checkOrder.getWindow().getDecorView());
		assertTrue(shown, shown.contains("韩梅梅") && shown.contains("建国路1号") && shown.contains("北京市/北京市/朝阳区"));
		List<Address> kept = new PurchaseAdapter(checkOrder).fetchAllAddress();
		// Two of the three addresses remain; the edited one keeps the codes of the region it was
		// added with and is not default (0), while the chosen one is marked default (1).
		assertEquals(2, kept.size());
		assertEquals("东直门内大街2号 110000 110100 110101 0", kept.get(0).getAddress() + " " + kept.get(0).getProvinceCode()
				+ " " + kept.get(0).getCityCode() + " " + kept.get(0).getDistractCode() + " " + kept.get(0).getIsDefault());
		assertEquals("建国路1号 1", kept.get(1).getAddress() + " " + kept.get(1).getIsDefault());
	}

	@Test
	public void aDistrictPickedForANewAddressOnTheDeviceStaysWithItWhileAnotherIsEdited() {
		// Opened directly, without a checkout, so only the book screen takes part.
		Activity book = open(new Intent(RuntimeEnvironment.getApplication(), LocalPeisongManager.class));
		ListView list = book.findViewById(R.address.receiver_detail);
		addOnDevice(book, "韩梅梅", "13698765432", "朝阳区", "建国路1号");
		click(book, R.id.addresss_dis_et);
		// Picks a district for the next new address and then edits another row before that address
		// is submitted.
		pickRegion(book, "北京市", "北京市", "西城区");
		View row = row(list, "建国路1号");
		click(row.findViewById(R.address.fanzhuan_image));
		((EditText) row.findViewById(R.address.address_edit_detail)).setText("建国路2号");
		click(row.findViewById(R.address.submitaddress));
		type(book, R.id.username_et, "李雷");
		type(book, R.id.phone_et, "13612345678");
		type(book, R.id.addresss_detail_et, "西单北大街1号");
		click(book, R.id.sumbitpeisong);
		String kept = "";
		for (Address address : new PurchaseAdapter((BaseActivity) book).fetchAllAddress()) {
			kept += address.getAddress() + " " + address.getDistractCode() + ", ";
		}
		// Each address keeps its own district code: the edit did not take the pending pick, and
		// the new address did.
		assertTrue(kept, kept.contains("建国路2号 110105") && kept.contains("西单北大街1号 110102"));
	}

	@Test
	public void anAlipayOrderIsPaidInThePlugInOnceTheServerHasSignedIt() {
		// Makes the plug-in bindable and reports a paid result, so payment completes inside the
		// checkout.
		installAlipayPlugIn();
		AlixPayService.answerPaid(true);
		addToCart(3, "书香阁", 302, 1);
		CheckOrder checkOrder = checkOrder(3);
		fillReceiver(checkOrder, "李雷", BUYER, FUTIAN, "深南大道2000号");
		click(checkOrder, R.address.alipay_btn);
		Intent next = waitForNext(checkOrder);
		// dingdanstate 0 is what the paid path sends.
		assertEquals(0, next.getIntExtra("dingdanstate", -1));
		Activity success = AppStart.follow(next);
		assertTrue(texts(success.getWindow().getDecorView()).contains("订单支付成功！"));
		// The checkout unbinds from the plug-in service once payment is over.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().isEmpty());
	}

	@Test
	public void anAlipayOrderWaitsForPaymentWithoutThePlugInOrWhenLeftUnpaid() {
		addToCart(3, "书香阁", 301, 1);
		CheckOrder noPlugIn = checkOrder(3);
		fillReceiver(noPlugIn, "李雷", BUYER, FUTIAN, "深南大道2000号");
		click(noPlugIn, R.address.alipay_btn);
		// Confirming the alert still saves the order and moves on, with dingdanstate 2.
		click(dialog(NO_PLUG_IN).getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(2, waitForNext(noPlugIn).getIntExtra("dingdanstate", -1));

		installAlipayPlugIn();
		addToCart(3, "书香阁", 301, 1);
		CheckOrder unpaid = checkOrder(3);
		fillReceiver(unpaid, "李雷", BUYER, FUTIAN, "深南大道2000号");
		click(unpaid, R.address.alipay_btn);
		// With the plug-in present but an unpaid answer, the order moves on with state 1 and the
		// plug-in's memo.
		Intent next = waitForNext(unpaid);
		assertEquals(1, next.getIntExtra("dingdanstate", -1));
		assertEquals("用户中途取消支付", next.getStringExtra("memo"));
	}

	@Test
	public void myOrdersShowCountsListDetailAndCancelWithAReason() {
		addToCart(1, "鲜果园", 103, 2);
		CheckOrder checkOrder = checkOrder(1);
		fillReceiver(checkOrder, "李雷", BUYER, DONGCHENG, "东直门南大街8号");
		click(checkOrder, R.id.wishtime_ly);
		Activity style = next(checkOrder);
		// The second delivery row is what the receiver screen later shows as the delivery
		// information.
		click(style, R.peisongstyle.row2);
		back(checkOrder, style);
		click(checkOrder, R.address.cod_btn);
		Activity success = AppStart.follow(waitForNext(checkOrder));
		// For a guest, viewing the order leads to the login screen first.
		click(success, R.id.view_order);
		Activity login = next(success);
		type(login, R.id.loginUsername, BUYER);
		type(login, R.id.loginPassword, AppStart.sentCode(BUYER));
		click(login, R.id.loginBtn);

		Activity myOrders = next(login);
		assertEquals(MyDingdan.class, myOrders.getClass());
		ListView counts = myOrders.findViewById(R.id.orderCountListView);
		// populateItems makes the ListView build its rows so their text and clicks can be used.
		shadowOf(counts).populateItems();
		int onHand = shadowOf(counts).findIndexOfItemContainingText("待处理订单");
		shadowOf(counts).performItemClick(onHand);
		Activity onHandList = next(myOrders);
		assertEquals(DingdanList.class, onHandList.getClass());
		ListView orders = onHandList.findViewById(R.id.listView);
		shadowOf(orders).populateItems();
		// The newest order is the first row, and it carries the free product along with the bought
		// one.
		View newest = orders.getChildAt(0);
		assertTrue(texts(newest), texts(newest).contains("待处理") && texts(newest).contains("海南金煌芒果"));

		click(button(newest, "查看详细"));
		Activity detail = next(onHandList);
		assertEquals(DingdanDetail.class, detail.getClass());
		assertTrue(texts(detail.getWindow().getDecorView()).contains("东直门南大街8号"));
		// The receiver block is opened by clicking the parent of the name view, not the name view
		// itself.
		click(((View) detail.findViewById(R.address.address_username).getParent()));
		Activity receiver = next(detail);
		assertEquals(DingdanReceiverMessage.class, receiver.getClass());
		String part = texts(receiver.getWindow().getDecorView());
		assertTrue(part, part.contains("配送信息：在周六日假期送货") && part.contains("支付方式：货到付款")
				&& part.contains("开发票：无"));

		// Cancelling starts from the same row of the list screen that is still open.
		click(button(newest, "取消订单"));
		Activity cancel = next(onHandList);
		assertEquals(DingdanCancel.class, cancel.getClass());
		editText(cancel.findViewById(R.id.shoppingcart)).setText("不想要了");
		click(button(cancel, "提交"));
		// After a cancel, the cancel screen opens a fresh order list whose first row shows the
		// cancelled state.
		Activity refreshed = next(cancel);
		assertEquals(DingdanList.class, refreshed.getClass());
		ListView all = refreshed.findViewById(R.id.listView);
		shadowOf(all).populateItems();
		assertTrue(texts(all.getChildAt(0)), texts(all.getChildAt(0)).contains("已取消"));
	}

	@Test
	public void anUnpaidAlipayOrderIsContinuedFromItsCard() {
		// Logging in first makes viewing the order go straight to the single-order card instead of
		// the login screen.
		buyerLogsIn();
		addToCart(3, "书香阁", 301, 1);
		CheckOrder checkOrder = checkOrder(3);
		fillReceiver(checkOrder, "李雷", BUYER, FUTIAN, "深南大道2000号");
		click(checkOrder, R.address.alipay_btn);
		// Without the plug-in the order is saved unpaid, which gives the card a continue-payment
		// button.
		click(dialog(NO_PLUG_IN).getButton(DialogInterface.BUTTON_POSITIVE));
		Activity success = AppStart.follow(waitForNext(checkOrder));
		click(success, R.id.view_order);
		Activity card = next(success);
		assertEquals(DingdanSingleDetail.class, card.getClass());
		ListView list = card.findViewById(R.id.listView);
		shadowOf(list).populateItems();
		assertTrue(texts(list), texts(list).contains("未付款") && texts(list).contains("红楼梦（全两册）"));

		// Installing the plug-in after the order exists lets the card pay it on the spot.
		installAlipayPlugIn();
		AlixPayService.answerPaid(true);
		click(button(list, "继续支付"));
		assertTrue(dialog("支付成功").isShowing());
	}

	@Test
	public void screensOpenedToRefreshShowAnOrderCancelledMeanwhileWhenTheyResume() {
		buyerLogsIn();
		addToCart(1, "鲜果园", 103, 1);
		CheckOrder checkOrder = checkOrder(1);
		fillReceiver(checkOrder, "李雷", BUYER, DONGCHENG, "东直门南大街9号");
		click(checkOrder, R.address.cod_btn);
		int orderId = waitForNext(checkOrder).getIntExtra("orderId", -1);
		// as DingdanCancel opens the order list once it has cancelled an order
		Intent refresh = new Intent(RuntimeEnvironment.getApplication(), DingdanList.class).putExtra("refresh", 1)
				.putExtra("orderId", orderId);
		// Both screens are built and set up before the cancel, so they first show the order as it
		// was.
		ActivityController<DingdanList> list = Robolectric.buildActivity(DingdanList.class, refresh).setup();
		ActivityController<DingdanSingleDetail> card = Robolectric.buildActivity(DingdanSingleDetail.class,
				new Intent(refresh).setClass(RuntimeEnvironment.getApplication(), DingdanSingleDetail.class)).setup();
		waitFor(AppStart::answered);
		Activity cancel = open(new Intent(RuntimeEnvironment.getApplication(), DingdanCancel.class).putExtra("orderId", orderId));
		editText(cancel.findViewById(R.id.shoppingcart)).setText("买错了");
		click(button(cancel, "提交"));
		waitForNext(cancel);
		// Pausing and resuming makes each screen load again, and the cancel that happened
		// meanwhile has to show up.
		list.pause().resume();
		card.pause().resume();
		waitFor(AppStart::answered);
		for (Activity screen : new Activity[] { list.get(), card.get() }) {
			ListView orders = screen.findViewById(R.id.listView);
			shadowOf(orders).populateItems();
			assertTrue(texts(orders.getChildAt(0)), texts(orders.getChildAt(0)).contains("已取消"));
		}
	}

	@Test
	public void anOrdersTextKeepsItsSizeOnAHighDensityScreen() {
		// Switching to hdpi checks that the subtotal text size is the dimension resource in
		// pixels, within half a pixel.
		RuntimeEnvironment.setQualifiers("hdpi");
		login("13800138000", "123456");
		Activity list = open(new Intent(RuntimeEnvironment.getApplication(), DingdanList.class));
		Activity card = open(new Intent(RuntimeEnvironment.getApplication(), DingdanSingleDetail.class).putExtra("orderId", 1));
		for (Activity screen : new Activity[] { list, card }) {
			ListView orders = screen.findViewById(R.id.listView);
			shadowOf(orders).populateItems();
			assertEquals(screen.getResources().getDimensionPixelSize(R.dimen.normal),
					((TextView) AppStart.withText(orders, "小计:")).getTextSize(), 0.5f);
		}
	}

	@Test
	public void cancellingNeedsAReasonAndAnOrderNotYetPaidOrUnderWay() {
		login("13800138000", "123456");
		// Order 2 of this account is paid, so cancelling it is refused once a reason is given.
		Activity cancel = open(new Intent(RuntimeEnvironment.getApplication(), DingdanCancel.class).putExtra("orderId", 2));
		View submit = button(cancel, "提交");
		click(submit);
		// The reason is checked locally before any request is sent.
		assertEquals("请填写取消理由", ShadowToast.getTextOfLatestToast());
		editText(cancel.findViewById(R.id.shoppingcart)).setText("买错了");
		click(submit);
		waitFor(() -> "该订单已经支付处理，无法取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("该订单已经支付处理，无法取消", ShadowToast.getTextOfLatestToast());

		// Order 1 is already handled; its refusal starts no screen.
		Activity done = open(new Intent(RuntimeEnvironment.getApplication(), DingdanCancel.class).putExtra("orderId", 1));
		editText(done.findViewById(R.id.shoppingcart)).setText("买错了");
		click(button(done, "提交"));
		waitFor(() -> "该订单已经处理，无法取消".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(done).peekNextStartedActivity());
	}

	@Test
	public void theMessageServicePollsWithTheStoredTimeAndPostsANoticeThatOpensTheSplash() throws Exception {
		login("13800138000", "123456");
		Context app = RuntimeEnvironment.getApplication();
		// The service reads its last poll time from this preferences file and key.
		SharedPreferences times = app.getSharedPreferences("PushNotification_UPDATE_TIME", Context.MODE_PRIVATE);
		times.edit().putString("lastuptatetime", "2024-02-15 00:00:00").commit();
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The poller runs on its own thread, so the test waits until a notification is posted.
		waitFor(() -> shadowOf(notices).size() > 0);

		Notification notice = shadowOf(notices).getAllNotifications().get(0);
		assertEquals("掌店有惊喜!", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		String text = notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		assertTrue(text, text.startsWith("您收藏的智利车厘子正在特价。") && text.endsWith("值得关注哦!") && !text.contains("掌店新版本"));
		// Tapping the notice opens ScreenSplash.
		assertEquals(ScreenSplash.class.getName(),
				shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
		// The stored time moves forward after the poll; string comparison works because the format
		// sorts in time order.
		assertTrue(times.getString("lastuptatetime", "").compareTo("2024-03-01 10:00:00") > 0);

		// A second start command must not add a second poller, and the one poller must stop within
		// five seconds of an interrupt.
		service.startCommand(0, 2);
		List<Thread> pollers = pollers();
		assertEquals(1, pollers.size());
		pollers.get(0).interrupt();
		pollers.get(0).join(5000);
		assertFalse(pollers.get(0).isAlive());
	}

	// ---- helpers ----

	private static void login(String userName, String password) {
		// Logs in through the same UrlConnect call the app uses; a failure surfaces as an
		// AssertionError so the calling test fails.
		User user = new User();
		user.setUserName(userName);
		user.setPassword(password);
		try {
			UrlConnect.loginByMobile(user);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** logs the buyer in, whom the shop makes a user (as at a first checkout) if need be */
	private static void buyerLogsIn() {
		// A null code means BUYER has no user yet, so one is made the way a first checkout makes
		// it, which also sends the code.
		if (AppStart.sentCode(BUYER) == null) {
			Address first = new Address();
			first.setReceiver("李雷");
			first.setUserMobile(BUYER);
			first.setPhone(BUYER);
			first.setDistractCode("440304");
			first.setAddress("深南大道2000号");
			try {
				UrlConnect.bindOrRegisterUser(first);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		// The code exists at this point whichever branch ran.
		login(BUYER, AppStart.sentCode(BUYER));
	}

	/** the stock of a product without properties, as the server tells its product page */
	private static int stockOf(int productId) {
		ProductId id = new ProductId();
		id.setProductId(productId);
		try {
			// The stock is the number after the first comma of the first stock entry, so an entry
			// "…,5" gives 5; a product without properties has one entry.
			return Integer.parseInt(UrlConnect.getProduct(id).getStockList()[0].split(",")[1]);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** adds a product to the cart on its product page, as a buyer does */
	private static ProductBrowse addToCart(int shopId, String shopName, int productId, int count) {
		// The extras are the ones the product page reads to show and buy the product.
		Intent intent = new Intent().putExtra("shopId", shopId).putExtra("shopName", shopName)
				.putExtra("productId", productId);
		ProductBrowse page = Robolectric.buildActivity(ProductBrowse.class, intent).setup().get();
		// Buying needs the shop in the local shop dictionary, which the page fills from the
		// server's answer, so both are awaited.
		waitFor(() -> AppStart.answered() && inDictionary(page, shopId));
		type(page, R.detail.count, String.valueOf(count));
		click(page, R.detail.button_purchase);
		return page;
	}

	/**
	 * A null shop list counts as empty, so the result is false.
	 */
	private static boolean inDictionary(Activity screen, int shopId) {
		List<Shop> shops = new PurchaseAdapter((BaseActivity) screen)
				.fetchAllShopFromDictionary();
		for (int i = 0; shops != null && i < shops.size(); i++) {
			if (shops.get(i).getShopId() == shopId) {
				return true;
			}
		}
		return false;
	}

	/** the checkout of one shop's cart, opened as the cart opens it */
	private static CheckOrder checkOrder(int shopId) {
		return (CheckOrder) open(new Intent(RuntimeEnvironment.getApplication(), CheckOrder.class).putExtra("shopId", shopId));
	}

	/** types a receiver into the checkout's address form and saves it */
	private static void fillReceiver(CheckOrder checkOrder, String name, String phone, String[] region, String detail) {
		// The form is shown only when its edit panel is hidden; a user with a saved address first
		// presses edit.
		if (checkOrder.findViewById(R.address.address_detail_edit).getVisibility() != View.VISIBLE) {
			click(checkOrder, R.address.goedit_btn);
			waitFor(() -> checkOrder.findViewById(R.address.address_detail_edit).getVisibility() == View.VISIBLE);
		}
		// A null region keeps whatever region the form already holds.
		if (region != null) {
			click(checkOrder, R.address.address_edit_dis);
			pickRegion(checkOrder, region[0], region[1], region[2]);
		}
		type(checkOrder, R.address.address_edit_username, name);
		type(checkOrder, R.address.address_edit_phone, phone);
		type(checkOrder, R.address.address_edit_detail, detail);
		click(checkOrder, R.address.submitaddress);
		// The read-only address panel becoming visible means the save was accepted.
		waitFor(() -> checkOrder.findViewById(R.address.address_detail).getVisibility() == View.VISIBLE);
	}

	/** adds an address in Beijing to the guest's book on the device */
	private static void addOnDevice(Activity book, String name, String phone, String district, String detail) {
		type(book, R.id.username_et, name);
		type(book, R.id.phone_et, phone);
		click(book, R.id.addresss_dis_et);
		// Every device address here is in Beijing; only the district varies.
		pickRegion(book, "北京市", "北京市", district);
		type(book, R.id.addresss_detail_et, detail);
		click(book, R.id.sumbitpeisong);
	}

	/** the alert the app shows with the given message, once it shows (null if none does) */
	private static AlertDialog dialog(String message) {
		// String.valueOf turns a missing message into "null", so an alert without a message never
		// matches.
		BooleanSupplier shown = () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		waitFor(shown);
		// After a timeout this is null, and the caller's getButton then fails the test.
		return shown.getAsBoolean() ? ShadowAlertDialog.getLatestAlertDialog() : null;
	}

	/** makes the Alipay plug-in's package present and its service bindable */
	private static void installAlipayPlugIn() {
		PackageInfo plugIn = new PackageInfo();
		plugIn.packageName = "com.alipay.android.app";
		plugIn.applicationInfo = new ApplicationInfo();
		plugIn.applicationInfo.packageName = plugIn.packageName;
		// The checkout detects the plug-in by its package, and binding to its service yields a
		// fresh AlixPayService.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugIn);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(plugIn.packageName, AlixPayService.class.getName()), new AlixPayService());
	}

	/** the threads of the message service that poll the server */
	private static List<Thread> pollers() {
		List<Thread> pollers = new ArrayList<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Pollers are found by the class name of MessageService's inner thread, and only
			// threads still alive count.
			if (thread.getClass().getName().endsWith("MessageService$MessageThread") && thread.isAlive()) {
				pollers.add(thread);
			}
		}
		return pollers;
	}

	private static Activity open(Intent intent) {
		// AppStart.follow starts the screen from the intent; the wait lets its first server
		// answers arrive.
		Activity screen = AppStart.follow(intent);
		waitFor(AppStart::answered);
		return screen;
	}

	/** the intent of the screen the given one starts next */
	private static Intent waitForNext(Activity from) {
		// peek waits without consuming; get then consumes the intent, so a later call sees the
		// screen started after it.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/** opens the screen the given one started last */
	private static Activity next(Activity from) {
		Activity screen = AppStart.follow(waitForNext(from));
		waitFor(AppStart::answered);
		return screen;
	}

	/** hands the result of a finished screen back to the screen that started it */
	private static void back(Activity from, Activity screen) {
		// The screen must have finished itself; the result is matched to the starter through the
		// screen's own starting intent.
		assertTrue(screen.isFinishing());
		shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		settle();
	}

	/** a long press on a row of the address book, which opens the row in the address form */
	private static Activity longPress(Activity book, ListView list, View row) {
		int position = list.indexOfChild(row);
		// Calls the list's long-click listener directly with the row's position and item id, as a
		// real long press would.
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
		return next(book);
	}

	/** picks a province, city and district in the region picker the given screen opened, and confirms */
	private static void pickRegion(Activity from, String province, String city, String district) {
		// The picker must already have been started by a click on the region field of from.
		Activity picker = next(from);
		select(picker, R.id.province, province);
		select(picker, R.id.city, city);
		select(picker, R.id.district, district);
		click(picker, R.id.confirm);
		back(from, picker);
	}

	/** picks 广东省, 广州市 and 荔湾区 in a new region picker of the form, then the given entry, and confirms */
	private static Bundle repick(Activity form, int id, String entry) {
		// The picker's result is read from the picker itself and not handed back to the form.
		click(form, R.peisongsetup.province);
		Activity picker = next(form);
		select(picker, R.id.province, "广东省");
		select(picker, R.id.city, "广州市");
		select(picker, R.id.district, "荔湾区");
		// Changing one spinner after the full pick shows what the picker keeps of the earlier
		// choice.
		select(picker, id, entry);
		click(picker, R.id.confirm);
		return shadowOf(picker).getResultIntent().getExtras();
	}

	private static void select(Activity screen, int id, String name) {
		Spinner spinner = screen.findViewById(id);
		// Compares entries by text; with duplicates the last match is selected, and with no match
		// the selection stays as it was.
		for (int i = 0; i < spinner.getCount(); i++) {
			if (name.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
			}
		}
		// Selection changes are delivered through the looper, and dependent spinners refill only
		// after this runs.
		settle();
	}

	/** the row of a list that shows the given text, or null */
	private static View row(ListView list, String text) {
		// Rows exist only after populateItems; the first row whose text contains the given text is
		// returned, as a substring match.
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** the button of a screen with the given text */
	private static View button(Activity screen, String text) {
		return button(screen.getWindow().getDecorView(), text);
	}

	/**
	 * Searches depth first and returns the first Button whose text equals the given text exactly.
	 */
	private static View button(View root, String text) {
		if (root instanceof Button && ((Button) root).getText().toString().equals(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = button(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** the first EditText under root */
	private static EditText editText(View root) {
		// Depth first, so the first EditText in child order wins.
		if (root instanceof EditText) {
			return (EditText) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				EditText found = editText(((ViewGroup) root).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static void click(Activity screen, int id) {
		click(screen.findViewById(id));
	}

	/**
	 * Settling after each click lets posted handlers, animations and screen starts run before the
	 * next step.
	 */
	private static void click(View view) {
		assertNotNull(view);
		view.performClick();
		settle();
	}

	/** runs the main looper, its clock going on, until the condition holds (10 s at the most) */
	private static void waitFor(BooleanSupplier condition) {
		// The deadline counts real time, since the answers come from other threads; on timeout the
		// method returns without failing.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			// Each round advances the main looper's clock by 100 ms and sleeps 20 ms of real time
			// so background threads can answer.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
		// Settling even after success lets work posted by the last answer run.
		settle();
	}

	/** lets the main looper run what is due, animations included */
	private static void settle() {
		// Runs every task due within two seconds of looper time, delayed ones included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
