/*
 * Finds each class named like a view binding in the app.binding folders on the class path, keeps
 * those implementing ViewBinding, and calls their static inflate with a themed Robolectric
 * context. Inflation failures are gathered with their deepest cause rather than stopping the loop,
 * so one run lists every broken layout. A binding that inflates must have a root and a non-null
 * value in each public instance field holding a View or another binding. The test fails if any
 * binding failed or if none inflated at all.
 */
package app.binding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every view binding in the build inflates its layout, and its bind() finds each view it holds. */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

  @Test
  public void everyBindingInflatesItsLayoutAndFindsItsViews() throws Exception {
    // The app theme is wrapped around the application context so layouts that use theme attributes
    // can resolve them.
    Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.solranor.im.R.style.AppTheme);
    LayoutInflater inflater = LayoutInflater.from(context);
    List<String> failures = new ArrayList<>();
    int inflated = 0;
    for (String name : bindingClassNames()) {
      Class<?> type = Class.forName("app.binding." + name);
      if (!ViewBinding.class.isAssignableFrom(type)) {
        continue;
      }
      ViewBinding binding;
      try {
        // Prefers the three-argument inflate with attachToParent false; the new FrameLayout only
        // supplies layout params.
        Method inflate = method(type, LayoutInflater.class, ViewGroup.class, boolean.class);
        if (inflate != null) {
          binding = (ViewBinding) inflate.invoke(null, inflater, new FrameLayout(context), false);
        } else {
          // a <merge> layout: inflate() adds the children to the parent, which is the root
          Method merge = method(type, LayoutInflater.class, ViewGroup.class);
          if (merge == null) {
            continue; // bound only as an included view of another binding
          }
          binding = (ViewBinding) merge.invoke(null, inflater, new FrameLayout(context));
        }
      } catch (InvocationTargetException e) {
        Throwable cause = e.getCause();
        // Walks to the innermost cause, stopping at one that names itself, because the reflection
        // wrapper and inflation errors hide the underlying failure.
        while (cause.getCause() != null && cause.getCause() != cause) {
          cause = cause.getCause();
        }
        failures.add(name + ": " + e.getCause() + " <- " + cause);
        continue;
      }
      assertNotNull(name, binding.getRoot());
      for (Field field : type.getFields()) {
        if (!Modifier.isStatic(field.getModifiers())
            && (View.class.isAssignableFrom(field.getType()) || ViewBinding.class.isAssignableFrom(field.getType()))) {
          assertNotNull(name + "." + field.getName(), field.get(binding));
        }
      }
      inflated++;
    }
    assertTrue(String.join("\n", failures), failures.isEmpty());
    // Keeps the test from passing with nothing checked, as when no binding class was found on the
    // path.
    assertTrue("no binding inflated", inflated > 0);
  }

  private static Method method(Class<?> type, Class<?>... parameters) {
    try {
      return type.getMethod("inflate", parameters);
    } catch (NoSuchMethodException e) {
      return null;
    }
  }

  /** The binding classes compiled into the main output (the test classes' folder holds only this test). */
  private static TreeSet<String> bindingClassNames() throws Exception {
    TreeSet<String> names = new TreeSet<>();
    Enumeration<URL> folders = BindingLayoutsTest.class.getClassLoader().getResources("app/binding");
    while (folders.hasMoreElements()) {
      URL folder = folders.nextElement();
      // Only file: URLs are listed; a folder inside a jar yields no names.
      String[] files = "file".equals(folder.getProtocol()) ? new File(folder.toURI()).list() : null;
      for (String file : files == null ? new String[0] : files) {
        // Matches names such as MainBinding.class and numbered ones such as MainBinding2.class,
        // then strips the .class suffix.
        if (file.endsWith("Binding.class") || file.matches(".*Binding\\d+\\.class")) {
          names.add(file.substring(0, file.length() - ".class".length()));
        }
      }
    }
    return names;
  }
}
