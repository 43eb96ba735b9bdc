/*
 * Checks that the launcher is MainActivity, and that cancelling the gallery pick starts nothing
 * and leaves the shared picked Uri untouched.
 */
package com.garralia.myphotowaterrippleeffect;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garralia.myphotowaterrippleeffect.activity.MainActivity;
import com.garralia.myphotowaterrippleeffect.constant.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherIsMainAndACancelledPickChangesNothing() throws Exception {
        Activity main = StartApp.launch();
        assertTrue(main instanceof MainActivity);

        // A known Uri is set first so the test can tell an unchanged value from one overwritten by
        // the result.
        Uri before = Uri.parse("content://media/external/images/media/1");
        Utility.selectedImageUri = before;
        main.findViewById(R.id.btnPick).performClick();
        // getNextStartedActivity also returns intents started for result, so this is the picker
        // intent. Feeding it back matches the request code.
        Intent pick = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, new Intent());
        // Once the picker intent has been taken from the queue, nothing else was started.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(before, Utility.selectedImageUri);
    }
}
