/*
 * Checks two rendering paths: a model serialized as a ModelBlob and loaded through
 * SceneRenderer.loadModelFromStream gets its texture id by the texture's bare file name, whatever
 * folder the material names; and a SkyboxShader compiles into a GL program.
 */
package com.brivilia.d3.bulletspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.brivilia.cannonblast.SceneRenderer;
import com.brivilia.d3.Container;
import com.brivilia.d3.Material;
import com.brivilia.d3.ModelBlob;
import com.brivilia.d3.shaders.SkyboxShader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RenderingTest {

    @Test
    public void aModelFindsItsTexturesByFileNameWhateverTheirFolder() throws IOException {
        // The id is stored under the bare file name, while the material below names the texture
        // with a folder.
        SceneRenderer.textureIds.put("marble.png", 7);
        Material material = new Material();
        material.name = "Marble";
        material.texture_Kd_name = "textures/marble.png";
        ModelBlob blob = new ModelBlob();
        blob.materialList.put(material.name, material);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The blob is written with Java serialization and read back through loadModelFromStream.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(blob);
        }
        Container model = SceneRenderer.loadModelFromStream(new ByteArrayInputStream(bytes.toByteArray()));
        // An id of 7 shows the folder was dropped before the lookup.
        assertEquals(Integer.valueOf(7), model.materials.get("Marble").material.texture_Kd);
    }

    @Test
    public void theSkyboxShaderIsBuiltFromItsSources() {
        // The empty anonymous subclass is enough to build the shader; a program id of 0 is what GL
        // uses for no program.
        assertNotEquals(0, new SkyboxShader() { }.getProgramId());
    }
}
