package com.belbevik.testsupport;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part of Resources.getIdentifier: Android reads a name written "@drawable/first" as
 * "drawable/first" (its resource name parser skips a leading '@'), Robolectric's port of that
 * parser does not, so the '@' is skipped here (registered for every test and the start in
 * robolectric.properties).
 */
@Implements(Resources.class)
public class ShadowResourceNames extends ShadowResources {

    @RealObject
    private Resources real;

    @Implementation
    protected int getIdentifier(String name, String defType, String defPackage) {
        return reflector(Names.class, real).getIdentifier(name.startsWith("@") ? name.substring(1) : name,
                defType, defPackage);
    }

    @ForType(Resources.class)
    interface Names {
        @Direct
        int getIdentifier(String name, String defType, String defPackage);
    }
}
