/*
 * Starts RedPacketActivity with a RedPacket extra under "redpacket" for a logged-in user, then
 * checks that it shows the won money, unit, notice and shakes left, and that its back button
 * starts MainActivity and finishes the screen.
 */
package com.evsazo.iplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.evsazo.iplay.IplayRunner;
import com.evsazo.iplay.R;
import com.evsazo.iplay.Screens;
import com.evsazo.iplay.model.RedPacket;
import com.evsazo.iplay.util.TypeFaceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(IplayRunner.class)
public class RedPacketActivityTest {

	@Test
	public void wonAmountShowsInSegoeUiWithTheShakesLeftAndBackFromTheGuideOpensTheTabs() {
		PurseTest.user();
		RedPacket p = new RedPacket();
		p.setMoney("1.88");
		p.setShakeCount(4);
		RedPacketActivity a = Screens.start(RedPacketActivity.class,
				new Intent(GuideActivity.GUIDEACTIVITY).putExtra("redpacket", p));
		assertTrue(Screens.texts(a.getWindow().getDecorView()).contains("1.88 | 元 | 红包已发送至你的账户 | 当天摇一摇剩余次数：4"));
		// assertSame rather than assertEquals: the money view must hold the very Typeface instance
		// TypeFaceUtil.getSegoeui returns, not an equal one.
		assertSame(TypeFaceUtil.getSegoeui(a), ((TextView) a.findViewById(R.id.money)).getTypeface());
		a.findViewById(R.id.backBtn).performClick();
		assertEquals(MainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
