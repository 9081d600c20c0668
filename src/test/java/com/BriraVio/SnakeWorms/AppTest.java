/*
 * Runs under Robolectric to check that the compiled resources and manifest agree. It walks the
 * generated R classes by reflection and resolves each id back to its package, type and entry name,
 * then reads the application info, its meta-data, theme attributes and a built attribute set.
 * theme() changes the shared context's theme, so each theme test sets its own style before
 * reading.
 */
package com.BriraVio.SnakeWorms;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    @Test
    public void everyIdOfTheThreeRClassesNamesItsResource() throws Exception {
        for (Class<?> r : new Class<?>[] {R.class, com.zenbevio.purchasing.R.class,
                com.zenbevio.purchasing.googleplay.R.class}) {
            for (Class<?> type : r.getClasses()) {
                // Styleable fields hold int arrays and indexes rather than ids, so getInt would
                // throw on them; the arrays are checked separately below.
                if (type.getSimpleName().equals("styleable")) continue;
                for (Field f : type.getFields()) {
                    int id = f.getInt(null);
                    // Ids from all three R classes must resolve into the application's single
                    // package.
                    assertEquals("com.BriraVio.SnakeWorms", res.getResourcePackageName(id));
                    assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
                    // A dotted resource name becomes an underscored field, so the style
                    // Theme.IAPTheme appears as Theme_IAPTheme; the dots are mapped before
                    // comparing.
                    assertEquals(f.getName(), res.getResourceEntryName(id).replace('.', '_'));
                }
            }
            Class<?> styleable = Class.forName(r.getName() + "$styleable");
            int[] ads = (int[]) styleable.getField("AdsAttrs").get(null);
            assertEquals(3, ads.length);
            for (String attr : new String[] {"adSize", "adSizes", "adUnitId"}) {
                // AdsAttrs_x holds the index of attribute x inside the AdsAttrs array, so the slot
                // at that index must carry the same id as attr.x.
                int index = styleable.getField("AdsAttrs_" + attr).getInt(null);
                assertEquals(Class.forName(r.getName() + "$attr").getField(attr).getInt(null), ads[index]);
            }
        }
    }

    /**
     * GET_META_DATA makes the lookup fill in metaData, which googlePlayServicesVersionAndMessage
     * reads.
     */
    private ApplicationInfo app() throws Exception {
        return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
    }

    @Test
    public void hostReadsTheAppsIdentity() throws Exception {
        ApplicationInfo app = app();
        assertEquals("SnakeWorms", app.loadLabel(context.getPackageManager()).toString());
        assertEquals(R.drawable.app_icon, app.icon);
        assertEquals(R.drawable.app_banner, app.banner);
        assertEquals(R.style.UnityThemeSelector, app.theme);
    }

    @Test
    public void googlePlayServicesVersionAndMessage() throws Exception {
        assertEquals(res.getInteger(R.integer.google_play_services_version),
                app().metaData.getInt("com.google.android.gms.version"));
        assertTrue(res.getString(R.string.common_google_play_services_unknown_issue).contains("Google Play services"));
    }

    /**
     * The result's indexes 0 to 3 follow this array's order: background, fullscreen, no title,
     * translucent.
     */
    private TypedArray theme(int style) {
        context.setTheme(style);
        return context.obtainStyledAttributes(new int[] {android.R.attr.windowBackground,
                android.R.attr.windowFullscreen, android.R.attr.windowNoTitle, android.R.attr.windowIsTranslucent});
    }

    @Test
    public void gameScreenIsFullScreenOverTheSplash() {
        TypedArray a = theme(R.style.UnityThemeSelector);
        assertEquals(R.drawable.unity_static_splash, a.getResourceId(0, 0));
        // A default of false means a missing attribute fails the assert instead of passing.
        assertTrue(a.getBoolean(1, false));
        assertTrue(a.getBoolean(2, false));
    }

    @Test
    public void purchaseScreenIsTranslucentWithNoTitle() {
        TypedArray a = theme(com.zenbevio.purchasing.googleplay.R.style.Theme_IAPTheme);
        assertTrue(a.getBoolean(2, false));
        assertTrue(a.getBoolean(3, false));
    }

    @Test
    public void adViewReadsItsSettingsAndNullForOneLeftOut() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adSize, "BANNER").addAttribute(R.attr.adUnitId, "unit-1").build();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdsAttrs);
        assertEquals("BANNER", a.getString(R.styleable.AdsAttrs_adSize));
        assertEquals("unit-1", a.getString(R.styleable.AdsAttrs_adUnitId));
        // adSizes was left out of the attribute set, so its value reads as null.
        assertNull(a.getString(R.styleable.AdsAttrs_adSizes));
    }

    @Test
    public void textsHoldTheirOwnNames() throws Exception {
        // Each string s1 to s7 is found by field name and must hold its own name as text.
        for (int i = 1; i <= 7; i++) {
            assertEquals("s" + i, res.getString(R.string.class.getField("s" + i).getInt(null)));
        }
    }
}
