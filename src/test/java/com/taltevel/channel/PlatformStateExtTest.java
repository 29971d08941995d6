/*
 * Drives PlatformStateExt's friend dialogs, sharing, clause dialog and account calls under
 * Robolectric, with a signed-in account and GameServer recording presents and invites. signIn
 * clears the singleton by reflection, loads kakao.properties into AssetsHelper, signs up user 1001
 * "tester" and opens a session. Tests seed friends with KakaoAccount.addFriend and find views by
 * their tags. They wait with waitFor, which idles the main looper between short sleeps so that
 * posted work runs while other work completes. Results are read from GameServer's lists,
 * KakaoAccount's sent messages, toasts and ShadowLog tags.
 */
package com.taltevel.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.igaworks.liveops.IgawLiveOps;
import com.kakao.auth.KakaoAccount;
import com.kakao.auth.Session;
import com.kakao.auth.SessionCallback;
import com.kakao.friends.response.FriendsResponse;
import com.kakao.friends.response.model.FriendInfo;
import com.kakao.game.GameAPI;
import com.kakao.game.RegisteredFriendContext;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.lk.kakao.KakaoApplication;
import com.lk.kakao.friends.FriendList;
import com.lk.kakao.friends.FriendsDialog;
import com.lk.kakao.friends.util.AssetsHelper;
import com.lk.kakao.koreasdk.ClauseDetails;
import com.taltevel.channel.external.ExternalFromat;
import com.taltevel.channel.external.ExternalListener;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PlatformStateExtTest {

	/**
	 * Host activity for the dialogs and for the started intents the tests inspect.
	 */
	private Activity activity;

	/** What PlatformState's init and login leave behind: the Kakao settings and a signed-in user. */
	@Before
	public void signIn() throws Exception {
		GameServer.start();
		// These lists are static and shared across tests; clearing them makes index 0 the record
		// of the current test.
		GameServer.invites.clear();
		GameServer.presents.clear();
		// Setting the static _instance to null makes getInstance build a fresh PlatformStateExt,
		// so no dialog or activity carries over from an earlier test.
		Field instance = PlatformStateExt.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
		AssetsHelper.initAssetsHelper(RuntimeEnvironment.getApplication(), "kakao.properties");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		KakaoAccount.signUp(1001L, "tester", null);
		Session.getCurrentSession().open(activity, new SessionCallback() {
			public void onSessionOpened() {
			}

			public void onSessionOpenCancelled() {
			}

			public void onSessionOpenFailed(ErrorResult errorResult) {
			}
		});
		// Runs the posted session work before the signed-up profile is set as the current user.
		idle();
		KakaoApplication.setCurrentUserProfile(KakaoAccount.getProfile());
	}

	@After
	public void resetLimit() {
		// The limit is static; it is restored to 30 after each test because the invite test lowers
		// it to 0.
		GameServer.inviteDailyLimit = 30;
	}

	@Test
	public void gameFriendsTabPresentsThroughKakaoAndTheServerThenShowsThemDone() throws Exception {
		KakaoAccount.addFriend(true, 2001, "uuid-a", "alice", null, true);
		KakaoAccount.addFriend(true, 2002, "uuid-b", "bob", null, true);
		PlatformStateExt.getInstance().showFriends(activity, true);
		Dialog friends = shown();
		ListView list = friendsList(friends, 2);
		Button alice = rowButton(list, 0);
		// Before anything is presented, alice's row shows the present label and its button is
		// enabled.
		assertEquals("선물", alice.getText().toString());
		assertTrue(alice.isEnabled());

		alice.performClick();
		confirm(DialogInterface.BUTTON_POSITIVE);
		// Alice's present reaches the server as from user 1001 to 2001, for an amount of 10.
		waitFor(() -> GameServer.presents.size() == 1);
		JSONObject present = GameServer.presents.get(0);
		assertEquals("1001", present.getString("srcUid"));
		assertEquals("2001", present.getString("dstUid"));
		assertEquals(10, present.getInt("amount"));
		// The same present also sends a game message to alice's uuid, using the "present" template
		// and the sender's nickname.
		JSONObject message = KakaoAccount.getSentMessages().get(0);
		assertEquals("game", message.getString("type"));
		assertEquals("uuid-a", message.getString("receiver_uuid"));
		assertEquals("present", message.getString("template_id"));
		assertEquals("tester", message.getJSONObject("args").getString("${sender_name}"));

		// Opened again, the dialog reads the presented list from the server.
		friends.dismiss();
		PlatformStateExt.getInstance().showFriends(activity, true);
		list = friendsList(shown(), 2);
		// Only alice was presented, so only her row is disabled when the list is read again.
		assertFalse(rowButton(list, 0).isEnabled());
		assertTrue(rowButton(list, 1).isEnabled());
	}

	@Test
	public void kakaoFriendsTabInvitesAndTheOtherTabPresents() throws Exception {
		KakaoAccount.addFriend(false, 3001, "uuid-c", "carol", null, true);
		KakaoAccount.addFriend(false, 3002, "uuid-d", "dave", null, true);
		KakaoAccount.addFriend(true, 2001, "uuid-a", "alice", null, true);
		PlatformStateExt.getInstance().showFriends(activity, false);
		Dialog friends = shown();
		ListView list = friendsList(friends, 2);
		Button carol = rowButton(list, 0);
		assertEquals("초대", carol.getText().toString());
		carol.performClick();
		confirm(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> GameServer.invites.size() == 1);
		JSONObject invite = GameServer.invites.get(0);
		assertEquals("1001", invite.getString("srcUid"));
		assertEquals("uuid-c", invite.getString("dstUid"));
		// Invites for friends outside the game carry the uuid as dstUid and gateway id "0".
		assertEquals("0", invite.getString("gatewayId"));
		assertEquals("invite", KakaoAccount.getSentMessages().get(0).getString("type"));

		// Tab radio buttons are found by tag under the dialog window's root view.
		View root = friends.getWindow().getDecorView();
		((RadioButton) root.findViewWithTag("lk_kakao_friends_app")).performClick();
		// The app tab lists only the one friend registered in the game, with the present label.
		list = friendsList(friends, 1);
		assertEquals("선물", rowButton(list, 0).getText().toString());
		((RadioButton) root.findViewWithTag("lk_kakao_friends_kakao")).performClick();
		list = friendsList(friends, 2);
		// Back on the friends tab, carol, who was just invited, is disabled and dave is not.
		assertFalse(rowButton(list, 0).isEnabled());
		assertTrue(rowButton(list, 1).isEnabled());
	}

	@Test
	public void aReplyForTheTabLeftBeforeItCameIsDropped() throws Exception {
		KakaoAccount.addFriend(true, 2001, "uuid-a", "alice", null, true);
		KakaoAccount.addFriend(false, 3001, "uuid-c", "carol", null, true);
		PlatformStateExt.getInstance().showFriends(activity, true);
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Runs a single task, which shows the dialog and does nothing else.
		main.runOneTask();
		Dialog friends = ShadowDialog.getLatestDialog();
		// one task at a time, so the server's answer for the game friends waits while the user picks the other tab
		for (int i = 0; i < 500 && !logged("registeredFriendsInfoList="); i++) {
			if (main.isIdle()) Thread.sleep(10); else main.runOneTask();
		}
		// Reads the dialog's private UIHandler field by reflection, so the test can see the reply
		// queued before it is handled.
		Handler replies = ReflectionHelpers.getField(friends, "UIHandler");
		// Waits up to about five seconds until the success reply for the game tab is queued but
		// not yet handled.
		for (int i = 0; i < 500 && !replies.hasMessages(FriendsDialog.MSG_CHECK_PRESENT_SUCCESS); i++) Thread.sleep(10);
		((RadioButton) friends.getWindow().getDecorView().findViewWithTag("lk_kakao_friends_kakao")).performClick();
		ListView list = friendsList(friends, 1);
		// Only the friends-tab list with its invite label is shown, so the late reply for the game
		// tab did not replace it.
		assertEquals("초대", rowButton(list, 0).getText().toString());
	}

	@Test
	public void inviteStopsForAFriendWhoRefusesMessagesAndPastTheDailyLimit() throws Exception {
		// erin is added with the last flag false and, in the test that follows, receives no invite
		// message.
		KakaoAccount.addFriend(false, 3001, "uuid-e", "erin", null, false);
		KakaoAccount.addFriend(false, 3002, "uuid-f", "frank", null, true);
		GameServer.inviteDailyLimit = 0;
		PlatformStateExt.getInstance().showFriends(activity, false);
		ListView list = friendsList(shown(), 2);

		// For erin a toast comes at once and nothing is sent.
		rowButton(list, 0).performClick();
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertEquals("이 친구는 초대 메시지를 받지 않습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(KakaoAccount.getSentMessages().isEmpty());

		// frank accepts messages, but with GameServer's daily limit at 0 the server refuses, a
		// toast is shown and no invite is recorded.
		rowButton(list, 1).performClick();
		confirm(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "오늘 보낼 수 있는 초대를 모두 보냈습니다.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(GameServer.invites.isEmpty());
	}

	@Test
	public void unreachableGameServerShowsTheNetworkToast() throws Exception {
		int port;
		// Port 0 gets a free port, and the socket is closed at once, so requests to that port are
		// refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		Field field = AssetsHelper.class.getDeclaredField("properties");
		field.setAccessible(true);
		((Properties) field.get(null)).setProperty("check.presented.friends.list.url", "http://127.0.0.1:" + port + "/");
		KakaoAccount.addFriend(true, 2001, "uuid-a", "alice", null, true);
		PlatformStateExt.getInstance().showFriends(activity, true);
		Dialog friends = shown();
		waitFor(() -> "네트워크 오류로 정보를 가져오지 못했습니다.".equals(ShadowToast.getTextOfLatestToast()));
		ListView list = (ListView) friends.getWindow().getDecorView().findViewWithTag("lk_kakao_friends_list");
		// After the network failure the list never gets an adapter.
		assertNull(list.getAdapter());
	}

	@Test
	public void friendListsReachUnityAsJsonEvenWhenEmpty() throws Exception {
		KakaoAccount.addFriend(true, 2001, "uuid-a", "alice", null, true);
		KakaoAccount.addFriend(true, 2002, "uuid-b", "bob", null, true);
		final List<String> replies = new ArrayList<String>();
		PlatformStateExt.getInstance().requestRegisteredFriends(0, 10, new ExternalListener.RegisteredFriendsListener() {
			public void onRegisteredFriends(String friendsJson) {
				ExternalFromat.onRegisteredFriendsFormat("Game", friendsJson);
				replies.add(friendsJson);
			}
		});
		PlatformStateExt.getInstance().requestInvitableFriends(0, 10, new ExternalListener.InvitebleFriendsListener() {
			public void onInvitebleFriends(String friendsJson) {
				ExternalFromat.onInvitebleFriendsFormat("Game", friendsJson);
				replies.add(friendsJson);
			}
		});
		// Each formatted reply is logged once under UnityPlayer's tag, so two log lines mean both
		// replies have arrived.
		waitFor(() -> ShadowLog.getLogsForTag(UnityPlayer.TAG).size() == 2);
		List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag(UnityPlayer.TAG);
		assertTrue(sent.get(0).msg.startsWith("Game.onRegisteredFriendsInfo "));
		JSONObject registered = new JSONObject(sent.get(0).msg.substring("Game.onRegisteredFriendsInfo ".length()));
		assertEquals(1, registered.getInt("code"));
		assertEquals(2, registered.getJSONArray("friends").length());
		// No friend outside the game was added, so the invitable reply is an empty array with code
		// 1.
		assertEquals("Game.onInvitebleFriendsInfo {\"friends\":[],\"code\":1}", sent.get(1).msg);

		// A failed request reaches Unity as code -1.
		Session.getCurrentSession().close();
		PlatformStateExt.getInstance().requestRegisteredFriends(0, 10, new ExternalListener.RegisteredFriendsListener() {
			public void onRegisteredFriends(String friendsJson) {
				ExternalFromat.onRegisteredFriendsFormat("Game", friendsJson);
			}
		});
		PlatformStateExt.getInstance().requestInvitableFriends(0, 10, new ExternalListener.InvitebleFriendsListener() {
			public void onInvitebleFriends(String friendsJson) {
				ExternalFromat.onInvitebleFriendsFormat("Game", friendsJson);
			}
		});
		waitFor(() -> ShadowLog.getLogsForTag(UnityPlayer.TAG).size() == 4);
		assertEquals("Game.onRegisteredFriendsInfo {\"code\":-1}", ShadowLog.getLogsForTag(UnityPlayer.TAG).get(2).msg);
		assertEquals("Game.onInvitebleFriendsInfo {\"code\":-1}", ShadowLog.getLogsForTag(UnityPlayer.TAG).get(3).msg);
	}

	@Test
	public void shareImageToFriendSendsThePictureToThePickedFriend() throws Exception {
		KakaoAccount.addFriend(true, 2001, "uuid-a", "alice", null, true);
		// The 1600x1200 picture reaches the message as 400x300, while the 300x200 one later is
		// sent at its own size.
		File image = image("shot.png", 1600, 1200);
		Dialog picker = share(image, "gold");
		// The share picker is a FriendList dialog.
		assertTrue(picker instanceof FriendList);
		pick(picker);
		waitFor(() -> "메시지를 보냈습니다.".equals(ShadowToast.getTextOfLatestToast()));
		// The picker closes once the message has been sent.
		assertFalse(picker.isShowing());
		JSONObject message = KakaoAccount.getSentMessages().get(0);
		assertEquals("image", message.getString("type"));
		assertEquals("share-image", message.getString("template_id"));
		assertEquals("400x300", message.getString("image"));
		assertEquals("tester", message.getJSONObject("args").getString("${sender_name}"));
		assertEquals("gold", message.getJSONObject("args").getString("${tag1}"));

		// A second share sends its own image and tag.
		pick(share(image("second.png", 300, 200), "second-try"));
		waitFor(() -> KakaoAccount.getSentMessages().size() == 2);
		message = KakaoAccount.getSentMessages().get(1);
		assertEquals("300x200", message.getString("image"));
		assertEquals("second-try", message.getJSONObject("args").getString("${tag1}"));

		// After the session closed, the send fails.
		picker = share(image, "gold");
		// The session is closed after the picker has shown but before the pick, so only the send
		// fails.
		Session.getCurrentSession().close();
		pick(picker);
		waitFor(() -> "메시지를 보내지 못했습니다.".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The share picker for the image, once it lists the one friend. */
	private Dialog share(File image, String tag) {
		PlatformStateExt.getInstance().shareImageToFriend(activity, image.getPath(), tag);
		Dialog picker = shown();
		friendsList(picker, 1);
		return picker;
	}

	/**
	 * Taps the first row by building its view from the adapter and passing it to performItemClick
	 * at position 0.
	 */
	private static void pick(Dialog picker) {
		ListView list = friendsList(picker, 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
	}

	/**
	 * A blank PNG in the cache directory; only its width and height matter to the tests.
	 */
	private static File image(String name, int width, int height) throws Exception {
		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return image;
	}

	@Test
	public void unregisterUnlinksOnceThenFails() {
		final List<String> results = new ArrayList<String>();
		ExternalListener.UnRegisterListener listener = new ExternalListener.UnRegisterListener() {
			public void onUnRegisterSuccess() {
				results.add("success");
			}

			public void onUnRegisterFailed() {
				results.add("failed");
			}
		};
		PlatformStateExt.getInstance().unregister(listener);
		waitFor(() -> results.size() == 1);
		assertTrue(KakaoAccount.isUnlinked());
		PlatformStateExt.getInstance().unregister(listener);
		waitFor(() -> results.size() == 2);
		assertEquals("[success, failed]", results.toString());
	}

	@Test
	public void clauseLinksOpenDetailsBackAsksToExitAndBothTicksClose() {
		PlatformStateExt.getInstance().showClause(activity);
		Dialog clause = shown();
		View root = clause.getWindow().getDecorView();
		TextView link = (TextView) root.findViewWithTag("lk_korea_service_item_link");
		assertEquals("서비스 이용약관 보기", link.getText().toString());
		link.performClick();
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(ClauseDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("http://www.game-portal.example/sszj/sszj_service.html", details.getStringExtra("url"));
		ClauseDetails page = Robolectric.buildActivity(ClauseDetails.class, details).setup().get();
		WebView web = (WebView) page.getWindow().getDecorView().findViewWithTag("lk_korea_clause_details");
		assertEquals(details.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
		page.getWindow().getDecorView().findViewWithTag("lk_kakao_close").performClick();
		assertTrue(page.isFinishing());

		clause.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("게임을 종료하시겠습니까?", shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(exit.isShowing());
		assertTrue(clause.isShowing());

		((CheckBox) root.findViewWithTag("lk_korea_service_item")).setChecked(true);
		assertTrue(clause.isShowing());
		((CheckBox) root.findViewWithTag("lk_korea_personal_item")).setChecked(true);
		assertFalse(clause.isShowing());

		// Shown again from another activity, back asks on that activity.
		Activity next = Robolectric.buildActivity(Activity.class).setup().get();
		PlatformStateExt.getInstance().showClause(next);
		shown().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		// The exit dialog is built on the activity that showed the clause last, not on the first
		// one.
		assertSame(next, ((ContextWrapper) exit.getContext()).getBaseContext());
	}

	@Test
	public void popUpReachesIgaworksWithItsKey() {
		PlatformStateExt.getInstance().showPopUp(activity, "event_notice");
		// showPopUp's work is posted, so the looper is idled before the log under IgawLiveOps' tag
		// is read.
		idle();
		assertEquals("showPopUp event_notice", ShadowLog.getLogsForTag(IgawLiveOps.TAG).get(0).msg);
	}

	@Test
	public void kakaoCallsReachTheAccount() {
		KakaoAccount.addFriend(true, 2001, "uuid-a", "alice", null, true);
		final List<FriendInfo> friends = new ArrayList<FriendInfo>();
		GameAPI.requestRegisteredFriends(new ResponseCallback<FriendsResponse>() {
			public void onSuccess(FriendsResponse result) {
				friends.addAll(result.getFriendInfoList());
			}

			public void onFailure(ErrorResult errorResult) {
			}
		}, RegisteredFriendContext.createContext(0, 10));
		// A FriendInfo is taken from a real registered-friends request, so the send calls below
		// get a friend from the account.
		waitFor(() -> friends.size() == 1);
		PlatformStateExt ext = PlatformStateExt.getInstance();
		Map<String, String> args = new HashMap<String, String>();
		args.put("${tag1}", "x");
		ext.requestSendGameMessage(friends.get(0), "t-game", args);
		ext.requestSendInviteMessage(friends.get(0), "t-invite", args);
		ext.requestSendImageMessage(friends.get(0), "t-image", args, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		ext.showMessageBlockDialog(activity);
		ext.requestTalkProfile();
		waitFor(() -> KakaoAccount.getSentMessages().size() == 3 && logged("requestTalkProfile :: onSuccess"));
		StringBuilder types = new StringBuilder();
		for (JSONObject message : KakaoAccount.getSentMessages()) {
			types.append(message.optString("type")).append(' ').append(message.optString("template_id")).append(';');
		}
		// The three sends are expected in call order, each with its own message type and template.
		assertEquals("game t-game;invite t-invite;image t-image;", types.toString());
		assertTrue(logged("showMessageBlockDialog :: onSuccess: true"));
		assertTrue(logged("nickName='tester'"));
	}

	/**
	 * Looks only at logs under the LK_Platform tag, and matches any message that contains the
	 * text.
	 */
	private static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LK_Platform")) {
			if (item.msg.contains(text)) return true;
		}
		return false;
	}

	/** The dialog that the call just posted shows. */
	private static Dialog shown() {
		idle();
		return ShadowDialog.getLatestDialog();
	}

	/** The dialog's friends list, once it holds the given number of friends. */
	private static ListView friendsList(Dialog dialog, final int count) {
		final ListView list = (ListView) dialog.getWindow().getDecorView().findViewWithTag("lk_kakao_friends_list");
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	/**
	 * Builds a fresh row view from the adapter on each call, so the button reflects the adapter's
	 * current data.
	 */
	private static Button rowButton(ListView list, int position) {
		return (Button) list.getAdapter().getView(position, null, list).findViewWithTag("friend_item_btn");
	}

	/**
	 * Clicks the given button of the latest alert dialog, then idles so the work it posts runs.
	 */
	private static void confirm(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs up to 500 rounds of idling and a 10 ms sleep, about five seconds, then asserts the
	 * condition once more. An interrupt is rethrown as IllegalStateException, so none of the
	 * callers declares InterruptedException.
	 */
	private static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		assertTrue(done.getAsBoolean());
	}
}
