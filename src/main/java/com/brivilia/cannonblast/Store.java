/*
 * Holds the marble catalogue and keeps the coin balance and ownership in the activity's private
 * preferences: coins under "coins", each item's owned flag under its display name.
 * MainGameActivity.instance must be set before anything here runs.
 */
package com.brivilia.cannonblast;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class Store
{
	public enum EFFECT
	{
		DEFAULT_MARBLE(true),
		CHOCO_MARBLE(true),
		SILVER_MARBLE(true),
		GOLD_MARBLE(true),
		MOO_MARBLE(true),
		MYSTERY_MARBLE(true)
		;
		public final boolean isMarble;
		EFFECT(boolean isMarble)
		{
			this.isMarble = isMarble;
		}
	}
	List<StoreItem> items = new ArrayList<StoreItem>();
	public Store()
	{
		items.add(new StoreItem("Default Marble", R.drawable.ic_launcher,  0, true,EFFECT.DEFAULT_MARBLE));
		items.add(new StoreItem("Chocolate Marble", R.drawable.ic_choc, 25, false, EFFECT.CHOCO_MARBLE));
		items.add(new StoreItem("Silver Marble", R.drawable.ic_silver, 50, false, EFFECT.SILVER_MARBLE));
		items.add(new StoreItem("Gold Marble", R.drawable.ic_gold, 100, false, EFFECT.GOLD_MARBLE));
		items.add(new StoreItem("Mystery Marble", R.drawable.ic_mystery, 300, false, EFFECT.MYSTERY_MARBLE));
		loadOwnership();
	}
	int addCoins(int amount)
	{
		SharedPreferences settings = MainGameActivity.instance.getPreferences(Context.MODE_PRIVATE); 
	    SharedPreferences.Editor editor = settings.edit();
	    // The balance is read fresh, adjusted and written back; a negative amount spends coins, as
	    // purchase does.
	    int total = settings.getInt("coins", 0);
		total+=amount;
		editor.putInt("coins", total); 
		editor.commit();
		return total;
	}
	public void saveMarbles()
	{
		SharedPreferences settings = MainGameActivity.instance.getPreferences(Context.MODE_PRIVATE); 
	    SharedPreferences.Editor editor = settings.edit();
	    for(StoreItem item: items)
	    	editor.putBoolean(item.name, item.owned);
		editor.commit();
	}
	public boolean purchase(StoreItem item)
	{
		// Example: with 40 coins, Chocolate (25) succeeds and leaves 15; Silver (50) then fails
		// and nothing changes. An owned item always fails.
		if(!item.owned && getCoins()>=item.cost)
		{
			addCoins(-item.cost);
			item.owned = true;
			saveMarbles();
			return true;
		}
		else
		{
			return false;
		}
	}
	public void loadOwnership()
	{
		SharedPreferences settings = MainGameActivity.instance.getPreferences(Context.MODE_PRIVATE);
		for(StoreItem item: items)
			if(!item.name.equals("Default Marble"))
				item.owned = settings.getBoolean(item.name,false);
	}
	public int getCoins()
	{
		SharedPreferences settings = MainGameActivity.instance.getPreferences(Context.MODE_PRIVATE); 
	    return settings.getInt("coins", 0);
	}
}
