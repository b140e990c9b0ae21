/*
 * Builds the sheet from its layout and looks up the word once, when the view is made. The button
 * writes the word back in box 0 with review time 0. It then records that box in
 * RealmHelper.wordBoxes and closes the sheet.
 */
package w4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mehdi.selnodex.leitner.NoNonsenseEnglish.R;

import io.realm.Realm;

import v4.RealmHelper;
import v4.Word;

/**
 * The word of RealmHelper.selectedWordId with its meaning, and a button that puts it in the
 * first Leitner box, due now.
 */
public class AddToCartSheet extends BottomSheetDialogFragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View sheet = inflater.inflate(R.layout.sheet_add_to_cart, container, false);
        Realm realm = Realm.getDefaultInstance();
        // RealmHelper.selectedWordId must be set before the sheet is shown, since it is read only
        // here.
        Word word = realm.where(Word.class).equalTo("id", RealmHelper.selectedWordId).findFirst();
        realm.close();
        ((TextView) sheet.findViewById(R.id.txt_sheetWord)).setText(word.getWord());
        ((TextView) sheet.findViewById(R.id.txt_sheetMeaning)).setText(word.getMeaning());
        sheet.findViewById(R.id.btn_addToLeitner).setOnClickListener(v -> {
            word.leitnerLevel = 0;
            // A review time of 0 lies before any start time, so a later RealmHelper.init counts
            // the word among activeWords, the ones due.
            word.reviewTime = 0L;
            Realm store = Realm.getDefaultInstance();
            store.beginTransaction();
            store.copyToRealmOrUpdate(word);
            store.commitTransaction();
            store.close();
            // Keeps the shared box map in step with the store without rerunning RealmHelper.init.
            RealmHelper.wordBoxes.put(word.id, 0);
            dismiss();
        });
        return sheet;
    }
}
