/*
 * Custom view that renders a Model as one composited 530x1230 bitmap and draws that bitmap inside
 * fixed margins. updateCache decodes each layer's drawable at raw pixel size and paints the layers
 * back to front onto the cache. invalidate and setModel rebuild the cache, while onDraw and
 * getCache build it only when it is absent. Face-specific parts are drawn from a per-model variant
 * computed from the stored id, not from the stored id itself. isDefaultScale chooses between
 * drawing at native size and stretching to the view width minus 100 dp of margins.
 */
package com.bravovan.android.makeup_free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

public class ModelView extends View 
{
	private Bitmap bitmapCache = null;
	private DisplayMetrics displayMetrics = null;
	/**
	 * Because the field starts as model 1, constructing the view already reads model 1's saved
	 * preferences.
	 */
	private Model model = new Model(1);
	private Context context = null;
	/**
	 * Read on every onDraw, so changing it takes effect on the next draw.
	 */
	public boolean isDefaultScale = true; 
	
	public ModelView(Context aContext, AttributeSet attributeSet) 
	{
		super(aContext, attributeSet);
		displayMetrics = getContext().getResources().getDisplayMetrics();
		Log.d("DEBUG", "Display Metrics: " + displayMetrics);
		context = aContext;
	}
	
	public Model getModel() { return model; }
	
	public void setModel(Model newModel)
	{
		model = newModel;
		invalidate();
	}
	
	/**
	 * Every call rebuilds the whole cache and decodes up to 19 layer bitmaps before the redraw is
	 * requested.
	 */
	@Override
	public void invalidate()
	{
		updateCache();
		super.invalidate();
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		// Covers a draw that comes before any invalidate, or after clearCache.
		if (bitmapCache == null) updateCache();
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		
		if (isDefaultScale)
		{
			canvas.drawBitmap(bitmapCache, dp2px(50), dp2px(20), paint);
		}
		else
		{
			// For example, a 1080 px wide view at density 3 leaves 1080 - 300 = 780 px for the 530
			// px cache, so s ≈ 1.47.
			float s = getBitmapScalingFactor(bitmapCache);
			// Factors within 5% of 1, such as 0.97, are snapped to 1 so the bitmap is drawn at its
			// exact pixel size without resampling.
			if (Math.abs(s - 1) < 0.05) s = 1;
			Matrix matrix = new Matrix();	
			
			matrix.preTranslate(dp2px(50), dp2px(20));		
			// preScale after preTranslate scales the bitmap only, so the left edge stays at the
			// 50-unit margin (100 at density 2) whatever s is.
			matrix.preScale(s, s);
			
			// Apply the transformation		
			canvas.drawBitmap(bitmapCache, matrix, paint);
		}
	}
	
	/**
	 * Passing the bitmap's own density to getScaledWidth returns its unscaled width, 530.
	 */
	private float getBitmapScalingFactor(Bitmap bm)
	{
	    return (float)(this.getWidth() - dp2px(100)) / bm.getScaledWidth(bm.getDensity());
	}
	
	/**
	 * Rounds to the nearest pixel; for example, 50 dp at density 2.75 is 137.5, which rounds to
	 * 138.
	 */
	public int dp2px(float dp) 
	{
		return Math.round(displayMetrics.density * dp);
	} 
	
	public Bitmap getCache()
	{
		if (bitmapCache == null) updateCache();
		return bitmapCache;
	}
	
	/**
	 * Frees the cache's pixels; the next getCache or onDraw rebuilds it.
	 */
	public void clearCache()
	{
		if(bitmapCache != null) 
		{
			bitmapCache.recycle();
			bitmapCache = null;
		}
	}
	
	// Face-dependent parts are looked up by computed resource id: the selected catalogue
	// item (ids step by 2) is mapped onto the per-model variant block that follows it.
	public void updateCache()
	{
		// Any Bitmap returned earlier by getCache is recycled here and must not be drawn
		// afterwards.
		if(bitmapCache != null) bitmapCache.recycle();
		
		bitmapCache = Bitmap.createBitmap(530, 1230, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmapCache);
		// The default density, 160, together with inScaled = false keeps every layer at its raw
		// pixel size, so the fixed coordinates below hold on any screen.
		canvas.setDensity(DisplayMetrics.DENSITY_DEFAULT);
		Bitmap bitmap;
		int rid;
		BitmapFactory.Options bo = new BitmapFactory.Options();
		bo.inScaled = false;

		// Layers are painted in this order, so later ones cover earlier ones: the dress covers
		// tights, shoes and bracelet, and hair and earrings go on top. Each decoded bitmap is
		// recycled right after drawing, which frees its memory before the next decode.
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.model_body, bo);
		canvas.drawBitmap(bitmap, 54, 80, null);
		bitmap.recycle();
		bitmap = BitmapFactory.decodeResource(getResources(), model.get(Model.FACE_ID), bo);
		canvas.drawBitmap(bitmap, 135, 124, null);
		bitmap.recycle();
		
		rid = model.get(Model.TONE_ID);
		if (rid != 0)
		{
			Paint paint = new Paint();	
			// The alpha comes from TONE_OPACITY in 0..255 and affects only this layer, because the
			// paint is local to it.
			paint.setAlpha(model.get(Model.TONE_OPACITY));	
			bitmap = BitmapFactory.decodeResource(getResources(), rid, bo);
			canvas.drawBitmap(bitmap, 54, 80, paint);
			bitmap.recycle();
		}
		
		rid = model.get(Model.NAILS_ID);
		if (rid != 0)
		{
			bitmap = BitmapFactory.decodeResource(getResources(), rid, bo);
			canvas.drawBitmap(bitmap, 90, 589, null);
			bitmap.recycle();
		}
		
		rid = model.get(Model.HANDBAG_ID);
		if (rid != 0)
		{
			bitmap = BitmapFactory.decodeResource(getResources(), rid, bo);
			canvas.drawBitmap(bitmap, 300, 476, null);
			bitmap.recycle();
		}
		
		rid = model.get(Model.EYES_ID);
		if (rid != 0)
		{
			// Eyes use 11 variants per model. For example, model 2 with an item 20 ids after
			// eyes001 gives index 10 and resolves to eyes1_001 + 11 + 10.
			int model_rid = (model.getId()-1) * 11 + R.drawable.eyes1_001 + (rid - R.drawable.eyes001)/2;
			bitmap = BitmapFactory.decodeResource(getResources(), model_rid, bo);
			canvas.drawBitmap(bitmap, 151, 148, null);
			bitmap.recycle();
		}
		
		rid = model.get(Model.TIGHTS_ID);
		if (rid != 0)
		{
			bitmap = BitmapFactory.decodeResource(getResources(), rid, bo);
			canvas.drawBitmap(bitmap, 121, 640, null);
			bitmap.recycle();
		}
		
		rid = model.get(Model.SHOES_ID);
		if (rid != 0)
		{
			bitmap = BitmapFactory.decodeResource(getResources(), rid, bo);
			canvas.drawBitmap(bitmap, 148, 1066, null);
			bitmap.recycle();
		}
		
		rid = model.get(Model.BRACELET_ID);
		if (rid != 0)
		{
			bitmap = BitmapFactory.decodeResource(getResources(), rid, bo);
			canvas.drawBitmap(bitmap, 38, 560, null);
			bitmap.recycle();
		}
		
		rid = model.get(Model.DRESS_ID);
		if (rid != 0)
		{
			bitmap = BitmapFactory.decodeResource(getResources(), rid, bo);
			// The negative x lets the dress start 20 px left of the cache, where that strip is
			// clipped.
			canvas.drawBitmap(bitmap, -20, 203, null);
			bitmap.recycle();
		}
		
		rid = model.get(Model.ROUGE_ID);
		if (rid != 0)
		{
			Paint paint = new Paint();	
			paint.setAlpha(model.get(Model.ROUGE_OPACITY));	
			bitmap = BitmapFactory.decodeResource(getResources(), rid, bo);
			canvas.drawBitmap(bitmap, 139, 164, paint);
			bitmap.recycle();
		}
		
		rid = model.get(Model.NECKLACE_ID);
		if (rid != 0)
		{
			bitmap = BitmapFactory.decodeResource(getResources(), rid, bo);
			canvas.drawBitmap(bitmap, 87, 231, null);
			bitmap.recycle();
		}
		
		rid = model.get(Model.EYEBROWS_ID);
		if (rid != 0)
		{
			// Eyebrows use blocks of 9 variants per model, offset by the item's index in the
			// catalogue.
			int model_rid = (model.getId()-1) * 9 + R.drawable.eyebrows1_1+(rid - R.drawable.eyebrows001)/2;
			bitmap = BitmapFactory.decodeResource(getResources(), model_rid, bo);
			canvas.drawBitmap(bitmap, 141, 137, null);
			bitmap.recycle();
		}
		
		rid = model.get(Model.SHADOW_ID);
		if (rid != 0)
		{			
			// Each model has 60 ids, split into 20 per SHADOW_TYPE. For example, model 7 with type
			// 2 and index 0 resolves to shadow1_1_001 + 360 + 40.
			int model_rid = (model.getId()-1) * 60 + model.get(Model.SHADOW_TYPE) * 20 + R.drawable.shadow1_1_001+(rid - R.drawable.shadow001)/2;
			Paint paint = new Paint();	
			paint.setAlpha(model.get(Model.SHADOW_OPACITY));	
			bitmap = BitmapFactory.decodeResource(getResources(), model_rid, bo);
			canvas.drawBitmap(bitmap, 143, 138, paint);
			bitmap.recycle();
		}
		
		rid = model.get(Model.LINES_ID);
		if (rid != 0)
		{
			// Blocks are 105 per model and 15 per LINES_TYPE. For example, model 3 with type 6 and
			// index 2 gives lines1_01_001 + 210 + 90 + 2.
			int model_rid = (model.getId()-1) * 105 + model.get(Model.LINES_TYPE) * 15 + R.drawable.lines1_01_001+(rid - R.drawable.lines001)/2;
			bitmap = BitmapFactory.decodeResource(getResources(), model_rid, bo);
			canvas.drawBitmap(bitmap, 142, 148, null);
			bitmap.recycle();
		}
		
		rid = model.get(Model.LASHES_ID);
		if (rid != 0)
		{
			// Blocks are 75 per model and 15 per LASHES_TYPE, so a type of 5 or more would land in
			// the next model's block.
			int model_rid = (model.getId()-1) * 75 + model.get(Model.LASHES_TYPE) * 15 + R.drawable.lashes1_1_001 +(rid - R.drawable.lashes001)/2;
			bitmap = BitmapFactory.decodeResource(getResources(), model_rid, bo);
			canvas.drawBitmap(bitmap, 139, 136, null);
			bitmap.recycle();
		}
		
		rid = model.get(Model.LIPS_ID);
		if (rid != 0)
		{
			// Lips use 32 variants per model, offset by the item's index in the catalogue.
			int model_rid = (model.getId()-1) * 32 + R.drawable.lips1_001+(rid - R.drawable.lips001)/2;
			bitmap = BitmapFactory.decodeResource(getResources(), model_rid, bo);
			canvas.drawBitmap(bitmap, 167, 195, null);
			bitmap.recycle();
		}
		
		rid = model.get(Model.HAIRS_ID);
		if (rid != 0)
		{
			bitmap = BitmapFactory.decodeResource(getResources(), rid, bo);
			// Hair is drawn at the origin, so its image is laid out against the cache's top-left
			// corner.
			canvas.drawBitmap(bitmap, 0, 0, null);
			bitmap.recycle();
		}
		
		rid = model.get(Model.EARRINGS_ID);
		if (rid != 0)
		{
			bitmap = BitmapFactory.decodeResource(getResources(), rid, bo);
			canvas.drawBitmap(bitmap, 126, 182, null);
			bitmap.recycle();
		}
	}
}
