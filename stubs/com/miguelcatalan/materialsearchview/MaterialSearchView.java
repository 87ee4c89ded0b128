/*
 * Stand-in for the MaterialSearchView widget: a one-line search field. The IME search action
 * submits a query that is not blank, every edit reports the new text; with voice search a microphone button starts
 * speech recognition from the host activity (request code REQUEST_VOICE), whose
 * onActivityResult hands the text back through setQuery.
 */
package com.miguelcatalan.materialsearchview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public class MaterialSearchView extends FrameLayout {
    public static final int REQUEST_VOICE = 9999;

    /** Each method defaults to doing nothing and returning false. */
    public interface OnQueryTextListener {
        default boolean onQueryTextSubmit(String query) {
            return false;
        }

        default boolean onQueryTextChange(String newText) {
            return false;
        }
    }

    /** Each method defaults to doing nothing. */
    public interface SearchViewListener {
        default void onSearchViewShown() {
        }

        default void onSearchViewClosed() {
        }
    }

    private final EditText input;
    private final ImageButton voiceButton;
    private OnQueryTextListener queryListener;
    private SearchViewListener searchViewListener;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setOnEditorActionListener((v, actionId, event) -> {
            submit();
            return true;
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (queryListener != null)
                    queryListener.onQueryTextChange(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        voiceButton = new ImageButton(context);
        voiceButton.setImageResource(android.R.drawable.ic_btn_speak_now);
        voiceButton.setVisibility(GONE);
        voiceButton.setOnClickListener(v -> {
            Context c = getContext();
            while (!(c instanceof Activity))
                c = ((ContextWrapper) c).getBaseContext();
            ((Activity) c).startActivityForResult(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM), REQUEST_VOICE);
        });
        addView(voiceButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    /** Offers the microphone button when speech recognition is installed. */
    public void setVoiceSearch(boolean voiceSearch) {
        boolean available = !getContext().getPackageManager().queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).isEmpty();
        voiceButton.setVisibility(voiceSearch && available ? VISIBLE : GONE);
    }

    /** Shows the field with the keyboard; the animation flag is not used. */
    public void showSearch(boolean animate) {
        setVisibility(VISIBLE);
        input.requestFocus();
        keyboard().showSoftInput(input, 0);
        if (searchViewListener != null)
            searchViewListener.onSearchViewShown();
    }

    public void closeSearch() {
        keyboard().hideSoftInputFromWindow(input.getWindowToken(), 0);
        setVisibility(GONE);
        if (searchViewListener != null)
            searchViewListener.onSearchViewClosed();
    }

    /** Puts text in the field (e.g. a voice result) and submits it when asked. */
    public void setQuery(CharSequence query, boolean submit) {
        input.setText(query);
        input.setSelection(input.length());
        if (submit)
            submit();
    }

    private void submit() {
        keyboard().hideSoftInputFromWindow(input.getWindowToken(), 0);
        if (queryListener != null && input.getText().toString().trim().length() > 0)
            queryListener.onQueryTextSubmit(input.getText().toString());
    }

    private InputMethodManager keyboard() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
