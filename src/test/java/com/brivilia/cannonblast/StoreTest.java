/*
 * Checks that a purchase fails without enough coins, succeeds only once, takes the price off and
 * stays owned for a newly built Store.
 */
package com.brivilia.cannonblast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Test
    public void purchasesNeedTheCoinsAndHappenOnce() {
        new GameHost().launch();
        Store store = new Store();
        StoreItem chocolate = store.items.get(1);
        store.addCoins(24);
        assertFalse(store.purchase(chocolate));
        assertFalse(chocolate.owned);
        assertEquals(24, store.getCoins());
        store.addCoins(26);
        assertTrue(store.purchase(chocolate));
        assertFalse(store.purchase(chocolate));
        // 24 coins failed and 50 succeeded leaving 25, so this item costs 25; the repeated
        // purchase took nothing more.
        assertEquals(25, store.getCoins());
        assertTrue(new Store().items.get(1).owned); // kept for the next launch
    }
}
