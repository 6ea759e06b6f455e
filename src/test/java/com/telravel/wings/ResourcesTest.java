/*
 * Walks the generated R class by reflection. Each public field of R.layout and R.drawable is
 * resolved again by name through getIdentifier, then inflated or loaded. The queue-loading
 * layout's image must also hold an AnimationDrawable.
 */
package com.telravel.wings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telravel.wings.yfycn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Every screen's layout inflates, and every drawable the code asks for by name loads. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * getIdentifier returns 0 when no resource of that type and name exists in the app's package.
     */
    private int id(String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    @Test
    public void everyLayoutInflatesByName() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        for (Field field : R.layout.class.getFields()) {
            try {
                // A throwaway FrameLayout parent lets the root's layout params resolve without
                // attaching the view.
                inflater.inflate(id("layout", field.getName()), new FrameLayout(context), false);
            } catch (RuntimeException e) {
                // Failures are collected instead of thrown, so one run lists every broken layout
                // with its cause.
                failed.add(field.getName() + ": " + e.getCause());
            }
        }
        // Comparing against an empty list prints every collected failure when the assertion fails.
        assertEquals(new ArrayList<String>(), failed);
    }

    @Test
    public void everyDrawableLoadsAndTheQueueImageAnimates() throws Exception {
        for (Field field : R.drawable.class.getFields()) {
            assertNotNull(field.getName(), context.getDrawable(id("drawable", field.getName())));
        }
        // YFYQueueLoadingDialog casts this image's drawable to AnimationDrawable.
        View queue = LayoutInflater.from(context).inflate(id("layout", "dialog_yfy_queue_loading"), null);
        ImageView image = queue.findViewById(id("id", "yfy_queue_amin_imageview"));
        assertTrue(image.getDrawable() instanceof AnimationDrawable);
    }
}
