/*
 * Thin static wrappers that pass Lua-side analytics calls to the TalkingData game SDK: account
 * attributes, virtual-currency charges and rewards, item purchase and use, mission progress, and
 * custom events. Numeric values arrive as strings and are parsed here, so non-numeric text throws
 * NumberFormatException out of the wrapper. setAccount must be called before the other account
 * setters, because they all go through s_account, which setAccount assigns.
 */
package org.cocos2dx.lua;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

public class TalkingData {

	public static boolean s_isInit = false;
	public static AppActivity  s_activity;
	public static TDGAAccount s_account;
	/**
	 * Repeat calls return early, keeping the first activity.
	 */
	static void init(final AppActivity pActivity) {  
		if(s_isInit)
		{
			return;
		}
		s_isInit = true;
		s_activity = pActivity;
    }
	
	static void setAccount(final String aUserId) {  
		// Each call replaces s_account and marks the account type as REGISTERED.
		s_account = TDGAAccount.setAccount(aUserId);
		s_account.setAccountType(TDGAAccount.AccountType.REGISTERED);
    }
	
	static void setAccountName(final String aAccountName) {  
		s_account.setAccountName(aAccountName);
    }
	
	static void setLevel(final int aLevel) {  
		s_account.setLevel(aLevel);
    }
	
	static void setGender(final TDGAAccount.Gender aGender) {  
		s_account.setGender(aGender);
    }
	
	static void setAge(final int aAge) {  
		s_account.setAge(aAge);
    }
	
	static void setGameServer(final String aGameServer) {  
		s_account.setGameServer(aGameServer);
    }
	
	static void onChargeRequest(final String aOrderId, final String aItemId, final String aPrice, final String aCoinType, final String aCoinAmount, final String aPayType) {  
		// Price and coin amount are parsed as doubles; for example, "6.00" becomes 6.0.
		TDGAVirtualCurrency.onChargeRequest(aOrderId, aItemId, Double.parseDouble(aPrice), aCoinType, Double.parseDouble(aCoinAmount), aPayType);
	}
	
	static void onChargeSuccess(final String aOrderId) {  
		TDGAVirtualCurrency.onChargeSuccess(aOrderId);
	}
	
	static void onReward(final String aCoinAmount, final String aReason) {  
		TDGAVirtualCurrency.onReward(Double.parseDouble(aCoinAmount), aReason);
	}
	
	static void onPurchase(final String aItem, final String aItemNumber, final String aPriceInVirtualCurrency) {  
		// The item count must be integer text; "1.5" throws, while the price accepts decimals.
		TDGAItem.onPurchase(aItem, Integer.parseInt(aItemNumber), Double.parseDouble(aPriceInVirtualCurrency));
	}
	
	static void onUse(final String aItem, final String aItemNumber) {  
		TDGAItem.onUse(aItem, Integer.parseInt(aItemNumber));
	}
	
	static void onBegin(final String aMissionId) {  
		TDGAMission.onBegin(aMissionId);
	}
	
	static void onCompleted(final String aMissionId) {  
		TDGAMission.onCompleted(aMissionId);
	}
	
	static void onFailed(final String aMissionId, final String aCause) {  
		// The cause string is passed through unchanged with the mission ID.
		TDGAMission.onFailed(aMissionId, aCause);
	}
	
	/**
	 * Sends a single key/value pair, with aLabel as the key and aValue as the value.
	 */
	static void onEvent(final String aEventId, final String aLabel, final String aValue) { 
		Map<String, Object> eventData = new HashMap<String, Object>();
		eventData.put(aLabel, aValue);
		TalkingDataGA.onEvent(aEventId, eventData);
	}
}
