package com.solranor.im.testing;

import static org.robolectric.util.reflector.Reflector.reflector;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * EventBus calls each subscriber method by reflection. On the device (ART) a public method can be called so
 * whatever its class, also an anonymous or package-private one; the JVM under Robolectric also checks the class
 * and refuses. This shadow (registered in robolectric.properties) makes the subscriber methods EventBus finds
 * accessible, as on the device.
 */
@Implements(className = "org.greenrobot.eventbus.SubscriberMethodFinder", isInAndroidSdk = false)
public class ShadowSubscriberMethodFinder {
    @RealObject
    private Object realFinder;

    @Implementation
    protected List<?> findSubscriberMethods(Class<?> subscriberClass) throws ReflectiveOperationException {
        List<?> found = reflector(FinderReflector.class, realFinder).findSubscriberMethods(subscriberClass);
        for (Object subscriberMethod : found) {
            Field method = subscriberMethod.getClass().getDeclaredField("method");
            method.setAccessible(true);
            ((Method) method.get(subscriberMethod)).setAccessible(true);
        }
        return found;
    }

    @ForType(className = "org.greenrobot.eventbus.SubscriberMethodFinder")
    interface FinderReflector {
        @Direct
        List<?> findSubscriberMethods(Class<?> subscriberClass);
    }
}
