/*
 * Tests three helpers, each on fresh objects. NotificationCenter must run the functions registered
 * under a posted name in registration order, and none under other names. MyBounceInterpolator must
 * rise from 0 past 1 and settle at 1. MyTools.deleteDirectoryTree must remove a whole non-empty
 * tree, root included. The TemporaryFolder rule gives the last test a folder that JUnit deletes
 * afterwards.
 */
package com.dalvera.sunsetgifwallpaper.utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UtilsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void notificationRunsOnlyItsOwnNamesFunctionsUntilRemoved() {
        NotificationCenter center = new NotificationCenter();
        List<String> ran = new ArrayList<>();
        // Kept in a variable so that the same reference can be passed to
        // removeFunctionForNotification later.
        Runnable first = () -> ran.add("first");
        center.addFunctionForNotification("changed", first);
        center.addFunctionForNotification("changed", () -> ran.add("second"));
        center.addFunctionForNotification("other", () -> ran.add("other"));

        center.postNotification("changed");
        assertEquals(List.of("first", "second"), ran);

        center.removeFunctionForNotification("changed", first);
        center.postNotification("changed");
        assertEquals(List.of("first", "second", "second"), ran);
    }

    @Test
    public void bounceStartsAtZeroOvershootsAndSettlesAtOne() {
        MyBounceInterpolator bounce = new MyBounceInterpolator(0.2, 20);
        assertEquals(0f, bounce.getInterpolation(0f), 1e-6);
        assertEquals(1f, bounce.getInterpolation(1f), 0.01);
        float highest = 0;
        for (float t = 0; t <= 1; t += 0.01f) {
            highest = Math.max(highest, bounce.getInterpolation(t));
        }
        // With 0.2 and 20, the curve must go above 1.1 somewhere among the samples taken every
        // 0.01.
        assertTrue(highest > 1.1f);
    }

    @Test
    public void deleteDirectoryTreeDeletesANestedFolder() throws Exception {
        File root = temp.newFolder("picasso-cache");
        File nested = new File(root, "a/b");
        assertTrue(nested.mkdirs());
        assertTrue(new File(nested, "image").createNewFile());
        assertTrue(new File(root, "journal").createNewFile());

        MyTools.deleteDirectoryTree(root);
        assertFalse(root.exists());
    }
}
