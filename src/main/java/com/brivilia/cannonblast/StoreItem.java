/*
 * Holds one shop entry: its name, icon resource id, cost and effect, and whether it is owned.
 */
package com.brivilia.cannonblast;

/** A marble offered in the shop. */
public class StoreItem {
    public final String name;
    public final int iconResId;
    public final int cost;
    /**
     * Owned is the only field that can change after construction; the others are fixed by the
     * constructor.
     */
    public boolean owned;
    public final Store.EFFECT effect;

    public StoreItem(String name, int iconResId, int cost, boolean owned, Store.EFFECT effect) {
        this.name = name;
        this.iconResId = iconResId;
        this.cost = cost;
        this.owned = owned;
        this.effect = effect;
    }
}
