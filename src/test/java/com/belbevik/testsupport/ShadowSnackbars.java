package com.belbevik.testsupport;

import static org.robolectric.util.reflector.Reflector.reflector;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's hold on a snackbar waiting to show: material's SnackbarManager keeps the one that
 * waits behind the one showing only by a weak reference, and the one showing slides out over
 * several frames, during which the host's garbage collector could drop the waiting one, so that it
 * never showed (the one a test waits for, now and then). Each snackbar shown is held here
 * (registered for every test and the start in robolectric.properties, with its package
 * instrumented).
 */
@Implements(className = "com.google.android.material.snackbar.BaseTransientBottomBar", isInAndroidSdk = false)
public class ShadowSnackbars {

    private static final List<Object> SHOWN = new ArrayList<>();

    @RealObject
    private Object bar;

    @Implementation
    protected void show() {
        SHOWN.add(bar);
        reflector(Bar.class, bar).show();
    }

    @ForType(className = "com.google.android.material.snackbar.BaseTransientBottomBar")
    interface Bar {
        @Direct
        void show();
    }
}
