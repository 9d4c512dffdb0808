/*
 * Screen tests for the receiving-address list and its add and edit screen, against the stub
 * server. They check the list rows, the default marker, editing and deleting. After each step they
 * compare the server's stored addresses with the app's ConfigHelper.receiveAddress cache.
 */
package com.evsazo.iplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evsazo.iplay.IplayRunner;
import com.evsazo.iplay.R;
import com.evsazo.iplay.Screens;
import com.evsazo.iplay.util.ConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.User;

@RunWith(IplayRunner.class)
public class AddressTest {

	/** Fills the add or edit screen that was just started and saves it. */
	private static void save(String name, String address) {
		// The intent is the one the list screen just started with its add or edit button, so this
		// must follow that click.
		EditAddressActivity e = Screens.start(EditAddressActivity.class, Screens.nextStarted());
		((TextView) e.findViewById(R.id.receive_name)).setText(name);
		((TextView) e.findViewById(R.id.receiveAddress)).setText(address);
		PurseTest.click(e.getWindow().getDecorView(), "确定");
		// Waiting for the screen to finish means the save request has completed before the caller
		// looks at the list.
		Screens.waitUntil(e::isFinishing);
	}

	@Test
	public void emptiedFieldsGetTheirOwnHintsBackOnBlur() {
		EditAddressActivity e = Screens.start(EditAddressActivity.class, new Intent(EditAddressActivity.ACTION_ADD));
		StringBuilder hints = new StringBuilder();
		for (int id : new int[] {R.id.receive_name, R.id.mobile, R.id.postNumber, R.id.receiveAddress}) {
			TextView f = (TextView) e.findViewById(id);
			f.setText("");
			// Calling the focus listener directly stands in for the field losing focus while
			// empty.
			f.getOnFocusChangeListener().onFocusChange(f, false);
			hints.append(f.getHint()).append(' ');
		}
		// The expected hints follow the order of the id array above.
		assertEquals("收货人 手机号 邮政编码 详细地址 ", hints.toString());
	}

	@Test
	public void addressesAreAddedMadeDefaultEditedAndDeleted() {
		// The address cache is static, so it is emptied so that entries left by an earlier test
		// cannot show up here.
		ConfigHelper.receiveAddress.clear();
		User u = PurseTest.user();
		ReceivingAddressActivity a = Screens.start(ReceivingAddressActivity.class, null);
		a.findViewById(R.id.rightTxt).performClick();
		save("王五", "北京市朝阳区建国路88号");
		a.findViewById(R.id.rightTxt).performClick();
		save("赵六", "北京市海淀区中关村大街1号");
		ListView lv = (ListView) a.findViewById(R.id.address);
		View row = lv.getAdapter().getView(0, null, lv);
		// Row 0 holds the address saved second, while the first saved one in row 1 carries the
		// default marker.
		assertEquals("赵六 | " + u.mobile + " | 北京市海淀区中关村大街1号 | 默认地址 | 编辑 | 删除 | ", Screens.texts(row));
		assertTrue(Screens.texts(lv.getAdapter().getView(1, null, lv)).contains("[默认]北京市朝阳区建国路88号"));

		row.findViewById(R.id.chkDefault).performClick();
		Screens.waitUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// The pattern requires the marker to come right before the second address, with no later
		// "[" in the list text.
		assertTrue(Screens.texts(lv).matches(".*\\[默认]北京市海淀区[^\\[]*")); // the label moved at once
		// The server's first stored address now has is_default 1 and its second has 0.
		assertEquals("[1, 0]", "[" + u.addresses.get(0).get("is_default") + ", " + u.addresses.get(1).get("is_default") + "]");

		row.findViewById(R.id.editAddrBtn).performClick();
		save("赵小六", "北京市海淀区中关村大街2号");
		assertEquals("赵小六", u.addresses.get(0).get("name"));
		assertEquals("赵小六", ConfigHelper.receiveAddress.get(0).getName());

		lv.getAdapter().getView(1, null, lv).findViewById(R.id.delAddrBtn).performClick();
		// The delete button opens a confirm dialog, and the deletion goes through only when its
		// confirm button is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
		Screens.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, u.addresses.size());
		assertEquals(1, ConfigHelper.receiveAddress.size());
	}
}
