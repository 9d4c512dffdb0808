/*
 * Tests push message handling and the message centre. push() broadcasts what the push library
 * delivers for a custom message and idles the main looper, so the receiver stores it through
 * DAOFactory's message DAO before the test reads it. The first test checks the stored fields, the
 * unread count and the new-message broadcast, then follows an opened notification into
 * TestActivity. The second stores three messages out of time order and checks the centre sorts
 * them, marks them read, deletes the selected ones and reacts to a push that arrives while it is
 * shown.
 */
package com.evsazo.iplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.evsazo.iplay.IplayRunner;
import com.evsazo.iplay.R;
import com.evsazo.iplay.Screens;
import com.evsazo.iplay.database.dao.DAOFactory;
import com.evsazo.iplay.model.Message;
import com.evsazo.iplay.util.ConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(IplayRunner.class)
public class MessageCenterActivityTest {

	/** What the push service sends the app for a custom message. */
	private static void push(String title, String content, String extra) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_TITLE, title).putExtra(JPushInterface.EXTRA_MESSAGE, content)
				.putExtra(JPushInterface.EXTRA_EXTRA, extra));
		// Idling the main looper delivers the broadcast; without it the DAO would still be empty.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aPushIsStoredUnreadAndAnnouncedAndAnOpenedNotificationShowsItsExtras() {
		push("订单已完成", "您的订单已完成", "{\"type\":1,\"time\":\"2026-03-01 10:00:00\",\"icon\":\"http://portal.example/o.png\",\"play_time\":\"\"}");
		// The extra's type, time and icon become the message's fields, and its empty play_time
		// doesn't stop the message being stored.
		Message m = DAOFactory.getMessageDAO().queryAll().get(0);
		assertEquals("订单已完成 您的订单已完成 1 2026-03-01 10:00:00 http://portal.example/o.png",
				m.getTitle() + " " + m.getContent() + " " + m.getType() + " " + m.getTime() + " " + m.getIconUrl());
		assertEquals(1, DAOFactory.getMessageDAO().getUnreadCount());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.evsazo.iplay.action.new.msg".equals(i.getAction())));

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "节目提醒").putExtra(JPushInterface.EXTRA_ALERT, "节目5分钟后开始"));
		// Opening a notification starts a screen; that intent is replayed into TestActivity to
		// check the alert text is shown.
		Intent open = Screens.nextStarted();
		TestActivity shown = Screens.start(TestActivity.class, open);
		assertTrue(Screens.texts(shown.getWindow().getDecorView()).contains("节目5分钟后开始"));
	}

	@Test
	public void theCentreListsNewestFirstMarksReadDeletesSelectedAndATvMessageGoesToTheTvPage() {
		ConfigHelper.whetherShakeTv = false;
		// The third push has a time between the first two, so newest-first puts the type 4 message
		// on top and the type 3 one last.
		push("系统通知", "欢迎使用", "{\"type\":3,\"time\":\"2026-03-01 10:00:00\"}");
		push("节目预约", "节目即将开始", "{\"type\":4,\"time\":\"2026-03-03 10:00:00\"}");
		push("代言金到账", "到账2元", "{\"type\":2,\"time\":\"2026-03-02 10:00:00\"}");
		MessageCenterActivity a = Screens.start(MessageCenterActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.listView_message);
		assertTrue(Screens.texts(lv).matches("节目预约 .*代言金到账 .*系统通知 .*"));
		// The top row, type 4, gets the TV icon.
		assertEquals(R.drawable.ic_msg_tv, shadowOf(((ImageView) lv.getChildAt(0).findViewById(R.id.imgMsg)).getDrawable()).getCreatedFromResId());
		// Opening the centre marks every message read.
		assertEquals(0, DAOFactory.getMessageDAO().getUnreadCount());

		a.findViewById(R.id.rightTxt).performClick();
		// rightTxt enters edit mode, and idling lets the list rebind before the check boxes are
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		// Rows 1 and 2 are selected, which enables delete and leaves one message.
		lv.getChildAt(1).findViewById(R.id.chkMsg).performClick();
		lv.getChildAt(2).findViewById(R.id.chkMsg).performClick();
		assertTrue(a.findViewById(R.id.btnDelMsg).isEnabled());
		a.findViewById(R.id.btnDelMsg).performClick();
		assertEquals(1, DAOFactory.getMessageDAO().queryAll().size());
		lv.getChildAt(0).findViewById(R.id.chkMsg).performClick();
		a.findViewById(R.id.btnDelMsg).performClick(); // emptied: "暂无数据", and a push comes
		push("节目预约", "节目即将开始", "{\"type\":4,\"time\":\"2026-03-04 10:00:00\"}");
		String shown = Screens.texts(a.getWindow().getDecorView());
		assertTrue(shown, shown.contains("编辑") && !shown.contains("暂无数据"));

		// Clicking the remaining type 4 message sets whetherShakeTv and finishes the centre.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertTrue(ConfigHelper.whetherShakeTv);
		assertTrue(a.isFinishing());
	}
}
