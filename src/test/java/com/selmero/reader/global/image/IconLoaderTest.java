/*
 * Checks that IconLoader decodes a resource into a Bitmap and then hands back the identical
 * instance. Repeat calls for the same id must return the same object, a different id must return a
 * different object, and id 0 must return null.
 */
package com.selmero.reader.global.image;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;

import com.selmero.reader.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IconLoaderTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void iconLoaderDecodesOnceAndCaches() {
        Bitmap first = IconLoader.get(app, R.mipmap.default_net_error);
        assertNotNull(first);
        assertSame(first, IconLoader.get(app, R.mipmap.default_net_error));
        assertNotSame(first, IconLoader.get(app, R.mipmap.default_no_data));
        assertNull(IconLoader.get(app, 0));
    }
}
