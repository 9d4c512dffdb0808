/*
 * Shows the shared coupon list ConfigHelper.cardQuan as colored cards and lets the user select
 * coupons and delete them on the server. The ViewSet callback binds each row by reading isEdit and
 * selectedData, so toggleEdit, selectAll and checkbox clicks take effect when notifyDataSetChanged
 * redraws the rows. The delete button posts the selected ids through DelCardHttpClient; on
 * success, delSuccess removes the same objects from ConfigHelper.cardQuan and either refreshes the
 * list or leaves edit mode once the list is empty. Logos load through AsyncImageTask, which calls
 * back with the row position that is also used as the ImageView tag.
 */
package com.evsazo.iplay.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsazo.iplay.R;
import com.evsazo.iplay.activity.BaseActivity;
import com.evsazo.iplay.activity.CouponDetailActivity;
import com.evsazo.iplay.adapter.ListViewAdapter;
import com.evsazo.iplay.model.CardQuan;
import com.evsazo.iplay.network.DelCardHttpClient;
import com.evsazo.iplay.network.IplayBaseHttpClient;
import com.evsazo.iplay.util.AsyncImageTask;
import com.evsazo.iplay.util.ConfigHelper;
import com.evsazo.iplay.util.Constants;

import java.util.ArrayList;

public class CardFragment extends BaseFragment implements View.OnClickListener{
	LayoutInflater inflater;
	private BaseActivity baseActivity;
	private BaseAdapter adapter;
	Context context;
	AsyncImageTask imageTask;
	private Button btnDelCard;
	TextView textView01;
	TextView textView02;
	TextView textView03;
	
	/**
	 * Cards that have not expired cycle through these backgrounds by position; for example, row 4
	 * uses index 4 % 3 = 1, the red one.
	 */
	private int[] bgCardResIds = { R.drawable.bg_card_purple,
			R.drawable.bg_card_red, R.drawable.bg_card_blue };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageTask = new AsyncImageTask();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_purse_card, null);
		this.inflater = inflater;
		init(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// If the host is not a BaseActivity, baseActivity stays null; delSuccess checks for that
		// before using it.
		try {
			context = getActivity();
			baseActivity = (BaseActivity) context;
		} catch (ClassCastException e) {
		}
	}
	
	/**
	 * Edit mode shows checkboxes on the rows; selectedData holds the coupons ticked while in edit
	 * mode and is cleared on each toggle.
	 */
	private boolean isEdit = false;
	/** 选中的数据列表 */
	private ArrayList<CardQuan> selectedData = new ArrayList<CardQuan>();

	private void init(View view) {
		btnDelCard = (Button) view.findViewById(R.id.btnDelCard);// 删除按钮
		btnDelCard.setOnClickListener(this);
		final ListView listView = (ListView) view.findViewById(R.id.cardListView);
		// The final false turns off convertView reuse in ListViewAdapter, so every row is inflated
		// anew.
		adapter = new ListViewAdapter(ConfigHelper.cardQuan,
				R.layout.item_coupon_list, new ListViewAdapter.ViewSet() {
					@Override
					public void init(View view, int position, int selecttion) {
						final CardQuan cardQuan = ConfigHelper.cardQuan
								.get(position);
						
						final View cardArea = view.findViewById(R.id.cardArea);
						ImageView logo = (ImageView) view.findViewById(R.id.cardCompanyLogo);
						// The position tag lets the image callback find this logo later; if no
						// view still carries that tag, the loaded image is dropped.
						logo.setTag(position);
						final CheckBox chkCard = (CheckBox) view.findViewById(R.id.chkCard);
						
						if (isEdit) {
							chkCard.setVisibility(View.VISIBLE);
							// Unchecked first so that only coupons found in selectedData end up
							// ticked.
							chkCard.setChecked(false);
							
							//判断如果优惠券被选中了则打勾
							for(CardQuan selCq:selectedData){
								// Compares by reference, so a coupon counts as selected only if it
								// is the same object held in ConfigHelper.cardQuan.
								if(selCq==cardQuan){
									chkCard.setChecked(true);
									break;
								}
							}
							// Each bind sets a fresh listener that captures this row's coupon; the
							// delete button is enabled only while at least one coupon is selected.
							chkCard.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (chkCard.isChecked())
										selectedData.add(cardQuan);
									else
										selectedData.remove(cardQuan);
									btnDelCard.setEnabled(!selectedData.isEmpty());
								}
							});
						} else {
							chkCard.setVisibility(View.GONE);
						}

						TextView name = (TextView) view.findViewById(R.id.cardCompanyName);
						TextView time = (TextView) view.findViewById(R.id.cardLasts);
						TextView money = (TextView) view.findViewById(R.id.cardAmount);
						TextView unit = (TextView) view.findViewById(R.id.cardUnit);
						View icExpire = view.findViewById(R.id.icExpire);
						
						name.setText(cardQuan.getName());
						time.setText("有效期: " + cardQuan.getEnd_date());
						money.setText(cardQuan.getAmount());
						unit.setText(cardQuan.getUnit());
						
						String logoUrl = cardQuan.getLogo();
						// Expired coupons get the expired logo, the grey background and the expiry
						// icon; visibility is set in both branches so nothing carries over from an
						// earlier bind.
						if (cardQuan.isOver()) {
							logoUrl = cardQuan.getExp_logo();
							icExpire.setVisibility(View.VISIBLE);
							cardArea.setBackgroundResource(R.drawable.bg_card_gray);
						} else {
							icExpire.setVisibility(View.GONE);
							cardArea.setBackgroundResource(bgCardResIds[position % 3]);
						}

						// A non-null return is shown at once; with null, the placeholder logo
						// stays until imageLoaded delivers an image for the view tagged with this
						// position.
						Drawable drawable = imageTask.loadImage(position, logoUrl, new AsyncImageTask.ImageCallback() {
							@Override
							public void imageLoaded(Drawable image, int id) {
								if (image != null) {
									ImageView rowImage = (ImageView) listView.findViewWithTag(id);
									if (rowImage != null)
										rowImage.setImageDrawable(image);
								}
							}
						});
						if (drawable != null) {
							logo.setImageDrawable(drawable);
						} else {
							logo.setImageResource(R.drawable.logo_80);
						}

						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), CouponDetailActivity.class);
								intent.putExtra("coupon", cardQuan);
								startActivity(intent);
							}
						});
					}
				}, inflater, false);
		listView.setAdapter(adapter);
	}
	
	public void refreshPage() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 执行切换编辑状态
	 */
	public void toggleEdit() {
		// Clearing the selection and disabling the button on every switch means each entry into
		// edit mode starts with nothing selected.
		isEdit = !isEdit;
		selectedData.clear();
		adapter.notifyDataSetChanged();

		btnDelCard.setEnabled(false);
		btnDelCard.setVisibility(isEdit ? View.VISIBLE : View.GONE);
	}
	
	/** 全选 */
	public void selectAll() {
		selectedData.clear();
		// Adds every coupon; with an empty list nothing is redrawn and the button is left as it
		// was.
		selectedData.addAll(ConfigHelper.cardQuan);
		
		if(!selectedData.isEmpty()){
			adapter.notifyDataSetChanged();
			btnDelCard.setEnabled(true);
		}
	}
	
	/**
	 * 返回是否为编辑状态
	 */
	public boolean isEdit() {
		return isEdit;
	}

	@Override
	public void onClick(View view) {
		// Joins the selected ids with commas, so ids 5 and 8 become "5,8", sent under the key ids.
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < selectedData.size(); i++) {
			ids.append(selectedData.get(i).getId());
			if (i != selectedData.size() - 1){
				ids.append(",");
			}
		}
		String[] keys = {"ids"};
		String[] values = {ids.toString()};
		DelCardHttpClient dcClient = new DelCardHttpClient(
				keys, values, context, new IplayBaseHttpClient.ActivityOperation(){

					@Override
					public void afterRequestSuccess() {
						delSuccess();
					}

					@Override
					public void afterRequestFail() {
						Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
					}
			
		});
		dcClient.execute(Constants.url_del_coupon);
	}
	
	// 删除成功
	private void delSuccess() {
		Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
		
		// Walks backward so that each removal at i leaves the entries not yet visited in place.
		// Each coupon is matched by reference, and only its first occurrence in the shared list is
		// removed.
		for (int i=selectedData.size()-1; i >=0; i--) {
			CardQuan coupon = selectedData.remove(i);
			for(int j=0; j<ConfigHelper.cardQuan.size(); j++){
				if(coupon==ConfigHelper.cardQuan.get(j)){
					ConfigHelper.cardQuan.remove(j);
					break;
				}
			}
		}
		btnDelCard.setEnabled(false);
		// 判断优惠券是否为空了
		if (ConfigHelper.cardQuan.isEmpty()) {
			// With no coupons left, leaving edit mode hides the delete button, and the host then
			// hides its right-hand text and shows its back button.
			toggleEdit();
			if (baseActivity != null) {
				baseActivity.hideRightTxt();
				baseActivity.showBackBtn();
			}
		} else {
			// Otherwise only the remaining rows are redrawn.
			refreshPage();
		}
	}
}
