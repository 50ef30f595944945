/*
 * Handles taps on store rows. If an item is not owned, it tries to buy it. When the store accepts,
 * the coin label is refreshed and a marble purchase queues its unlock achievement. An owned item,
 * including one bought on this tap, refreshes the list and becomes the current effect if it is a
 * marble.
 */
package com.brivilia.cannonblast;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class StoreItemClickListener implements AdapterView.OnItemClickListener {
	StoreItemClickListener(MainGameActivity activity, View currencyRoot, StoreItemAdapter adapter) {
		this.activity = activity;
		this.rootView = currencyRoot;
		this.adapter = adapter;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The row position indexes the store's items directly, so the adapter's order must match
		// that list.
		StoreItem item = activity.store.items.get(position);
		if (!item.owned) {
			if (activity.store.purchase(item)) {
				((TextView)rootView.findViewById(R.id.textViewCoins)).setText(
						"Coins: $" + activity.store.getCoins());
				switch (item.effect) {
				case CHOCO_MARBLE:
					activity.playServices.queueAchievement(ACHIEVEMENT.Unlock_Chocolate_Marble);
					break;
				case SILVER_MARBLE:
					activity.playServices.queueAchievement(ACHIEVEMENT.Unlock_Silver_Marble);
					break;
				case GOLD_MARBLE:
					activity.playServices.queueAchievement(ACHIEVEMENT.Unlock_Gold_Marble);
					break;
				case MYSTERY_MARBLE:
					activity.playServices.queueAchievement(ACHIEVEMENT.Unlock_Mystery_Marble);
					break;
				default:
					break;
				}
			}
		}
		// Ownership is read again after the purchase attempt, so an item that the purchase marks
		// as owned is equipped on the same tap.
		if (item.owned) {
			adapter.notifyDataSetChanged();
			if (item.effect.isMarble) {
				activity.currentEffect = item.effect;
			}
		}
	}
	
	private final StoreItemAdapter adapter;
	private final View rootView;
	final MainGameActivity activity;
}
