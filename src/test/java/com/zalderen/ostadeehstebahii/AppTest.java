package com.zalderen.ostadeehstebahii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.DeviceToast.class)
public class AppTest {

    /** As on a device for apps that target an API below 30: the toast comes with its text view. */
    @Implements(Toast.class)
    public static class DeviceToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = new Toast(context);
            TextView view = new TextView(context);
            view.setText(text);
            toast.setView(view);
            return toast;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        return app.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
    }

    private View row(MainActivity main, int position) {
        ListView list = main.getListView();
        return list.getAdapter().getView(position, null, list);
    }

    private boolean sameDrawable(View view, int drawable) {
        return view.getBackground().getConstantState().equals(app.getDrawable(drawable).getConstantState());
    }

    @Test
    public void startsFromManifestAndListsChapters() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(app instanceof G);
        assertTrue(app.getSharedPreferences("data_stored_prefs", 0).contains("KEY_TOKEN"));
        assertEquals(app.getResources().getStringArray(R.array.matn).length, main.getListAdapter().getCount());
        assertEquals("قسمت 2  ", ((TextView) row(main, 1).findViewById(R.id.textViewName)).getText().toString());

        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        assertEquals(Set.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openRowShowsChapterAndLockedRowStaysShut() {
        prefs().edit().putString("codingg", "1").apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(sameDrawable(row(main, 1).findViewById(R.id.listin), R.drawable.okload));
        assertTrue(sameDrawable(row(main, 2).findViewById(R.id.listin), R.drawable.cancell));

        shadowOf(main.getListView()).performItemClick(2);
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(main.getListView()).performItemClick(1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Show.class.getName(), intent.getComponent().getClassName());

        Show show = Robolectric.buildActivity(Show.class, intent).setup().get();
        assertEquals("قسمت 2", ((TextView) show.findViewById(R.id.txtonvan)).getText().toString());
        assertEquals(app.getResources().getStringArray(R.array.matn)[1],
                ((TextView) show.findViewById(R.id.textView23)).getText().toString());
        show.findViewById(R.id.mm).performClick();
        assertEquals("tg://resolve?domain=examplechannel", shadowOf(show).getNextStartedActivity().getDataString());
        show.findViewById(R.id.ImageButton06).performClick();
        assertTrue(show.isFinishing());
    }

    @Test
    public void savedSettingsStyleTheChapter() {
        Set set = Robolectric.buildActivity(Set.class).setup().get();
        assertEquals("20", ((TextView) set.findViewById(R.id.txtsize)).getText().toString());
        assertTrue(((ToggleButton) set.findViewById(R.id.toggle)).isChecked());
        ((SeekBar) set.findViewById(R.id.seekBar3)).setProgress(25);
        assertEquals("25", ((TextView) set.findViewById(R.id.txtsize)).getText().toString());
        ((RadioButton) set.findViewById(R.id.redbtn)).setChecked(true);
        ((RadioButton) set.findViewById(R.id.r2)).setChecked(true);
        ((ToggleButton) set.findViewById(R.id.toggle)).setChecked(false);
        set.findViewById(R.id.ImageButton81).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("تنظیمات ذخیره شد", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        Set again = Robolectric.buildActivity(Set.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.redbtn)).isChecked());
        assertTrue(!((ToggleButton) again.findViewById(R.id.toggle)).isChecked());

        Intent intent = new Intent(app, Show.class).putExtra("ghesmatroman", "قسمت 1").putExtra("matn", "متن");
        Show show = Robolectric.buildActivity(Show.class, intent).setup().get();
        TextView text = show.findViewById(R.id.textView23);
        assertEquals(Color.parseColor("#760202"), text.getCurrentTextColor());
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, app.getResources().getDisplayMetrics()),
                text.getTextSize(), 0.01f);
        assertTrue(sameDrawable(show.findViewById(R.id.pp), R.drawable.bbgg1));
    }

    @Test
    public void settingsFontOptionsOpenTheirAssets() throws IOException {
        // as on a device, each option's typeface is read from its asset file
        Set set = Robolectric.buildActivity(Set.class).setup().get();
        for (int option : new int[] {R.id.r1, R.id.r2, R.id.r3, R.id.r4}) {
            ShadowLegacyTypeface font = Shadow.extract(((RadioButton) set.findViewById(option)).getTypeface());
            app.getAssets().open(font.getFontDescription().getFamilyName()).close();
        }
    }

    @Test
    public void lockRuleOpensWhatTheStoredCodeAllows() {
        assertEquals(0, CustomListbar1.openCount(app));
        prefs().edit().putString("codingg", "3").apply();
        assertEquals(2, CustomListbar1.openCount(app));
        prefs().edit().putString("codingg", "9").apply();
        assertEquals(0, CustomListbar1.openCount(app));
        prefs().edit().putString("9", "4").apply();
        assertEquals(4, CustomListbar1.openCount(app));
    }
}
