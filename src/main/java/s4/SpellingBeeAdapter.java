/*
 * Builds each page in code from the word at its position: a wrapping row of empty slots with the
 * translation beneath. The game activity fills those slots later through the static letterViews
 * map; this adapter writes no text into them.
 */
package s4;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;
import com.selnodex.mehdi.leitner.Pages.SpellingBeeGameActivity;

import org.apmem.tools.layouts.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import v4.Word;

/**
 * A page per spelling bee word: an empty slot for each character of the word (spaces stay
 * blank), kept in SpellingBeeGameActivity.letterViews under the page's position, and the word's
 * translation as a hint.
 */
public class SpellingBeeAdapter extends PagerAdapter {
    /**
     * A raw List; each element is cast to Word when its page is built.
     */
    public final List words;
    public final SpellingBeeGameActivity activity;

    public SpellingBeeAdapter(List words, SpellingBeeGameActivity activity) {
        this.words = words;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Word word = (Word) words.get(position);
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        FlowLayout slotRow = new FlowLayout(activity);
        List<TextView> letters = new ArrayList<>();
        // The word is lowercased, trimmed and stripped of round brackets, and every remaining
        // character, spaces included, gets one slot. For example, "(to) Run" becomes "to run": six
        // slots, with the fourth having no key background.
        for (char c : word.getWord().toLowerCase().trim().replaceAll("[()]", "").toCharArray()) {
            TextView slot = new TextView(activity);
            slot.setTextSize(26);
            slot.setTextColor(Color.BLACK);
            slot.setGravity(Gravity.CENTER);
            slot.setMinWidth(60);
            slot.setPadding(8, 8, 8, 8);
            // A space keeps its slot for spacing but has no key background, so it reads as a gap.
            if (c != ' ') slot.setBackgroundResource(R.drawable.bg_key);
            slotRow.addView(slot);
            letters.add(slot);
        }
        // This replaces any earlier list for the position, because a page can be rebuilt after
        // destroyItem.
        SpellingBeeGameActivity.letterViews.put(position, letters);
        TextView hint = new TextView(activity);
        hint.setText(word.getTranslation());
        hint.setTextSize(18);
        page.addView(slotRow);
        page.addView(hint);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
