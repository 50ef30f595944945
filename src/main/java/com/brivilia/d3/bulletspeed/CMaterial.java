package com.brivilia.d3.bulletspeed;

import com.brivilia.d3.Material;

/**
 * A material of a loaded container: the model's material, the shader that draws it and its opacity.
 */
public class CMaterial {
	public enum SHADERS {
		/** Lit with the material's colours */
		COLOUR,
		/** Lit with the diffuse texture */
		TEXTURE,
		/** Drawn with the diffuse texture, chosen for signs and backdrops */
		PLAINTEX
	}

	private String name;
	final Material material;
	SHADERS shader;
	int alpha;

	public CMaterial(Material material) {
		this.name = material.name;
		this.material = material;
		this.shader = material.texture_Kd != null ? SHADERS.TEXTURE : SHADERS.COLOUR;
		this.alpha = material.alpha;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShader(SHADERS shader) {
		this.shader = shader;
	}
}
