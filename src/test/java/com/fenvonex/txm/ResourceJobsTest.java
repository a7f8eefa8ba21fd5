/*
 * Loads every resource of each R category under Robolectric and checks that it resolves and
 * behaves as it is used. Strings must be non-empty, colors and drawables must load and dimensions
 * must be positive. Layouts must inflate with the ids they declare, animations must slide in from
 * or out to a side, raw files must open and styles must work as dialog themes. Spot checks then
 * tie specific resources to the manifest and to each other.
 */
package com.fenvonex.txm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class ResourceJobsTest {

    /**
     * Namespace used to read android:id from the raw layout XML when walking layouts.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources resources = app.getResources();

    /**
     * Reads a static int field of a generated R class; the null receiver works only because the
     * field is static.
     */
    private static int value(Field field) throws IllegalAccessException {
        return field.getInt(null);
    }

    @Test
    public void stringsGiveTextAndNameTheApplication() throws Exception {
        for (Field field : R.string.class.getFields()) {
            assertFalse(field.getName(), app.getString(value(field)).isEmpty());
        }
        // The manifest label must reference app_name by id, and loading it through the package
        // manager must give the same text.
        assertEquals(R.string.app_name, app.getApplicationInfo().labelRes);
        assertEquals(app.getString(R.string.app_name), app.getApplicationInfo().loadLabel(app.getPackageManager()).toString());
    }

    @Test
    public void colorsResolveAndTheNaviSelectorFollowsPress() throws Exception {
        for (Field field : R.color.class.getFields()) {
            // getColorStateList also accepts a plain color, so this covers selectors and single
            // colors alike.
            assertNotNull(field.getName(), resources.getColorStateList(value(field), null));
        }
        ColorStateList selector = resources.getColorStateList(R.color.dcn_ucenter_navi_text_selector, null);
        int pressed = resources.getColor(R.color.dcn_ucenter_navi_text_color_pressed, null);
        int normal = resources.getColor(R.color.dcn_ucenter_navi_text_color_normal, null);
        assertEquals(pressed, selector.getColorForState(new int[] {android.R.attr.state_pressed}, 0));
        assertEquals(normal, selector.getColorForState(new int[0], 0));
        // If the two colors were equal, the state checks above would pass even for a selector that
        // ignored the pressed state.
        assertTrue(pressed != normal);
    }

    @Test
    public void dimensionsAreAboveZero() throws Exception {
        for (Field field : R.dimen.class.getFields()) {
            // getDimension converts to pixels, and the strict comparison rejects zero as well as
            // negative values.
            assertTrue(field.getName(), resources.getDimension(value(field)) > 0);
        }
    }

    @Test
    public void drawablesLoadAndIconIsTheApplicationIcon() throws Exception {
        for (Field field : R.drawable.class.getFields()) {
            assertNotNull(field.getName(), resources.getDrawable(value(field), app.getTheme()));
        }
        assertEquals(R.drawable.icon, app.getApplicationInfo().icon);
    }

    @Test
    public void layoutsInflateWithTheIdsTheyDeclare() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(app);
        Set<Integer> declared = new HashSet<>();
        for (Field field : R.layout.class.getFields()) {
            View root = inflater.inflate(value(field), null);
            XmlResourceParser parser = resources.getLayout(value(field));
            // Walks the compiled XML of the same layout. Each start tag carrying android:id must
            // match a view in the inflated tree, and tags without one return the default 0 and are
            // skipped.
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                int id = parser.getEventType() == XmlPullParser.START_TAG
                        ? parser.getAttributeResourceValue(ANDROID, "id", 0) : 0;
                if (id != 0) {
                    assertNotNull(field.getName() + " " + resources.getResourceEntryName(id), root.findViewById(id));
                    declared.add(id);
                }
            }
        }
        Set<Integer> expected = new HashSet<>();
        for (Field field : R.id.class.getFields()) {
            // Only ids at or above this value are expected. The set comparison then requires each
            // of them to appear in some layout and forbids any layout from declaring an id outside
            // this set.
            if (value(field) >= 0x7f0a0010) {
                expected.add(value(field));
            }
        }
        assertEquals(expected, declared);
    }

    @Test
    public void slidesStartOrEndWhereTheViewRests() throws Exception {
        for (Field field : R.anim.class.getFields()) {
            Animation animation = AnimationUtils.loadAnimation(app, value(field));
            // Gives view and parent a size so that percentage-based deltas have something to scale
            // against.
            animation.initialize(100, 100, 100, 100);
            animation.setStartTime(0);
            float start = translationAt(animation, 0);
            float end = translationAt(animation, animation.getDuration());
            String name = field.getName();
            // A dcn_from_ animation must end at rest and start off to one side, and any other must
            // start at rest and end away. For dcn_from_right, the start must be positive and the
            // end within 0.01 of 0. A name ending in _left requires a negative offset instead.
            boolean slidesIn = name.startsWith("dcn_from_");
            assertEquals(name, 0f, slidesIn ? end : start, 0.01f);
            float away = slidesIn ? start : end;
            assertTrue(name, name.endsWith("_left") ? away < 0 : away > 0);
        }
    }

    /**
     * Samples the animation at the given time and returns only the matrix's translate-x entry,
     * ignoring any alpha or scale in the transformation.
     */
    private static float translationAt(Animation animation, long time) {
        Transformation transformation = new Transformation();
        animation.getTransformation(time, transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        return values[Matrix.MTRANS_X];
    }

    @Test
    public void rawResourcesOpen() throws Exception {
        for (Field field : R.raw.class.getFields()) {
            resources.openRawResource(value(field)).close();
        }
    }

    @Test
    public void stylesApplyAsThemes() throws Exception {
        for (Field field : R.style.class.getFields()) {
            // Each style is used as a dialog theme, and the dialog must be able to show with it.
            Dialog dialog = new Dialog(app, value(field));
            dialog.show();
            assertTrue(field.getName(), dialog.isShowing());
            dialog.dismiss();
        }
        TypedArray login = new Dialog(app, R.style.dcn_dialog_login).getContext()
                .obtainStyledAttributes(new int[] {android.R.attr.windowNoTitle});
        assertTrue(login.getBoolean(0, false));
        TypedArray anim = app.getTheme().obtainStyledAttributes(R.style.dialogWindowAnim,
                new int[] {android.R.attr.windowEnterAnimation, android.R.attr.windowExitAnimation});
        assertEquals(R.anim.dcn_from_right, anim.getResourceId(0, 0));
        assertEquals(R.anim.dcn_to_right, anim.getResourceId(1, 0));
        for (int style : new int[] {R.style.dcn_ucenter_navigation, R.style.dcn_float_memu_text}) {
            TypedArray text = app.getTheme().obtainStyledAttributes(style, new int[] {android.R.attr.textColor});
            // getResourceId returns the reference rather than a resolved color, so this checks
            // that each style points at the selector itself.
            assertEquals(R.color.dcn_ucenter_navi_text_selector, text.getResourceId(0, 0));
        }
    }

    @Test
    public void lineReadsOrientationOrItsDefault() {
        AttributeSet set = Robolectric.buildAttributeSet().addAttribute(R.attr.orientation, "1").build();
        TypedArray given = app.obtainStyledAttributes(set, R.styleable.line);
        assertEquals(1, given.getInt(R.styleable.line_orientation, -1));
        TypedArray missing = app.obtainStyledAttributes(Robolectric.buildAttributeSet().build(), R.styleable.line);
        // With no attribute given, getInt falls back to the caller's -1, so neither the empty set
        // nor the app theme supplies an orientation.
        assertEquals(-1, missing.getInt(R.styleable.line_orientation, -1));
    }
}
