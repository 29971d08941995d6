/*
 * Exercises GameShopService with a signed-up account and an open session, which signIn sets up
 * before each test. Each test seeds the account's coin balance or orders, then issues a request
 * with a Reply callback. Reply.await pumps the main looper until onDidEnd arrives, then asserts
 * that the result or error came on the main thread, so every request also checks the thread
 * handoff. The order tests pin how a page is cut from the seeded orders, how JSON fields map onto
 * UserOrder, and how one bad entry fails the list.
 */
package com.kakao.gameshop.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.kakao.auth.KakaoAccount;
import com.kakao.auth.Session;
import com.kakao.auth.SessionCallback;
import com.kakao.gameshop.sdk.request.UserOrderListRequest;
import com.kakao.gameshop.sdk.response.CoinBalanceResponse;
import com.kakao.gameshop.sdk.response.UserOrderListResponse;
import com.kakao.gameshop.sdk.response.model.UserOrder;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameShopServiceTest {

	/** Keeps what the callback got and the thread it got it on. */
	static class Reply<T> extends ResponseCallback<T> {
		T result;
		ErrorResult error;
		Thread thread;
		/**
		 * Only onDidEnd sets this, and await waits on it rather than on result or error.
		 */
		boolean ended;

		@Override
		public void onSuccess(T result) {
			this.result = result;
			thread = Thread.currentThread();
		}

		@Override
		public void onFailure(ErrorResult errorResult) {
			error = errorResult;
			thread = Thread.currentThread();
		}

		@Override
		public void onDidEnd() {
			ended = true;
		}

		Reply<T> await() throws InterruptedException {
			// At most 500 rounds of idling the main looper and sleeping 10 ms, about five seconds,
			// before failing with "no reply". Each idle runs the callbacks that were posted to the
			// main thread.
			for (int i = 0; i < 500 && !ended; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertTrue("no reply", ended);
			// thread stays null if neither onSuccess nor onFailure ran, so this assertion also
			// fails in that case.
			assertSame(Looper.getMainLooper().getThread(), thread);
			return this;
		}
	}

	@Before
	public void signIn() {
		KakaoAccount.signUp(1001L, "tester", null);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Session.getCurrentSession().open(activity, new SessionCallback() {
			@Override
			public void onSessionOpened() {
			}

			@Override
			public void onSessionOpenCancelled() {
			}

			@Override
			public void onSessionOpenFailed(ErrorResult errorResult) {
			}
		});
		// Lets whatever opening the session posted to the main looper run before a test makes a
		// request.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void coinBalanceArrivesParsedOnTheMainThread() throws Exception {
		KakaoAccount.setCoinBalance(1500);
		Reply<CoinBalanceResponse> reply = new Reply<CoinBalanceResponse>();
		GameShopService.requestCoinBalance(reply);
		assertEquals(Long.valueOf(1500), reply.await().result.getBalance());
	}

	@Test
	public void orderListGivesThePageOfTheAccountsOrders() throws Exception {
		for (int i = 1; i <= 3; i++) {
			KakaoAccount.addOrder(new JSONObject().put("trade_no", 9000000000L + i).put("order_id", i)
					.put("order_amount", "3300").put("item_name", "gem " + i).put("date", "2024-05-0" + i));
		}
		Reply<UserOrderListResponse> reply = new Reply<UserOrderListResponse>();
		// The result below holds orders 2 and 3 of the three. The first argument therefore acts as
		// a count of orders skipped, not a page number: skipping 1 of 3 with room for 5 leaves 2.
		GameShopService.requestUserOrderList(reply, 1, 5, "20240501", "20240531");
		List<UserOrder> orders = reply.await().result.getUserOrderList();

		assertEquals(2, orders.size());
		UserOrder order = orders.get(0);
		assertEquals(Long.valueOf(9000000002L), order.getTradeNo());
		assertEquals(Long.valueOf(2), order.getOrderId());
		// order_amount was seeded as the string "3300" and comes back as an Integer.
		assertEquals(Integer.valueOf(3300), order.getOrderAmount());
		assertEquals("gem 2", order.getItemName());
		assertEquals("2024-05-02", order.getDate());
		// Fields absent from the seeded JSON come back null rather than as a default.
		assertNull(order.getOrderStatus());
		assertNull(order.getAccountId());
		assertEquals("gem 3", orders.get(1).getItemName());
	}

	@Test
	public void anOrderThatIsNotAnObjectFailsTheWholeList() throws Exception {
		KakaoAccount.addOrder(new JSONObject().put("order_id", 1));
		// This second order is a bare string, not a JSON object.
		KakaoAccount.addOrder("refunded");
		Reply<UserOrderListResponse> reply = new Reply<UserOrderListResponse>();
		GameShopService.requestUserOrderList(reply, 0, 10, null, null);
		// One malformed entry turns the whole response into a CLIENT_ERROR failure, and no partial
		// list reaches onSuccess.
		assertEquals(ErrorResult.CLIENT_ERROR, reply.await().error.getErrorCode());
		assertNull(reply.result);
	}

	@Test
	public void orderListWithoutDatesSendsThemEmpty() {
		// Null dates are sent as empty query values. The parameter names are spelled from_data and
		// to_data.
		assertTrue(new UserOrderListRequest(0, 10, null, null).getUrl().endsWith("&from_data=&to_data="));
	}
}
