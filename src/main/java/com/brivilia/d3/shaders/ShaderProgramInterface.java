/*
 * Declares the SHADER enum naming six shader kinds, inherited as a member type by implementing
 * programs.
 */
package com.brivilia.d3.shaders;

public interface ShaderProgramInterface {

	enum SHADER {

		TEXTURE,
		COLOUR,
		SKYBOX,
		TERRAIN,
		LINE,
		PLAINTEX
	}
	
}
