/*
 * Holds one payment card's number, card type, phone number and holder name, and turns its bankType
 * code into display text and Android drawable ids. Each lookup method switches on bankType against
 * the three TYPE_BANK_ constants. For any other code, the name lookup returns an empty string and
 * the drawable lookups fall back to the ICBC-named resources.
 */
package com.evsazo.iplay.model;

import com.evsazo.iplay.R;

import java.io.Serializable;

public class BankCard implements Serializable{

	/**
	 * Fixed UID: changing it makes instances serialized under the old value fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = -363469122297079507L;
	
	/**
	 * Only these three codes are matched below; any other value, including the 0 of a bankType
	 * that was never set, takes the default branch.
	 */
	public static final int TYPE_BANK_ICBC = 1;
	public static final int TYPE_BANK_CCB = 2;
	public static final int TYPE_BANK_ABC = 3;
	
	private String cardNum;
	private int cardType;
	private int bankType;
	private String mobile;
	private String realName;
	
	public String getCardNum() {
		return cardNum;
	}
	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}
	public int getCardType() {
		return cardType;
	}
	public void setCardType(int cardType) {
		this.cardType = cardType;
	}
	public int getBankType() {
		return bankType;
	}
	public void setBankType(int bankType) {
		this.bankType = bankType;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	
	/**
	 * Returns a fixed label per bank code, for example bankType 2 gives the CCB label, and never
	 * returns null: an unknown code such as 0 or 4 gives "".
	 */
	public String getBankName(){
		String name = "";
		switch (bankType) {
		case TYPE_BANK_ICBC:
			name = "工商银行";
			break;
		case TYPE_BANK_ABC:
			name = "农业银行";
			break;
		case TYPE_BANK_CCB:
			name = "建设银行";
			break;
		default:
			break;
		}
		return name;
	}
	
	public int getSmallLogo(){
		// Preset to the ICBC icon so that an unmatched bankType still returns a valid drawable id
		// instead of 0.
		int logo = R.drawable.ic_logo_icbc_small;
        switch (bankType) {
        case TYPE_BANK_ICBC:
        	logo = R.drawable.ic_logo_icbc_small;
            break;
        case TYPE_BANK_CCB:
        	logo = R.drawable.ic_logo_ccb_small;
            break;
        case TYPE_BANK_ABC:
        	logo = R.drawable.ic_logo_abc_small;
            break;
        default:
            break;
        }
        return logo;
	}
	
	public int getBigLogo(){
		// Same fallback as getSmallLogo: unknown codes get the ICBC big logo.
		int logo = R.drawable.ic_logo_icbc_big;
        switch (bankType) {
        case TYPE_BANK_ICBC:
        	logo = R.drawable.ic_logo_icbc_big;
            break;
        case TYPE_BANK_CCB:
        	logo = R.drawable.ic_logo_ccb_big;
            break;
        case TYPE_BANK_ABC:
        	logo = R.drawable.ic_logo_abc_big;
            break;
        default:
            break;
        }
        return logo;
	}
	
	public int getBackGround(){
		// Unknown codes get the ICBC background, so callers always receive a usable drawable id.
		int bg = R.drawable.bg_icbc;
        switch (bankType) {
        case TYPE_BANK_ICBC:
        	bg = R.drawable.bg_icbc;
            break;
        case TYPE_BANK_CCB:
        	bg = R.drawable.bg_ccb;
            break;
        case TYPE_BANK_ABC:
        	bg = R.drawable.bg_abc;
            break;
        default:
            break;
        }
        return bg;
	}
}
