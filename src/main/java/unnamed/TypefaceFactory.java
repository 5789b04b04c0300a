/*
 * Builds a Typeface from one font family object by reflectively calling Typeface's declared static
 * method createFromFamiliesWithDefault(family array, String, int, int). findCreateMethod looks
 * that method up for a given family class and makes it accessible. createFromFamilies wraps the
 * family in a one-element array of fontFamilyClass and invokes the method stored in
 * createFromFamiliesMethod, with "sans-serif" as the fallback name and -1 for both int arguments.
 * Reflection failures are rethrown as RuntimeException.
 */
package unnamed;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class TypefaceFactory extends TypefaceFactoryBase {
    @Override
    public final Typeface createFromFamilies(Object families) {
        Integer defaultValue = -1;

        Typeface typeface;
        try {
            Object familyArray = Array.newInstance(fontFamilyClass, 1);
            Array.set(familyArray, 0, families);
            // The receiver is null because the target method is static.
            typeface = (Typeface) createFromFamiliesMethod.invoke(null, familyArray, "sans-serif", defaultValue, defaultValue);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }

        return typeface;
    }

    @Override
    public final Method findCreateMethod(Class familyClass) throws NoSuchMethodException {
        Class typefaceClass = Typeface.class;
        // The first parameter is an array of the family class, and building a one-element array is
        // a way to get that array's Class.
        Class familyArrayClass = Array.newInstance(familyClass, 1).getClass();
        Class[] parameterTypes = new Class[4];
        parameterTypes[0] = familyArrayClass;
        parameterTypes[1] = String.class;
        parameterTypes[2] = Integer.TYPE;
        parameterTypes[3] = Integer.TYPE;
        Method findCreateMethod = typefaceClass.getDeclaredMethod("createFromFamiliesWithDefault", parameterTypes);
        findCreateMethod.setAccessible(true);

        return findCreateMethod;
    }
}
