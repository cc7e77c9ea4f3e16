/*
 * Reuses the resume-name edit layout as a one-line tag input. onCreate hides the parts this screen
 * does not use, and the save button checks the text. A non-empty tag goes back through setResult
 * before finish, so the caller reads it from the result Intent.
 */
package vellenor.com.cn.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import vellenor.com.cn.BaseActivity;
import vellenor.com.cn.PlainActivity;
import vellenor.com.cn.R;

/**
 * A custom company tag: hands the trimmed text back as "addTagString" (RESULT_OK).
 */
public class AddTagActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_resume_name_ui);
        PlainActivity.initTopBar(this, "添加标签");
        // The shared layout's second (multi-line) input and its counter are not used here.
        findViewById(R.id.resume_name2).setVisibility(View.GONE);
        findViewById(R.id.text_num).setVisibility(View.GONE);
        // The input is final because the click listener captures it.
        final EditText input = (EditText) findViewById(R.id.resume_name);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input made only of spaces count as empty, and a valid tag is
                // returned without surrounding spaces.
                String tag = input.getText().toString().trim();
                if ("".equals(tag)) {
                    // The screen stays open on empty input, so the user can correct it.
                    showToastMsg("标签不能为空");
                } else {
                    // A result is set only on this path. Leaving by Back gives the caller the
                    // default cancelled result with no addTagString extra.
                    setResult(RESULT_OK, new Intent().putExtra("addTagString", tag));
                    finish();
                }
            }
        });
    }
}
