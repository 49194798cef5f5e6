/*
 * Takes a search keyword and opens SearchResultActivity with type 1, closing itself. When the
 * caller supplies a non-negative position, every call to finish, whether from the back button or
 * after a search, broadcasts SEARCH_RESULT_BACK with that position and the four filter ints read
 * at start.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.values.GlobalConfig;

/**
 * 搜索：输入关键字进入搜索结果（type 1）。
 * 从旧首页 MainTab1Fragment 进入时带 keyword、position 及该价格栏的 gender/type/glasses_frame/material，
 * 关闭时用 SEARCH_RESULT_BACK 广播把它们交回（extra 名 postion 与接收方一致）
 */
public class SearchActivity extends HuBaseActivity {

    private EditText keywordView;
    private String keyword;
    private int position;
    private int gender;
    private int type;
    private int glassesFrame;
    private int material;

    @Override
    protected void loadUI() {
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void initLocalData() {
        Intent intent = getIntent();
        keyword = intent.getStringExtra("keyword");
        // -1 when absent, which turns off the return broadcast in finish.
        position = intent.getIntExtra("position", -1);
        // The filters default to 0 and are only carried through to the broadcast; the search
        // itself does not use them.
        gender = intent.getIntExtra("gender", 0);
        type = intent.getIntExtra("type", 0);
        glassesFrame = intent.getIntExtra("glasses_frame", 0);
        material = intent.getIntExtra("material", 0);
    }

    @Override
    protected void initViews() {
        keywordView = (EditText) findViewById(R.id.search_keyword);
        // A passed keyword is prefilled for editing; without one the box stays empty.
        if (keyword != null) {
            keywordView.setText(keyword);
        }
        keywordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    // Returning true consumes the search key; other editor actions fall through to
                    // default handling.
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.search_back).setOnClickListener(this);
        findViewById(R.id.search_btn).setOnClickListener(this);
    }

    @Override
    protected void initNetData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back:
                finish();
                break;
            case R.id.search_btn:
                search();
                break;
        }
    }

    private void search() {
        String word = keywordView.getText().toString().trim();
        if (TextUtils.isEmpty(word)) {
            showToast("请输入搜索关键字");
            return;
        }
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("keyword", word);
        startActivity(intent);
        // Because this goes through the overridden finish, a search also sends the return
        // broadcast when a position was given.
        finish();
    }

    @Override
    public void finish() {
        // Zero is a valid position; only negative values such as the -1 default skip the
        // broadcast.
        if (position >= 0) {
            Intent intent = new Intent(GlobalConfig.SEARCH_RESULT_BACK);
            // The key is spelled postion to match the receiver; renaming it here alone would drop
            // the value on the other side.
            intent.putExtra("postion", position);
            intent.putExtra("gender", gender);
            intent.putExtra("type", type);
            intent.putExtra("glasses_frame", glassesFrame);
            intent.putExtra("material", material);
            sendBroadcast(intent);
        }
        super.finish();
    }
}
