/*
 * Implements the GL renderer: onSurfaceCreated loads every texture into the static name-to-id map
 * and builds the particle shader, readModel resolves model material texture names through that
 * map, and onDrawFrame swaps in queued scenes and advances the active one by the elapsed time.
 * Models must therefore be loaded after the textures. setScene and setPaused can be called from
 * other threads and share sceneLock with the frame loop.
 */
package com.brivilia.cannonblast;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.brivilia.cannonblast.activities.GameScene;
import com.brivilia.d3.Container;
import com.brivilia.d3.Material;
import com.brivilia.d3.ModelBlob;
import com.brivilia.d3.ModelMaker;
import com.brivilia.d3.shaders.ParticleShader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SceneRenderer implements GLSurfaceView.Renderer 
{
	public static ParticleShader particleShader;
	private static String logTag = "JAM";
	private Resources resources;
	/**
	 * Shared by all instances; maps a texture file name, without directories, to its GL texture
	 * id.
	 */
	public static HashMap<String, Integer> textureIds = new HashMap<String, Integer>();
	float[] lightPosition = new float[]{0f, -10f, 5f, 1f};
	float[] viewMatrix = new float[16];
	float[] projectionMatrix = new float[16];
	GameScene activeScene = null; 
	GameScene pendingScene = null;
	public boolean ready = false;
	/**
	 * Time of the last update, used to turn wall-clock milliseconds into each frame's step in
	 * seconds.
	 */
	long lastFrameTime = System.currentTimeMillis();
	/**
	 * Guards activeScene, pendingScene and paused between callers of setScene or setPaused and the
	 * GL thread.
	 */
	Object sceneLock = new Object();
	boolean paused = false;
	int viewWidth;
    int viewHeight;  
	SceneRenderer(Resources resources)
	{
		this.resources = resources;
		textureIds.clear();
	}
	public static Container loadModelFromResource(Resources resources, int resId)
	{
		InputStream reader = resources.openRawResource(resId);
		// readModel closes the stream itself, so callers of either loader don't.
		ModelBlob models = readModel(reader);
		return ModelMaker.makeContainer(SceneRenderer.textureIds,models);
	}
	public static Container loadModelFromStream(InputStream stream)
	{
		ModelBlob models = readModel(stream);
		return ModelMaker.makeContainer(SceneRenderer.textureIds,models);
	}
	public static void checkGlError(String glOperation) {
        int error;
        // glGetError returns one error flag per call, so it loops until GL_NO_ERROR to log and
        // clear every pending one.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(logTag, glOperation + ": glError " + error);
        }
    }
	
	private void loadRawTexture(String textureName, int resourceId)
	{
		loadRawTextureWithWrap(textureName,resourceId,true);
	}
	private void loadRawTextureWithWrap(String textureName, int resourceId, boolean isRepeat)
	{
		final int[] textureHandle = new int[1];
		 // get texture name
		checkGlError("Before Gen Tex");
		GLES20.glGenTextures(1, textureHandle, 0);
		checkGlError("After Gen Tex");
		// bind the new texture
		int textureId = textureHandle[0];
		// Binding first makes the parameter calls and uploadBitmap below apply to this new
		// texture.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		//save in hash table
		textureIds.put(textureName, textureId);
		checkGlError("After Bind Texture");
		// Minification picks the nearest texel while magnification blends neighbours.
		GLES20.glTexParameterf(
		    GLES20.GL_TEXTURE_2D,
		    GLES20.GL_TEXTURE_MIN_FILTER,
		    GLES20.GL_NEAREST); 
		GLES20.glTexParameterf(
		    GLES20.GL_TEXTURE_2D,
		    GLES20.GL_TEXTURE_MAG_FILTER,
		    GLES20.GL_LINEAR);
		// REPEAT tiles the texture beyond the 0..1 coordinate range; CLAMP_TO_EDGE stretches the
		// border texels instead.
		if(isRepeat)
		{
			GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT); 
			GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT); 
		}
		else
		{
			GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE); 
			GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE); 
		}
		checkGlError("Tex Params");
		    
		//create bitmap from the resource
		InputStream textStream = resources.openRawResource(resourceId);
		
		try
		{
			//create the texture
			Bitmap bitmap = BitmapFactory.decodeStream(textStream);
			uploadBitmap(bitmap);
			// glTexImage2D has already copied the pixels, so the bitmap's memory can be freed
			// straight away.
			bitmap.recycle();
		} 
		finally 
		{
			// The stream is closed even when decoding or uploading throws; a failing close is
			// ignored.
			try 
			{
				textStream.close();
			} 
			catch(IOException ioe) 
			{
		     // Intentionally blank
			}
		}
	}
	public static int[] bitmapToPixels(Bitmap bitmap)
	{
		int[] pixels = new int[bitmap.getWidth()*bitmap.getHeight()];
		// Pixels come out row by row with a stride of the bitmap width, each a packed ARGB int.
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}
	
	private static ModelBlob readModel(InputStream stream)
	{
		ObjectInputStream ois = null;
		try 
		{
					 ois = new ObjectInputStream(new BufferedInputStream(stream));
			// Throws ClassNotFoundException if the stored class isn't available; both checked
			// errors below are logged and rethrown unchecked.
			ModelBlob models = (ModelBlob)ois.readObject();
			//convert all texture names into ids
			for(Material material: models.materialList.values())
			{
				if(material.texture_Kd_name!=null)
				{
					 // Directory parts are stripped on either separator, e.g.
					 // "models/tex\marble.png" becomes "tex\marble.png" and then "marble.png",
					 // which is looked up in textureIds.
					 String f = material.texture_Kd_name;
					int i = f.lastIndexOf('/');
					 if (i != -1) 
					 {
					      f = f.substring(i + 1);
					  }
					 int ii = f.lastIndexOf('\\');
					 if (ii != -1) 
					 {
					      f = f.substring(ii + 1);
					  }
					 
					 Integer currentTextureId = textureIds.get(f);
					 // An unknown name is only logged; texture_Kd then receives null.
					 if(currentTextureId==null)
					 {
						 Log.e(logTag, "Couldn't load texture: "+material.texture_Kd_name);
					 }
					 material.texture_Kd = currentTextureId;
				}
			}
			return models;
		}  
		catch(IOException ex) 
		{
			Log.e(logTag, ex.getMessage());
			throw new RuntimeException(ex.getMessage(), ex);
		}
		catch(ClassNotFoundException coe)
		{
			Log.e(logTag, coe.getMessage());
			throw new RuntimeException(coe.getMessage(), coe);	
		}
		finally 
		{
		   // The wrapper and the original stream are each closed in their own try, so one failing
		   // close doesn't stop the other and close errors never replace the result.
		   try 
		   {
			   if(ois!=null)
				   ois.close();
		   }
		   catch(IOException ignore) 
		   {
			   			
		   }
		   try
		    {
		    	if(stream !=null)
		    		stream.close();
		    }
		    catch(IOException ignore) 
		    {
		    	
		    }
		}
	}
	private void uploadBitmap(Bitmap bitmap)
	{
		int[] pixels = bitmapToPixels(bitmap);
		byte[] enc = new byte[pixels.length*4];
		int ptr = 0;
		for(int i=0; i<pixels.length; i++)
		{
		    int p = pixels[i];
		    // Reorders the ARGB int into R, G, B, A bytes: 0x80FF2010 becomes FF 20 10 80. The
		    // byte cast keeps only the low 8 bits, so alpha needs no mask.
		    enc[ptr++] = (byte)((p>>16)&0xFF);
		    enc[ptr++] = (byte)((p>>8)&0xFF);
	        enc[ptr++] = (byte)(p&0xFF);
	        enc[ptr++] = (byte)(p>>24);
		}
		ByteBuffer data = ByteBuffer.wrap(enc);
		// Uploads level 0 into whichever texture is bound, so callers must bind theirs first, as
		// both loaders do.
		GLES20.glTexImage2D
		    (
		     GLES20.GL_TEXTURE_2D, 
		     0, 
		     GLES20.GL_RGBA, 
		     bitmap.getWidth(),
		     bitmap.getHeight(),
		     0, 
		     GLES20.GL_RGBA, 
		     GLES20.GL_UNSIGNED_BYTE, 
		     data
		     );
	}
	private void loadDrawableTexture(String textureName, int resourceId, boolean isRepeat)
	{
		final int[] textureHandle = new int[1];
		 // get texture name
		checkGlError("Before Gen Tex");
		GLES20.glGenTextures(1, textureHandle, 0);
		checkGlError("After Gen Tex");
		// bind the new texture
		int textureId = textureHandle[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		//save in hash table
		textureIds.put(textureName, textureId);
		checkGlError("After Bind Texture");
		GLES20.glTexParameterf(
		    GLES20.GL_TEXTURE_2D,
		    GLES20.GL_TEXTURE_MIN_FILTER,
		    GLES20.GL_NEAREST); 
		GLES20.glTexParameterf(
		    GLES20.GL_TEXTURE_2D,
		    GLES20.GL_TEXTURE_MAG_FILTER,
		    GLES20.GL_LINEAR);
		if(isRepeat)
		{
			GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT); 
			GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT); 
		}
		else
		{
			GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE); 
			GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE); 
		}
		checkGlError("Tex Params");
		
		//create the texture
		Bitmap bitmap = BitmapFactory.decodeResource(resources, resourceId);
		
		if(textureName.equals("boxall.png"))
		{
			Log.d("JAM",bitmap.getWidth()+","+bitmap.getHeight());
		}
		uploadBitmap(bitmap);
		bitmap.recycle();
	}
	public void setScene(GameScene scene)
	{
		synchronized(sceneLock)
		{
			// A null clears the active scene at once, without the dispose call onDrawFrame makes
			// when replacing one; a non-null scene waits for the next frame, so the swap and
			// disposal run on the GL thread.
			if(scene==null)
				activeScene = null;
			pendingScene = scene;
		}
	}
	void setPaused(boolean set)
	{
		synchronized(sceneLock)
		{
			paused = set;
		}
	}
	@Override
	public void onDrawFrame(GL10 gl) 
	{
		synchronized(sceneLock)
		{
			// Swap order: dispose the old scene, install the new one, give it the stored view
			// size, mark it RUNNING and restart the timer so its first step doesn't include the
			// time before the swap.
			if(pendingScene!=null)
			{
				//dispose old scene
				if(activeScene!=null)
					activeScene.dispose();
				//set new scene
				activeScene = pendingScene;
				pendingScene = null;
				//notify resize
				activeScene.onResize(viewWidth, viewHeight);
				//keep track of changing activity 
				activeScene.setState(GameScene.ActivityCompletionCode.RUNNING);
				//reset timer
				lastFrameTime = System.currentTimeMillis();
			}
			//draw the scene
			GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);  // background color
			GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
			if(activeScene!=null)
			{
				// While paused the scene still runs with a zero step, and the timer keeps being
				// reset so resuming doesn't produce one large step covering the pause.
				if(paused)
				{
					lastFrameTime = System.currentTimeMillis();//avoid timejumps caused by pausing
					activeScene.update(0f);
					activeScene.onRelease();
				}
				else
				{
					long now = System.currentTimeMillis();
					// Example: a previous time of 1000 ms and now 1016 ms give a 0.016 s step.
					float seconds = (now - lastFrameTime) / 1000.0f; 
					lastFrameTime = now;
					activeScene.update(seconds);			
					activeScene.onRelease(); 
				}
				
			}
		}
	}
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{
    	
    	// Stored for the next scene swapped in; the scene already active isn't given the new size
    	// from here.
    	viewWidth = width;
        viewHeight = height;
        GLES20.glEnable(GLES20.GL_CULL_FACE);  
        GLES20.glCullFace(GLES20.GL_BACK);  
        GLES20.glEnable( GLES20.GL_DEPTH_TEST );
    }

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		try
		{
	    	// A new surface may bring a new GL context, so old ids are dropped before reloading.
	    	textureIds.clear();
	    	loadRawTexture("panels.png", R.raw.panels);
			loadRawTexture("marble.png", R.raw.marble);
			loadRawTexture("robot.png", R.raw.robot);
			// Loading a name twice creates a second texture, and the map keeps the later id.
			loadRawTexture("panels.png", R.raw.panels);
			loadRawTexture("lasergrid.png", R.raw.lasergrid);
			loadRawTextureWithWrap("whitesmoke.png", R.raw.whitesmoke, false);
			loadDrawableTexture("wings.png", R.drawable.wings, false);
			loadRawTextureWithWrap("sphericalLogo.png", R.raw.sphericallogo,false);
			loadDrawableTexture("marblezoom.png", R.drawable.marblezoom, false);
			loadDrawableTexture("circuit.jpg", R.raw.circuit, true);
			loadDrawableTexture("finish.png", R.drawable.finish, false);
			loadDrawableTexture("galaxywallpaper.jpeg", R.drawable.galaxywallpaper, false);
			loadDrawableTexture("flare_green.png", R.drawable.flare_green, false);
			loadDrawableTexture("flare_red.png", R.drawable.flare_red, false);
			loadDrawableTexture("boxall.png", R.drawable.boxall, true);
			loadDrawableTexture("milkyway.png", R.drawable.milkyway, true);
			loadDrawableTexture("arrowtile.png", R.drawable.arrowtile, true);
			loadDrawableTexture("darkasphalt.jpg", R.drawable.darkasphalt, true);
			loadDrawableTexture("redwhite.png", R.drawable.redwhite, true);
	        
			// Built only after all textures load; an exception anywhere above skips it and leaves
			// ready as it was, with the error only logged.
			particleShader = new ParticleShader();
			
			ready = true;
		}
		catch(Exception ex)
		{
			Log.e(logTag, "onSurfaceCreated", ex);
		}
	}
	
}
