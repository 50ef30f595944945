package com.brivilia.d3;

import java.io.Serializable;

/**
 * A surface material as stored in a model: colours, shininess, opacity and the name of its diffuse texture.
 */
public class Material implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public float[] ambient = { 0.2f, 0.2f, 0.2f };
	public float[] diffuse = { 0.8f, 0.8f, 0.8f };
	public float[] specular = { 0.5f, 0.5f, 0.5f };
	public float shininess = 50;
	/** Opacity, 0 (invisible) to 255 (opaque) */
	public int alpha = 255;
	/** The file name of the diffuse texture, as the renderer names its textures; null for none */
	public String texture_Kd_name;
	/** The texture id of the diffuse texture, filled in when the model is read */
	public Integer texture_Kd;
}
