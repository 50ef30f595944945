/*
 * Fills each row of the store list from a StoreItem. It reuses a recycled row when one is given
 * and shows the item's name. A check mark appears when the item's effect is the one currently in
 * use. It shows either "Purchased" with the item's icon or the coin cost with a locked icon.
 */
package com.brivilia.cannonblast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

//ListAdapter that shows details for an individual StoreItem on the Store Page
public class StoreItemAdapter extends ArrayAdapter {

    public StoreItemAdapter(Context context) {
        super(context, R.layout.achievement_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Inflate a row only when there is no recycled row to reuse; a reused row has every field
        // overwritten below.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) super.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = inflater.inflate(R.layout.store_item, parent, false);
        }
        // Every element added to this adapter must be a StoreItem, or this cast throws.
        StoreItem item = (StoreItem) getItem(position);

        TextView textName = (TextView) v.findViewById(R.id.textViewStoreItemName);
        textName.setText(item.name);

        TextView textCost = (TextView) v.findViewById(R.id.textViewStoreItemCost);

        ImageView iconImage = (ImageView) v.findViewById(R.id.imageViewStoreIcon);
        // Compares by reference with the activity's current effect.
        boolean selected = item.effect == MainGameActivity.instance.currentEffect;

        ImageView checkView = (ImageView) v.findViewById(R.id.imageViewStoreItemCheck);
        checkView.setVisibility(selected ? View.VISIBLE : View.GONE);
        if (item.owned) {
            textCost.setText("Purchased");
            iconImage.setImageResource(item.iconResId);
        } else {
            // For example, a cost of 250 shows as "250 Coins" next to the locked icon.
            textCost.setText(item.cost + " Coins");
            iconImage.setImageResource(R.drawable.level_locked);
        }

        return v;
    }
}
