/*
 * Reflects over each nested class of R except styleable and checks that every int constant
 * resolves at runtime to the resource named package:type/field. The total checked must be 969, and
 * the styleable array for line must hold only the orientation attribute.
 */
package com.fenvonex.txm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {

    @Test
    public void everyConstantNamesItsOwnResource() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> type : R.class.getClasses()) {
            // styleable holds arrays, which field.getInt cannot read, so it is checked separately
            // at the end.
            if (type == R.styleable.class) {
                continue;
            }
            for (Field field : type.getFields()) {
                String expected = "com.fenvonex.txm:" + type.getSimpleName() + "/" + field.getName();
                assertEquals(expected, resources.getResourceName(field.getInt(null)));
                checked++;
            }
        }
        assertEquals(969, checked);
        assertArrayEquals(new int[] {R.attr.orientation}, R.styleable.line);
    }
}
