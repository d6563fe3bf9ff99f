/*
 * Holds one dress-up model's look as a map from the keys below to ints. The ints are mostly
 * drawable resource ids, plus opacities and style types. The look is saved per model id in
 * SharedPreferences. Construction fills in the hard-coded defaults for the id and then lays any
 * saved values over them. undo drops unsaved edits, and reset returns to the built-in look. get
 * and set are the only access to the map. save writes every key back, and loading reads back only
 * the keys that the defaults created.
 */
package com.bravovan.android.makeup_free;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

public class Model 
{	
	/**
	 * Each string is used both as the map key and as the SharedPreferences key, so renaming one
	 * leaves values already saved under the old string unread.
	 */
	public static final String BACKGROUND_ID = "backgroundId";
	public static final String FACE_ID = "faceId";
	public static final String BRACELET_ID = "braceletId";
	public static final String DRESS_ID = "dressId";
	public static final String EARRINGS_ID = "earringsId";
	public static final String EYEBROWS_ID = "eyebrowsId";
	public static final String EYES_ID = "eyesId";
	public static final String HAIRS_ID = "hairsId";
	public static final String HANDBAG_ID = "handbagId";
	public static final String LASHES_ID = "lashesId";
	/**
	 * The three *_TYPE keys are never set on their own by the defaults. set(property, type, value)
	 * writes them alongside SHADOW_ID, LINES_ID and LASHES_ID, and ModelView uses them to choose a
	 * variant block.
	 */
	public static final String LASHES_TYPE = "lashesTypeId";
	public static final String LINES_ID = "linesId";
	public static final String LINES_TYPE = "linesTypeId";
	public static final String LIPS_ID = "lipsId";
	public static final String NAILS_ID = "nailsId";
	public static final String NECKLACE_ID = "necklaceId";
	public static final String ROUGE_ID = "rougeId";
	/**
	 * Opacity keys hold Paint alpha values in 0..255; for example, 97 draws the rouge layer at
	 * about 38% opacity.
	 */
	public static final String ROUGE_OPACITY = "rougeOpacity";
	public static final String SHADOW_ID = "shadowId";
	public static final String SHADOW_OPACITY = "shadowOpacity";
	public static final String SHADOW_TYPE = "shadowTypeId";
	public static final String SHOES_ID = "shoesId";
	public static final String TIGHTS_ID = "tightsId";
	public static final String TONE_ID = "toneId";
	public static final String TONE_OPACITY = "toneOpacity";
	
	/**
	 * Matches the switch cases 1 to 7 in getName and setDefaults; any other id gets no defaults
	 * and no name.
	 */
	public static final int MODEL_COUNT = 7;
	
	int id = 0;
	Dictionary<String, Integer> values = null;

	public Model(int modelId)
	{
		id = modelId;
		// Hashtable rejects null keys and values, which is why both set methods check property
		// before putting.
		values = new Hashtable<String, Integer>(30);
		// Needs MakeupApplication's context to be available already; if reading the preferences
		// throws, the defaults written first remain.
		loadPreferences();
	}
	
	public int getId()
	{
		return id;
	}
	
	/**
	 * Returns an empty string for ids outside 1..7.
	 */
	public String getName()
	{
		String name = "";
		switch(id)
		{
			case 1: name = "Rose"; break;
			case 2: name = "Lily"; break;
			case 3: name = "Poppy"; break;
			case 4: name = "Jasmine"; break;
			case 5: name = "Orchid"; break;
			case 6: name = "Dahlia"; break;
			case 7: name = "Bluebell"; break;
		}
		return name;
	}
	
	/**
	 * A missing key and a null property both give 0, which ModelView treats as "no layer" for
	 * every layer except body and face.
	 */
	public int get(String property)
	{
		int value = 0;
		if (property != null)
		{
			Integer v = values.get(property);
			if (v != null) value = v;
		}
		return value;
	}
	
	/**
	 * Overwrites any earlier value for the key; a null property is ignored.
	 */
	public void set(String property, int value)
	{
		if (property != null) values.put(property, new Integer(value));
	}
	
	/**
	 * For SHADOW_ID, LINES_ID and LASHES_ID the type is stored first under the matching *_TYPE
	 * key; for any other property propertyType is dropped. For example, set(LINES_ID, 5, x) leaves
	 * LINES_TYPE = 5 and LINES_ID = x.
	 */
	public void set(String property, int propertyType, int value)
	{
		if (property != null)
		{
			if (property.equals(Model.SHADOW_ID)) set(Model.SHADOW_TYPE, propertyType);
			else if (property.equals(Model.LINES_ID)) set(Model.LINES_TYPE, propertyType);
			else if (property.equals(Model.LASHES_ID)) set(Model.LASHES_TYPE, propertyType);
			
			values.put(property, new Integer(value));
		}
	}
	
	/**
	 * Only rewrites the in-memory map; the saved preferences keep their values until save is
	 * called, so undo after reset brings the saved look back.
	 */
	public void reset()
	{
		setDefaults();
	}
	
	/**
	 * Writes every current key into "model_data_<id>" (e.g. "model_data_3") with MODE_PRIVATE.
	 * commit writes synchronously.
	 */
	public void save()
	{
		SharedPreferences settings = MakeupApplication.getAppContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Zero values are written too, so a 0 ("no layer") survives a reload instead of reverting
		// to the default.
		Enumeration<String> e = values.keys();
	    while(e.hasMoreElements())
	    {
	    	String key = e.nextElement();
	    	Integer value = values.get(key);
	    	editor.putInt(key, value);	    	
	    }
	    editor.commit();
	}
	
	/**
	 * Rebuilds the defaults and then lays the last saved values over them, so edits made since the
	 * last save are lost.
	 */
	public void undo() 
	{
		loadPreferences();
	}
	
	private void loadPreferences()
	{
		// Defaults come first because they decide which keys are read and give each key's
		// fallback; with no saved file, every key keeps its default.
		setDefaults();
	    // Any Throwable, such as a ClassCastException from getInt on a non-int entry, ends the
	    // loop silently: keys already read keep their saved values and the rest keep their
	    // defaults.
	    try
	    {
	    	SharedPreferences settings = MakeupApplication.getAppContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
		    Enumeration<String> e = values.keys();
		    while(e.hasMoreElements())
		    {
		    	String key = e.nextElement();
		    	// defValue cannot be null here because each key has just come from the map.
		    	Integer defValue = values.get(key);
		    	set(key, settings.getInt(key, defValue.intValue()));
		    }
	    }
	    catch(Throwable e) { }
	}
	
	/**
	 * Each case writes all 25 keys for its model, in 22 calls of which three also set a type key.
	 * Ids outside 1..7 match no case and leave the map as it was.
	 */
	private void setDefaults()
	{
		switch(this.id)
		{
			case 1:
			{
				set(BACKGROUND_ID, R.drawable.scene_background12);
				set(FACE_ID, R.drawable.face1);
				set(BRACELET_ID, R.drawable.bracelet057);
				set(DRESS_ID, R.drawable.dress137);
				set(EARRINGS_ID, R.drawable.earrings054);
				set(EYEBROWS_ID, R.drawable.eyebrows005);
				set(EYES_ID, R.drawable.eyes007);
				set(HAIRS_ID, R.drawable.hairs002);
				set(HANDBAG_ID, R.drawable.handbag111);
				set(LASHES_ID, 4, R.drawable.lashes018);
				set(LINES_ID, 4, R.drawable.lines002);
				set(LIPS_ID, R.drawable.lips023);
				set(NAILS_ID, R.drawable.nails014);
				set(NECKLACE_ID, R.drawable.necklace031);
				set(ROUGE_ID, R.drawable.rouge003);
				set(ROUGE_OPACITY, 97);
				set(SHADOW_ID, 0, R.drawable.shadow016);
				set(SHADOW_OPACITY, 255);
				set(SHOES_ID, R.drawable.shoes071);
				set(TIGHTS_ID, R.drawable.tights075);
				set(TONE_ID, R.drawable.tone007);
				set(TONE_OPACITY, 118);
				break;
			}
			
			case 2:
			{
				set(BACKGROUND_ID, R.drawable.scene_background02);
				set(FACE_ID, R.drawable.face2);
				set(BRACELET_ID, R.drawable.bracelet023);
				set(DRESS_ID, R.drawable.dress173);
				set(EARRINGS_ID, R.drawable.earrings020);
				set(EYEBROWS_ID, R.drawable.eyebrows004);
				set(EYES_ID, R.drawable.eyes011);
				set(HAIRS_ID, R.drawable.hairs034);
				set(HANDBAG_ID, R.drawable.handbag123);
				set(LASHES_ID, 2, R.drawable.lashes004);
				set(LINES_ID, 5, R.drawable.lines020);
				set(LIPS_ID, R.drawable.lips033);
				set(NAILS_ID, R.drawable.nails005);
				set(NECKLACE_ID, R.drawable.necklace033);
				set(ROUGE_ID, R.drawable.rouge001);
				set(ROUGE_OPACITY, 80);
				set(SHADOW_ID, 0, R.drawable.shadow019);
				set(SHADOW_OPACITY, 231);
				set(SHOES_ID, R.drawable.shoes001);
				set(TIGHTS_ID, R.drawable.tights065);
				set(TONE_ID, R.drawable.tone002);
				set(TONE_OPACITY, 89);
				break;
			}
			
			case 3:
			{
				set(BACKGROUND_ID, R.drawable.scene_background01);
				set(FACE_ID, R.drawable.face3);
				set(BRACELET_ID, R.drawable.bracelet062);
				set(DRESS_ID, R.drawable.dress153);
				set(EARRINGS_ID, R.drawable.earrings043);
				set(EYEBROWS_ID, R.drawable.eyebrows009);
				set(EYES_ID, R.drawable.eyes001);
				set(HAIRS_ID, R.drawable.hairs054);
				set(HANDBAG_ID, R.drawable.handbag079);
				set(LASHES_ID, 4, R.drawable.lashes006);
				set(LINES_ID, 6, R.drawable.lines006);
				set(LIPS_ID, R.drawable.lips022);
				set(NAILS_ID, R.drawable.nails005);
				set(NECKLACE_ID, R.drawable.necklace021);
				set(ROUGE_ID, R.drawable.rouge001);
				set(ROUGE_OPACITY, 71);
				set(SHADOW_ID, 1, R.drawable.shadow019);
				set(SHADOW_OPACITY, 255);
				set(SHOES_ID, R.drawable.shoes001);
				set(TIGHTS_ID, 0);
				set(TONE_ID, R.drawable.tone007);
				set(TONE_OPACITY, 148);
				break;
			}
			
			case 4:
			{
				set(BACKGROUND_ID, R.drawable.scene_background18);
				set(FACE_ID, R.drawable.face4);
				set(BRACELET_ID, R.drawable.bracelet063);
				set(DRESS_ID, R.drawable.dress056);
				set(EARRINGS_ID, R.drawable.earrings033);
				set(EYEBROWS_ID, R.drawable.eyebrows001);
				set(EYES_ID, R.drawable.eyes002);
				set(HAIRS_ID, R.drawable.hairs095);
				set(HANDBAG_ID, R.drawable.handbag050);
				set(LASHES_ID, 4, R.drawable.lashes002);
				set(LINES_ID, 5, R.drawable.lines018);
				set(LIPS_ID, R.drawable.lips010);
				set(NAILS_ID, R.drawable.nails044);
				set(NECKLACE_ID, R.drawable.necklace080);
				set(ROUGE_ID, R.drawable.rouge002);
				set(ROUGE_OPACITY, 90);
				set(SHADOW_ID, 0, R.drawable.shadow016);
				set(SHADOW_OPACITY, 255);
				set(SHOES_ID, R.drawable.shoes065);
				set(TIGHTS_ID, 0);
				set(TONE_ID, R.drawable.tone009);
				set(TONE_OPACITY, 135);
				break;
			}
			
			case 5:
			{
				set(BACKGROUND_ID, R.drawable.scene_background06);
				set(FACE_ID, R.drawable.face5);
				set(BRACELET_ID, R.drawable.bracelet052);
				set(DRESS_ID, R.drawable.dress202);
				set(EARRINGS_ID, R.drawable.earrings042);
				set(EYEBROWS_ID, R.drawable.eyebrows009);
				set(EYES_ID, R.drawable.eyes002);
				set(HAIRS_ID, R.drawable.hairs041);
				set(HANDBAG_ID, R.drawable.handbag134);
				set(LASHES_ID, 4, R.drawable.lashes001);
				set(LINES_ID, 5, R.drawable.lines009);
				set(LIPS_ID, R.drawable.lips021);
				set(NAILS_ID, R.drawable.nails039);
				set(NECKLACE_ID, R.drawable.necklace082);
				set(ROUGE_ID, R.drawable.rouge015);
				set(ROUGE_OPACITY, 156);
				set(SHADOW_ID, 0, R.drawable.shadow010);
				set(SHADOW_OPACITY, 255);
				set(SHOES_ID, R.drawable.shoes005);
				set(TIGHTS_ID, R.drawable.tights073);
				set(TONE_ID, R.drawable.tone009);
				set(TONE_OPACITY, 126);
				break;
			}
			
			case 6:
			{
				set(BACKGROUND_ID, R.drawable.scene_background04);
				set(FACE_ID, R.drawable.face6);
				set(BRACELET_ID, R.drawable.bracelet041);
				set(DRESS_ID, R.drawable.dress101);
				set(EARRINGS_ID, R.drawable.earrings083);
				set(EYEBROWS_ID, R.drawable.eyebrows006);
				set(EYES_ID, R.drawable.eyes011);
				set(HAIRS_ID, R.drawable.hairs112);
				set(HANDBAG_ID, R.drawable.handbag119);
				set(LASHES_ID, 4, R.drawable.lashes002);
				set(LINES_ID, 5, R.drawable.lines020);
				set(LIPS_ID, R.drawable.lips031);
				set(NAILS_ID, R.drawable.nails038);
				set(NECKLACE_ID, R.drawable.necklace002);
				set(ROUGE_ID, R.drawable.rouge014);
				set(ROUGE_OPACITY, 98);
				set(SHADOW_ID, 0, R.drawable.shadow019);
				set(SHADOW_OPACITY, 255);
				set(SHOES_ID, R.drawable.shoes005);
				set(TIGHTS_ID, R.drawable.tights076);
				set(TONE_ID, R.drawable.tone002);
				set(TONE_OPACITY, 198);
				break;
			}
			
			case 7:
			{
				set(BACKGROUND_ID, R.drawable.scene_background14);
				set(FACE_ID, R.drawable.face7);
				set(BRACELET_ID, R.drawable.bracelet063);
				set(DRESS_ID, R.drawable.dress060);
				set(EARRINGS_ID, R.drawable.earrings066);
				set(EYEBROWS_ID, R.drawable.eyebrows002);
				set(EYES_ID, R.drawable.eyes006);
				set(HAIRS_ID, R.drawable.hairs077);
				set(HANDBAG_ID, R.drawable.handbag077);
				set(LASHES_ID, 4, R.drawable.lashes001);
				set(LINES_ID, 6, R.drawable.lines001);
				set(LIPS_ID, R.drawable.lips016);
				set(NAILS_ID, R.drawable.nails016);
				set(NECKLACE_ID, R.drawable.necklace044);
				set(ROUGE_ID, R.drawable.rouge014);
				set(ROUGE_OPACITY, 129);
				set(SHADOW_ID, 2, R.drawable.shadow016);
				set(SHADOW_OPACITY, 255);
				set(SHOES_ID, R.drawable.shoes010);
				set(TIGHTS_ID, R.drawable.tights073);
				set(TONE_ID, R.drawable.tone004);
				set(TONE_OPACITY, 195);
				break;
			}
		}
	}
	
	/**
	 * One preferences file per model id keeps each model's saved look separate from the others.
	 */
	private static final String PREFERENCES_NAME = "model_data_";
	
	private String getPreferencesName()
	{
		return Model.PREFERENCES_NAME + this.getId();
	}
	
}
