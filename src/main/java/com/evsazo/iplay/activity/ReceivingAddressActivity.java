/*
 * Lists the shared ConfigHelper.receiveAddress list, with add, edit, delete and choose-default
 * actions. getAddress loads the list, and AddrAdapter draws each row straight from it. Choosing a
 * default is optimistic: OnDefaultClick unchecks the previous default at once, stores the
 * candidate in tempChk and tempAddr, and calls setDefaultAddr. A server success promotes the
 * candidate to defaultAddr and lastChk; a failure restores the old flags and redraws. onResume
 * notifies the adapter so rows are redrawn from the shared list whenever the screen returns.
 */
package com.evsazo.iplay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evsazo.iplay.R;
import com.evsazo.iplay.model.ReceiveAddress;
import com.evsazo.iplay.network.DeleteAddressHttpClient;
import com.evsazo.iplay.network.GetAddressHttpClient;
import com.evsazo.iplay.network.IplayBaseHttpClient;
import com.evsazo.iplay.network.SetDefaultAddressHttpClient;
import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.util.Constants;
import com.evsazo.iplay.view.IplayDialog;

public class ReceivingAddressActivity extends BaseActivity {

	private AddrAdapter addrAdapter;
	/**
	 * Checkbox of the row last drawn or confirmed as the default.
	 */
	private CheckBox lastChk;
	/**
	 * tempChk and tempAddr hold the candidate while its set-default request is in flight.
	 */
	private CheckBox tempChk;
	private ReceiveAddress tempAddr;
	private ListView listView;
	private ReceiveAddress defaultAddr;// 当前默认地址
	private SetDefaultAddressHttpClient sdaClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receivinglocation);
		setHeaderTitle("地址");
		setRightTxt("添加新地址");
		initView();
		getAddress();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, before the fetch completes; that notify only redraws
		// whatever the shared list holds.
		addrAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRightTxtClick(View v) {
		Intent i = new Intent();
		// The action string tells EditAddressActivity to add a new address; the row edit button
		// uses "edit_address" instead.
		i.setAction("add_addresss");
		i.setClass(this, EditAddressActivity.class);
		startActivity(i);
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.address);
		addrAdapter = new AddrAdapter();
		listView.setAdapter(addrAdapter);
	}

	private void getAddress() {
		String[] keys = { "device_token" };
		// The device id is the only parameter identifying whose addresses to fetch.
		String[] values = { phoneInfo.getDeviceId() };
		GetAddressHttpClient client = new GetAddressHttpClient(keys, values,
				ReceivingAddressActivity.this, new IplayBaseHttpClient.ActivityOperation() {

					@Override
					public void afterRequestSuccess() {
						// Only a redraw is needed, because the adapter reads
						// ConfigHelper.receiveAddress directly.
						addrAdapter.notifyDataSetChanged();
					}

					@Override
					public void afterRequestFail() {
					}
				});
		client.execute(new String[] { Constants.url_get_goodslocation });
	}

	private void delAddr(final ReceiveAddress addr) {
		// No request is sent unless the user confirms the dialog.
		new IplayDialog(this)
				.setPrimaryTitle(getString(R.string.del_addr_confirm_title))
				.setConfirmBtnTxt(getString(R.string.delete))
				.setBtnClickListener(new IplayDialog.OnDialogBtnClick() {

					@Override
					public void onConfirmClick() {
						String[] keys = { "address_id" };
						String[] values = { String.valueOf(addr.getId()) };
						DeleteAddressHttpClient daClient = new DeleteAddressHttpClient(
								keys, values, ReceivingAddressActivity.this,
								new IplayBaseHttpClient.ActivityOperation() {
									@Override
									public void afterRequestSuccess() {
										// The address leaves the local list only after the server
										// reports success; on failure the list is untouched.
										ConfigHelper.receiveAddress.remove(addr);
										addrAdapter.notifyDataSetChanged();
										toast("删除成功");
									}

									@Override
									public void afterRequestFail() {
										toast("删除失败");
									}
								});
						daClient.execute(new String[] { Constants.url_del_addr });
					}
				}).show();
	}

	private void setDefaultAddr() {
		String[] keys = { "address_id" };
		// Reads tempAddr, so OnDefaultClick must set it before calling this.
		String[] values = { String.valueOf(tempAddr.getId()) };
		sdaClient = new SetDefaultAddressHttpClient(
				keys, values, ReceivingAddressActivity.this,
				new IplayBaseHttpClient.ActivityOperation() {
					@Override
					public void afterRequestSuccess() {
						// The candidate becomes the new baseline, so a later failed change rolls
						// back to this one.
						defaultAddr = tempAddr;
						lastChk = tempChk;
						lastChk.setChecked(true);
						defaultAddr.setDefault(true);
						addrAdapter.notifyDataSetChanged();
						toast("设置成功");
					}

					@Override
					public void afterRequestFail() {
						// Undoes exactly what OnDefaultClick changed: the previous default is
						// checked and flagged again, and the candidate is cleared.
						if (lastChk != null)
							lastChk.setChecked(true);
						if (defaultAddr != null)
							defaultAddr.setDefault(true);
						if (tempChk != null)
							tempChk.setChecked(false);
						if (tempAddr != null)
							tempAddr.setDefault(false);
						// lastChk may be a recycled row by now: the rows are drawn again from the flags
						addrAdapter.notifyDataSetChanged();
						toast(sdaClient.getMsg());
					}
				});
		sdaClient.execute(new String[] { Constants.url_set_default_addr });
	}

	private class AddrAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count comes straight from the shared list, so any change to that list needs
			// notifyDataSetChanged.
			return ConfigHelper.receiveAddress.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Recycled rows reuse the holder stored in their tag instead of repeating
			// findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(getBaseContext()).inflate(
						R.layout.listview_item_address_new, null);
				vh = new ViewHolder();
				vh.userName = (TextView) convertView.findViewById(R.id.username);
				vh.addr = (TextView) convertView.findViewById(R.id.address);
				vh.mobile = (TextView) convertView.findViewById(R.id.mobile);
				vh.chkDefault = (CheckBox) convertView.findViewById(R.id.chkDefault);
				vh.delAddr = convertView.findViewById(R.id.delAddrBtn);
				vh.editAddr = convertView.findViewById(R.id.editAddrBtn);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			final ReceiveAddress receiveAddress = ConfigHelper.receiveAddress
					.get(position);
			// Listeners are set again on every bind, because a recycled row would otherwise act on
			// the address it showed before.
			vh.editAddr.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getBaseContext(),
							EditAddressActivity.class);
					intent.setAction("edit_address");
					intent.putExtra("edit_address", receiveAddress);
					startActivity(intent);
				}
			});
			vh.delAddr.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					delAddr(receiveAddress);
				}
			});
			// Binding the default row also records it as defaultAddr and lastChk, so these follow
			// the most recently drawn default row.
			if (receiveAddress.isDefault()) {
				defaultAddr = receiveAddress;
				lastChk = vh.chkDefault;
				vh.addr.setText("[默认]" + receiveAddress.getAddress());
				vh.chkDefault.setChecked(true);
			} else {
				vh.addr.setText(receiveAddress.getAddress());
				vh.chkDefault.setChecked(false);
			}

			vh.userName.setText(receiveAddress.getName());
			vh.mobile.setText(receiveAddress.getMobile());
			// Each bind gets a fresh listener carrying this row's checkbox and address.
			OnDefaultClick defaultClick = new OnDefaultClick();
			defaultClick.chk = vh.chkDefault;
			defaultClick.addr = receiveAddress;
			vh.chkDefault.setOnClickListener(defaultClick);
			return convertView;
		}

	}

	private class ViewHolder {
		TextView userName;
		TextView addr;
		TextView mobile;
		CheckBox chkDefault;
		View delAddr;
		View editAddr;
	}

	private class OnDefaultClick implements View.OnClickListener {
		ReceiveAddress addr;
		CheckBox chk;

		@Override
		public void onClick(View v) {
			// CheckBox toggles before onClick runs, so true means an unchecked box was just
			// checked. Tapping the current default unchecks it, and the else branch re-checks it,
			// so a default cannot be cleared by tapping it.
			if (chk.isChecked()) {
				tempChk = chk;
				tempAddr = addr;
				// The old default is cleared before the request is sent, and setDefaultAddr
				// restores it if the server refuses.
				if (lastChk != null)
					lastChk.setChecked(false);
				if (defaultAddr != null)
					defaultAddr.setDefault(false);
				setDefaultAddr();
			} else {
				chk.setChecked(true);
			}
		}
	}
}
