/*
 * Drives the in-app purchase flow through the podium and home screens, using the IabHelper test
 * hook to decide whether a purchase is paid. Each activity start runs an inventory check that sets
 * MakeupApplication.isIAPAvailable and the locked state. Buying goes through a locked item's
 * dialog, which either unlocks the game or, when billing is unavailable, opens the paid app's
 * store page. The TestHost rule supplies idle, button, background and nextStartedActivity, and its
 * newProcess call stands for a fresh process start.
 */
package com.bravovan.android.makeup_free;

import static com.bravovan.android.makeup_free.TestHost.background;
import static com.bravovan.android.makeup_free.TestHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bravovan.android.util.IabHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    @Rule
    public final TestHost host = new TestHost();

    /**
     * Builds and starts the podium, then idles so the start-up inventory check has finished before
     * any assertion.
     */
    private static PodiumActivity openPodium() {
        PodiumActivity podium = Robolectric.buildActivity(PodiumActivity.class).setup().get();
        TestHost.idle();
        return podium;
    }

    private static View item(PodiumActivity podium, int index) {
        return ((ViewGroup) podium.findViewById(R.id.item_container_view)).getChildAt(index);
    }

    /** Presses a locked item, then Yes in the buy dialog it opens. */
    private static void buy(PodiumActivity podium) {
        // On model one only the first three items are free, so item 3 is locked and its click
        // opens the buy dialog while the game is locked.
        item(podium, 3).performClick();
        TestHost.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TestHost.button(dialog.getWindow().getDecorView(), podium.getString(R.string.revert_yes)).performClick();
        TestHost.idle();
        // Yes must close the dialog whatever the purchase outcome.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void lockedStartsCheckTheInventoryAndFindNothingOwned() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(MakeupApplication.isIAPAvailable);
        assertTrue(MakeupApplication.isLocked());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_buy_view).getVisibility());

        // Clearing the flag before the podium starts shows that the podium's own start sets
        // billing available again.
        MakeupApplication.isIAPAvailable = false;
        PodiumActivity podium = openPodium();
        assertTrue(MakeupApplication.isIAPAvailable);
        assertTrue(MakeupApplication.isLocked());
        assertEquals(R.drawable.reserved04, background(item(podium, 3)));
    }

    @Test
    public void buyingUnlocksTheGameOnlyWhenPaid() {
        PodiumActivity podium = openPodium();
        // Moving to model two and picking tights leaves the clear button hidden, since removing
        // items is blocked on a locked model other than one.
        click(podium, R.id.model_button);
        click(podium, R.id.tights_button);
        View clear = podium.findViewById(R.id.clear_button);
        assertEquals(View.INVISIBLE, clear.getVisibility());

        buy(podium);
        assertTrue(MakeupApplication.isLocked());
        assertEquals(R.drawable.reserved04, background(item(podium, 3)));
        assertNull(ShadowToast.getTextOfLatestToast());

        // From here on the test purchase is reported as paid.
        IabHelper.setPaysForTests(true);
        buy(podium);
        assertFalse(MakeupApplication.isLocked());
        // An unlocked item has no background resource at all, which background reports as 0.
        assertEquals(0, background(item(podium, 3)));
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertEquals(podium.getString(R.string.unlock_title) + " " + podium.getString(R.string.unlock_text),
                ShadowToast.getTextOfLatestToast());

        // A later start is locked again until its inventory check finds the purchase.
        TestHost.newProcess();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(MakeupApplication.isLocked());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.home_buy_view).getVisibility());
    }

    @Test
    public void withoutBillingBuyOpensThePaidAppsStorePage() {
        PodiumActivity podium = openPodium();
        // The flag is cleared after the podium has started, so its start-up check cannot set it
        // back, and Yes takes the store route.
        MakeupApplication.isIAPAvailable = false;
        buy(podium);
        Intent store = TestHost.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + MakeupApplication.PAID_APP_PNAME, store.getDataString());
        assertTrue(MakeupApplication.isLocked());

        // On a device without a store app, Yes only closes the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        buy(podium);
        assertTrue(MakeupApplication.isLocked());
    }
}
