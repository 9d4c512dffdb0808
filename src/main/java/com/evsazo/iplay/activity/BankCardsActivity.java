/*
 * Lists bank cards in a ListView backed by bcList, and the header's right-hand text opens the
 * add-card flow. setData fills bcList with five generated cards: bank type runs 1 to 5 and card
 * type cycles 1, 2, 3, 1, 2. It then notifies the adapter. For each card, the adapter draws the
 * background, logos and bank name taken from the BankCard model and shows a masked number.
 */
package com.evsazo.iplay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsazo.iplay.R;
import com.evsazo.iplay.model.BankCard;

import java.util.ArrayList;

public class BankCardsActivity extends BaseActivity {
	
	private ListView lvBankCard;
	private BankCardAdapter bcAdapter;
	private ArrayList<BankCard> bcList;
	
	/**
	 * Placed before the last four digits, so rows never show the full number.
	 */
	private String prefixCardNum = "**** **** ****";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcards);
		
		// initView must run first, because setData notifies the adapter created there.
		initView();
		setData();
	}
	
	private void initView() {
		setHeaderTitle(R.string.bank_card);
		setRightTxt(R.string.add_bank_card);
		
		lvBankCard = (ListView) findViewById(R.id.lvBankCard);
		
		bcAdapter = new BankCardAdapter();
		lvBankCard.setAdapter(bcAdapter);
	}
	
	private void setData() {
		bcList = new ArrayList<BankCard>();
		for (int i = 0; i < 5; i++) {
			BankCard bankCard = new BankCard();
			bankCard.setBankType(i+1);
			bankCard.setCardNum("6228480402564890018");
			bankCard.setCardType(i%3+1);
			bankCard.setMobile("13288888888");
			bankCard.setRealName("灵儿");
			bcList.add(bankCard);
		}
		bcAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onRightTxtClick(View v) {
		startActivity(new Intent(this, AddBankCardActivity.class));
	}

	private class BankCardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 until setData creates the list, since the adapter is attached before
			// bcList exists.
			return bcList == null ? 0 : bcList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as given; every view is rebound below, so values left from
			// an earlier position are overwritten.
			if (convertView == null) {
				convertView = LayoutInflater.from(getBaseContext()).inflate(
						R.layout.item_bank_card_list, null);
			}
			
			BankCard bankCard = bcList.get(position);
			
			TextView tvBankName = (TextView) convertView.findViewById(R.id.bankName);
			TextView tvCardNum = (TextView) convertView.findViewById(R.id.bankCardNum);
			TextView tvCardType = (TextView) convertView.findViewById(R.id.bankCardType);
			
			ImageView icSmallLogo = (ImageView) convertView.findViewById(R.id.icBankLogo);
			ImageView icBigLogo = (ImageView) convertView.findViewById(R.id.icBankBigLogo);
			
			convertView.setBackgroundResource(bankCard.getBackGround());
			tvBankName.setText(bankCard.getBankName());
			icSmallLogo.setImageResource(bankCard.getSmallLogo());
			icBigLogo.setImageResource(bankCard.getBigLogo());
			tvCardType.setText("储蓄卡");
			// Example: for a 19-digit number, substring(15) keeps its last four digits, which are
			// appended to the masking prefix.
			String bcNum = bankCard.getCardNum();
			// Mask all but the last four digits
			tvCardNum.setText(prefixCardNum + bcNum.substring(bcNum.length()-4));
			return convertView;
		}
	}
}
