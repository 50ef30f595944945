/*
 * Runs six seconds of intro frames and checks the pose of each object: the cube's first matrix
 * entry follows the cosine of 20 degrees per elapsed second, for example cos 120° = -0.5 after 6
 * s, the marble and its shadow settle at scale 2, and the logo's m[5] and m[10] sit at -1, the
 * cosine of a half turn.
 */
package com.brivilia.cannonblast.activities;

import static org.junit.Assert.assertEquals;

import com.brivilia.cannonblast.GameHost;
import com.brivilia.d3.bulletspeed.CSubObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroSceneTest {

    @Test
    public void theTitleTurnsTheCubeAndLogoAndBouncesTheMarbleFromTheirRestPoses() {
        GameHost host = new GameHost();
        host.launch();
        // Fast mode is set after launch, so only the frames below run fast.
        host.fast = true;
        host.frames(6);
        IntroScene intro = (IntroScene) host.scene();
        float[] m = new float[16];
        intro.sceneContainer.find("Cube.001").getTransform(m);
        assertEquals(Math.cos(Math.toRadians((float) (intro.elapsedTime * 20))), m[0], 0.001);
        assertEquals(2, intro.sceneContainer.find("Sphere").getScale(), 0.05); // the last bounce settles at twice the size
        assertEquals(2, intro.sceneContainer.find("SphereShadow").getScale(), 0.05);
        CSubObject logo = intro.signContainer.find("Plane");
        logo.getTransform(m);
        assertEquals(-1, m[5], 0.001); // turned half a turn, once
        assertEquals(-1, m[10], 0.001);
    }
}
