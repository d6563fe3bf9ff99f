/*
 * Exercises Model directly: its built-in defaults per id, its typed setters, and persistence in a
 * per-model preferences file named model_data_ followed by the id. A Model loads its saved values
 * when constructed; save writes them, undo reloads them, and reset restores the defaults in memory
 * only. TestHost.entry maps a resource id to its entry name, and TestHost.prefs opens a
 * preferences file for reading.
 */
package com.bravovan.android.makeup_free;

import static com.bravovan.android.makeup_free.TestHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {
    @Test
    public void aNewModelHasItsDefaultsAndOnlyTheSevenHaveAny() {
        Set<String> names = new HashSet<>();
        // Each counted model needs a non-empty, distinct name, a face whose entry name carries its
        // id, and some background.
        for (int id = 1; id <= Model.MODEL_COUNT; id++) {
            Model model = new Model(id);
            assertFalse(model.getName().isEmpty());
            names.add(model.getName());
            assertEquals(TestHost.entry(model.get(Model.FACE_ID)), "face" + id);
            assertTrue(model.get(Model.BACKGROUND_ID) != 0);
        }
        assertEquals(Model.MODEL_COUNT, names.size());
        assertEquals(R.drawable.dress137, new Model(1).get(Model.DRESS_ID));
        assertEquals(4, new Model(1).get(Model.LASHES_TYPE));

        // Model 8 lies past the loop's range, so it has no name and every key, even an unknown or
        // null one, reads as 0.
        Model other = new Model(8);
        assertEquals("", other.getName());
        assertEquals(0, other.get(Model.FACE_ID));
        assertEquals(0, other.get("neverSet"));
        assertEquals(0, other.get(null));
    }

    @Test
    public void setWithATypeKeepsTheTypeOfShadowLinesAndLashesUnderItsOwnKey() {
        Model model = new Model(2);
        // For shadow, lines and lashes the type goes under that part's own _TYPE key; for dress
        // the type is dropped, so no dress type key appears.
        model.set(Model.SHADOW_ID, 2, R.drawable.shadow003);
        model.set(Model.LINES_ID, 6, R.drawable.lines004);
        model.set(Model.LASHES_ID, 3, R.drawable.lashes005);
        model.set(Model.DRESS_ID, 5, R.drawable.dress001);
        assertEquals(2, model.get(Model.SHADOW_TYPE));
        assertEquals(R.drawable.shadow003, model.get(Model.SHADOW_ID));
        assertEquals(6, model.get(Model.LINES_TYPE));
        assertEquals(3, model.get(Model.LASHES_TYPE));
        assertEquals(R.drawable.dress001, model.get(Model.DRESS_ID));
        assertEquals(0, model.get("dressTypeId"));
    }

    @Test
    public void saveWritesIntoTheModelsOwnFileAndANewModelLoadsIt() {
        Model model = new Model(4);
        model.set(Model.SHADOW_ID, 1, R.drawable.shadow005);
        model.save();
        assertEquals(R.drawable.shadow005, prefs("model_data_4").getInt(Model.SHADOW_ID, 0));
        assertEquals(1, prefs("model_data_4").getInt(Model.SHADOW_TYPE, 0));
        // Saving model 4 touches only its own file.
        assertFalse(prefs("model_data_5").contains(Model.SHADOW_ID));

        Model loaded = new Model(4);
        assertEquals(R.drawable.shadow005, loaded.get(Model.SHADOW_ID));
        assertEquals(1, loaded.get(Model.SHADOW_TYPE));
        // Model 5 has nothing saved, so it keeps its default shadow.
        assertEquals(new Model(5).get(Model.SHADOW_ID), R.drawable.shadow010);
    }

    @Test
    public void undoBringsBackTheSavedLookAndResetTheDefaultsWithoutSaving() {
        Model model = new Model(3);
        model.set(Model.HAIRS_ID, R.drawable.hairs001);
        model.save();
        model.set(Model.HAIRS_ID, R.drawable.hairs004);
        // Undo replaces the unsaved hairs004 with the saved hairs001.
        model.undo();
        assertEquals(R.drawable.hairs001, model.get(Model.HAIRS_ID));

        model.reset();
        assertEquals(R.drawable.hairs054, model.get(Model.HAIRS_ID));
        // Reset changed only memory, so a new Model(3) still loads the saved hairs.
        assertEquals(R.drawable.hairs001, new Model(3).get(Model.HAIRS_ID));
    }
}
