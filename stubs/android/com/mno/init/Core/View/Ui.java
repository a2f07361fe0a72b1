// Stand-in for the app's base library (com.mno.init.Core): typed view look-ups by id over an
// activity or over a view (a fragment's or a list row's), colors and drawables from resources,
// and a date picker attached to an EditText.
package com.mno.init.Core.View;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Ui {

    private Activity activity;
    private View view;

    public Ui(Activity activity) {
        this.activity = activity;
    }

    public Ui(View view) {
        this.view = view;
    }

    private Context getContext() {
        return activity != null ? activity : view.getContext();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(int id) {
        return (T) (activity != null ? activity.findViewById(id) : view.findViewById(id));
    }

    public View getItemView(int id) {
        return find(id);
    }

    public TextView getTextView(int id) {
        return find(id);
    }

    public ImageView getImageView(int id) {
        return find(id);
    }

    public Button getButton(int id) {
        return find(id);
    }

    public EditText getEditText(int id) {
        return find(id);
    }

    public CheckBox getCheckBox(int id) {
        return find(id);
    }

    public LinearLayout getLinearLayout(int id) {
        return find(id);
    }

    public RelativeLayout getRelativeLayout(int id) {
        return find(id);
    }

    public RecyclerView getRecyclerView(int id) {
        return find(id);
    }

    public WebView getWebView(int id) {
        return find(id);
    }

    public Toolbar getToolbar(int id) {
        return find(id);
    }

    public int color(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    public Drawable drawable(int resId) {
        return ContextCompat.getDrawable(getContext(), resId);
    }

    /** The EditText's text, trimmed; "" when it has none. */
    public String valueEditText(EditText editText) {
        if (editText == null || editText.getText() == null) {
            return "";
        }
        return editText.getText().toString().trim();
    }

    /** A tap on the EditText opens a date picker that writes the chosen date as dd/MM/yyyy. */
    public static void setDatePickerDialog(EditText editText) {
        attachDatePicker(editText, "dd/MM/yyyy", "dd/MM/yyyy", 0);
    }

    /**
     * A tap on the EditText opens a date picker. The chosen date is written as the text in
     * shownFormat and kept as the tag in valueFormat. The picker starts at the date in the text,
     * or else minimumAge years ago, and allows no date later than minimumAge years ago.
     */
    public void setDatePickerDialog(EditText editText, String shownFormat, String valueFormat, int minimumAge) {
        attachDatePicker(editText, shownFormat, valueFormat, minimumAge);
    }

    private static void attachDatePicker(final EditText editText, final String shownFormat, final String valueFormat, final int minimumAge) {
        editText.setFocusable(false);
        editText.setClickable(true);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar latest = Calendar.getInstance();
                latest.add(Calendar.YEAR, -minimumAge);

                Calendar start = Calendar.getInstance();
                start.setTime(latest.getTime());
                String text = editText.getText() != null ? editText.getText().toString().trim() : "";
                if (!text.isEmpty()) {
                    try {
                        start.setTime(new SimpleDateFormat(shownFormat, Locale.US).parse(text));
                    } catch (ParseException ignored) {
                    }
                }

                DatePickerDialog dialog = new DatePickerDialog(editText.getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar chosen = Calendar.getInstance();
                        chosen.set(year, month, dayOfMonth);
                        editText.setText(new SimpleDateFormat(shownFormat, Locale.US).format(chosen.getTime()));
                        editText.setTag(new SimpleDateFormat(valueFormat, Locale.US).format(chosen.getTime()));
                    }
                }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
                if (minimumAge > 0) {
                    dialog.getDatePicker().setMaxDate(latest.getTimeInMillis());
                }
                dialog.show();
            }
        });
    }
}
