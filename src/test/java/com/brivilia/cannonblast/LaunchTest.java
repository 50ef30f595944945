/*
 * Checks the start of the game through GameHost: the title scene gives way to the home menu after
 * a touch, and the menu state takes only the triggers that apply to it.
 */
package com.brivilia.cannonblast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own host and activity.
     */
    final GameHost host = new GameHost();

    @Test
    public void launchShowsTheTitleThenTheHomeMenu() {
        MainGameActivity activity = host.launch();
        host.frames(0.3);
        assertEquals("IntroScene", activity.gameScene.getClass().getSimpleName());
        assertNull(activity.currentMenu);
        host.hold(400, 240, 0.2);
        host.frames(0.5);
        assertEquals("LobbyScene", activity.gameScene.getClass().getSimpleName());
        assertEquals(MainGameActivity.MENUS.LOBBY, activity.currentMenu);
        assertTrue(activity.findViewById(R.id.buttonPlay).isShown());
    }

    @Test
    public void triggersTheStateDoesNotTakeAreIgnored() {
        MainGameActivity activity = host.home();
        // From the home menu, RESUME and NEXT_LEVEL leave the menu at LOBBY.
        MainGameActivity.sendTrigger(GAME_TRIGGERS.RESUME);
        MainGameActivity.sendTrigger(GAME_TRIGGERS.NEXT_LEVEL);
        assertEquals(MainGameActivity.MENUS.LOBBY, activity.currentMenu);
        MainGameActivity.sendTrigger(GAME_TRIGGERS.CHOOSE_LEVEL);
        assertEquals(MainGameActivity.MENUS.LEVEL_PACK_SELECT, activity.currentMenu);
        // On the pack page START_LEVEL changes nothing, while EXIT goes back one page.
        MainGameActivity.sendTrigger(GAME_TRIGGERS.START_LEVEL);
        assertEquals(MainGameActivity.MENUS.LEVEL_PACK_SELECT, activity.currentMenu);
        MainGameActivity.sendTrigger(GAME_TRIGGERS.EXIT);
        assertEquals(MainGameActivity.MENUS.LOBBY, activity.currentMenu);
    }
}
