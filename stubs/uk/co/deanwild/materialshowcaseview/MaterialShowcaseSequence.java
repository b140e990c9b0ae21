/*
 * Stand-in for MaterialShowcaseView's MaterialShowcaseSequence (the library is not served by a
 * registry here): shows its views one after another, once per sequence id; the id is kept in the
 * app's preferences when the sequence starts.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {
    private final Activity activity;
    private final String sequenceId;
    private final List<MaterialShowcaseView> views = new ArrayList<>();
    private ShowcaseConfig config = new ShowcaseConfig();

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView view) {
        views.add(view);
        return this;
    }

    public void start() {
        SharedPreferences prefs = activity.getSharedPreferences("material_showcaseview_prefs", Context.MODE_PRIVATE);
        if (prefs.getBoolean("status_" + sequenceId, false)) return;
        prefs.edit().putBoolean("status_" + sequenceId, true).apply();
        showNext(0);
    }

    private void showNext(int index) {
        if (index >= views.size()) return;
        MaterialShowcaseView view = views.get(index);
        view.onDismiss = () -> showNext(index + 1);
        new Handler(Looper.getMainLooper()).postDelayed(() -> view.show(activity), config.delay);
    }
}
