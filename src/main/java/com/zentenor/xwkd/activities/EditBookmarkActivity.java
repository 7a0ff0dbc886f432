package com.zentenor.xwkd.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zentenor.xwkd.R;
import com.zentenor.xwkd.providers.BookmarksProviderWrapper;

/**
 * Adds a bookmark (id -1) or edits the one whose id, title and url the extras give.
 */
public class EditBookmarkActivity extends Activity implements View.OnClickListener {

    private long bookmarkId;
    private EditText titleEdit;
    private EditText urlEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_bookmark);
        titleEdit = (EditText) findViewById(R.id.et_bookmark_title);
        urlEdit = (EditText) findViewById(R.id.et_bookmark_url);
        bookmarkId = getIntent().getLongExtra("EXTRA_ID_BOOKMARK_ID", -1L);
        titleEdit.setText(getIntent().getStringExtra("EXTRA_ID_BOOKMARK_TITLE"));
        urlEdit.setText(getIntent().getStringExtra("EXTRA_ID_BOOKMARK_URL"));
        findViewById(R.id.btn_bookmark_ok).setOnClickListener(this);
        findViewById(R.id.btn_bookmark_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_bookmark_ok) {
            BookmarksProviderWrapper.insert(getContentResolver(), bookmarkId,
                    titleEdit.getText().toString(), urlEdit.getText().toString(), true);
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
